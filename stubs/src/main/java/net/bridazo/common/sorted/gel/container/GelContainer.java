// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.gel.container;

import net.bridazo.common.sorted.gel.AbstractGelBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.item.Item;
import net.minecraft.item.ItemUseContext;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;

/** Item holding a gel; remembers the gel block. */
public class GelContainer extends Item {
    private final Block gel;

    public GelContainer(Block gel, Item.Properties properties, int color) {
        super(properties);
        this.gel = gel;
    }

    /** Used on a block face: coats that face, i.e. puts the gel in the cell in front with the flag of the side facing the block. */
    @Override
    public ActionResultType func_195939_a(ItemUseContext context) {
        World world = context.func_195991_k();
        BlockPos pos = context.func_195995_a().func_177972_a(context.func_196000_l());
        BlockState state = world.func_180495_p(pos);
        if (state.func_177230_c() != gel) {
            if (!state.func_185904_a().func_76222_j()) return ActionResultType.FAIL;
            state = gel.func_176223_P();
        }
        Direction side = context.func_196000_l().func_176734_d();
        world.func_175656_a(pos, state.func_206870_a(AbstractGelBlock.STATES.get(side), true));
        return ActionResultType.func_233537_a_(world.field_72995_K);
    }
}
