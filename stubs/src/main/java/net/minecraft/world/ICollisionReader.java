// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;

public interface ICollisionReader extends IBlockReader {
    default Stream<VoxelShape> func_230318_c_(Entity entity, AxisAlignedBB box, Predicate<Entity> predicate) {
        return Stream.empty();
    }

    default Stream<VoxelShape> func_241457_a_(Entity entity, AxisAlignedBB box, BiPredicate<BlockState, BlockPos> filter) {
        List<VoxelShape> shapes = new ArrayList<>();
        int minX = (int) Math.floor(box.field_72340_a - 1.0E-7D);
        int minY = (int) Math.floor(box.field_72338_b - 1.0E-7D);
        int minZ = (int) Math.floor(box.field_72339_c - 1.0E-7D);
        int maxX = (int) Math.floor(box.field_72336_d + 1.0E-7D);
        int maxY = (int) Math.floor(box.field_72337_e + 1.0E-7D);
        int maxZ = (int) Math.floor(box.field_72334_f + 1.0E-7D);
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = this.func_180495_p(pos);
                    if (state == null || state.func_196958_f() || !filter.test(state, pos)) {
                        continue;
                    }
                    VoxelShape shape = state.func_215685_b(this, pos, entity == null ? ISelectionContext.func_216377_a() : ISelectionContext.func_216374_a(entity));
                    if (shape == null || shape.func_197766_b()) {
                        continue;
                    }
                    // Each intersecting box becomes its own shape; Minecraft yields the block's
                    // whole moved shape once when any part of it meets the box.
                    for (AxisAlignedBB local : shape.func_197756_d()) {
                        AxisAlignedBB moved = local.func_186670_a(pos);
                        if (moved.func_72326_a(box)) {
                            shapes.add(VoxelShapes.func_197881_a(moved));
                        }
                    }
                }
            }
        }
        return shapes.stream();
    }

    default boolean func_226665_a__(Entity entity, AxisAlignedBB box) {
        if (this.func_241457_a_(entity, box, (state, pos) -> true).findAny().isPresent()) {
            return false;
        }
        return !this.func_230318_c_(entity, box, e -> true).anyMatch(shape -> !shape.func_197766_b());
    }
}
