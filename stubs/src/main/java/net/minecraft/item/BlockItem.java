// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;

public class BlockItem extends Item {
    @Deprecated
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        Block.BLOCK_TO_ITEM.put(block, this);
    }

    public Block func_179223_d() {
        return block;
    }

    @Override
    public ActionResultType func_195939_a(ItemUseContext context) {
        return func_195942_a(new BlockItemUseContext(context));
    }

    public ActionResultType func_195942_a(BlockItemUseContext context) {
        if (!context.func_196011_b()) return ActionResultType.FAIL;
        BlockState state = func_195945_b(context);
        if (state == null) return ActionResultType.FAIL;
        World world = context.func_195991_k();
        BlockPos pos = context.func_195995_a();
        if (!world.func_180501_a(pos, state, 11)) return ActionResultType.FAIL;
        PlayerEntity player = context.func_195999_j();
        ItemStack stack = context.func_195996_i();
        BlockState placed = world.func_180495_p(pos);
        if (placed.func_177230_c() == state.func_177230_c()) {
            placed.func_177230_c().func_180633_a(world, pos, placed, player, stack);
        }
        // Unlike Minecraft, no place sound is played and no block entity data from the stack is
        // applied.
        if (player == null || !player.func_184812_l_()) stack.func_190918_g(1);
        return ActionResultType.func_233537_a_(world.field_72995_K);
    }

    @Nullable
    protected BlockState func_195945_b(BlockItemUseContext context) {
        BlockState state = block.func_196258_a(context);
        // Only the position check is made, while Minecraft also refuses a state that would collide
        // with entities.
        return state != null && state.func_196955_c(context.func_195991_k(), context.func_195995_a()) ? state : null;
    }

    @Override
    public String func_77658_a() {
        return block.func_149739_a();
    }

    @Override
    public void func_77624_a(ItemStack stack, @Nullable World worldIn, List<ITextComponent> tooltip, ITooltipFlag flagIn) {
        super.func_77624_a(stack, worldIn, tooltip, flagIn);
        block.func_190948_a(stack, worldIn, tooltip, flagIn);
    }
}
