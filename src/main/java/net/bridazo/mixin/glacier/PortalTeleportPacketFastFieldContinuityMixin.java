package net.bridazo.mixin.glacier;

import java.util.function.Supplier;

import net.ralvazo.event.AdhesionGelGravityHandler;
import net.ralvazo.event.FastFieldPlayerTickHandler;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraftforge.fml.network.NetworkEvent;
import net.bridazo.core.packet.CPlayerPortalTeleportPacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = CPlayerPortalTeleportPacket.class, remap = false)
public abstract class PortalTeleportPacketFastFieldContinuityMixin {

    @Inject(
            method = "handle",
            at = @At("HEAD"),
            remap = false,
            require = 0
    )
    private void glacier$markClientPredictedPortalTeleport(Supplier<NetworkEvent.Context> contextSupplier,
                                                           CallbackInfoReturnable<Boolean> cir) {
        // A null context or a packet with no sender player gives nothing to mark.
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayerEntity sender = context == null ? null : context.getSender();

        if (sender == null) {
            return;
        }

        // Runs at HEAD so the mark is queued before the teleport itself is handled; enqueueWork
        // moves it onto the main server thread.
        // The client predicted this teleport, so its exit box is unknown here and only the motion
        // is marked.
        context.enqueueWork(() -> {
            FastFieldPlayerTickHandler.markPortalTeleport(sender);
            AdhesionGelGravityHandler.onPortalTraversal(sender);
            AdhesionGelGravityHandler.markPredictedPortalExit(sender, sender.func_213322_ci());
        });
    }
}
