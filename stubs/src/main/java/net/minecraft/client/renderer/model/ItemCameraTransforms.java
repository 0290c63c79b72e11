// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.model;

public class ItemCameraTransforms {
    /** default */
    public static final ItemCameraTransforms field_178357_a = new ItemCameraTransforms();

    public enum TransformType {
        NONE, THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND, FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND,
        HEAD, GUI, GROUND, FIXED
    }
}
