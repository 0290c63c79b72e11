/*
 * Each tick, the local player's movement input is forwarded to the server whenever an adhesion gel
 * block lies near that player. A gel scan around the player's bounding box gates the input, which
 * is clamped and sent through GlacierNetwork every tick while any of it is active. The static
 * last-sent fields remember the most recent packet, so when input stops or the player leaves the
 * gel, exactly one zero packet follows and then nothing until input resumes. That remembered state
 * is reset whenever the local player's UUID changes.
 */
package net.ralvazo.client;

import java.util.UUID;

import net.ralvazo.init.BlockInit;
import net.ralvazo.network.GlacierNetwork;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "glacier", value = Dist.CLIENT)
public final class AdhesionGelInputClient {
    /**
     * Blocks added on every side of the player's bounding box before scanning; an x range of 10.2
     * to 10.8 grows to 8.95 to 12.05 and floors to block columns 8 through 12.
     */
    private static final double NEARBY_SCAN_INFLATE = 1.25D;
    private static UUID lastPlayerId;
    private static float lastSentStrafe;
    private static float lastSentForward;
    private static boolean lastSentJumping;
    /**
     * True from the first non-zero packet until the matching stop packet has gone out.
     */
    private static boolean sentInputState;

    private AdhesionGelInputClient() {
    }

    @SubscribeEvent
    public static void onClientPlayerTick(TickEvent.PlayerTickEvent event) {
        // PlayerTickEvent fires for every player entity the client ticks, so only client player
        // entities at the END phase go on.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ClientPlayerEntity)) {
            return;
        }

        ClientPlayerEntity player = (ClientPlayerEntity) event.player;
        // Only the Minecraft instance's own player with a loaded world is handled; any other
        // ClientPlayerEntity is ignored.
        if (Minecraft.func_71410_x().field_71439_g != player || player.field_70170_p == null) {
            return;
        }

        UUID playerId = player.func_110124_au();
        // A different player UUID starts from a clean state, so values remembered from an earlier
        // player cannot trigger a stop packet.
        if (!playerId.equals(lastPlayerId)) {
            lastPlayerId = playerId;
            lastSentStrafe = 0.0F;
            lastSentForward = 0.0F;
            lastSentJumping = false;
            sentInputState = false;
        }

        boolean nearAdhesion = isNearAdhesionGel(player);
        // Away from the gel, input counts as zero, so walking off the gel while holding keys takes
        // the stop-packet branch below.
        float strafe = nearAdhesion ? MathHelper.func_76131_a(player.field_71158_b.field_78902_a, -1.0F, 1.0F) : 0.0F;
        float forward = nearAdhesion ? MathHelper.func_76131_a(player.field_71158_b.field_192832_b, -1.0F, 1.0F) : 0.0F;
        boolean jumping = nearAdhesion && player.field_71158_b.field_78901_c;
        // The 0.0001 threshold treats tiny float leftovers as no movement.
        boolean moving = Math.abs(strafe) > 0.0001F || Math.abs(forward) > 0.0001F;

        // Packets repeat every tick while input is held, not only when it changes.
        if (moving || jumping) {
            GlacierNetwork.sendAdhesionMovementInput(strafe, forward, jumping);
            lastSentStrafe = strafe;
            lastSentForward = forward;
            lastSentJumping = jumping;
            sentInputState = true;
        } else if (sentInputState || Math.abs(lastSentStrafe) > 0.0001F || Math.abs(lastSentForward) > 0.0001F || lastSentJumping) {
            // Send a single stop packet once input is released
            GlacierNetwork.sendAdhesionMovementInput(0.0F, 0.0F, false);
            // Zeroing the remembered values makes the else-if false on the next idle tick, so the
            // stop packet is never repeated.
            lastSentStrafe = 0.0F;
            lastSentForward = 0.0F;
            lastSentJumping = false;
            sentInputState = false;
        }
    }

    private static boolean isNearAdhesionGel(ClientPlayerEntity player) {
        AxisAlignedBB scan = player.func_174813_aQ().func_186662_g(NEARBY_SCAN_INFLATE);
        int minX = MathHelper.func_76128_c(scan.field_72340_a);
        int minY = MathHelper.func_76128_c(scan.field_72338_b);
        int minZ = MathHelper.func_76128_c(scan.field_72339_c);
        int maxX = MathHelper.func_76128_c(scan.field_72336_d);
        int maxY = MathHelper.func_76128_c(scan.field_72337_e);
        int maxZ = MathHelper.func_76128_c(scan.field_72334_f);
        for (BlockPos pos : BlockPos.func_191531_b(minX, minY, minZ, maxX, maxY, maxZ)) {
            // Returns on the first gel block found, comparing block identity with the registered
            // ADHESION_GEL block.
            if (player.field_70170_p.func_180495_p(pos).func_177230_c() == BlockInit.ADHESION_GEL.get()) {
                return true;
            }
        }
        return false;
    }
}
