// Stand-in for Pehkui (not served): only what glacier uses.
package virtuoel.pehkui.api;

/** The scale types glacier sets: the entity's size and its motion. */
public final class ScaleTypes {
    public static final ScaleType BASE = new ScaleType(true);
    public static final ScaleType MOTION = new ScaleType(false);

    private ScaleTypes() {
    }
}
