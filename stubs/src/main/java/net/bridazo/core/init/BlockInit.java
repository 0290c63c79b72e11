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
    /** Material of the test elements: its own, not glass (glacier's lasers pass through glass, not through catchers). */
    public static final Material TESTING_ELEMENT = new Material.Builder(MaterialColor.field_151660_b).func_200506_i();

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "bridazo");

    public static final RegistryObject<Block> FIZZLER_EMITTER = BLOCKS.register("fizzler_emitter",
            () -> new FizzlerEmitterBlock(stoneCopy(MaterialColor.field_151646_E)));
    public static final RegistryObject<Block> FIZZLER_FIELD = BLOCKS.register("fizzler_field",
            () -> new FizzlerFieldBlock(stoneCopy(MaterialColor.field_151646_E)));
    /** The trigger block: glacier wraps the models of the bridazo blocks that are TriggerBlocks. */
    public static final RegistryObject<Block> TRIGGER = BLOCKS.register("trigger",
            () -> new net.bridazo.common.sorted.trigger.TriggerBlock(stoneCopy(MaterialColor.field_151646_E)));
    /** Indicator lines; their lines live in the tile entity (TileEntityTypeInit.ANTLINE). */
    public static final RegistryObject<Block> ANTLINE = BLOCKS.register("antline",
            () -> new net.bridazo.common.sorted.antline.AntlineBlock(stoneCopy(MaterialColor.field_151646_E).func_226896_b_()));
    /** The ceiling cube dropper; its cubes live in the tile entity (TileEntityTypeInit.CUBE_DROPPER). */
    public static final RegistryObject<Block> CUBE_DROPPER = BLOCKS.register("cube_dropper",
            () -> new net.bridazo.common.sorted.cubedropper.CubeDropperBlock(stoneCopy(MaterialColor.field_151646_E)));

    /** The 2x2 auto portal panel; its gun link lives in the tile entity (TileEntityTypeInit.AUTO_PORTAL). */
    public static final RegistryObject<Block> AUTO_PORTAL = BLOCKS.register("auto_portal",
            () -> new net.bridazo.common.sorted.autoportal.AutoPortalBlock(stoneCopy(MaterialColor.field_151646_E)));
    /** The faith plate; its target lives in the tile entity (TileEntityTypeInit.FAITH_PLATE). */
    public static final RegistryObject<Block> FAITH_PLATE = BLOCKS.register("faith_plate",
            () -> new net.bridazo.common.sorted.faithplate.FaithPlateBlock(stoneCopy(MaterialColor.field_151646_E)));

    /** Properties of a test element block of the given map colour. */
    public static AbstractBlock.Properties stoneCopy(MaterialColor color) {
        return AbstractBlock.Properties.func_200949_a(TESTING_ELEMENT, color);
    }
}
