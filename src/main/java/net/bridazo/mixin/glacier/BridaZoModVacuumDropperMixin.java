/*
 * Takes over cube spawning for tube-fed cube droppers whose configured output count is above one.
 * The droppers with one output keep the native behaviour. The tick hook compares the live tracked
 * cubes with the desired count and starts a new batch when the count changes or the dropper turns
 * on. The trackedCube hook returns null while a batch is incomplete, and the spawnAtIntake hook
 * launches one cube per call for the first missing selection slot, spacing launches by a tick
 * delay. The hooks share the batch flag, the last desired count, the next-launch tick and the
 * dropper's entityUUIDs list, and they reach the tube classes by reflection through cached static
 * lookups.
 */
package net.bridazo.mixin.glacier;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import net.ralvazo.util.CubeDropperConfiguration;
import net.ralvazo.util.CubeDropperStateHelper;
import net.ralvazo.util.IcePickConfig;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.bridazo.common.entities.TestElementEntity;
import net.bridazo.common.sorted.antline.indicator.IndicatorInfo;
import net.bridazo.common.sorted.cubedropper.CubeDropperTileEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "net.mcreator.portalmodmod.block.CubeDropperTubeEnd", remap = false)
public abstract class BridaZoModVacuumDropperMixin {

    /**
     * True while a multi-output batch is still being spawned. It is set when the output count
     * changes, on a rising activation or when no tracked cube is live, and cleared once live
     * reaches the desired count.
     */
    @Unique
    private boolean glacier$tubeBatchFilling;

    /**
     * Output count seen by the previous tick hook; -1 means no tick has run yet, so the first tick
     * never counts as a count change.
     */
    @Unique
    private int glacier$lastDesired = -1;

    /// Only droppers with more than one output are managed here; single-output
    /// droppers keep the native intake behaviour.

    @Inject(method = "tick()V", at = @At("HEAD"), require = 0, remap = false)
    private void glacier$prepareMultiOutputTubeBatch(CallbackInfo ci) {
        // A null dropper, from a missing or unreadable field, makes the managed check below return
        // early.
        CubeDropperTileEntity dropper = glacier$dropper();
        // The casts to ServerWorld further down depend on this check, so client worlds are
        // skipped.
        if(!glacier$managed(dropper)
                || !(dropper.func_145831_w() instanceof net.minecraft.world.server.ServerWorld)) return;

        int desired = CubeDropperConfiguration.getOutputCount(dropper);
        // Counts only tracked UUIDs that resolve to an entity in this world passing func_70089_S,
        // not the size of the list.
        int live = glacier$liveTracked((net.minecraft.world.server.ServerWorld) dropper.func_145831_w(), dropper);

        /// When the output count changes while cubes are missing, restart filling
        /// the batch.
        if(glacier$lastDesired >= 0 && desired != glacier$lastDesired && live < desired) {
            // Example: desired goes from 3 to 4 with 2 live, so lastDesired 3 differs and 2 < 4,
            // and filling resumes with the launch delay cleared.
            glacier$tubeBatchFilling = desired > 1;
            glacier$nextMultiTubeSpawnTick = Long.MIN_VALUE;
        }
        // Stored after the comparison so the next tick compares against this tick's count.
        glacier$lastDesired = desired;

        /// On a rising activation, fizzle the tracked batch and start filling a
        /// fresh one.
        IndicatorInfo info = dropper.checkIndicators(
                dropper.func_195044_w(), dropper.func_145831_w(), dropper.func_174877_v());
        // A dropper with no indicators counts as active; one with indicators counts only when all
        // of them are activated.
        boolean active = !info.hasIndicators || info.allIndicatorsActivated;
        // The rising edge needs dropper.wasActive to be false, which this hook reads but never
        // writes; with live 0 there is nothing to fizzle, so that case falls through.
        if(active && !dropper.wasActive && live > 0) {
            glacier$fizzleAllTracked((net.minecraft.world.server.ServerWorld) dropper.func_145831_w(), dropper);
            glacier$tubeBatchFilling = desired > 1;
            glacier$nextMultiTubeSpawnTick = Long.MIN_VALUE;
        } else if(live >= desired) {
            glacier$nextMultiTubeSpawnTick = Long.MIN_VALUE;
        }
    }

    @Inject(method = "trackedCube(Lnet/minecraft/world/server/ServerWorld;)Lnet/minecraft/entity/Entity;",
            at = @At("RETURN"), cancellable = true, require = 0, remap = false)
    private void glacier$trackWholeBatch(ServerWorld world, CallbackInfoReturnable<Entity> cir) {
        CubeDropperTileEntity dropper = glacier$dropper();
        // For unmanaged droppers the native return value stands.
        if(!glacier$managed(dropper)) return;

        int desired = CubeDropperConfiguration.getOutputCount(dropper);
        int live = glacier$liveTracked(world, dropper);
        // With one or fewer outputs the native tracked cube is kept and batch filling ends.
        if(desired <= 1) {
            glacier$tubeBatchFilling = false;
            return;
        }

        /// An empty batch starts filling; a complete one stops.
        if(live == 0) {
            // An empty batch always starts filling. An expired delay is cleared, while one still
            // pending is kept: with next 120, a tick of 125 clears it but 110 keeps it.
            glacier$tubeBatchFilling = true;
            if(glacier$nextMultiTubeSpawnTick != Long.MIN_VALUE
                    && world.func_82737_E() >= glacier$nextMultiTubeSpawnTick) {
                glacier$nextMultiTubeSpawnTick = Long.MIN_VALUE;
            }
        }
        // Checked after the empty case, so with desired 0 or less this clears the flag just set.
        if(live >= desired) {
            glacier$tubeBatchFilling = false;
            glacier$nextMultiTubeSpawnTick = Long.MIN_VALUE;
        }
        /// While the batch is filling, or cubes respawn individually, report no
        /// tracked cube so the intake keeps spawning.
        if((glacier$tubeBatchFilling || CubeDropperConfiguration.respawnsIndividually(dropper))
                && live < desired) {
            // Example: desired 3 and live 1 with respawnsIndividually true gives null even when
            // the batch flag is false.
            cir.setReturnValue(null);
        }
    }

    @Inject(method = "spawnAtIntake(Lnet/minecraft/world/server/ServerWorld;)Z",
            at = @At("HEAD"), cancellable = true, require = 0, remap = false)
    private void glacier$spawnConfiguredOutputFromDropper(ServerWorld world,
            CallbackInfoReturnable<Boolean> cir) {
        // Setting the return value cancels the native spawnAtIntake body, so for managed droppers
        // only the configured spawn runs.
        CubeDropperTileEntity dropper = glacier$dropper();
        if(!glacier$managed(dropper)) return;
        /// Replace the native intake spawn with the configured selection.
        cir.setReturnValue(glacier$spawnIntoTube(world, dropper));
    }

    /// Spacing between consecutive tube launches.
    @Unique
    private static final int GLACIER_MULTI_TUBE_DELAY_TICKS = 20;
    /**
     * Earliest tick at which the next cube may launch; Long.MIN_VALUE means no delay is pending.
     */
    @Unique
    private long glacier$nextMultiTubeSpawnTick = Long.MIN_VALUE;

    /**
     * Returns true when a cube was launched, when no slot is missing or while the launch delay
     * runs. It returns false when the route, template, spawn point, entity creation, world add or
     * tube start fails, and any cube removed by a failure is never added to entityUUIDs.
     */
    @Unique
    private boolean glacier$spawnIntoTube(ServerWorld world, CubeDropperTileEntity dropper) {
        if(world == null || dropper == null || dropper.entityNBT == null) return false;
        // A negative slot means every selection slot is filled, which counts as success and clears
        // the delay.
        int slot = CubeDropperConfiguration.findMissingSelectionSlot(dropper);
        if(slot < 0) {
            glacier$nextMultiTubeSpawnTick = Long.MIN_VALUE;
            return true;
        }
        // The tick count read here is used for both the delay check and the next launch time.
        long now = world.func_82737_E();
        /// Wait out the launch delay before sending the next cube.
        if(glacier$nextMultiTubeSpawnTick != Long.MIN_VALUE && now < glacier$nextMultiTubeSpawnTick) return true;
        // The route must hold at least two positions, because route.get(1) gives the side of the
        // intake that faces the tube.
        List<BlockPos> route = glacier$routeIntakeToDropper(world, dropper.func_174877_v());
        if(route == null || route.size() < 2) return false;

        /// Spawn at the intake's bore centre, falling back to the start of the
        /// curved tube path.
        BlockPos intake = route.get(0);
        // The template is built from the dropper's entityNBT for this slot; no template means
        // nothing can be spawned.
        CompoundNBT spawnTemplate = CubeDropperConfiguration
                .buildSelectionSpawnTemplate(dropper.entityNBT, slot);
        if(spawnTemplate == null) {
            return false;
        }
        // The bore centre is tried first; the first point of the curved path is used only when
        // that lookup returns null.
        Vector3d centre = glacier$nativeIntakeSpawnCentre(world, intake, route.get(1));
        if(centre == null) {
            List<Vector3d> curve = glacier$curve(world, route);
            if(curve == null || curve.isEmpty()) return false;
            centre = curve.get(0);
        }
        // Copied into a final local so the lambda below can capture it.
        final Vector3d spawnCentre = centre;
        // Random yaw in the range 0 to 360 degrees.
        float yaw = world.field_73012_v.nextFloat() * 360f;
        /// Build the entity from the template, vertically centred on the spawn point.
        Entity cube = EntityType.func_220335_a(spawnTemplate, world, entity -> {
            entity.func_70012_b(spawnCentre.field_72450_a,
                    spawnCentre.field_72448_b - entity.func_213302_cg() / 2d,
                    spawnCentre.field_72449_c, yaw, 0f);
            return entity;
        });
        if(cube == null) return false;
        // Only TestElementEntity cubes get the from-dropper flag; other entity types skip it.
        if(cube instanceof TestElementEntity) {
            ((TestElementEntity) cube).setFromDropper(true);
        }
        CubeDropperStateHelper.markReleased(cube);
        // Records which selection slot this cube fills, in the entity's persistent data.
        cube.getPersistentData()
                .func_74768_a("GlacierDropperSelectionSlot", slot);
        IcePickConfig.reassertDropperLivingState(cube, spawnTemplate);
        // If the world refuses the entity, nothing is tracked and false is returned.
        if(!world.func_217376_c(cube)) return false;

        /// Discard the cube if tube travel cannot start.
        if(!glacier$start(world, intake, cube, route)) {
            // The cube is already in the world here, so it is removed before failing.
            cube.func_70106_y();
            return false;
        }
        // The list is created on first use, and a UUID already present is not added twice.
        if(dropper.entityUUIDs == null) dropper.entityUUIDs = new ArrayList<>();
        if(!dropper.entityUUIDs.contains(cube.func_110124_au())) {
            dropper.entityUUIDs.add(cube.func_110124_au());
        }
        /// Mark the dropper dirty and activate channels that were waiting for an output.
        dropper.func_70296_d();
        CubeDropperConfiguration.activatePendingChannels(dropper);
        // Example: a launch at tick 100 holds the next one until tick 120.
        glacier$nextMultiTubeSpawnTick = now + GLACIER_MULTI_TUBE_DELAY_TICKS;
        /// Stop filling once the configured output count is live.
        int desired = CubeDropperConfiguration.getOutputCount(dropper);
        // The recount includes the cube just launched, so the last cube of a batch ends filling
        // and clears the delay.
        int liveAfter = glacier$liveTracked(world, dropper);
        if(liveAfter >= desired) {
            glacier$tubeBatchFilling = false;
            glacier$nextMultiTubeSpawnTick = Long.MIN_VALUE;
        }
        return true;
    }

    /**
     * Requires a dropper, its entityNBT and an output count above one; all three hooks use this
     * test to choose between native and managed behaviour.
     */
    @Unique
    private static boolean glacier$managed(CubeDropperTileEntity dropper) {
        return dropper != null && dropper.entityNBT != null && CubeDropperConfiguration.getOutputCount(dropper) > 1;
    }

    /**
     * Null lists and null UUIDs count as zero, and UUIDs whose entity is not found in this world
     * are not counted.
     */
    @Unique
    private static int glacier$liveTracked(ServerWorld world, CubeDropperTileEntity dropper) {
        if(world == null || dropper == null || dropper.entityUUIDs == null) return 0;
        int live = 0;
        for(UUID uuid : dropper.entityUUIDs) {
            Entity entity = uuid == null ? null : world.func_217461_a(uuid);
            if(entity != null && entity.func_70089_S()) live++;
        }
        return live;
    }

    /**
     * Iterates a copy because the list is cleared afterwards. TestElementEntity cubes start
     * fizzling unless they already are, and other entities passing func_70089_S are removed. The
     * list is then emptied and func_70296_d is called, as in spawnIntoTube after adding a UUID.
     */
    @Unique
    private static void glacier$fizzleAllTracked(ServerWorld world, CubeDropperTileEntity dropper) {
        if(dropper.entityUUIDs == null) return;
        for(UUID uuid : new ArrayList<>(dropper.entityUUIDs)) {
            Entity entity = uuid == null ? null : world.func_217461_a(uuid);
            if(entity instanceof TestElementEntity) {
                if(!((TestElementEntity) entity).isFizzling()) ((TestElementEntity) entity).startFizzling();
            } else if(entity != null && entity.func_70089_S()) {
                entity.func_70106_y();
            }
        }
        dropper.entityUUIDs.clear();
        dropper.func_70296_d();
    }

    /**
     * Reflective handles looked up on first use and shared by every instance; a lookup that throws
     * leaves its field null, so it is tried again on the next call.
     */
    @Unique
    private static Field glacier$dropperField;
    @Unique
    private static Method glacier$intakeFor, glacier$walkRoute, glacier$partnersOf;
    @Unique
    private static Method glacier$curvePath, glacier$startTravel;
    @Unique
    private static Method glacier$tubeEndAt, glacier$tubeEndSideOf, glacier$tubeEndFacing, glacier$boreCentre;

    /**
     * Reads a field named dropper declared on the runtime class of this instance. It returns null
     * when the field is missing or inaccessible or holds something other than a
     * CubeDropperTileEntity.
     */
    @Unique
    private CubeDropperTileEntity glacier$dropper() {
        try {
            if(glacier$dropperField == null) {
                glacier$dropperField = this.getClass().getDeclaredField("dropper");
                glacier$dropperField.setAccessible(true);
            }
            Object value = glacier$dropperField.get(this);
            return value instanceof CubeDropperTileEntity ? (CubeDropperTileEntity) value : null;
        } catch(ReflectiveOperationException | SecurityException ignored) {
            return null;
        }
    }

    /**
     * Looks up the intake for the dropper through TubeRoute.intakeFor, then walks from the intake
     * using a loaded-position test, TubeLinks partners and a stop test at dropperPos. The classes
     * are resolved by name on every call, while the methods are cached. A failed partner lookup
     * yields an empty list, which the walk sees as a dead end. Routes shorter than two positions
     * and any reflective or linkage failure give null.
     */
    @SuppressWarnings("unchecked")
    @Unique
    private static List<BlockPos> glacier$routeIntakeToDropper(net.minecraft.world.World world,
            BlockPos dropperPos) {
        try {
            Class<?> routeClass = Class.forName("net.mcreator.portalmodmod.block.TubeRoute");
            Class<?> linksClass = Class.forName("net.mcreator.portalmodmod.block.TubeLinks");
            if(glacier$intakeFor == null)
                glacier$intakeFor = routeClass.getMethod("intakeFor", net.minecraft.world.World.class, BlockPos.class);
            if(glacier$walkRoute == null)
                glacier$walkRoute = routeClass.getMethod("walk", BlockPos.class, Predicate.class, Function.class,
                        Predicate.class);
            if(glacier$partnersOf == null) glacier$partnersOf = linksClass.getMethod("partnersOf",
                    net.minecraft.world.World.class, BlockPos.class);

            BlockPos intake = (BlockPos) glacier$intakeFor.invoke(null, world, dropperPos);
            if(intake == null) return null;
            Predicate<BlockPos> loaded = world::func_175667_e;
            Function<BlockPos, Iterable<BlockPos>> partners = pos -> {
                try {
                    Object value = glacier$partnersOf.invoke(null, world, pos);
                    return value instanceof Iterable ? (Iterable<BlockPos>) value : Collections.emptyList();
                } catch(ReflectiveOperationException ignored) {
                    return Collections.emptyList();
                }
            };
            Predicate<BlockPos> wantedDropper = dropperPos::equals;
            List<BlockPos> intakeToDropper = (List<BlockPos>) glacier$walkRoute.invoke(null, intake, loaded, partners, wantedDropper);
            return intakeToDropper == null || intakeToDropper.size() < 2 ? null : intakeToDropper;
        } catch(ReflectiveOperationException | LinkageError ignored) {
            return null;
        }
    }

    /**
     * Asks TubeEnds for the tube end at the intake, takes its side toward next and its facing, and
     * passes both to boreCentre. Any null along the way, or a reflective failure, returns null so
     * the caller falls back to the curve.
     */
    @Unique
    private static Vector3d glacier$nativeIntakeSpawnCentre(net.minecraft.world.IBlockReader world,
            BlockPos intake, BlockPos next) {
        try {
            Class<?> endsClass = Class.forName("net.mcreator.portalmodmod.block.TubeEnds");
            Class<?> endClass = Class.forName("net.mcreator.portalmodmod.block.TubeEnd");
            if(glacier$tubeEndAt == null)
                glacier$tubeEndAt = endsClass.getMethod("at", net.minecraft.world.IBlockReader.class, BlockPos.class);
            if(glacier$tubeEndSideOf == null) glacier$tubeEndSideOf = endClass.getMethod("sideOf", BlockPos.class);
            if(glacier$tubeEndFacing == null) glacier$tubeEndFacing = endClass.getMethod("getTubeFacing");
            if(glacier$boreCentre == null) glacier$boreCentre = endsClass.getMethod("boreCentre",
                    BlockPos.class, Direction.class, Direction.class);
            Object end = glacier$tubeEndAt.invoke(null, world, intake);
            if(end == null) return null;
            Direction side = (Direction) glacier$tubeEndSideOf.invoke(end, next);
            Direction facing = (Direction) glacier$tubeEndFacing.invoke(end);
            if(side == null || facing == null) return null;
            return (Vector3d) glacier$boreCentre.invoke(null, intake, facing, side);
        } catch(ReflectiveOperationException | LinkageError ignored) {
            return null;
        }
    }

    /**
     * Returns TubeTravel.curvePath for the route, or null when the class or method cannot be
     * reached or the call throws.
     */
    @SuppressWarnings("unchecked")
    @Unique
    private static List<Vector3d> glacier$curve(net.minecraft.world.IBlockReader world,
            List<BlockPos> route) {
        try {
            if(glacier$curvePath == null) {
                Class<?> travel = Class.forName("net.mcreator.portalmodmod.block.TubeTravel");
                glacier$curvePath = travel.getMethod("curvePath", net.minecraft.world.IBlockReader.class,
                        List.class);
            }
            return (List<Vector3d>) glacier$curvePath.invoke(null, world, route);
        } catch(ReflectiveOperationException | LinkageError ignored) {
            return null;
        }
    }

    /**
     * Only a Boolean.TRUE result counts as a started journey; a null or other return and any
     * reflective failure give false.
     */
    @Unique
    private static boolean glacier$start(net.minecraft.world.World world, BlockPos start,
            Entity entity, List<BlockPos> route) {
        try {
            if(glacier$startTravel == null) {
                Class<?> travel = Class.forName("net.mcreator.portalmodmod.block.TubeTravel");
                glacier$startTravel = travel.getMethod("start", net.minecraft.world.World.class,
                        BlockPos.class, Entity.class, List.class);
            }
            return Boolean.TRUE.equals(glacier$startTravel.invoke(null, world, start, entity, route));
        } catch(ReflectiveOperationException | LinkageError ignored) {
            return false;
        }
    }
}
