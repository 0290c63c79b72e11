// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.util;

public interface ITooltipFlag {
    /** advanced */
    boolean func_194127_a();

    enum TooltipFlags implements ITooltipFlag {
        NORMAL(false), ADVANCED(true);

        private final boolean advanced;

        TooltipFlags(boolean advanced) {
            this.advanced = advanced;
        }

        @Override
        public boolean func_194127_a() { return advanced; }
    }
}
