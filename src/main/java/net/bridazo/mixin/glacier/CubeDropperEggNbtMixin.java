/*
 * Keeps a dropper's configured output count unchanged across an egg click and merges the egg's
 * entity data into the dropper's configuration. HEAD saves the count from CubeDropperConfiguration
 * in a per-instance field, and TAIL writes it back, undoing whatever change onEggClick made to it.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.util.CubeDropperConfiguration;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraftforge.common.util.Constants;
import net.bridazo.common.sorted.cubedropper.CubeDropperTileEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CubeDropperTileEntity.class, remap = false)
public abstract class CubeDropperEggNbtMixin {
    /**
     * Holds the count only between HEAD and TAIL of one onEggClick call; it is 1 before any click.
     */
    @Unique private int glacier$preservedOutputCount = 1;

    @Inject(method = "onEggClick", at = @At("HEAD"), require = 1)
    private void glacier$captureDropperOutputCount(ItemStack egg, PlayerEntity player, CallbackInfo ci) {
        this.glacier$preservedOutputCount = CubeDropperConfiguration.getOutputCount((CubeDropperTileEntity) (Object) this);
    }

    @Inject(method = "onEggClick", at = @At("TAIL"), require = 1)
    private void glacier$copySpawnEggEntityTag(ItemStack egg, PlayerEntity player, CallbackInfo ci) {
        CubeDropperTileEntity dropper = (CubeDropperTileEntity) (Object) this;
        CubeDropperConfiguration.setOutputCount(dropper, this.glacier$preservedOutputCount);

        // Only an EntityTag compound is merged. A missing tag, or an EntityTag of another NBT
        // type, leaves the configuration with just the restored count.
        CompoundNBT root = egg.func_77978_p();
        if (root == null || !root.func_150297_b("EntityTag", Constants.NBT.TAG_COMPOUND)) {
            return;
        }

        CubeDropperConfiguration.mergeItemEntityTag(dropper, root.func_74775_l("EntityTag"));
    }
}
