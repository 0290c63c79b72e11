/*
 * Keeps a cube at a reduced gravity strength of 0.25 through GravityModCompat and lets it keep
 * more of its momentum than normal drag allows. The strength is set again around the parent's
 * spawn and per-tick code. After the parent's func_213352_e has applied normal drag, the velocity
 * is turned into the entity's local gravity frame and scaled by the ratio of this cube's drag to
 * the normal drag. The scaling is skipped when config, a different gravity strength, active
 * buoyancy or any of the listed entity states rule it out.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.common.CubeBuoyancyState;
import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.init.ItemInit;
import net.ralvazo.util.IcePickConfig;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;

public class AirCube extends Cube {
    public static final double GRAVITY_STRENGTH = 0.25D;
    /**
     * The drag constants are only used as ratios. Horizontally 0.999 / 0.91 ≈ 1.098, so a local
     * speed of 1.0 that normal drag cut to 0.91 ends at 0.999. Vertically the ratio is 0.9998 /
     * 0.98 ≈ 1.020.
     */
    private static final double NORMAL_HORIZONTAL_AIR_DRAG = 0.91D;
    private static final double AIR_CUBE_HORIZONTAL_AIR_DRAG = 0.999D;
    private static final double NORMAL_VERTICAL_AIR_DRAG = 0.98D;
    private static final double AIR_CUBE_VERTICAL_AIR_DRAG = 0.9998D;

    public AirCube(EntityType<? extends LivingEntity> type, World world) {
        super(type, world);
    }

    @Override
    public void onSpawnedByPlayer() {
        // Set before the parent call so the parent runs at 0.25, and set again afterwards so any
        // strength the parent leaves behind is replaced.
        this.applyAirGravityStrength();
        super.onSpawnedByPlayer();
        this.applyAirGravityStrength();
    }

    @Override
    public void func_70071_h_() {
        this.applyAirGravityStrength();
        super.func_70071_h_();
        this.applyAirGravityStrength();
    }

    @Override
    public void func_213352_e(Vector3d deltaMovement) {
        this.applyAirGravityStrength();
        super.func_213352_e(deltaMovement);
        // The 1e-6 tolerance check skips the correction when a strength other than 0.25 is in
        // place, because the drag ratio assumes this cube's own gravity.
        if (IcePickConfig.isFunctionalityDisabled(this) || IcePickConfig.isZeroGravity(this) || Math.abs(GravityModCompat.getStrength(this) - GRAVITY_STRENGTH) > 1.0e-6D
                || this.func_184218_aH() || this.isFizzling() || this.func_233570_aj_()
                || this.field_70123_F || this.field_70124_G || this.func_70090_H() || this.func_180799_ab()) {
            return;
        }
        if (this instanceof CubeBuoyancyState && ((CubeBuoyancyState)this).glacier$isBuoyancyActiveThisTick()) {
            return;
        }
        // Undo the vanilla air drag applied by the travel step and apply the weaker air cube drag instead
        Vector3d local = GravityModCompat.worldToLocal(this, this.func_213322_ci());
        Vector3d reducedDrag = new Vector3d(
                local.field_72450_a * (AIR_CUBE_HORIZONTAL_AIR_DRAG / NORMAL_HORIZONTAL_AIR_DRAG),
                local.field_72448_b * (AIR_CUBE_VERTICAL_AIR_DRAG / NORMAL_VERTICAL_AIR_DRAG),
                local.field_72449_c * (AIR_CUBE_HORIZONTAL_AIR_DRAG / NORMAL_HORIZONTAL_AIR_DRAG));
        this.func_213317_d(GravityModCompat.localToWorld(this, reducedDrag));
        this.field_70160_al = true;
    }

    /**
     * With functionality disabled the strength goes back to 1.0. When zero gravity is configured
     * nothing is changed, so the existing zero-gravity setup stays in place.
     */
    private void applyAirGravityStrength() {
        if (IcePickConfig.isFunctionalityDisabled(this)) {
            this.func_189654_d(false);
            GravityModCompat.setStrength(this, 1.0D);
        } else if (!IcePickConfig.isZeroGravity(this)) {
            this.func_189654_d(false);
            GravityModCompat.setStrength(this, GRAVITY_STRENGTH);
        }
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target) {
        return new ItemStack(ItemInit.AIR_CUBE.get());
    }
}
