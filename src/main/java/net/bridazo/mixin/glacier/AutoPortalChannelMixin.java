/*
 * Adds a saved, sanitized channel string to the auto portal tile entity and exposes it through the
 * access interface. The getter and setter both pass the value through sanitizeChannel. The save
 * hook runs when save returns and writes into the returned compound. The load hook runs at the end
 * of load and replaces the field from the compound, so the channel survives a save and load round
 * trip.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.portal.AutoPortalChannelAccess;
import net.ralvazo.util.AutoPortalHammerConfiguration;
import net.minecraft.block.BlockState;
import net.minecraft.nbt.CompoundNBT;
import net.bridazo.common.sorted.autoportal.AutoPortalTileEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AutoPortalTileEntity.class, remap = false)
public abstract class AutoPortalChannelMixin implements AutoPortalChannelAccess {

    @Unique
    private static final String GLACIER_CHANNEL_NBT = "GlacierAutoPortalChannel";

    @Unique
    private String glacier$autoPortalChannel = "";

    @Override
    public String glacier$getAutoPortalChannel() {
        // Sanitized again on read, so the load hook and the default both pass through the same
        // rules before a caller sees the value.
        return AutoPortalHammerConfiguration.sanitizeChannel(glacier$autoPortalChannel);
    }

    @Override
    public void glacier$setAutoPortalChannel(String channel) {
        glacier$autoPortalChannel = AutoPortalHammerConfiguration.sanitizeChannel(channel);
    }

    /**
     * Two method names are listed so that whichever naming exists at runtime matches; require = 1
     * makes loading fail if neither is found.
     */
    @Inject(
        method = {
            "save(Lnet/minecraft/nbt/CompoundNBT;)Lnet/minecraft/nbt/CompoundNBT;",
            "func_189515_b(Lnet/minecraft/nbt/CompoundNBT;)Lnet/minecraft/nbt/CompoundNBT;"
        },
        at = @At("RETURN"),
        require = 1,
        remap = false
    )
    private void glacier$saveChannel(CompoundNBT nbt, CallbackInfoReturnable<CompoundNBT> cir) {
        CompoundNBT out = cir.getReturnValue();
        if (out == null) {
            out = nbt; // defensive fallback; save normally returns the provided compound
        }

        // Reads through the getter so the stored value is the sanitized one.
        String channel = glacier$getAutoPortalChannel();
        // An empty channel goes to a different call on the same key than a non-empty one, so an
        // empty string is never written as the value.
        if (channel.isEmpty()) {
            out.func_82580_o(GLACIER_CHANNEL_NBT);
        } else {
            out.func_74778_a(GLACIER_CHANNEL_NBT, channel);
        }
    }

    @Inject(
        method = { "load(Lnet/minecraft/block/BlockState;Lnet/minecraft/nbt/CompoundNBT;)V", "func_230337_a_(Lnet/minecraft/block/BlockState;Lnet/minecraft/nbt/CompoundNBT;)V" },
        at = @At("TAIL"),
        require = 1,
        remap = false
    )
    private void glacier$loadChannel(BlockState state, CompoundNBT nbt, CallbackInfo ci) {
        // The compound's value for the key is sanitized before it replaces the field.
        glacier$autoPortalChannel = AutoPortalHammerConfiguration.sanitizeChannel(nbt.func_74779_i(GLACIER_CHANNEL_NBT));
    }
}
