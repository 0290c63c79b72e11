/*
 * Hooks the portal gun interaction packet handler to add tri-shot behaviour. Every SHOOT_PORTAL
 * from a player whose func_184614_ca() stack is a TriShotPortalGun queues work that calls
 * PortalGun.addUUID and passes the resulting UUID, if present, to registerServerRootAndBroadcast;
 * the original handler then continues. A SHOOT_PORTAL that carries the marker data value is
 * consumed here and queues a tertiary placement instead.
 */
package net.bridazo.mixin.glacier;

import java.util.function.Supplier;

import net.ralvazo.item.TriShotPortalGun;
import net.ralvazo.portal.TriShotPortalRuntime;
import net.ralvazo.util.PortalGunHammerConfiguration;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraftforge.fml.network.NetworkEvent;
import net.bridazo.common.sorted.portalgun.CPortalGunInteractionPacket;
import net.bridazo.common.sorted.portalgun.PortalGun;
import net.bridazo.common.sorted.portalgun.PortalGunInteraction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = CPortalGunInteractionPacket.class, remap = false)
public abstract class TriShotPortalGunPacketMixin {
    @Shadow
    private PortalGunInteraction type;

    @Shadow
    private int data;

    @Shadow
    private BlockRayTraceResult blockHit;

    @Inject(method = "handle", at = @At("HEAD"), cancellable = true, remap = false)
    private void glacier$handleTertiaryShot(Supplier<NetworkEvent.Context> contextSupplier, CallbackInfoReturnable<Boolean> cir) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayerEntity player = context.getSender();
        // This branch does not cancel, so a marker packet from a tri-shot holder queues the UUID
        // registration first and then the tertiary placement.
        if (this.type == PortalGunInteraction.SHOOT_PORTAL && player != null && player.func_184614_ca().func_77973_b() instanceof TriShotPortalGun) {
            context.enqueueWork(() -> {
                PortalGun.addUUID(player.func_184614_ca());
                PortalGun.getUUID(player.func_184614_ca()).ifPresent(TriShotPortalRuntime::registerServerRootAndBroadcast);
            });
        }

        // This data value marks a tertiary-shot request
        if (this.type == PortalGunInteraction.SHOOT_PORTAL && this.data == 1196700465) {
            if (player != null) {
                BlockRayTraceResult rayTrace = this.blockHit;
                context.enqueueWork(() -> {
                    // The stack is read again inside the queued work, so the checks use whatever
                    // is held when the work runs, not when the packet arrived.
                    ItemStack held = player.func_184614_ca();
                    if (held.func_77973_b() instanceof TriShotPortalGun
                            && PortalGunHammerConfiguration.isShotAllowed(held, 4)) {
                        TriShotPortalRuntime.placeTertiary(player, rayTrace);
                    }
                });
            }
            // The marker packet is marked handled and the original handler is skipped even when
            // the sender is null or the shot is refused.
            context.setPacketHandled(true);
            cir.setReturnValue(true);
            return;
        }
    }
}
