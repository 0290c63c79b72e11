// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.fml.common;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME) public @interface Mod {
    public static class EventBusSubscriber {
        public static class Bus {
        }
    }
}
