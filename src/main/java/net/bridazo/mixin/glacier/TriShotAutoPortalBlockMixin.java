/*
 * Handles wrench right-clicks on an AutoPortalBlock for tri-shot guns, through the
 * TriShotAutoPortalAccess methods of the multi-block's tile entity. With a TriShotPortalGun in the
 * offhand it links the gun's UUID, three colours and locked mode; otherwise, for a tile entity
 * already tri-shot linked, it closes an open portal or cycles the mode. Each handled case sets a
 * result, which cancels the original use method, while every plain early return leaves that method
 * to run.
 */
package net.bridazo.mixin.glacier;

import java.util.Optional;
import java.util.UUID;

import net.ralvazo.item.TriShotPortalGun;
import net.ralvazo.portal.TriShotAutoPortalAccess;
import net.minecraft.block.BlockState;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.World;
import net.bridazo.common.items.WrenchItem;
import net.bridazo.common.sorted.autoportal.AutoPortalBlock;
import net.bridazo.common.sorted.autoportal.AutoPortalTileEntity;
import net.bridazo.common.sorted.button.QuadBlockCorner;
import net.bridazo.common.sorted.portal.PortalColors;
import net.bridazo.common.sorted.portalgun.PortalGun;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AutoPortalBlock.class, remap = false)
public abstract class TriShotAutoPortalBlockMixin {
    @Inject(method = {
        "use(Lnet/minecraft/block/BlockState;Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/entity/player/PlayerEntity;Lnet/minecraft/util/Hand;Lnet/minecraft/util/math/BlockRayTraceResult;)Lnet/minecraft/util/ActionResultType;",
        "func_225533_a_(Lnet/minecraft/block/BlockState;Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;Lnet/minecraft/entity/player/PlayerEntity;Lnet/minecraft/util/Hand;Lnet/minecraft/util/math/BlockRayTraceResult;)Lnet/minecraft/util/ActionResultType;"
    }, at = @At("HEAD"), cancellable = true, require = 1)
    private void glacier$handleTriShotAutoPortal(BlockState state, World level, BlockPos pos, PlayerEntity player, Hand hand, BlockRayTraceResult ray, CallbackInfoReturnable<ActionResultType> cir) {
        if (!WrenchItem.usedWrench(player, hand)) return;
        // Nothing happens here when field_72995_K is true; that case falls through to the original
        // use method.
        if (level.field_72995_K) return;

        AutoPortalBlock block = (AutoPortalBlock) (Object) this;
        // getOtherBlock maps the clicked CORNER, with FACING and DIRECTION, to the DOWN_LEFT
        // corner's position, which is where the tile entity is looked up.
        BlockPos tePos = block.getOtherBlock(
            pos,
            (QuadBlockCorner) state.func_177229_b(AutoPortalBlock.CORNER),
            QuadBlockCorner.DOWN_LEFT,
            (Direction) state.func_177229_b(AutoPortalBlock.FACING),
            (Direction) state.func_177229_b(AutoPortalBlock.DIRECTION)
        );
        TileEntity raw = level.func_175625_s(tePos);
        if (!(raw instanceof AutoPortalTileEntity) || !(raw instanceof TriShotAutoPortalAccess)) return;

        AutoPortalTileEntity autoPortal = (AutoPortalTileEntity) raw;
        TriShotAutoPortalAccess access = (TriShotAutoPortalAccess) raw;

        ItemStack offhand = player.func_184592_cb();
        if (offhand.func_77973_b() instanceof TriShotPortalGun) {
            // addUUID is called before getUUID reads the id that becomes the link root.
            PortalGun.addUUID(offhand);
            Optional<UUID> uuid = PortalGun.getUUID(offhand);
            CompoundNBT nbt = offhand.func_77978_p();
            // A missing id, tag or colour key ends the click with PASS, which still skips the
            // original method because a result is set.
            if (!uuid.isPresent() || nbt == null || !nbt.func_74764_b("LeftColor") || !nbt.func_74764_b("RightColor")) {
                cir.setReturnValue(ActionResultType.PASS);
                return;
            }

            int primaryColor = PortalColors.getIndex(nbt.func_74779_i("LeftColor"));
            int secondaryColor = PortalColors.getIndex(nbt.func_74779_i("RightColor"));
            // The tertiary colour comes from the dye colour TriShotPortalGun reads from the tag,
            // turned into an index the same way as the other two.
            int tertiaryColor = PortalColors.getIndex(TriShotPortalGun.getTertiaryDyeColour(nbt).func_176762_d());
            String locked = nbt.func_74764_b("Locked") ? nbt.func_74779_i("Locked") : "None";
            // "Left" gives mode 0, "Tertiary" gives 2, and anything else, including the "None"
            // default, gives 1.
            int mode = "Left".equals(locked) ? 0 : "Tertiary".equals(locked) ? 2 : 1;

            access.glacier$linkTriShot(uuid.get(), primaryColor, secondaryColor, tertiaryColor, mode);
            WrenchItem.playUseSound(level, ray.func_216347_e());
            player.func_146105_b(new TranslationTextComponent("actionbar.bridazo.autoportal.set"), true);
            cir.setReturnValue(ActionResultType.SUCCESS);
            return;
        }

        // A plain PortalGun in the offhand, or a tile entity never tri-shot linked, is left to the
        // original method.
        if (offhand.func_77973_b() instanceof PortalGun || !access.glacier$isTriShotLinked()) return;

        // While a portal is open, the wrench closes it instead of changing mode.
        if (autoPortal.lastOpenedUUID != null) {
            autoPortal.closePortal();
            WrenchItem.playUseSound(level, ray.func_216347_e());
            cir.setReturnValue(ActionResultType.SUCCESS);
            return;
        }

        access.glacier$cycleTriShotMode();
        WrenchItem.playUseSound(level, ray.func_216347_e());
        String key;
        // Reads the mode after cycling: 0 shows the primary message, 2 the tertiary one, and 1 or
        // any other value the secondary one.
        switch (access.glacier$getTriShotMode()) {
            case 0: key = "actionbar.bridazo.autoportal.primary"; break;
            case 2: key = "actionbar.glacier.autoportal.tertiary"; break;
            default: key = "actionbar.bridazo.autoportal.secondary"; break;
        }
        player.func_146105_b(new TranslationTextComponent(key), true);
        cir.setReturnValue(ActionResultType.SUCCESS);
    }
}
