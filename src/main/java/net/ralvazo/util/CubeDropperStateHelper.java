/*
 * Tells whether an entity sits inside a cube dropper's chamber and whether that dropper is open,
 * and keeps stocked or released marks on the entities a dropper holds. The containment check scans
 * the blocks around the entity for dropper blocks and maps each one to its main position. It then
 * tests the centre of the entity's bounding box against a chamber box built from that position.
 * The marks live in the entity's persistent data, and markStocked and markReleased each clear the
 * other's keys. releaseTrackedStockedEntities turns stocked marks into released ones for the UUIDs
 * a dropper tracks, matching on the stored position.
 */
package net.ralvazo.util;

import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.bridazo.common.sorted.cubedropper.CubeDropperBlock;
import net.bridazo.common.sorted.cubedropper.CubeDropperTileEntity;

public final class CubeDropperStateHelper {
    /**
     * Half-width in blocks of the cube scanned around the entity's block: 3 gives a 7x7x7 region
     * of 343 positions, so a dropper with no block inside that region is not found.
     */
    private static final int SEARCH_RADIUS = 3;
    /**
     * Margin added on every side of the chamber box, so a centre lying just past an edge still
     * counts as inside. For example, a main position at y 64 gives a box from 62.92 to 65.08.
     */
    private static final double CHAMBER_TOLERANCE = 0.08;
    /**
     * Persistent marks on a dropper's output: stocked (held in the closed chamber, with the
     * dropper's main position) or released (let out of the chamber).
     */
    private static final String NBT_STOCKED = "GlacierDropperStocked";
    /**
     * The position is stored as the packed long of the dropper tile entity's position, so
     * releaseTrackedStockedEntities can compare it with one number.
     */
    private static final String NBT_STOCKED_POS = "GlacierDropperStockedPos";
    private static final String NBT_RELEASED = "GlacierDropperReleased";

    private CubeDropperStateHelper() {
    }

    /**
     * True when any dropper block in the search region has a chamber holding the entity's centre,
     * whether that dropper is open or closed.
     */
    public static boolean isInsideDropper(Entity entity) {
        return findContainingDropper(entity) != null;
    }

    public static boolean isInsideOpenDropper(Entity entity) {
        // The state comes from the first containing chamber in scan order, so the open flag
        // belongs to that dropper.
        DropperState state = findContainingDropper(entity);
        return state != null && state.open;
    }

    /**
     * The dropper tile entity behind any block of a cube dropper multiblock, or null when the
     * block is not a dropper.
     */
    public static CubeDropperTileEntity findDropper(World level, BlockPos pos) {
        if (level == null || pos == null) {
            return null;
        }
        BlockState state = level.func_180495_p(pos);
        if (!(state.func_177230_c() instanceof CubeDropperBlock)) {
            return null;
        }
        // A block that is part of the multiblock is redirected to its main position, and the tile
        // entity is read there. A main block without a dropper tile entity yields null.
        TileEntity tile = level.func_175625_s(((CubeDropperBlock) state.func_177230_c()).getMainPosition(state, pos));
        return tile instanceof CubeDropperTileEntity ? (CubeDropperTileEntity) tile : null;
    }

    /**
     * Records that the entity is held in this dropper. Removing the released mark keeps the two
     * marks from being present together. A null entity or dropper leaves the data untouched.
     */
    public static void markStocked(Entity entity, CubeDropperTileEntity dropper) {
        if (entity == null || dropper == null) {
            return;
        }
        CompoundNBT data = entity.getPersistentData();
        data.func_74757_a(NBT_STOCKED, true);
        data.func_74772_a(NBT_STOCKED_POS, dropper.func_174877_v().func_218275_a());
        data.func_82580_o(NBT_RELEASED);
    }

    /**
     * Reverse of markStocked: the stocked flag and position go, and the released flag is set.
     */
    public static void markReleased(Entity entity) {
        if (entity == null) {
            return;
        }
        CompoundNBT data = entity.getPersistentData();
        data.func_82580_o(NBT_STOCKED);
        data.func_82580_o(NBT_STOCKED_POS);
        data.func_74757_a(NBT_RELEASED, true);
    }

    /**
     * Called as the dropper opens: every tracked entity still marked as stocked in this dropper
     * becomes released.
     */
    public static void releaseTrackedStockedEntities(CubeDropperTileEntity dropper) {
        // A null dropper gives a null level, which fails the instanceof test, so entityUUIDs is
        // read only on a non-null dropper. Non-server worlds are skipped because the UUID lookup
        // below needs ServerWorld.
        World level = dropper == null ? null : dropper.func_145831_w();
        if (!(level instanceof ServerWorld) || dropper.entityUUIDs == null) {
            return;
        }
        long dropperPos = dropper.func_174877_v().func_218275_a();
        // Walks a snapshot of the tracked UUIDs. A null UUID, or an entity the world cannot find,
        // is passed over.
        for (UUID uuid : new ArrayList<>(dropper.entityUUIDs)) {
            Entity entity = uuid == null ? null : ((ServerWorld) level).func_217461_a(uuid);
            // Both tests are needed: an entity stocked in a different dropper has the flag set but
            // another stored position, so it keeps its stocked mark.
            if (entity != null && entity.getPersistentData().func_74767_n(NBT_STOCKED)
                    && entity.getPersistentData().func_74763_f(NBT_STOCKED_POS) == dropperPos) {
                markReleased(entity);
            }
        }
    }

    /**
     * Returns the first dropper in scan order whose chamber holds the entity's bounding-box
     * centre. Returns null when no chamber does or when the entity has no world.
     */
    private static DropperState findContainingDropper(Entity entity) {
        if (entity == null || entity.field_70170_p == null) {
            return null;
        }
        World level = entity.field_70170_p;
        BlockPos centerBlock = entity.func_233580_cy_();
        Vector3d center = entity.func_174813_aQ().func_189972_c();
        // Every dropper block in range resolves to its main position, so one multiblock can be
        // tested several times against the same chamber.
        for (BlockPos pos : BlockPos.func_218278_a(centerBlock.func_177982_a(-SEARCH_RADIUS, -SEARCH_RADIUS, -SEARCH_RADIUS),
                centerBlock.func_177982_a(SEARCH_RADIUS, SEARCH_RADIUS, SEARCH_RADIUS))) {
            BlockState state = level.func_180495_p(pos);
            if (!(state.func_177230_c() instanceof CubeDropperBlock)) {
                continue;
            }
            CubeDropperBlock dropper = (CubeDropperBlock) state.func_177230_c();
            BlockPos mainPos = dropper.getMainPosition(state, pos);
            // 2x2 footprint from the main position, reaching one block below and one above it.
            AxisAlignedBB chamber = new AxisAlignedBB(mainPos.func_177958_n(), mainPos.func_177956_o() - 1.0,
                    mainPos.func_177952_p(), mainPos.func_177958_n() + 2.0, mainPos.func_177956_o() + 1.0,
                    mainPos.func_177952_p() + 2.0).func_186662_g(CHAMBER_TOLERANCE);
            // Only the box centre is tested. For example, a main position at (10, 64, 20) spans x
            // 9.92 to 12.08, so a centre at x 12.05 still counts.
            if (!chamber.func_72318_a(center)) {
                continue;
            }
            BlockState mainState = level.func_180495_p(mainPos);
            // Open is read from the main block's OPEN property. If that block is not a dropper or
            // lacks the property, the dropper counts as closed.
            boolean open = mainState.func_177230_c() instanceof CubeDropperBlock
                    && mainState.func_235901_b_(CubeDropperBlock.OPEN)
                    && mainState.func_177229_b(CubeDropperBlock.OPEN);
            return new DropperState(open);
        }
        return null;
    }

    private static final class DropperState {
        private final boolean open;
        private DropperState(boolean open) { this.open = open; }
    }
}
