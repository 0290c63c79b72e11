/*
 * Sends lettering packets on the client channel as the shared StandInServer.player and checks the
 * server-side guards. A remove request leaves the host alone when the player is too far or holds
 * no letter, and empties and clears it otherwise; scale packets are clamped. restore sends the
 * scale back to 16 and puts back the player's position, rotation and held item after each test.
 */
package net.bridazo.common.sorted.lettering;

import static org.junit.jupiter.api.Assertions.*;

import net.bridazo.common.sorted.cube.CubeWorld;
import net.minecraft.block.Blocks;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.DyeColor;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.ItemInit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The guards on the lettering packets a client sends (L3 removal, L4 scale). */
class LetteringNetworkTest {
    private static final BlockPos HOST = new BlockPos(8680, 65, 4);
    private final CubeWorld w = new CubeWorld();
    /**
     * The operator is shared with other tests, so its position, yaw, pitch and held stack are
     * captured when the instance is built and put back in restore.
     */
    private final ServerPlayerEntity operator = StandInServer.player;
    private final Vector3d positionBefore = operator.func_213303_ch();
    private final float yawBefore = operator.field_70177_z;
    private final float pitchBefore = operator.field_70125_A;
    private final ItemStack heldBefore = operator.func_184614_ca();

    /**
     * Runs even when an assertion fails, so a clamped scale or a moved operator never leaks into
     * the next test.
     */
    @AfterEach
    void restore() {
        // Both the server scale, set by packet, and the client scale are reset to 16.
        LetteringNetwork.CHANNEL.sendToServer(new LetteringNetwork.ScalePacket(16));
        LetteringScaleState.setClientScale(16);
        operator.func_70012_b(positionBefore.field_72450_a, positionBefore.field_72448_b, positionBefore.field_72449_c, yawBefore, pitchBefore);
        operator.func_184611_a(Hand.MAIN_HAND, heldBefore);
        // The host is replaced with Blocks.field_150350_a's default state before w.cleanUp,
        // whether or not the test emptied it.
        w.set(HOST, Blocks.field_150350_a.func_176223_P());
        w.cleanUp();
    }

    private void remove() {
        // aims at the middle of the host's south face
        LetteringNetwork.CHANNEL.sendToServer(new LetteringNetwork.RemovePartPacket(HOST, Direction.SOUTH, 0.5, 0.5, 1.0));
    }

    @Test
    void removalNeedsALetterInHandAndThePlayerNearbyAndScalesAreClamped() {
        w.set(HOST, BlockInit.LETTERING_HOST.get().func_176223_P());
        LetteringHostTileEntity host = (LetteringHostTileEntity) StandInServer.world.func_175625_s(HOST);
        // A single full-size part at scale 16 on the SOUTH face gives the packet one part to
        // remove.
        assertTrue(host.addPart(new LetterPart("a", DyeColor.WHITE, false, 16, 0, 0, Direction.SOUTH)));

        operator.func_184611_a(Hand.MAIN_HAND, new ItemStack(ItemInit.LETTERING_A.get()));
        // The player stands at z 20.5, about 16 blocks from the host at z 4, so the request is
        // refused.
        operator.func_70012_b(8680.5, 65, 20.5, 0, 0);
        remove();
        assertEquals(1, host.getParts().size(), "more than 8 blocks away");

        // Now at z 2.5, only 1.5 blocks away, but the hand is emptied, so the request is refused
        // for the other reason.
        operator.func_70012_b(8680.5, 65, 2.5, 0, 0);
        operator.func_184611_a(Hand.MAIN_HAND, ItemStack.field_190927_a);
        remove();
        assertEquals(1, host.getParts().size(), "no letter in hand");

        operator.func_184611_a(Hand.MAIN_HAND, new ItemStack(ItemInit.LETTERING_A.get()));
        remove();
        // With a letter in hand and the player near, the one part goes and the host block is
        // removed with it.
        assertTrue(host.isEmpty());
        assertTrue(StandInServer.world.func_180495_p(HOST).func_196958_f(), "the emptied host is gone");

        // 40 is clamped down to 16 and -3 up to 1, read back with an empty stack.
        LetteringNetwork.CHANNEL.sendToServer(new LetteringNetwork.ScalePacket(40));
        assertEquals(16, LetteringNetwork.getServerScale(operator, ItemStack.field_190927_a));
        LetteringNetwork.CHANNEL.sendToServer(new LetteringNetwork.ScalePacket(-3));
        assertEquals(1, LetteringNetwork.getServerScale(operator, ItemStack.field_190927_a));
    }
}
