/*
 * Defines the glacier item group. Its func_78016_d builds a fresh ItemStack from
 * ItemInit.MORALITY_SENSOR_EMITTER's value on every call, and the private constructor blocks
 * instances.
 */
package net.ralvazo.init;

import net.minecraft.item.ItemGroup;
import net.minecraft.item.ItemStack;

public class CreativeTabInit {
    
    public static final ItemGroup GLACIER = new ItemGroup("glacier") {
        @Override
        public ItemStack func_78016_d() {
            return new ItemStack(ItemInit.MORALITY_SENSOR_EMITTER.get());
        }
    };
    
    private CreativeTabInit(){}
}
