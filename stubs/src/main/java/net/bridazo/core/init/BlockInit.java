// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.core.init;

import net.bridazo.common.sorted.fizzler.FizzlerEmitterBlock;
import net.bridazo.common.sorted.fizzler.FizzlerFieldBlock;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.block.material.MaterialColor;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockInit {
    /** Material of the test elements. */
    public static final Material TESTING_ELEMENT = Material.field_151592_s;

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "bridazo");

    public static final RegistryObject<Block> FIZZLER_EMITTER = BLOCKS.register("fizzler_emitter",
            () -> new FizzlerEmitterBlock(stoneCopy(MaterialColor.field_151646_E)));
    public static final RegistryObject<Block> FIZZLER_FIELD = BLOCKS.register("fizzler_field",
            () -> new FizzlerFieldBlock(stoneCopy(MaterialColor.field_151646_E)));


    /** Properties of a test element block of the given map colour. */
    public static AbstractBlock.Properties stoneCopy(MaterialColor color) {
        return AbstractBlock.Properties.func_200949_a(TESTING_ELEMENT, color);
    }
}
