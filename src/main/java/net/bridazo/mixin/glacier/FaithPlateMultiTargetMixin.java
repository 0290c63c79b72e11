/*
 * Extends the faith plate from one launch target to up to eight, each a compound with a Configured
 * flag, an entity-type Mask and a relative Target (x, y, z, side, height). The plate's own
 * targetPos, targetFace and height are set by syncNativeTarget from the first configured entry
 * with a complete Target, which runs after the list is applied, loaded, rotated or mirrored and
 * when configuration ends. During tick the launchEntity call is redirected: the first configured
 * entry whose mask matches the entity is loaded into those fields for that one launch, and the
 * previous values are put back afterwards. Configuration picks a slot in
 * beginFaithPlateTargetConfiguration or startConfiguration, load writes the incoming native target
 * into that slot, and endConfiguration clears the slot.
 */
package net.bridazo.mixin.glacier;

import java.util.ArrayList;
import java.util.List;

import net.ralvazo.faithplate.FaithPlateMultiTargetAccess;
import net.ralvazo.util.FaithPlateHammerConfiguration;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.MobEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.block.BlockState;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.util.Direction;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.faithplate.FaithPlateTileEntity;
import net.bridazo.common.sorted.portal.VolatilePortalHelperManager;
import net.bridazo.core.math.Vec3;
import net.minecraftforge.common.util.Constants;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = FaithPlateTileEntity.class, remap = false)
public abstract class FaithPlateMultiTargetMixin implements FaithPlateMultiTargetAccess {
    /**
     * The plate's single native target; a null in any of the three means there is no usable native
     * target, and routed launches swap them temporarily.
     */
    @Shadow private Vector3d targetPos;
    @Shadow private Direction targetFace;
    @Shadow private Float height;

    /**
     * Key that save writes the list under and load reads it back from; snapshot and apply use the
     * separate FaithPlateTargets key.
     */
    @Unique private static final String GLACIER_TARGETS_NBT = "GlacierFaithPlateTargets";

    /**
     * At most eight entries, and the list index is the slot number used during configuration.
     */
    @Unique
    private final List<CompoundNBT> glacier$targets = new ArrayList<>();
    /**
     * Stays false until the list is applied, loaded or configured; while false, tick launches and
     * save behave as the plain plate.
     */
    @Unique private boolean glacier$multiTargetConfigured;
    /**
     * Slot that the next load during configuration fills; -1 means no configuration is in
     * progress.
     */
    @Unique private int glacier$configuringTargetSlot = -1;

    /**
     * Needed wherever a launch must really happen, because the redirect below has replaced tick's
     * own launchEntity call.
     */
    @Invoker("launchEntity")
    protected abstract void glacier$invokeLaunchEntity(Entity entity);

    @Override
    public CompoundNBT glacier$snapshotFaithPlateTargets() {
        // Seeding first means a plate configured only through its native fields still reports that
        // target as slot 0.
        glacier$seedFromNativeIfNeeded();
        CompoundNBT data = new CompoundNBT();
        ListNBT list = new ListNBT();
        for(CompoundNBT entry : glacier$targets) {
            list.add(entry.func_74737_b());
        }
        // An empty list is never returned, so the receiver always sees at least one slot.
        if(list.isEmpty()) {
            list.add(glacier$blankTarget());
        }
        data.func_218657_a("FaithPlateTargets", list);
        return data;
    }

    @Override
    public void glacier$applyFaithPlateTargets(CompoundNBT data) {
        if(data == null) {
            return;
        }
        ListNBT input = data.func_150295_c("FaithPlateTargets", Constants.NBT.TAG_COMPOUND);
        glacier$targets.clear();
        // Clamps the count to 1..8: twelve incoming entries keep the first eight, and an empty
        // list still reads index 0 once.
        int count = Math.max(1, Math.min(8, input.size()));
        for(int i = 0; i < count; i++) {
            // sanitizeEntry rebuilds each entry, so other keys are dropped and a Configured flag
            // without a complete Target becomes unconfigured.
            glacier$targets.add(glacier$sanitizeEntry(input.func_150305_b(i)));
        }
        if(glacier$targets.isEmpty()) {
            glacier$targets.add(glacier$blankTarget());
        }
        // Applying always switches to multi-target mode, then refreshes the native fields from the
        // first usable entry.
        glacier$multiTargetConfigured = true;
        glacier$syncNativeTarget();
    }

    @Override
    public void glacier$beginFaithPlateTargetConfiguration(ServerPlayerEntity player, int slot) {
        glacier$seedFromNativeIfNeeded();
        // Pads with blank entries up to the requested slot but never past eight; slot 5 with two
        // entries adds four blanks.
        while(glacier$targets.size() <= slot && glacier$targets.size() < 8) {
            glacier$targets.add(glacier$blankTarget());
        }
        glacier$multiTargetConfigured = true;
        // The clamp keeps the slot inside the list: slot 10 ends as 7 and a negative slot as 0. It
        // must be set before startConfiguration runs, because the HEAD injection below returns
        // early once a slot is set.
        glacier$configuringTargetSlot = Math.max(0, Math.min(slot, glacier$targets.size() - 1));
        ((FaithPlateTileEntity) (Object) this).startConfiguration(player);
    }

    @Inject(
            method = "startConfiguration(Lnet/minecraft/entity/player/ServerPlayerEntity;)V",
            at = @At("HEAD"),
            require = 1,
            remap = false
    )
    private void glacier$prepareDefaultWrenchTarget(ServerPlayerEntity player, CallbackInfo ci) {
        if(glacier$configuringTargetSlot >= 0) {
            // A slot has already been chosen for this configuration.
            return;
        }
        // Reached when startConfiguration is called directly, so slot 0 is chosen, seeded from the
        // native target if the list is empty.
        glacier$seedFromNativeIfNeeded();
        if(glacier$targets.isEmpty()) {
            glacier$targets.add(glacier$blankTarget());
        }
        glacier$multiTargetConfigured = true;
        glacier$configuringTargetSlot = 0;
        CompoundNBT first = glacier$targets.get(0);
        // Slot 0 is reset to all four entity types, replacing any narrower mask it had.
        first.func_74768_a("Mask", 0b1111);
    }

    @Redirect(
            method = {"tick()V", "func_73660_a()V"},
            at = @At(value = "INVOKE", target = "Lnet/bridazo/common/sorted/faithplate/FaithPlateTileEntity;launchEntity(Lnet/minecraft/entity/Entity;)V"),
            require = 1,
            remap = false
    )
    private void glacier$routeEntityToFilteredTarget(FaithPlateTileEntity self, Entity entity) {
        // Before any multi-target setup the plate launches exactly as it would without this
        // redirect.
        if(!glacier$multiTargetConfigured) {
            glacier$invokeLaunchEntity(entity);
            return;
        }
        CompoundNBT selected = glacier$firstTargetFor(entity);
        // With no configured entry matching this entity's type, the entity is not launched at all.
        if(selected == null || !selected.func_74767_n("Configured")) {
            return;
        }
        CompoundNBT target = selected.func_74775_l("Target");
        // Saved so the finally block can restore them; elsewhere these fields hold the first
        // configured target, not the one used for this launch.
        Vector3d oldPos = this.targetPos;
        Direction oldFace = this.targetFace;
        Float oldHeight = this.height;
        try {
            glacier$loadNativeTarget(target);
            // loadNativeTarget ignores an incomplete Target, so this check stops a launch when the
            // fields it leaves are null.
            if(this.targetPos != null && this.targetFace != null && this.height != null) {
                glacier$invokeLaunchEntity(entity);
            }
        } finally {
            this.targetPos = oldPos;
            this.targetFace = oldFace;
            this.height = oldHeight;
        }
    }

    @Inject(
            method = { "load(Lnet/minecraft/block/BlockState;Lnet/minecraft/nbt/CompoundNBT;)V", "func_230337_a_(Lnet/minecraft/block/BlockState;Lnet/minecraft/nbt/CompoundNBT;)V" },
            at = @At("TAIL"),
            require = 1,
            remap = false
    )
    private void glacier$loadTargetsAndCaptureNativeSelection(BlockState state, CompoundNBT nbt, CallbackInfo ci) {
        // A saved list takes priority over the rest of the tag and replaces the in-memory list
        // entirely.
        if(nbt.func_150297_b(GLACIER_TARGETS_NBT, Constants.NBT.TAG_LIST)) {
            glacier$targets.clear();
            ListNBT list = nbt.func_150295_c(GLACIER_TARGETS_NBT, Constants.NBT.TAG_COMPOUND);
            for(int i = 0; i < list.size() && i < 8; i++) {
                glacier$targets.add(glacier$sanitizeEntry(list.func_150305_b(i)));
            }
            // A saved but empty list leaves the plate in single-target mode.
            glacier$multiTargetConfigured = !glacier$targets.isEmpty();
            if(glacier$multiTargetConfigured) {
                glacier$syncNativeTarget();
            }
            return;
        }

        // Without a saved list, a load during configuration carries the newly chosen native target
        // under the "target" key, which is copied into the slot being configured.
        if(glacier$configuringTargetSlot >= 0 && nbt.func_150297_b("target", Constants.NBT.TAG_COMPOUND)) {
            while(glacier$targets.size() <= glacier$configuringTargetSlot && glacier$targets.size() < 8) {
                glacier$targets.add(glacier$blankTarget());
            }
            if(glacier$configuringTargetSlot < glacier$targets.size()) {
                CompoundNBT entry = glacier$targets.get(glacier$configuringTargetSlot);
                entry.func_74757_a("Configured", true);
                entry.func_218657_a("Target", nbt.func_74775_l("target").func_74737_b());
                // A mask already chosen for this slot is kept; only a missing mask gets the
                // all-types default.
                if(!entry.func_74764_b("Mask")) {
                    entry.func_74768_a("Mask", 0b1111);
                }
                glacier$multiTargetConfigured = true;
                // The native fields end up holding the first configured complete entry, which may
                // be an earlier slot than the one just filled.
                glacier$syncNativeTarget();
                FaithPlateTileEntity self = (FaithPlateTileEntity) (Object) this;
                self.func_70296_d();
                if(self.func_145831_w() != null) {
                    self.func_145831_w().func_184138_a(self.func_174877_v(), self.func_195044_w(), self.func_195044_w(), 3);
                }
            }
        }
    }

    @Inject(
            method = "endConfiguration()V",
            at = @At("TAIL"),
            require = 1,
            remap = false
    )
    private void glacier$finishSelectedTarget(CallbackInfo ci) {
        // With the slot cleared, a later direct startConfiguration falls back to slot 0 and later
        // loads no longer write into a slot.
        glacier$configuringTargetSlot = -1;
        glacier$syncNativeTarget();
    }

    @Inject(
            method = {
                    "save(Lnet/minecraft/nbt/CompoundNBT;)Lnet/minecraft/nbt/CompoundNBT;",
                    "func_189515_b(Lnet/minecraft/nbt/CompoundNBT;)Lnet/minecraft/nbt/CompoundNBT;"
            },
            at = @At("RETURN"),
            require = 1,
            remap = false
    )
    private void glacier$saveTargets(CompoundNBT nbt, CallbackInfoReturnable<CompoundNBT> cir) {
        // A plate never switched to multi-target mode saves no extra key, so its tag is unchanged.
        if(!glacier$multiTargetConfigured) {
            return;
        }
        CompoundNBT out = cir.getReturnValue();
        // Falls back to the tag passed in when the original save returned null.
        if(out == null) {
            out = nbt;
        }
        ListNBT list = new ListNBT();
        for(CompoundNBT entry : glacier$targets) {
            list.add(entry.func_74737_b());
        }
        out.func_218657_a(GLACIER_TARGETS_NBT, list);
    }

    @Inject(
            method = {"tick()V", "func_73660_a()V"},
            at = @At("TAIL"),
            require = 1,
            remap = false
    )
    private void glacier$extraTargetHelpers(CallbackInfo ci) {
        // A plate in single-target mode gets no extra helpers.
        if(!glacier$multiTargetConfigured) {
            return;
        }
        FaithPlateTileEntity self = (FaithPlateTileEntity) (Object) this;
        if(self.func_145831_w() == null || self.func_145831_w().field_72995_K) {
            return;
        }
        // Marks the first configured entry as handled; each configured entry after it with a
        // complete Target gets a helper on every server tick.
        boolean skippedNative = false;
        for(CompoundNBT entry : glacier$targets) {
            if(!entry.func_74767_n("Configured")) {
                continue;
            }
            if(!skippedNative) {
                // The first configured target is the one loaded into the native fields.
                skippedNative = true;
                continue;
            }
            CompoundNBT target = entry.func_74775_l("Target");
            if(!glacier$validTarget(target)) {
                continue;
            }
            // Stored coordinates are offsets from the plate, so the helper sits at the plate
            // position plus this offset, moved half a block along the target face.
            Vector3d pos = new Vector3d(target.func_74769_h("x"), target.func_74769_h("y"), target.func_74769_h("z"));
            Direction face = Direction.func_82600_a(target.func_74771_c("side"));
            Vec3 helper = new Vec3(pos).add(self.func_174877_v()).add(0.5).add(new Vec3(face).mul(0.5));
            VolatilePortalHelperManager.getInstance().addVolatilePortalHelper(self.func_145831_w(), helper, face, 1.0F);
        }
    }

    @Inject(
            method = {"rotate(Lnet/minecraft/util/Rotation;)V", "func_189667_a(Lnet/minecraft/util/Rotation;)V"},
            at = @At("TAIL"),
            require = 1,
            remap = false
    )
    private void glacier$rotateTargets(Rotation rotation, CallbackInfo ci) {
        if(!glacier$multiTargetConfigured) {
            return;
        }
        for(CompoundNBT entry : glacier$targets) {
            if(!entry.func_74767_n("Configured")) {
                continue;
            }
            CompoundNBT t = entry.func_74775_l("Target");
            if(!glacier$validTarget(t)) {
                continue;
            }
            // Rotates the stored offset about the vertical axis; CLOCKWISE_90 turns (1, 0, 2) into
            // (-2, 0, 1). Height and unconfigured entries are left alone.
            Vector3d p = new Vector3d(t.func_74769_h("x"), t.func_74769_h("y"), t.func_74769_h("z"));
            switch(rotation) {
                case CLOCKWISE_90:
                    p = new Vector3d(-p.field_72449_c, p.field_72448_b, p.field_72450_a);
                    break;
                case CLOCKWISE_180:
                    p = new Vector3d(-p.field_72450_a, p.field_72448_b, -p.field_72449_c);
                    break;
                case COUNTERCLOCKWISE_90:
                    p = new Vector3d(p.field_72449_c, p.field_72448_b, -p.field_72450_a);
                    break;
                // Any other rotation, such as NONE, leaves the offset unchanged.
                default:
                    break;
            }
            // The face turns with the same rotation so it stays consistent with the moved offset.
            Direction face = rotation.func_185831_a(Direction.func_82600_a(t.func_74771_c("side")));
            t.func_74780_a("x", p.field_72450_a);
            t.func_74780_a("y", p.field_72448_b);
            t.func_74780_a("z", p.field_72449_c);
            t.func_74774_a("side", (byte) face.func_176745_a());
        }
        // Overwrites the native fields with the rotated first usable entry from the list.
        glacier$syncNativeTarget();
    }

    @Inject(
            method = {"mirror(Lnet/minecraft/util/Mirror;)V", "func_189668_a(Lnet/minecraft/util/Mirror;)V"},
            at = @At("TAIL"),
            require = 1,
            remap = false
    )
    private void glacier$mirrorTargets(Mirror mirror, CallbackInfo ci) {
        if(!glacier$multiTargetConfigured) {
            return;
        }
        for(CompoundNBT entry : glacier$targets) {
            if(!entry.func_74767_n("Configured")) {
                continue;
            }
            CompoundNBT t = entry.func_74775_l("Target");
            if(!glacier$validTarget(t)) {
                continue;
            }
            Vector3d p = new Vector3d(t.func_74769_h("x"), t.func_74769_h("y"), t.func_74769_h("z"));
            // FRONT_BACK negates x and LEFT_RIGHT negates z; (3, 1, -2) under LEFT_RIGHT becomes
            // (3, 1, 2). Y never changes.
            p = new Vector3d(p.field_72450_a * (mirror == Mirror.FRONT_BACK ? -1 : 1), p.field_72448_b, p.field_72449_c * (mirror == Mirror.LEFT_RIGHT ? -1 : 1));
            Direction face = mirror.func_185803_b(Direction.func_82600_a(t.func_74771_c("side")));
            t.func_74780_a("x", p.field_72450_a);
            t.func_74780_a("y", p.field_72448_b);
            t.func_74780_a("z", p.field_72449_c);
            t.func_74774_a("side", (byte) face.func_176745_a());
        }
        glacier$syncNativeTarget();
    }

    @Unique
    private void glacier$seedFromNativeIfNeeded() {
        // Seeds only once: a configured or non-empty list is left as it is.
        if(glacier$multiTargetConfigured || !glacier$targets.isEmpty()) {
            return;
        }
        CompoundNBT entry = glacier$blankTarget();
        // The native target is copied in only when all three fields are set; otherwise slot 0
        // starts blank and unconfigured.
        if(this.targetPos != null && this.targetFace != null && this.height != null) {
            entry.func_74757_a("Configured", true);
            entry.func_218657_a("Target", glacier$nativeTarget());
        }
        glacier$targets.add(entry);
    }

    @Unique
    private CompoundNBT glacier$firstTargetFor(Entity entity) {
        // A bit of 0 shares no bit with any mask, so entities outside the four checked types never
        // match.
        int bit = glacier$entityBit(entity);
        // List order is priority: the lowest matching slot wins, and later slots with the same
        // type never launch that entity.
        for(CompoundNBT entry : glacier$targets) {
            if(entry.func_74767_n("Configured") && (FaithPlateHammerConfiguration.mask(entry) & bit) != 0) {
                return entry;
            }
        }
        return null;
    }

    @Unique
    private static int glacier$entityBit(Entity entity) {
        // Checks run most specific first, so a player gets 0b0001 and a mob 0b0100 rather than the
        // general living bit 0b1000.
        if(entity instanceof PlayerEntity) {
            return 0b0001;
        }
        if(entity instanceof Cube) {
            return 0b0010;
        }
        if(entity instanceof MobEntity) {
            return 0b0100;
        }
        if(entity instanceof LivingEntity) {
            return 0b1000;
        }
        return 0;
    }

    @Unique
    private void glacier$syncNativeTarget() {
        // Skips entries that are unconfigured or whose Target lacks any of the five keys.
        for(CompoundNBT entry : glacier$targets) {
            if(entry.func_74767_n("Configured")) {
                CompoundNBT target = entry.func_74775_l("Target");
                if(glacier$validTarget(target)) {
                    glacier$loadNativeTarget(target);
                    return;
                }
            }
        }
        // With no usable entry all three fields become null, so the null check in the launch
        // redirect blocks launches that rely on them.
        this.targetPos = null;
        this.targetFace = null;
        this.height = null;
    }

    @Unique
    private CompoundNBT glacier$nativeTarget() {
        // Requires all three native fields to be non-null; seedFromNativeIfNeeded checks this
        // before calling.
        CompoundNBT target = new CompoundNBT();
        target.func_74780_a("x", this.targetPos.func_82615_a());
        target.func_74780_a("y", this.targetPos.func_82617_b());
        target.func_74780_a("z", this.targetPos.func_82616_c());
        target.func_74774_a("side", (byte) this.targetFace.func_176745_a());
        target.func_74776_a("height", this.height);
        return target;
    }

    @Unique
    private void glacier$loadNativeTarget(CompoundNBT target) {
        // An incomplete tag leaves the fields as they were instead of overwriting only some of
        // them.
        if(!glacier$validTarget(target)) {
            return;
        }
        this.targetPos = new Vector3d(target.func_74769_h("x"), target.func_74769_h("y"), target.func_74769_h("z"));
        this.targetFace = Direction.func_82600_a(target.func_74771_c("side"));
        this.height = target.func_74760_g("height");
    }

    @Unique
    private static CompoundNBT glacier$blankTarget() {
        // Blank slots carry the all-types mask, so once configured they launch every entity type.
        CompoundNBT entry = new CompoundNBT();
        entry.func_74757_a("Configured", false);
        entry.func_74768_a("Mask", 0b1111);
        return entry;
    }

    @Unique
    private static CompoundNBT glacier$sanitizeEntry(CompoundNBT source) {
        CompoundNBT entry = new CompoundNBT();
        // A zero mask would match no entity, so it is replaced by the all-types mask 0b1111.
        int mask = FaithPlateHammerConfiguration.mask(source);
        entry.func_74768_a("Mask", mask == 0 ? 0b1111 : mask);
        // The Target is kept only when Configured is set, Target is a compound and all five keys
        // are present; anything else yields an unconfigured entry without a Target.
        if(source != null && source.func_74767_n("Configured") && source.func_150297_b("Target", Constants.NBT.TAG_COMPOUND) && glacier$validTarget(source.func_74775_l("Target"))) {
            entry.func_74757_a("Configured", true);
            entry.func_218657_a("Target", source.func_74775_l("Target").func_74737_b());
        } else {
            entry.func_74757_a("Configured", false);
        }
        return entry;
    }

    @Unique
    private static boolean glacier$validTarget(CompoundNBT target) {
        // Checks only that the five keys exist, not their types or values.
        return target != null
                && target.func_74764_b("x")
                && target.func_74764_b("y")
                && target.func_74764_b("z")
                && target.func_74764_b("side")
                && target.func_74764_b("height");
    }
}
