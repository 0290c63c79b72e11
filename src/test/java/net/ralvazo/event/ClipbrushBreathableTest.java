package net.ralvazo.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.block.Blocks;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneConfiguration;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneTileEntity;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import org.junit.jupiter.api.Test;

/** A player under water inside a clip-brush boundary keeps full air. Region x 11110-11119. */
class ClipbrushBreathableTest {
    @Test
    void underwaterInsideABoundaryTheAirStaysFull() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        // Water at x 11112 is 2 blocks east of the zone block and counted as inside; x 11118, 8
        // blocks east, is the spot the second check treats as outside.
        BlockPos pos = new BlockPos(11110, 70, 5), water = new BlockPos(11112, 70, 5), outside = new BlockPos(11118, 70, 5);
        w.func_175656_a(pos, BlockInit.CLIPBRUSH_ZONE.get().func_176223_P());
        w.func_175656_a(water, Blocks.field_150355_j.func_176223_P());
        w.func_175656_a(outside, Blocks.field_150355_j.func_176223_P());
        ClipbrushZoneTileEntity zone = (ClipbrushZoneTileEntity) w.func_175625_s(pos);
        ServerPlayerEntity diver = new ServerPlayerEntity(StandInServer.server, w,
                new GameProfile(UUID.nameUUIDFromBytes("clipbrush-breather".getBytes()), "Breather"));
        try {
            zone.setQuarterField(0, 4, 0, 0, 12, 4, 0);
            // Unlike the lock tests, the snapshot is applied without edits, so the test relies on
            // the zone's default settings for the air effect.
            ClipbrushZoneConfiguration.applyHammer(zone, ClipbrushZoneConfiguration.snapshot(zone));
            w.tick();

            diver.func_70107_b(11112.5, 70.0, 5.5);
            // Air is set to 10 before each check so any refill shows up as a change.
            diver.func_70050_g(10);
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, diver));
            // Inside, a single player tick must raise the air to the player's maximum.
            assertEquals(diver.func_205010_bg(), diver.func_70086_ai());

            diver.func_70107_b(11118.5, 70.0, 5.5);
            diver.func_70050_g(10);
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, diver));
            assertEquals(10, diver.func_70086_ai(), "outside the zone nothing refills the air");
        } finally {
            // Runs even on failure, so the diver is logged out and all three positions are reset
            // before the shared world is reused.
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(diver));
            for (BlockPos p : new BlockPos[] {pos, water, outside}) w.func_175656_a(p, Blocks.field_150350_a.func_176223_P());
            w.tick();
        }
    }
}
