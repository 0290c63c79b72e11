// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.util.ResourceLocation;

public class Blocks {
    public static final Block field_150350_a = block("air", new Block(AbstractBlock.Properties.func_200945_a(Material.field_151579_a).func_200942_a().func_222380_e()));
    /**
     * Water is a plain Block overriding only its fluid state, not Minecraft's FlowingFluidBlock.
     */
    public static final Block field_150355_j = block("water", new Block(AbstractBlock.Properties.func_200945_a(Material.field_151586_h).func_200942_a().func_200943_b(100.0F).func_222380_e()) {
        @Override
        public net.minecraft.fluid.FluidState func_204507_t(BlockState state) { return net.minecraft.fluid.Fluids.field_204546_a.func_207188_f(); }
    });
    public static final Block field_150359_w = block("glass", new GlassBlock(AbstractBlock.Properties.func_200945_a(Material.field_151592_s).func_200943_b(0.3F).func_226896_b_()));
    public static final Block field_150410_aZ = block("glass_pane", new PaneBlock(AbstractBlock.Properties.func_200945_a(Material.field_151592_s).func_200943_b(0.3F).func_226896_b_()));
    public static final Block field_150411_aY = block("iron_bars", new PaneBlock(AbstractBlock.Properties.func_200945_a(Material.field_151576_e).func_200948_a(5.0F, 6.0F).func_226896_b_()));
    /**
     * Chain, barrier, ladder and TNT are plain Block here, lacking the behaviour of Minecraft's
     * ChainBlock, BarrierBlock, LadderBlock and TNTBlock.
     */
    public static final Block field_235341_dI_ = block("chain", new Block(AbstractBlock.Properties.func_200945_a(Material.field_151576_e).func_200948_a(5.0F, 6.0F).func_226896_b_()));
    public static final Block field_180401_cv = block("barrier", new Block(AbstractBlock.Properties.func_200945_a(Material.field_151576_e).func_200948_a(-1.0F, 3600000.8F).func_222380_e().func_226896_b_()));
    public static final Block field_150468_ap = block("ladder", new Block(AbstractBlock.Properties.func_200945_a(Material.field_151576_e).func_200943_b(0.4F).func_226896_b_()));
    public static final Block field_180399_cE = block("slime_block", new SlimeBlock(AbstractBlock.Properties.func_200945_a(Material.field_151576_e).func_226896_b_()));
    public static final Block field_150335_W = block("tnt", new Block(AbstractBlock.Properties.func_200945_a(Material.field_151576_e)));

    private static Block block(String name, Block block) {
        return block.setRegistryName(new ResourceLocation("minecraft", name));
    }
}
