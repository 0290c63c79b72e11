/*
 * Takes over right-clicks on a trigger block for two tools. If player.func_225608_bj_() is true
 * and WrenchItem.usedWrench holds on a trigger whose tile also implements PortalTriggerModeAccess,
 * detection cycles through Players, Mobs and Portals. The choice is stored in the block's TYPE
 * property, the tile's portal-detection flag and boundary 0's mode. If the held item is the
 * hammer, the hammer GUI opens through IcePickNetwork. Both paths cancel the original use; any
 * other item, or a non-trigger tile, lets it run.
 */
package net.bridazo.mixin.glacier;

import net.ralvazo.common.sorted.trigger.PortalTriggerModeAccess;
import net.ralvazo.common.sorted.trigger.TriggerQuarterFieldAccess;
import net.ralvazo.init.ItemInit;
import net.ralvazo.network.IcePickNetwork;
import net.minecraft.block.BlockState;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.World;
import net.bridazo.common.items.WrenchItem;
import net.bridazo.common.sorted.trigger.TriggerBlock;
import net.bridazo.common.sorted.trigger.TriggerTileEntity;
import net.bridazo.common.sorted.trigger.TriggerType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TriggerBlock.class, remap = false)
public abstract class TriggerBlockHammerGuiMixin {
    /**
     * Listed under both method names; require = 1 needs at least one of them to match.
     */
    @Inject(method = {
            "use(Lnet/minecraft/block/BlockState;Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/entity/player/PlayerEntity;Lnet/minecraft/util/Hand;Lnet/minecraft/util/math/BlockRayTraceResult;)Lnet/minecraft/util/ActionResultType;",
            "func_225533_a_(Lnet/minecraft/block/BlockState;Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/entity/player/PlayerEntity;Lnet/minecraft/util/Hand;Lnet/minecraft/util/math/BlockRayTraceResult;)Lnet/minecraft/util/ActionResultType;"},
            at = @At("HEAD"),
            cancellable = true,
            require = 1,
            remap = false)
    private void glacier$openTriggerHammerGui(BlockState state, World level, BlockPos pos,
                                              PlayerEntity player, Hand hand, BlockRayTraceResult hit,
                                              CallbackInfoReturnable<ActionResultType> cir) {
        TileEntity tileEntity = level.func_175625_s(pos);
        if (player.func_225608_bj_() && WrenchItem.usedWrench(player, hand)
                && tileEntity instanceof TriggerTileEntity
                && tileEntity instanceof PortalTriggerModeAccess) {
            TriggerTileEntity trigger = (TriggerTileEntity) tileEntity;
            PortalTriggerModeAccess modeAccess = (PortalTriggerModeAccess) tileEntity;
            TriggerType currentType = (TriggerType) state.func_177229_b(TriggerBlock.TYPE);
            // Modes are encoded 0 = Players, 1 = Mobs, 2 = Portals, the same numbers
            // TriggerPortalDetectionMixin reads as boundary modes. The portal flag is checked
            // before TYPE because portal mode stores PLAYER in TYPE.
            int currentMode = modeAccess.glacier$isPortalDetection() ? 2
                    : currentType == TriggerType.MOB ? 1 : 0;
            // Cycles 0 to 1 to 2 and back. From Portals (2), (2 + 1) % 3 = 0 gives TYPE PLAYER,
            // the flag off and the name Players.
            int nextMode = (currentMode + 1) % 3;
            TriggerType nextType = nextMode == 1 ? TriggerType.MOB : TriggerType.PLAYER;
            boolean portalMode = nextMode == 2;
            String modeName = nextMode == 2 ? "Portals" : nextMode == 1 ? "Mobs" : "Players";
            TriggerQuarterFieldAccess quarterFields = tileEntity instanceof TriggerQuarterFieldAccess
                    ? (TriggerQuarterFieldAccess) tileEntity : null;

            // When level.field_72995_K is true, only the tile's flag, boundary 0 mode and model
            // data change. The block state, neighbour update, sound and message are handled only
            // in the other branch.
            if (level.field_72995_K) {
                modeAccess.glacier$setPortalDetection(portalMode);
                if (quarterFields != null) {
                    quarterFields.glacier$setBoundaryMode(0, nextMode);
                }
                trigger.requestModelDataUpdate();
            } else {
                // TYPE is rewritten only when it differs, so switching between Players and
                // Portals, which both use PLAYER, leaves the block state alone.
                if (currentType != nextType) {
                    level.func_175656_a(pos, state.func_206870_a(TriggerBlock.TYPE, nextType));
                }
                modeAccess.glacier$setPortalDetection(portalMode);
                if (quarterFields != null) {
                    quarterFields.glacier$setBoundaryMode(0, nextMode);
                }
                trigger.updateTriggerType();
                trigger.requestModelDataUpdate();
                trigger.func_70296_d();
                // State is read again because the set above may have replaced it, which leaves the
                // state parameter stale.
                BlockState updatedState = level.func_180495_p(pos);
                level.func_184138_a(pos, updatedState, updatedState, 3);
                WrenchItem.playUseSound(level, hit.func_216347_e());
                player.func_146105_b(new StringTextComponent("Trigger Detection: " + modeName), true);
            }
            cir.setReturnValue(ActionResultType.func_233537_a_(level.field_72995_K));
            return;
        }

        ItemStack held = player.func_184586_b(hand);
        // Reached whenever the wrench condition failed; any held item other than ItemInit.HAMMER
        // leaves the original use to run.
        if (held.func_77973_b() != ItemInit.HAMMER.get()) {
            return;
        }
        if (!(tileEntity instanceof TriggerTileEntity)) {
            return;
        }

        // The GUI is opened only when level.field_72995_K is false and the player is a
        // ServerPlayerEntity. The result of openHammer picks the success or fail sound.
        if (!level.field_72995_K && player instanceof ServerPlayerEntity) {
            if (IcePickNetwork.openHammer((ServerPlayerEntity) player, (TriggerTileEntity) tileEntity)) {
                WrenchItem.playUseSound(level, hit.func_216347_e());
            } else {
                WrenchItem.playFailSound(level, hit.func_216347_e());
            }
        }
        // When level.field_72995_K is true, nothing is opened, but the call still cancels so the
        // original use does not run for it.
        cir.setReturnValue(ActionResultType.func_233537_a_(level.field_72995_K));
    }
}
