// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.world;

public class GameRules {
    public static class BooleanValue {
    }
    public static class Category {
    }
    public static class RuleKey {
    }
}
