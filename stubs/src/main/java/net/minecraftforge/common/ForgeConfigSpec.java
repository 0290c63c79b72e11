// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.common;

public class ForgeConfigSpec {
    public static class BooleanValue {
    }
    public static class Builder {
    }
    public static class ConfigValue {
    }
    public static class DoubleValue {
    }
    public static class IntValue {
    }
}
