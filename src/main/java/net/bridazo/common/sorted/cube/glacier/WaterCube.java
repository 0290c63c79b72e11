/*
 * While field_72995_K is false, this cube strips gel faces it touches, dissolves while it stays in
 * water, and fizzles FireCube entities that touch it. Dissolve progress lives in a synced integer:
 * 0 means idle and entering water sets it to 1. Each further tick in water adds 1 and each tick
 * out of water subtracts 1. Once the count has reached 24, the next tick in water removes the
 * entity. getWaterDissolveAlpha turns the count into a fade, and the NBT methods save and restore
 * it.
 */
package net.bridazo.common.sorted.cube.glacier;

import java.util.List;

import net.ralvazo.collision.ModelCubeCollisionResolver;
import net.ralvazo.init.ItemInit;
import net.ralvazo.util.IcePickConfig;
import net.minecraft.block.BlockState;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.fluid.FluidState;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Direction;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.gel.AbstractGelBlock;
import net.bridazo.core.init.SoundInit;
import net.bridazo.core.util.ModUtil;

public class WaterCube extends Cube {
    public static final int WATER_DISSOLVE_TICKS = 24;

    private static final String NBT_WATER_DISSOLVE_TICKS = "GlacierWaterCubeDissolveTicks";
    /**
     * Stored in the entity data manager, which Minecraft synchronises to clients, so
     * getWaterDissolveAlpha reads the same count the server keeps.
     */
    private static final DataParameter<Integer> WATER_DISSOLVE_PROGRESS = EntityDataManager.func_187226_a(
            WaterCube.class,
            DataSerializers.field_187192_b);

    public WaterCube(EntityType<? extends LivingEntity> type, World world) {
        super(type, world);
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        field_70180_af.func_187214_a(WATER_DISSOLVE_PROGRESS, 0);
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (field_70170_p.field_72995_K) return;
        // Gel cleansing runs before any early return, so it goes on while the cube is dissolving,
        // fizzling or has functionality disabled.
        cleanseTouchingGels();

        boolean touchingWater = isTouchingWater();
        // An active dissolve is advanced first. The tick only falls through to the normal checks
        // when the count has just dropped back to 0, so a dissolving cube does not fizzle
        // FireCubes.
        if (isWaterDissolving()) {
            tickWaterDissolve(touchingWater);
            if (!func_70089_S() || isWaterDissolving()) {
                return;
            }
        }

        if (isFizzling() || IcePickConfig.isFunctionalityDisabled(this)) {
            return;
        }

        // Starting a dissolve ends the tick, so counting begins on the next tick.
        if (touchingWater) {
            beginWaterDissolve();
            return;
        }

        fizzleTouchingFireCubes();
    }

    private void beginWaterDissolve() {
        // The guard stops a running count from being reset to 1, and no dissolve starts once
        // func_70089_S is false.
        if (isWaterDissolving() || !func_70089_S()) return;
        field_70180_af.func_187227_b(WATER_DISSOLVE_PROGRESS, 1);
    }

    private void tickWaterDissolve(boolean touchingWater) {
        int progress = field_70180_af.func_187225_a(WATER_DISSOLVE_PROGRESS);

        // Out of water the count drops by one per tick, floored at 0. A count of 5, for example,
        // returns to idle after 5 dry ticks, and the cube survives.
        if (!touchingWater) {
            field_70180_af.func_187227_b(WATER_DISSOLVE_PROGRESS, Math.max(0, progress - 1));
            return;
        }

        // Starting from 1, the count reads 24 after 23 more wet ticks, and the 24th wet tick after
        // the start removes the cube. dropIfPickedUp is called first when func_184218_aH is true.
        if (progress >= WATER_DISSOLVE_TICKS) {
            if (func_184218_aH()) {
                dropIfPickedUp();
            }
            func_70106_y();
            return;
        }

        field_70180_af.func_187227_b(WATER_DISSOLVE_PROGRESS, progress + 1);
    }

    public boolean isWaterDissolving() {
        return field_70180_af.func_187225_a(WATER_DISSOLVE_PROGRESS) > 0;
    }

    /**
     * Returns 1.0 when idle. Otherwise it moves the count by partialTicks, forward in water and
     * backward out of it, clamps the result to 0..24, normalises it and applies t*t*(3-2t). For
     * example, count 6 with partialTicks 0 gives t = 0.25, smoothed to 0.15625, so alpha is about
     * 0.84; count 12 gives exactly 0.5.
     */
    public float getWaterDissolveAlpha(float partialTicks) {
        int progress = field_70180_af.func_187225_a(WATER_DISSOLVE_PROGRESS);
        if (progress <= 0) {
            return 1.0F;
        }

        float direction = isTouchingWater() ? 1.0F : -1.0F;
        float visualProgress = MathHelper.func_76131_a(progress + direction * partialTicks, 0.0F, WATER_DISSOLVE_TICKS);
        float t = visualProgress / (float)WATER_DISSOLVE_TICKS;
        t = t * t * (3.0F - 2.0F * t);
        return 1.0F - t;
    }

    @Override
    public void func_213281_b(CompoundNBT nbt) {
        super.func_213281_b(nbt);
        nbt.func_74768_a(NBT_WATER_DISSOLVE_TICKS, Math.max(0, field_70180_af.func_187225_a(WATER_DISSOLVE_PROGRESS)));
    }

    @Override
    public void func_70037_a(CompoundNBT nbt) {
        super.func_70037_a(nbt);
        // A missing key gives 0, and stored values are clamped to 0..24. A saved 30 therefore
        // loads as 24, and the cube is removed on its next tick in water.
        int progress = nbt.func_74764_b(NBT_WATER_DISSOLVE_TICKS)
                ? MathHelper.func_76125_a(nbt.func_74762_e(NBT_WATER_DISSOLVE_TICKS), 0, WATER_DISSOLVE_TICKS)
                : 0;
        field_70180_af.func_187227_b(WATER_DISSOLVE_PROGRESS, progress);
    }

    /**
     * Scans every block position covered by the physical bounds, or func_174813_aQ, grown by 0.08.
     * Both corners are floored and the ranges are inclusive, so bounds from x 0.5 to 1.5 grow to
     * 0.42..1.58 and scan columns 0 and 1.
     */
    private void cleanseTouchingGels() {
        if (field_70170_p == null || field_70170_p.field_72995_K || !func_70089_S()) return;

        AxisAlignedBB physical = ModelCubeCollisionResolver.getPhysicalBounds(this);
        AxisAlignedBB scan = (physical != null ? physical : this.func_174813_aQ()).func_186662_g(0.08D);
        int minX = MathHelper.func_76128_c(scan.field_72340_a);
        int minY = MathHelper.func_76128_c(scan.field_72338_b);
        int minZ = MathHelper.func_76128_c(scan.field_72339_c);
        int maxX = MathHelper.func_76128_c(scan.field_72336_d);
        int maxY = MathHelper.func_76128_c(scan.field_72337_e);
        int maxZ = MathHelper.func_76128_c(scan.field_72334_f);
        BlockPos.Mutable mutable = new BlockPos.Mutable();

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    mutable.func_181079_c(x, y, z);
                    BlockState state = field_70170_p.func_180495_p(mutable);
                    if (!(state.func_177230_c() instanceof AbstractGelBlock)) continue;

                    BlockState cleaned = state;
                    boolean changed = false;
                    // Faces are removed one at a time on a local copy of the state, so each block
                    // gets a single world write no matter how many faces come off.
                    for (Direction face : Direction.values()) {
                        // Stops once the state is no longer an AbstractGelBlock, since the face
                        // property lookup below expects a gel block.
                        if (!(cleaned.func_177230_c() instanceof AbstractGelBlock)) break;
                        if (!cleaned.func_177229_b(AbstractGelBlock.STATES.get(face))) continue;

                        // The face shape's bounds are relative to the block, so they are offset by
                        // the block's coordinates before the contact test with a 0.04 tolerance.
                        AxisAlignedBB faceBox = AbstractGelBlock.SHAPES.get(face).getShape().func_197752_a()
                                .func_72317_d(mutable.func_177958_n(), mutable.func_177956_o(), mutable.func_177952_p());
                        if (!ModelCubeCollisionResolver.isPhysicalBodyTouching(this, faceBox, 0.04D)) continue;

                        cleaned = AbstractGelBlock.removeSide(face, cleaned);
                        changed = true;
                        if (!(cleaned.func_177230_c() instanceof AbstractGelBlock)) break;
                    }

                    if (changed) {
                        BlockPos pos = mutable.func_185334_h();
                        field_70170_p.func_175656_a(pos, cleaned);
                        field_70170_p.func_184133_a(
                                null,
                                pos,
                                SoundInit.GEL_BREAK.get(),
                                SoundCategory.BLOCKS,
                                0.75F,
                                ModUtil.randomSlightSoundPitch());
                    }
                }
            }
        }
    }

    /**
     * Finds FireCube entities within the physical bounds grown by 0.85 that pass func_70089_S, are
     * not already fizzling, have functionality enabled and touch within 0.05. Each one found gets
     * onTouchingFizzler.
     */
    private void fizzleTouchingFireCubes() {
        double contactTolerance = 0.05D;
        AxisAlignedBB physicalBounds = ModelCubeCollisionResolver.getPhysicalBounds(this);
        AxisAlignedBB checkBox = (physicalBounds != null ? physicalBounds : this.func_174813_aQ())
                .func_186662_g(0.8500000000000001D);
        List<FireCube> fireCubes = field_70170_p.func_175647_a(
                FireCube.class,
                checkBox,
                candidate -> candidate.func_70089_S()
                        && !candidate.isFizzling()
                        && !IcePickConfig.isFunctionalityDisabled(candidate)
                        && ModelCubeCollisionResolver.arePhysicalBodiesTouching(this, candidate, contactTolerance));
        for (FireCube fireCube : fireCubes) {
            fireCube.onTouchingFizzler();
        }
    }

    /**
     * Floors the corners of the physical bounds after they are passed through
     * func_186664_h(0.005). It returns true at the first block in that range whose fluid state
     * matches the FluidTags.field_206959_a tag.
     */
    public boolean isTouchingWater() {
        AxisAlignedBB physical = ModelCubeCollisionResolver.getPhysicalBounds(this);
        AxisAlignedBB box = (physical != null ? physical : this.func_174813_aQ()).func_186664_h(0.005D);
        int minX = MathHelper.func_76128_c(box.field_72340_a);
        int minY = MathHelper.func_76128_c(box.field_72338_b);
        int minZ = MathHelper.func_76128_c(box.field_72339_c);
        int maxX = MathHelper.func_76128_c(box.field_72336_d);
        int maxY = MathHelper.func_76128_c(box.field_72337_e);
        int maxZ = MathHelper.func_76128_c(box.field_72334_f);
        BlockPos.Mutable mutable = new BlockPos.Mutable();

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    mutable.func_181079_c(x, y, z);
                    FluidState fluidState = field_70170_p.func_204610_c(mutable);
                    if (fluidState.func_206884_a(FluidTags.field_206959_a)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target) {
        return new ItemStack(ItemInit.WATER_CUBE.get());
    }
}
