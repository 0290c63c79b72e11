/*
 * Gives cube tests a shared way to build in the single StandInServer world and undo it afterwards.
 * spawn and track record entities, set and floor record block positions, and cleanUp removes every
 * recorded entity, turns every recorded position back to air and ticks the world once. Tests call
 * tick to advance the world and the static use to have the server player right-click an item on a
 * block face. Creating a CubeWorld calls GlacierStart.load first, so the load runs before any of
 * these helpers in a test.
 */
package net.bridazo.common.sorted.cube;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemUseContext;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;

/** Test scaffolding: entities and blocks placed in this part's region, removed again afterwards. */
public final class CubeWorld {
    private final List<Entity> entities = new ArrayList<>();
    private final List<BlockPos> blocks = new ArrayList<>();

    public CubeWorld() {
        GlacierStart.load();
    }

    /**
     * Creates the entity from its type, places it at x, y, z with zero yaw and pitch, adds it to
     * the world and records it for cleanUp.
     */
    public <T extends Entity> T spawn(Supplier<? extends EntityType<T>> type, double x, double y, double z) {
        T entity = type.get().func_200721_a(StandInServer.world);
        entity.func_70012_b(x, y, z, 0.0F, 0.0F);
        StandInServer.world.func_217376_c(entity);
        entities.add(entity);
        return entity;
    }

    /**
     * Records an entity made elsewhere, such as a player or an item, for cleanUp and returns it
     * for chaining; an entity recorded twice is removed twice.
     */
    public <T extends Entity> T track(T entity) {
        entities.add(entity);
        return entity;
    }

    public void set(BlockPos pos, BlockState state) {
        // Every call records the position, even one already recorded, so cleanUp may set the same
        // position to air more than once.
        StandInServer.world.func_175656_a(pos, state);
        blocks.add(pos);
    }

    /** A barrier floor whose top face is at y = top, spanning x0..x1, z0..z1. */
    public void floor(int x0, int x1, int top, int z0, int z1) {
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++)
                set(new BlockPos(x, top - 1, z), Blocks.field_180401_cv.func_176223_P());
    }

    /** The server player right-clicks face 'face' of the block at pos with stack in its main hand; its hand is put back after. */
    public static void use(ItemStack stack, BlockPos pos, Direction face) {
        ServerPlayerEntity player = StandInServer.player;
        ItemStack held = player.func_184614_ca();
        player.func_184611_a(Hand.MAIN_HAND, stack);
        try {
            // The ray trace hits the centre of pos on the given face, and the item's own use
            // handler runs as if the player had clicked; the previously held item is restored even
            // if this throws.
            stack.func_77973_b().func_195939_a(new ItemUseContext(player, Hand.MAIN_HAND,
                    new BlockRayTraceResult(Vector3d.func_237489_a_(pos), face, pos, false)));
        } finally {
            player.func_184611_a(Hand.MAIN_HAND, held);
        }
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) StandInServer.world.tick();
    }

    public void cleanUp() {
        for (Entity entity : entities) {
            // Dismounting each entity before removal separates carried entities, such as a lifted
            // boulder, from their carrier.
            entity.func_184210_p();
            entity.func_70106_y();
        }
        for (BlockPos pos : blocks) StandInServer.world.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
        // One world tick runs after the removals and block resets; the lists are cleared
        // afterwards, so the same CubeWorld can be used again.
        StandInServer.world.tick();
        entities.clear();
        blocks.clear();
    }
}
