/*
 * Tests the clip-brush zone by building its settings the way a hammer would. Each world test takes
 * a snapshot of the zone as NBT, sets keys at the root, copies the root into boundary profile 0
 * and applies the data back to the tile entity. Two tests then tick the world or post player tick
 * events and compare an entity inside the boundary with one outside it. The third runs the
 * root-to-profile migration on NBT alone, with no world. Each world test removes its entities and
 * the zone block in finally and ticks once so the removal settles.
 */
package net.ralvazo.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static net.ralvazo.common.sorted.clipbrush.ClipbrushZoneConfiguration.ALL_PORTALS_MASK;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

import net.bridazo.common.sorted.cube.Cube;
import net.minecraft.block.Blocks;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneConfiguration;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneTileEntity;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import org.junit.jupiter.api.Test;

/** Clip-brush zone: a boundary whose hammer profile has an upward force pushes cubes inside it. Region x 4240-4259. */
class ClipbrushZoneTest {
    @Test
    void forceBoundaryPushesCubesInsideIt() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        BlockPos pos = new BlockPos(4240, 70, 5);
        w.func_175656_a(pos, BlockInit.CLIPBRUSH_ZONE.get().func_176223_P());
        ClipbrushZoneTileEntity zone = (ClipbrushZoneTileEntity) w.func_175625_s(pos);
        Cube inside = net.bridazo.core.init.EntityInit.STORAGE_CUBE.get().func_200721_a(w);
        Cube outside = net.bridazo.core.init.EntityInit.STORAGE_CUBE.get().func_200721_a(w);
        try {
            // What the end-of-selection packet stores: quarter-block corners relative to the zone.
            zone.setQuarterField(0, 4, 0, 0, 12, 4, 0);
            // The snapshot is taken after the boundary is set, so the data already carries it when
            // the force keys are added at the root.
            CompoundNBT data = ClipbrushZoneConfiguration.snapshot(zone);
            data.func_74757_a(ClipbrushZoneConfiguration.FORCE_ENABLED_NBT, true);
            data.func_74780_a(ClipbrushZoneConfiguration.FORCE_STRENGTH_NBT, 0.1);
            data.func_74768_a(ClipbrushZoneConfiguration.FORCE_DIRECTION_NBT, 1);
            data.func_74757_a(ClipbrushZoneConfiguration.FORCE_CUBES_NBT, true);
            // The force keys live at the root until this copies them into boundary profile 0, the
            // boundary given to the zone above; only then is the data applied.
            ClipbrushZoneConfiguration.storeRootIntoBoundaryProfile(data, 0);
            ClipbrushZoneConfiguration.applyHammer(zone, data);

            inside.func_189654_d(true);
            // The inside cube is 2.5 blocks east of the zone block at x 4240. The outside cube is
            // 7.5 blocks east, past the boundary.
            inside.func_70107_b(4242.5, 70.2, 5.5);
            w.func_217376_c(inside);
            outside.func_189654_d(true);
            outside.func_70107_b(4247.5, 70.2, 5.5);
            w.func_217376_c(outside);
            // Two ticks must be enough for the push. The inside cube needs a vertical speed above
            // 0.05, and the outside one must stay within 1e-9 of zero.
            LaserTest.tick(w, 2);
            assertTrue(inside.func_213322_ci().field_72448_b > 0.05, "inside " + inside.func_213322_ci());
            assertTrue(Math.abs(outside.func_213322_ci().field_72448_b) < 1e-9, "outside " + outside.func_213322_ci());
        } finally {
            inside.func_70106_y();
            outside.func_70106_y();
            w.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
            w.tick();
        }
    }

    @Test
    void airDrainBoundaryDrainsTheAirOfPlayersInsideIt() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        BlockPos pos = new BlockPos(4250, 70, 5);
        w.func_175656_a(pos, BlockInit.CLIPBRUSH_ZONE.get().func_176223_P());
        ClipbrushZoneTileEntity zone = (ClipbrushZoneTileEntity) w.func_175625_s(pos);
        // The diver is never added to the world. The zone reaches it only through the player tick
        // events posted below.
        ServerPlayerEntity diver = new ServerPlayerEntity(StandInServer.server, w,
                new GameProfile(UUID.nameUUIDFromBytes("clipbrush-diver".getBytes()), "Diver"));
        try {
            zone.setQuarterField(0, 4, 0, 0, 12, 4, 0);
            CompoundNBT data = ClipbrushZoneConfiguration.snapshot(zone);
            data.func_74757_a(ClipbrushZoneConfiguration.AIR_DRAIN_NBT, true);
            ClipbrushZoneConfiguration.storeRootIntoBoundaryProfile(data, 0);
            ClipbrushZoneConfiguration.applyHammer(zone, data);
            // One tick runs before any event is posted, after the settings are applied.
            LaserTest.tick(w, 1);

            diver.func_70107_b(4252.5, 70.0, 5.5);
            int before = diver.func_70086_ai();
            // Each END-phase player tick posted on the Forge bus counts as one drain step while
            // the diver stands inside. Five posts mean five units lost.
            for (int i = 0; i < 5; i++) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, diver));
            }
            // Worked example: a start of 300 must end at 295. A higher start is counted from 300,
            // because of the min.
            assertEquals(Math.min(before, 300) - 5, diver.func_70086_ai());

            // At x 4258.5 the diver is 8.5 blocks from the zone, outside the boundary. Air is set
            // back to the start value, and one more event must leave it unchanged.
            diver.func_70107_b(4258.5, 70.0, 5.5);
            diver.func_70050_g(before);
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, diver));
            assertEquals(before, diver.func_70086_ai());
        } finally {
            // The diver was never spawned like the cubes, so instead of being removed it gets a
            // logged-out event.
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(diver));
            w.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
            w.tick();
        }
    }

    @Test
    void rootSettingsSavedBeforeSlotsAndMasksSurviveTheMigration() {
        // Root-only data: the old portal booleans, no int masks, no slot list.
        CompoundNBT data = new CompoundNBT();
        // The old portal flag is written under its raw key, as root-only data would hold it; no
        // int mask or slot list exists yet.
        data.func_74757_a("BlockPortalShots", true);
        data.func_74757_a(ClipbrushZoneConfiguration.RESET_PORTALS_NBT, true);
        data.func_74757_a(ClipbrushZoneConfiguration.KILL_PLAYERS_NBT, true);
        // Reading profile 0 from this data turns a true portal boolean into ALL_PORTALS_MASK, for
        // both the portal mask and the reset-portal mask.
        CompoundNBT profile = ClipbrushZoneConfiguration.boundaryProfile(data, 0);
        assertEquals(ALL_PORTALS_MASK, ClipbrushZoneConfiguration.readPortalMask(profile, true));
        assertEquals(ALL_PORTALS_MASK, ClipbrushZoneConfiguration.readResetPortalMask(profile));

        // Marking boundary 0 solid writes slot data. Loading that profile back into the root must
        // still yield the kill flag and the full portal mask.
        ClipbrushZoneConfiguration.setBoundarySolid(data, 0, true);
        ClipbrushZoneConfiguration.loadBoundaryProfileIntoRoot(data, 0);
        assertTrue(data.func_74767_n(ClipbrushZoneConfiguration.KILL_PLAYERS_NBT));
        assertEquals(ALL_PORTALS_MASK, ClipbrushZoneConfiguration.readPortalMask(data, true));
    }
}
