// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.api.distmarker;

/**
 * Kept at runtime here, unlike Forge, where it has class retention.
 */
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface OnlyIn {
    Dist value();
}
