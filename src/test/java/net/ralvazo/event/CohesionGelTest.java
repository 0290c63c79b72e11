/*
 * Checks cohesion gel's effect on a player standing in it. A jump event halves the upward launch
 * speed, and an END-phase player tick cuts horizontal motion from 0.5 to 0.2. Away from gel the
 * jump is left alone. The gel block has only its DOWN face state set, and the player is placed in
 * that block's position. Motion is set directly before each event, so each assertion sees one
 * handler's change.
 */
package net.ralvazo.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.bridazo.common.sorted.gel.AbstractGelBlock;
import net.minecraft.block.Blocks;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import org.junit.jupiter.api.Test;

/** Cohesion gel under a player halves the jump and drags walking like honey. Region x 4220-4229. */
class CohesionGelTest {
    @Test
    void cohesionGelFloorHalvesTheJumpAndDragsWalking() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        BlockPos gel = new BlockPos(4220, 70, 5);
        // The DOWN face is the coated one, the floor under a player standing at y 70.
        w.func_175656_a(gel, BlockInit.COHESION_GEL.get().func_176223_P().func_206870_a(AbstractGelBlock.STATES.get(Direction.DOWN), true));
        ServerPlayerEntity p = new ServerPlayerEntity(StandInServer.server, w,
                new GameProfile(UUID.nameUUIDFromBytes("geltester".getBytes()), "GelTester"));
        // The player is never added to the world; only the posted events act on it.
        p.func_70107_b(4220.5, 70.0, 5.5);
        try {
            p.func_213317_d(new Vector3d(0.0, 0.42, 0.0));
            MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(p));
            // 0.42 in and 0.21 out: the jump handler halves the y motion, checked to within 1e-9.
            assertEquals(0.21, p.func_213322_ci().field_72448_b, 1e-9);

            p.func_213317_d(new Vector3d(0.5, 0.0, 0.0));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
            // 0.5 in and 0.2 out: one END tick scales x motion by 0.4.
            assertEquals(0.2, p.func_213322_ci().field_72450_a, 1e-9);

            // x 4225.5 is five blocks from the gel, so the same 0.42 must come back unchanged.
            p.func_70107_b(4225.5, 70.0, 5.5);
            p.func_213317_d(new Vector3d(0.0, 0.42, 0.0));
            MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(p));
            assertEquals(0.42, p.func_213322_ci().field_72448_b, 1e-9);
        } finally {
            w.func_175656_a(gel, Blocks.field_150350_a.func_176223_P());
        }
    }
}
