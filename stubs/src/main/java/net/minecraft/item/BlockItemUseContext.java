// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.item;

import javax.annotation.Nullable;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

public class BlockItemUseContext extends ItemUseContext {
    private final BlockPos offsetPos;
    protected boolean field_196013_a;

    public BlockItemUseContext(ItemUseContext context) {
        this(context.func_195991_k(), context.func_195999_j(), context.func_221531_n(), context.func_195996_i(), context.func_242401_i());
    }

    public BlockItemUseContext(World world, @Nullable PlayerEntity player, Hand hand, ItemStack stack, BlockRayTraceResult hit) {
        super(world, player, hand, stack, hit);
        this.offsetPos = hit.func_216350_a().func_177972_a(hit.func_216354_b());
        // The material alone decides this here, while Minecraft asks the block, which by default
        // also refuses the block's own item.
        this.field_196013_a = world.func_180495_p(hit.func_216350_a()).func_185904_a().func_76222_j();
    }

    @Override
    public BlockPos func_195995_a() {
        return field_196013_a ? super.func_195995_a() : offsetPos;
    }

    public boolean func_196011_b() {
        return field_196013_a || func_195991_k().func_180495_p(func_195995_a()).func_185904_a().func_76222_j();
    }

    public Direction func_196010_d() {
        PlayerEntity player = func_195999_j();
        if (player == null) return Direction.NORTH;
        Vector3d look = player.func_70040_Z();
        return Direction.func_210769_a(look.field_72450_a, look.field_72448_b, look.field_72449_c);
    }
}
