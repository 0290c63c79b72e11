// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.settings;

public enum PointOfView {
    FIRST_PERSON(true), THIRD_PERSON_BACK(false), THIRD_PERSON_FRONT(false);

    private final boolean firstPerson;

    PointOfView(boolean firstPerson) {
        this.firstPerson = firstPerson;
    }

    /** is first person */
    public boolean func_243192_a() { return firstPerson; }
}
