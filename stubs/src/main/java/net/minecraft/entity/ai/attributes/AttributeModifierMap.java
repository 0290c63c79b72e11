// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.entity.ai.attributes;

public class AttributeModifierMap {
    public static class MutableAttribute {
        public AttributeModifierMap func_233813_a_() {
            return new AttributeModifierMap();
        }
    }
}
