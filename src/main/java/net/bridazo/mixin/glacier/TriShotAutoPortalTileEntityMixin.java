/*
 * Adds tri-shot state to AutoPortalTileEntity: a linked flag, a mode from 0 to 2 and a tertiary
 * colour index, kept alongside the shadowed gun id, end and colours. The block mixin calls
 * glacier$linkTriShot and glacier$cycleTriShotMode, which keep end at PRIMARY for mode 0 and
 * SECONDARY otherwise, while a normal link clears the state. Ticks re-register the gun id with
 * TriShotPortalRuntime, mode 2 replaces openPortal with placement of a tertiary portal, and save
 * and load carry the state in NBT.
 */
package net.bridazo.mixin.glacier;

import java.util.Optional;
import java.util.UUID;

import net.ralvazo.portal.TriShotAutoPortalAccess;
import net.ralvazo.portal.TriShotPortalRuntime;
import net.minecraft.block.BlockState;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.Direction;
import net.minecraft.util.Tuple;
import net.minecraft.world.World;
import net.bridazo.common.sorted.autoportal.AutoPortalBlock;
import net.bridazo.common.sorted.autoportal.AutoPortalTileEntity;
import net.bridazo.common.sorted.portal.PortalColors;
import net.bridazo.common.sorted.portal.PortalEnd;
import net.bridazo.common.sorted.portal.PortalEntity;
import net.bridazo.common.sorted.portal.PortalPlacer;
import net.bridazo.core.math.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AutoPortalTileEntity.class, remap = false)
public abstract class TriShotAutoPortalTileEntityMixin implements TriShotAutoPortalAccess {
    /**
     * NBT keys for the tri-shot state; save removes all three when the tile entity is not linked.
     */
    @Unique private static final String GLACIER_TRI_SHOT = "GlacierTriShot";
    @Unique private static final String GLACIER_TRI_SHOT_MODE = "GlacierTriShotMode";
    @Unique private static final String GLACIER_TERTIARY_COLOR = "GlacierTertiaryColor";

    @Shadow public UUID gunUUID;
    @Shadow public PortalEnd end;
    @Shadow public Integer primaryColor;
    @Shadow public Integer secondaryColor;
    @Shadow public UUID lastOpenedUUID;

    /**
     * 0 is primary, 1 secondary, 2 tertiary; it starts at 1, the same value load uses when the
     * mode key is absent.
     */
    @Unique private int glacier$triShotMode = 1;
    @Unique private boolean glacier$triShotLinked;
    /**
     * Null means no tertiary colour, and openPortal in mode 2 then refuses to place anything.
     */
    @Unique private Integer glacier$tertiaryColor;

    @Override
    public void glacier$linkTriShot(UUID root, int primaryColor, int secondaryColor, int tertiaryColor, int mode) {
        this.gunUUID = root;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.glacier$tertiaryColor = tertiaryColor;
        this.glacier$triShotLinked = true;
        this.glacier$triShotMode = glacier$normalizeMode(mode);
        this.end = this.glacier$triShotMode == 0 ? PortalEnd.PRIMARY : PortalEnd.SECONDARY;
        AutoPortalTileEntity self = (AutoPortalTileEntity) (Object) this;
        World level = self.func_145831_w();
        // registerServerRootAndBroadcast is used only when a level exists and its field_72995_K is
        // false; with no level yet, or when it is true, registerRoot is used instead.
        if (level != null && !level.field_72995_K) TriShotPortalRuntime.registerServerRootAndBroadcast(root);
        else TriShotPortalRuntime.registerRoot(root);
        self.sendUpdate();
    }

    @Override public boolean glacier$isTriShotLinked() { return this.glacier$triShotLinked; }
    @Override public int glacier$getTriShotMode() { return this.glacier$triShotMode; }

    @Override
    public void glacier$cycleTriShotMode() {
        if (!this.glacier$triShotLinked) return;
        this.glacier$triShotMode = (this.glacier$triShotMode + 1) % 3;
        this.end = this.glacier$triShotMode == 0 ? PortalEnd.PRIMARY : PortalEnd.SECONDARY;
        ((AutoPortalTileEntity) (Object) this).sendUpdate();
    }

    /**
     * Runs before the original link body, so any normal link drops tri-shot status and maps its
     * end onto mode 0 or 1; mode 2 cannot be reached this way.
     */
    @Inject(method = "link(Ljava/util/UUID;Lnet/bridazo/common/sorted/portal/PortalEnd;II)V", at = @At("HEAD"), require = 1)
    private void glacier$clearTriShotOnNormalLink(UUID gunUUID, PortalEnd end, int primaryColor, int secondaryColor, CallbackInfo ci) {
        this.glacier$triShotLinked = false;
        this.glacier$tertiaryColor = null;
        this.glacier$triShotMode = end == PortalEnd.PRIMARY ? 0 : 1;
    }

    /**
     * Each tick while linked, the gun id is registered again on the side chosen by field_72995_K,
     * so the server side also registers and broadcasts a root that load only passed to
     * registerRoot.
     */
    @Inject(method = {"tick()V", "func_73660_a()V"}, at = @At("HEAD"), require = 1, remap = false)
    private void glacier$registerSavedTriShotRoot(CallbackInfo ci) {
        if (!this.glacier$triShotLinked || this.gunUUID == null) return;
        AutoPortalTileEntity self = (AutoPortalTileEntity) (Object) this;
        World level = self.func_145831_w();
        if (level == null) return;
        if (level.field_72995_K) TriShotPortalRuntime.registerRoot(this.gunUUID);
        else TriShotPortalRuntime.registerServerRootAndBroadcast(this.gunUUID);
    }

    @Inject(method = "openPortal(Lnet/minecraft/block/BlockState;)V", at = @At("HEAD"), cancellable = true, require = 1)
    private void glacier$openTertiaryPortal(BlockState blockState, CallbackInfo ci) {
        if (!this.glacier$triShotLinked || this.glacier$triShotMode != 2) return;
        AutoPortalTileEntity self = (AutoPortalTileEntity) (Object) this;
        World level = self.func_145831_w();
        // In mode 2 the original method is cancelled even when nothing can be placed: no level,
        // field_72995_K true, no gun id or no tertiary colour.
        if (level == null || level.field_72995_K || this.gunUUID == null || this.glacier$tertiaryColor == null) {
            ci.cancel();
            return;
        }
        if (!(blockState.func_177230_c() instanceof AutoPortalBlock)) {
            ci.cancel();
            return;
        }
        TriShotPortalRuntime.registerServerRootAndBroadcast(this.gunUUID);

        Direction facing = (Direction) self.func_195044_w().func_177229_b(AutoPortalBlock.FACING);
        Direction direction = (Direction) self.func_195044_w().func_177229_b(AutoPortalBlock.DIRECTION);
        AutoPortalBlock block = (AutoPortalBlock) blockState.func_177230_c();
        Tuple<Direction, Direction> directions = block.placementDirectionsFromFacingAndDirection(facing, direction);
        Direction left = directions.func_76341_a();
        Direction up = directions.func_76340_b();
        if (facing.func_176743_c() == Direction.AxisDirection.POSITIVE) left = left.func_176734_d();

        // Builds the placement point from the tile entity position plus 0.5, then half-block steps
        // built from left, up and facing, using left after any flip above.
        Vec3 position = new Vec3(self.func_174877_v()).add(0.5)
            .add(new Vec3(left.func_176734_d()).mul(0.5))
            .add(new Vec3(up).mul(0.5))
            .add(new Vec3(facing.func_176734_d()).mul(0.5));

        int colorIndex = this.glacier$tertiaryColor;
        // Guards the array lookup: a saved index outside PortalColors, for example -1 or one past
        // the last entry, cancels the open without placing a portal.
        if (colorIndex < 0 || colorIndex >= PortalColors.values().length) {
            ci.cancel();
            return;
        }

        String color = PortalColors.values()[colorIndex].name();
        // The tertiary portal is placed as the PRIMARY end of a separate pair keyed by
        // companionUuid of the gun id, not in the gun's own pair.
        PortalEntity portal = PortalPlacer.placePortal(
            level, PortalEnd.PRIMARY, color,
            TriShotPortalRuntime.companionUuid(this.gunUUID),
            position, facing, up, true, null, null
        );
        // lastOpenedUUID changes only when placement returns a portal; the block mixin closes
        // through it on the next wrench use.
        if (portal != null) this.lastOpenedUUID = portal.func_110124_au();
        self.sendUpdate();
        ci.cancel();
    }

    @Inject(method = "getCurrentColorIndex()Ljava/util/Optional;", at = @At("HEAD"), cancellable = true, require = 1)
    private void glacier$getTertiaryColorIndex(CallbackInfoReturnable<Optional<Integer>> cir) {
        // In mode 2 the reported colour is the tertiary index, or empty while it is null; other
        // modes keep the original result.
        if (this.glacier$triShotLinked && this.glacier$triShotMode == 2) cir.setReturnValue(Optional.ofNullable(this.glacier$tertiaryColor));
    }

    @Inject(method = {
        "save(Lnet/minecraft/nbt/CompoundNBT;)Lnet/minecraft/nbt/CompoundNBT;",
        "func_189515_b(Lnet/minecraft/nbt/CompoundNBT;)Lnet/minecraft/nbt/CompoundNBT;"
    }, at = @At("RETURN"), require = 1, remap = false)
    private void glacier$saveTriShotState(CompoundNBT nbt, CallbackInfoReturnable<CompoundNBT> cir) {
        CompoundNBT out = cir.getReturnValue();
        if (out == null) out = nbt;
        if (glacier$triShotLinked) {
            out.func_74757_a(GLACIER_TRI_SHOT, true);
            out.func_74768_a(GLACIER_TRI_SHOT_MODE, glacier$triShotMode);
            // The colour key is written only when set; load then falls back to the index of
            // "lime".
            if (glacier$tertiaryColor != null) out.func_74768_a(GLACIER_TERTIARY_COLOR, glacier$tertiaryColor);
        } else {
            out.func_82580_o(GLACIER_TRI_SHOT);
            out.func_82580_o(GLACIER_TRI_SHOT_MODE);
            out.func_82580_o(GLACIER_TERTIARY_COLOR);
        }
    }

    @Inject(method = { "load(Lnet/minecraft/block/BlockState;Lnet/minecraft/nbt/CompoundNBT;)V", "func_230337_a_(Lnet/minecraft/block/BlockState;Lnet/minecraft/nbt/CompoundNBT;)V" }, at = @At("TAIL"), require = 1, remap = false)
    private void glacier$loadTriShotState(BlockState state, CompoundNBT nbt, CallbackInfo ci) {
        // A missing flag key reads as false, which clears the tertiary colour and leaves the mode
        // and end as they were.
        glacier$triShotLinked = nbt.func_74767_n(GLACIER_TRI_SHOT);
        if (!glacier$triShotLinked) {
            glacier$tertiaryColor = null;
            return;
        }
        glacier$triShotMode = glacier$normalizeMode(nbt.func_74764_b(GLACIER_TRI_SHOT_MODE) ? nbt.func_74762_e(GLACIER_TRI_SHOT_MODE) : 1);
        glacier$tertiaryColor = nbt.func_74764_b(GLACIER_TERTIARY_COLOR) ? nbt.func_74762_e(GLACIER_TERTIARY_COLOR) : PortalColors.getIndex("lime");
        end = glacier$triShotMode == 0 ? PortalEnd.PRIMARY : PortalEnd.SECONDARY;
        if (gunUUID != null) TriShotPortalRuntime.registerRoot(gunUUID);
    }

    @Unique
    private static int glacier$normalizeMode(int mode) {
        // Clamps into 0 to 2: -3 becomes 0, 7 becomes 2, and 1 stays 1.
        return mode < 0 ? 0 : (mode > 2 ? 2 : mode);
    }
}
