/*
 * Adds a persisted portal-detection mode to TriggerTileEntity and replaces its tick whenever that
 * mode is on or the tile exposes more than one boundary through TriggerQuarterFieldAccess. The
 * replacement tick counts matching entities inside the tile's fields and stores the count in the
 * shadowed entityCount, sending a neighbour update when it changes. It then switches the block's
 * STATE property between active and inactive. The flag is changed through
 * glacier$setPortalDetection, as TriggerBlockHammerGuiMixin does, and is written and read by hooks
 * on save and load.
 */
package net.bridazo.mixin.glacier;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import net.ralvazo.common.sorted.trigger.PortalTriggerModeAccess;
import net.ralvazo.common.sorted.trigger.TriggerQuarterFieldAccess;
import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.AxisAlignedBB;
import net.bridazo.common.sorted.portal.PortalEntity;
import net.bridazo.common.sorted.trigger.TriggerBlock;
import net.bridazo.common.sorted.trigger.TriggerState;
import net.bridazo.common.sorted.trigger.TriggerTileEntity;
import net.bridazo.common.sorted.trigger.TriggerType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = TriggerTileEntity.class, remap = false)
public abstract class TriggerPortalDetectionMixin implements PortalTriggerModeAccess {
    /**
     * Last count seen by the tick; neighbours are updated only when a new count differs from it.
     */
    @Shadow
    private int entityCount;

    /**
     * Stored under GlacierTriggerPortalDetection on save and restored on load; false until set or
     * loaded.
     */
    @Unique
    private boolean glacier$portalDetection;

    @Override
    public boolean glacier$isPortalDetection() {
        return this.glacier$portalDetection;
    }

    @Override
    public void glacier$setPortalDetection(boolean portalDetection) {
        // Repeated calls with the same value do nothing, so the marks and block update below
        // happen once per actual change.
        if (this.glacier$portalDetection != portalDetection) {
            this.glacier$portalDetection = portalDetection;
            TriggerTileEntity self = (TriggerTileEntity) (Object) this;
            self.func_70296_d();
            self.requestModelDataUpdate();
            // The world may be null; the flag change is then kept in the tile, but no block update
            // is sent.
            if (self.func_145831_w() != null) {
                BlockState state = self.func_145831_w().func_180495_p(self.func_174877_v());
                self.func_145831_w().func_184138_a(self.func_174877_v(), state, state, 3);
            }
        }
    }

    /**
     * Returns without cancelling when neither portal detection nor multiple boundaries apply, so
     * the original tick handles that plain case. Every other path ends in ci.cancel(), and the
     * original tick does not run.
     */
    @Inject(method = {"tick()V", "func_73660_a()V"}, at = @At("HEAD"), cancellable = true, require = 1, remap = false)
    private void glacier$detectAcrossBoundaries(CallbackInfo ci) {
        TriggerTileEntity self = (TriggerTileEntity) (Object) this;
        TriggerQuarterFieldAccess quarterFields = self instanceof TriggerQuarterFieldAccess
                ? (TriggerQuarterFieldAccess) self : null;
        // A single boundary does not count as using quarter fields, so one boundary with portal
        // detection off stays on the original tick.
        boolean usesQuarterFields = quarterFields != null && quarterFields.glacier$getBoundaryCount() > 1;
        if (!this.glacier$portalDetection && !usesQuarterFields) {
            return;
        }

        if (self.func_145831_w() == null) {
            ci.cancel();
            return;
        }

        BlockState state = self.func_145831_w().func_180495_p(self.func_174877_v());
        // Counts boundaries that report a field; without TriggerQuarterFieldAccess, the tile's own
        // hasField gives at most 1.
        int fieldCount = 0;
        if (quarterFields != null) {
            for (int i = 0; i < quarterFields.glacier$getBoundaryCount(); i++) {
                if (quarterFields.glacier$hasField(i)) {
                    fieldCount++;
                }
            }
        } else if (self.hasField()) {
            fieldCount = 1;
        }

        // With no fields, the block is put into TriggerState.NULL, and a nonzero count is reset to
        // 0 with a neighbour update.
        if (fieldCount == 0) {
            if (state.func_177229_b(TriggerBlock.STATE) != TriggerState.NULL) {
                self.func_145831_w().func_175656_a(self.func_174877_v(),
                        state.func_206870_a(TriggerBlock.STATE, TriggerState.NULL));
            }
            if (this.entityCount != 0) {
                this.entityCount = 0;
                self.func_145831_w().func_195593_d(self.func_174877_v(), state.func_177230_c());
            }
            ci.cancel();
            return;
        }

        int count;
        // Each boundary uses its own mode (2 portals, 1 mobs, otherwise players), ignoring the
        // block's TYPE. One HashSet merges the results, so an entity inside two overlapping
        // boundaries is counted once.
        if (usesQuarterFields && quarterFields != null) {
            Set<Entity> entities = new HashSet<>();
            for (int i = 0; i < quarterFields.glacier$getBoundaryCount(); i++) {
                AxisAlignedBB field = quarterFields.glacier$getField(i);
                if (field == null) {
                    continue;
                }
                int mode = quarterFields.glacier$getBoundaryMode(i);
                AxisAlignedBB worldField = field.func_186670_a(self.func_174877_v());
                if (mode == 2) {
                    entities.addAll(self.func_145831_w().func_175647_a(PortalEntity.class, worldField, portal -> true));
                } else {
                    TriggerType type = mode == 1 ? TriggerType.MOB : TriggerType.PLAYER;
                    entities.addAll(self.func_145831_w().func_175647_a(LivingEntity.class, worldField,
                            type.getPredicate().and(e -> !e.func_175149_v())));
                }
            }
            count = entities.size();
        } else if (this.glacier$portalDetection) {
            Set<PortalEntity> portals = new HashSet<>();
            glacier$forEachField(self, quarterFields, field -> portals.addAll(self.func_145831_w().func_175647_a(
                    PortalEntity.class, field.func_186670_a(self.func_174877_v()), portal -> true)));
            count = portals.size();
        } else {
            Set<LivingEntity> entities = new HashSet<>();
            glacier$forEachField(self, quarterFields, field -> entities.addAll(self.func_145831_w().func_175647_a(
                    LivingEntity.class, field.func_186670_a(self.func_174877_v()),
                    ((TriggerType) state.func_177229_b(TriggerBlock.TYPE)).getPredicate()
                            .and(e -> !e.func_175149_v()))));
            count = entities.size();
        }

        if (this.entityCount != count) {
            this.entityCount = count;
            self.func_145831_w().func_195593_d(self.func_174877_v(), state.func_177230_c());
        }

        // A trigger being configured reads as inactive whatever the count; for example, count 3
        // while isBeingConfigured() is true gives active false.
        boolean active = !self.isBeingConfigured() && count > 0;
        // STATE is written only when its isActive check disagrees with the new value, so a steady
        // count causes no block change.
        if (!((TriggerState) state.func_177229_b(TriggerBlock.STATE)).isActive(active)) {
            self.func_145831_w().func_175656_a(self.func_174877_v(),
                    state.func_206870_a(TriggerBlock.STATE, TriggerState.fromActive(active)));
        }

        ci.cancel();
    }

    /**
     * With quarterFields null, only getField is used; otherwise every boundary is visited and null
     * fields are skipped.
     */
    @Unique
    private static void glacier$forEachField(TriggerTileEntity self, TriggerQuarterFieldAccess quarterFields,
                                             Consumer<AxisAlignedBB> consumer) {
        if (quarterFields == null) {
            AxisAlignedBB field = self.getField();
            if (field != null) {
                consumer.accept(field);
            }
            return;
        }

        for (int i = 0; i < quarterFields.glacier$getBoundaryCount(); i++) {
            AxisAlignedBB field = quarterFields.glacier$getField(i);
            if (field != null) {
                consumer.accept(field);
            }
        }
    }

    /**
     * TAIL hook, so the flag is added to the tag after the original save has filled it.
     */
    @Inject(method = {
            "save(Lnet/minecraft/nbt/CompoundNBT;)Lnet/minecraft/nbt/CompoundNBT;",
            "func_189515_b(Lnet/minecraft/nbt/CompoundNBT;)Lnet/minecraft/nbt/CompoundNBT;"},
            at = @At("TAIL"), require = 1, remap = false)
    private void glacier$savePortalDetection(CompoundNBT nbt, CallbackInfoReturnable<CompoundNBT> cir) {
        nbt.func_74757_a("GlacierTriggerPortalDetection", this.glacier$portalDetection);
    }

    /**
     * Assigns the field directly instead of using the setter, so loading changes no block state
     * and only requests a model data update.
     */
    @Inject(method = { "load(Lnet/minecraft/block/BlockState;Lnet/minecraft/nbt/CompoundNBT;)V", "func_230337_a_(Lnet/minecraft/block/BlockState;Lnet/minecraft/nbt/CompoundNBT;)V" }, at = @At("TAIL"), remap = false)
    private void glacier$loadPortalDetection(BlockState state, CompoundNBT nbt, CallbackInfo ci) {
        this.glacier$portalDetection = nbt.func_74767_n("GlacierTriggerPortalDetection");
        ((TriggerTileEntity) (Object) this).requestModelDataUpdate();
    }
}
