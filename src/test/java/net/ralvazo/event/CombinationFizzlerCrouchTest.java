package net.ralvazo.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.bridazo.common.sorted.combinationfizzler.CombinationFizzlerEmitterBlock;
import net.bridazo.common.sorted.combinationfizzler.CombinationFizzlerEmitterTileEntity;
import net.bridazo.common.sorted.combinationfizzler.CombinationFizzlerMode;
import net.minecraft.block.Blocks;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.ItemInit;
import org.junit.jupiter.api.Test;

/** Crouch-using a mode emitter item on a combination fizzler sets its secondary mode. Region x 4300-4309. */
class CombinationFizzlerCrouchTest {
    @Test
    void crouchUseWithAModeItemSetsTheSecondaryMode() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        BlockPos pos = new BlockPos(4300, 70, 5);
        w.func_175656_a(pos, BlockInit.COMBINATION_FIZZLER_EMITTER.get().func_176223_P()
                .func_206870_a(CombinationFizzlerEmitterBlock.FACING, Direction.EAST));
        ServerPlayerEntity p = new ServerPlayerEntity(StandInServer.server, w,
                new GameProfile(UUID.nameUUIDFromBytes("croucher".getBytes()), "Croucher"));
        // The held item sets which mode the click writes; this test uses
        // FORCE_DEFLECTION_FIELD_EMITTER, which matches CombinationFizzlerMode.FORCE_DEFLECTION.
        p.func_184611_a(Hand.MAIN_HAND, new ItemStack(ItemInit.FORCE_DEFLECTION_FIELD_EMITTER.get()));
        try {
            CombinationFizzlerEmitterTileEntity controller = (CombinationFizzlerEmitterTileEntity) w.func_175625_s(pos);
            // Recorded before the click so the last assertion can show that the primary mode did
            // not change.
            CombinationFizzlerMode primary = controller.getPrimaryMode();
            // Precondition: if the secondary mode were already force deflection, the later
            // equality would pass with no effect.
            assertNotEquals(CombinationFizzlerMode.FORCE_DEFLECTION, controller.getSecondaryMode());
            // The crouch flag is turned on before the event is built, since only the crouch path
            // is under test.
            p.func_226284_e_(true);
            // The hit vector is the block centre on the UP face.
            PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(p, Hand.MAIN_HAND, pos,
                    new BlockRayTraceResult(Vector3d.func_237489_a_(pos), Direction.UP, pos, false));
            // post returns true only when the event was canceled, so the handler must consume the
            // click.
            assertTrue(MinecraftForge.EVENT_BUS.post(event));
            assertEquals(CombinationFizzlerMode.FORCE_DEFLECTION, controller.getSecondaryMode());
            assertEquals(primary, controller.getPrimaryMode());
        } finally {
            w.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
        }
    }
}
