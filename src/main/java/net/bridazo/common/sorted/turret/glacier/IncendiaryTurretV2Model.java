/*
 * Builds and animates a client-side turret model as a tree of ModelRenderer parts hanging from one
 * body root, sized for a 64×64 texture. Each frame the pose method first restores every moving
 * part to its base pivot and rotation. It then picks one of three paths from the entity's state: a
 * still, fully deployed pose when CubeLockdown.isDisabledElement is true; deploy plus collapse
 * when the turret is not standing; or a time-based deploy that blends in aiming at the target.
 * Timings are kept in animation seconds and angles in degrees, and small static helpers turn them
 * into pivot offsets and radians. Rendering then draws the whole tree through body.
 */
package net.bridazo.common.sorted.turret.glacier;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.util.CubeLockdown;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.client.renderer.model.ModelRenderer;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.sorted.turret.TurretEntity;
import net.bridazo.common.sorted.turret.TurretState;

/**
 * Generic over TurretEntity so the pose code can read state, animation ticks, target direction and
 * fall duration straight from the entity being drawn.
 */
public class IncendiaryTurretV2Model<T extends TurretEntity> extends EntityModel<T> {
    /**
     * Root of the part tree; every other named part is a descendant, so drawing body draws them
     * all and moving body moves the whole turret.
     */
    private final ModelRenderer body;
    private final ModelRenderer head;
    private final ModelRenderer left_wire;
    private final ModelRenderer right_wire;
    private final ModelRenderer arm_left;
    private final ModelRenderer arm_start_left;
    private final ModelRenderer gun_left_arm;
    private final ModelRenderer gun_left;
    private final ModelRenderer wing_left;
    private final ModelRenderer arm_right;
    private final ModelRenderer arm_start_right;
    private final ModelRenderer gun_right_arm;
    private final ModelRenderer gun_right;
    private final ModelRenderer wing_right;
    private final ModelRenderer front_leg;
    private final ModelRenderer leg_left2;
    private final ModelRenderer leg_right2;

    /**
     * Degrees to radians, π/180; used only through toJavaXRotation.
     */
    private static final float DEG_TO_RAD = 0.017453292F;
    /**
     * Length of the deploy timeline in animation seconds. Arms reach their end pose at
     * DEPLOY_ARM_END_SECONDS, guns keep turning until this value, and this is also the time
     * returned for a fully open turret.
     */
    private static final float DEPLOY_END_SECONDS = 0.375F;
    private static final float DEPLOY_ARM_END_SECONDS = 0.25F;

    /**
     * Base pivots that resetAnimatedPose restores each frame and that
     * applyBlockbenchPositionOffset offsets from; they must equal the pivots set in the
     * constructor or parts jump on the first animated frame.
     */
    private static final float BODY_BASE_X = 0.0F;
    private static final float BODY_BASE_Y = 24.0F;
    private static final float BODY_BASE_Z = 0.0F;

    private static final float ARM_LEFT_BASE_X = 0.0F;
    private static final float ARM_LEFT_BASE_Y = 0.0F;
    private static final float ARM_LEFT_BASE_Z = 0.0F;
    private static final float ARM_RIGHT_BASE_X = 9.25F;
    private static final float ARM_RIGHT_BASE_Y = -7.5F;
    private static final float ARM_RIGHT_BASE_Z = -3.95F;
    private static final float ARM_START_LEFT_BASE_X = -3.0F;
    private static final float ARM_START_LEFT_BASE_Y = -11.25F;
    private static final float ARM_START_LEFT_BASE_Z = 0.25F;
    private static final float ARM_START_RIGHT_BASE_X = -6.25F;
    private static final float ARM_START_RIGHT_BASE_Y = -3.75F;
    private static final float ARM_START_RIGHT_BASE_Z = 4.25F;
    private static final float GUN_LEFT_BASE_X = -1.7F;
    private static final float GUN_LEFT_BASE_Y = 2.5F;
    private static final float GUN_LEFT_BASE_Z = 2.0F;
    private static final float GUN_RIGHT_BASE_X = -1.7F;
    private static final float GUN_RIGHT_BASE_Y = 2.5F;
    private static final float GUN_RIGHT_BASE_Z = 2.0F;
    private static final float FRONT_LEG_BASE_X = 0.0F;
    private static final float FRONT_LEG_BASE_Y = -0.5F;
    private static final float FRONT_LEG_BASE_Z = 0.0F;
    private static final float LEG_LEFT_BASE_X = 7.5F;
    private static final float LEG_LEFT_BASE_Y = -5.0F;
    private static final float LEG_LEFT_BASE_Z = 7.0F;
    private static final float LEG_RIGHT_BASE_X = -7.5F;
    private static final float LEG_RIGHT_BASE_Y = -5.0F;
    private static final float LEG_RIGHT_BASE_Z = 7.0F;

    /**
     * Rest X rotations of the gun parts in radians, about -87.5° and 90°; deploy angles are added
     * on top of these rather than replacing them.
     */
    private static final float GUN_LEFT_ARM_BASE_XROT = -1.5272F;
    private static final float GUN_LEFT_BASE_XROT = 1.5708F;
    private static final float GUN_RIGHT_ARM_BASE_XROT = -1.5272F;
    private static final float GUN_RIGHT_BASE_XROT = 1.5708F;

    /**
     * Fixed splay of the rear legs: about 157.5° on X, ±30° on Y mirrored between sides, and π on
     * Z; the collapse pose only adds to the X value.
     */
    private static final float LEG_LEFT_BASE_XROT = 2.7489F;
    private static final float LEG_LEFT_BASE_YROT = -0.5236F;
    private static final float LEG_LEFT_BASE_ZROT = 3.1416F;
    private static final float LEG_RIGHT_BASE_XROT = 2.7489F;
    private static final float LEG_RIGHT_BASE_YROT = 0.5236F;
    private static final float LEG_RIGHT_BASE_ZROT = 3.1416F;

    /**
     * Builds the part tree once. Field parts are the ones animated later, while the local cube_r*
     * parts only hold tilted boxes and keep their constructor rotation for good.
     */
    public IncendiaryTurretV2Model() {
        // Texture sheet size; each texture offset below is an origin on this 64×64 sheet.
        this.field_78090_t = 64;
        this.field_78089_u = 64;

        this.body = new ModelRenderer(this);
        this.body.func_78793_a(BODY_BASE_X, BODY_BASE_Y, BODY_BASE_Z);

        this.head = new ModelRenderer(this);
        this.head.func_78793_a(-0.25F, -7.5F, -4.0F);
        // Head has no animation of its own, so it follows only the body's collapse drop.
        body.func_78792_a(head);
        head.func_78784_a(10, 32).func_228303_a_(-7.05F, -7.5F, 6.0F, 3.0F, 2.0F, 2.0F, 0.0F, false);
        head.func_78784_a(10, 32).func_228303_a_(4.45F, -7.5F, 6.0F, 3.0F, 2.0F, 2.0F, 0.0F, false);
        head.func_78784_a(16, 22).func_228303_a_(6.95F, -7.0F, 6.5F, 1.0F, 1.0F, 1.0F, 0.0F, false);
        head.func_78784_a(16, 22).func_228303_a_(-7.55F, -7.0F, 6.5F, 1.0F, 1.0F, 1.0F, 0.0F, false);
        head.func_78784_a(28, 15).func_228303_a_(3.75F, -10.7F, 6.0F, 0.0F, 3.0F, 1.0F, 0.0F, false);
        head.func_78784_a(0, 44).func_228303_a_(-3.75F, -6.75F, 1.25F, 8.0F, 6.0F, 6.0F, 0.0F, false);
        head.func_78784_a(0, 56).func_228303_a_(-3.75F, -4.75F, 3.25F, 8.0F, 2.0F, 2.0F, 0.0F, false);
        head.func_78784_a(0, 0).func_228303_a_(-6.25F, -7.65F, 0.25F, 13.0F, 8.0F, 8.0F, 0.0F, false);

        this.left_wire = new ModelRenderer(this);
        this.left_wire.func_78793_a(-7.0F, -6.5F, 7.0F);
        head.func_78792_a(left_wire);
        left_wire.func_78784_a(0, 5).func_228303_a_(-4.05F, -0.5F, 0.0F, 4.0F, 2.0F, 0.0F, 0.0F, false);

        this.right_wire = new ModelRenderer(this);
        this.right_wire.func_78793_a(7.4F, -6.5F, 7.0F);
        head.func_78792_a(right_wire);
        right_wire.func_78784_a(0, 20).func_228303_a_(0.05F, -0.5F, 0.0F, 4.0F, 2.0F, 0.0F, 0.0F, false);

        // arm_left carries no boxes; it is a pivot that only the collapse pose shifts sideways,
        // while arm_start_left below it takes the deploy slide, fold and aim.
        this.arm_left = new ModelRenderer(this);
        this.arm_left.func_78793_a(ARM_LEFT_BASE_X, ARM_LEFT_BASE_Y, ARM_LEFT_BASE_Z);
        body.func_78792_a(arm_left);

        this.arm_start_left = new ModelRenderer(this);
        this.arm_start_left.func_78793_a(ARM_START_LEFT_BASE_X, ARM_START_LEFT_BASE_Y, ARM_START_LEFT_BASE_Z);
        arm_left.func_78792_a(arm_start_left);
        arm_start_left.func_78784_a(0, 60).func_228303_a_(-10.5F, -0.5F, -0.5F, 14.0F, 1.0F, 1.0F, 0.0F, false);

        this.gun_left_arm = new ModelRenderer(this);
        this.gun_left_arm.func_78793_a(-2.55F, 0.0F, 0.0F);
        setRotationAngle(gun_left_arm, GUN_LEFT_ARM_BASE_XROT, 0.0F, 0.0F);
        arm_start_left.func_78792_a(gun_left_arm);

        ModelRenderer cube_r1 = new ModelRenderer(this);
        cube_r1.func_78793_a(0.0F, 0.0F, 0.0F);
        setRotationAngle(cube_r1, -0.8727F, 0.0F, 0.0F);
        gun_left_arm.func_78792_a(cube_r1);
        cube_r1.func_78784_a(16, 16).func_228303_a_(-1.6F, -0.5F, -0.5F, 0.0F, 1.0F, 4.0F, 0.0F, false);

        this.gun_left = new ModelRenderer(this);
        this.gun_left.func_78793_a(GUN_LEFT_BASE_X, GUN_LEFT_BASE_Y, GUN_LEFT_BASE_Z);
        setRotationAngle(gun_left, GUN_LEFT_BASE_XROT, 0.0F, 0.0F);
        gun_left_arm.func_78792_a(gun_left);
        gun_left.func_78784_a(16, 16).func_228303_a_(-2.0F, -1.0F, -1.0F, 2.0F, 2.0F, 2.0F, 0.0F, false);

        // cube_r2 reuses the gun's base rotation constant as a fixed tilt; resetAnimatedPose never
        // touches it.
        ModelRenderer cube_r2 = new ModelRenderer(this);
        cube_r2.func_78793_a(-1.5F, -5.0F, 0.5F);
        setRotationAngle(cube_r2, GUN_LEFT_BASE_XROT, 0.0F, 0.0F);
        gun_left.func_78792_a(cube_r2);
        cube_r2.func_78784_a(20, 16).func_228303_a_(0.0F, -1.0F, -4.0F, 1.0F, 1.0F, 5.0F, 0.0F, false);

        this.wing_left = new ModelRenderer(this);
        this.wing_left.func_78793_a(0.0F, 11.25F, -0.25F);
        arm_start_left.func_78792_a(wing_left);
        wing_left.func_78784_a(0, 16).func_228303_a_(-8.5F, -15.15F, -3.75F, 4.0F, 8.0F, 8.0F, 0.0F, false);
        wing_left.func_78784_a(28, 36).func_228303_a_(-6.5F, -15.15F, -3.75F, 0.0F, 8.0F, 8.0F, 0.0F, false);
        wing_left.func_78784_a(0, 32).func_228303_a_(-10.5F, -14.15F, -2.75F, 2.0F, 6.0F, 6.0F, 0.0F, false);

        // Right side mirrors the left, but arm_right's pivot is off-centre and its child pivots
        // make up for it, so the two sides' numbers are not simple negations.
        this.arm_right = new ModelRenderer(this);
        this.arm_right.func_78793_a(ARM_RIGHT_BASE_X, ARM_RIGHT_BASE_Y, ARM_RIGHT_BASE_Z);
        body.func_78792_a(arm_right);

        this.arm_start_right = new ModelRenderer(this);
        this.arm_start_right.func_78793_a(ARM_START_RIGHT_BASE_X, ARM_START_RIGHT_BASE_Y, ARM_START_RIGHT_BASE_Z);
        arm_right.func_78792_a(arm_start_right);
        arm_start_right.func_78784_a(0, 60).func_228303_a_(-3.5F, -0.5F, -0.5F, 14.0F, 1.0F, 1.0F, 0.0F, false);

        this.gun_right_arm = new ModelRenderer(this);
        this.gun_right_arm.func_78793_a(7.95F, 0.0F, 0.0F);
        setRotationAngle(gun_right_arm, GUN_RIGHT_ARM_BASE_XROT, 0.0F, 0.0F);
        arm_start_right.func_78792_a(gun_right_arm);

        ModelRenderer cube_r3 = new ModelRenderer(this);
        cube_r3.func_78793_a(-2.2F, 0.0F, 0.0F);
        setRotationAngle(cube_r3, -0.8727F, 0.0F, 0.0F);
        gun_right_arm.func_78792_a(cube_r3);
        cube_r3.func_78784_a(16, 16).func_228303_a_(-1.6F, -0.5F, -0.5F, 0.0F, 1.0F, 4.0F, 0.0F, false);

        this.gun_right = new ModelRenderer(this);
        this.gun_right.func_78793_a(GUN_RIGHT_BASE_X, GUN_RIGHT_BASE_Y, GUN_RIGHT_BASE_Z);
        setRotationAngle(gun_right, GUN_RIGHT_BASE_XROT, 0.0F, 0.0F);
        gun_right_arm.func_78792_a(gun_right);
        gun_right.func_78784_a(16, 16).func_228303_a_(-2.0F, -1.0F, -1.0F, 2.0F, 2.0F, 2.0F, 0.0F, false);

        ModelRenderer cube_r7 = new ModelRenderer(this);
        cube_r7.func_78793_a(-1.5F, -5.0F, 0.7F);
        setRotationAngle(cube_r7, 1.5272F, 0.0F, 0.0F);
        gun_right.func_78792_a(cube_r7);
        cube_r7.func_78784_a(20, 16).func_228303_a_(0.0F, -1.0F, -4.0F, 1.0F, 1.0F, 5.0F, 0.0F, false);

        this.wing_right = new ModelRenderer(this);
        this.wing_right.func_78793_a(9.75F, 3.75F, -4.6F);
        arm_start_right.func_78792_a(wing_right);
        wing_right.func_78784_a(24, 16).func_228303_a_(-5.25F, -7.65F, 0.55F, 4.0F, 8.0F, 8.0F, 0.0F, false);
        wing_right.func_78784_a(28, 36).func_228303_a_(-3.25F, -7.65F, 0.55F, 0.0F, 8.0F, 8.0F, 0.0F, false);
        wing_right.func_78784_a(16, 32).func_228303_a_(-1.25F, -6.65F, 1.55F, 2.0F, 6.0F, 6.0F, 0.0F, false);

        // Front leg is a group of nested rotated helper parts; only front_leg itself moves, in the
        // collapse pose, which tilts and pushes the whole group.
        this.front_leg = new ModelRenderer(this);
        this.front_leg.func_78793_a(FRONT_LEG_BASE_X, FRONT_LEG_BASE_Y, FRONT_LEG_BASE_Z);
        body.func_78792_a(front_leg);

        ModelRenderer cube_r4 = new ModelRenderer(this);
        cube_r4.func_78793_a(1.0F, -6.0F, 6.0F);
        setRotationAngle(cube_r4, -0.2618F, 0.0F, 0.0F);
        front_leg.func_78792_a(cube_r4);

        ModelRenderer cube_r4_r1 = new ModelRenderer(this);
        cube_r4_r1.func_78793_a(-1.0F, 7.0F, -5.0F);
        setRotationAngle(cube_r4_r1, 2.618F, 0.0F, -3.1416F);
        cube_r4.func_78792_a(cube_r4_r1);
        cube_r4_r1.func_78784_a(34, 4).func_228303_a_(-1.0F, -10.0241F, 4.8827F, 2.0F, 2.0F, 2.0F, 0.0F, false);

        ModelRenderer cube_r5 = new ModelRenderer(this);
        cube_r5.func_78793_a(0.5F, -5.25F, 6.5F);
        setRotationAngle(cube_r5, -0.2618F, 0.0F, 0.0F);
        front_leg.func_78792_a(cube_r5);

        ModelRenderer cube_r3_r1 = new ModelRenderer(this);
        cube_r3_r1.func_78793_a(-0.5F, 10.25F, -9.5F);
        setRotationAngle(cube_r3_r1, -3.098F, 0.0F, -3.1416F);
        cube_r5.func_78792_a(cube_r3_r1);
        cube_r3_r1.func_78784_a(32, 32).func_228303_a_(-0.5F, -8.0241F, 5.3827F, 1.0F, 8.0F, 1.0F, 0.0F, false);

        ModelRenderer cube_r6 = new ModelRenderer(this);
        cube_r6.func_78793_a(0.0F, -6.5193F, 2.0125F);
        setRotationAngle(cube_r6, -1.6581F, 0.0F, 0.0F);
        front_leg.func_78792_a(cube_r6);

        ModelRenderer cube_r2_r1 = new ModelRenderer(this);
        cube_r2_r1.func_78793_a(0.0F, -1.9807F, -1.7625F);
        setRotationAngle(cube_r2_r1, -0.1746F, 0.0F, -3.1416F);
        cube_r6.func_78792_a(cube_r2_r1);
        cube_r2_r1.func_78784_a(0, -3).func_228303_a_(0.0F, -12.2252F, -2.0071F, 0.0F, 5.0F, 3.0F, 0.0F, false);

        // Both rear legs share identical boxes; only the mirrored pivot X and Y rotation place
        // them on opposite sides.
        this.leg_left2 = new ModelRenderer(this);
        this.leg_left2.func_78793_a(LEG_LEFT_BASE_X, LEG_LEFT_BASE_Y, LEG_LEFT_BASE_Z);
        setRotationAngle(leg_left2, LEG_LEFT_BASE_XROT, LEG_LEFT_BASE_YROT, LEG_LEFT_BASE_ZROT);
        body.func_78792_a(leg_left2);
        leg_left2.func_78784_a(34, 0).func_228303_a_(-1.0F, -2.3858F, -1.574F, 2.0F, 2.0F, 2.0F, 0.0F, false);
        leg_left2.func_78784_a(36, 32).func_228303_a_(-0.5F, -0.3858F, -1.074F, 1.0F, 6.0F, 1.0F, 0.0F, false);
        leg_left2.func_78784_a(0, 13).func_228303_a_(0.0F, -4.8858F, 0.426F, 0.0F, 4.0F, 3.0F, 0.0F, false);

        this.leg_right2 = new ModelRenderer(this);
        this.leg_right2.func_78793_a(LEG_RIGHT_BASE_X, LEG_RIGHT_BASE_Y, LEG_RIGHT_BASE_Z);
        setRotationAngle(leg_right2, LEG_RIGHT_BASE_XROT, LEG_RIGHT_BASE_YROT, LEG_RIGHT_BASE_ZROT);
        body.func_78792_a(leg_right2);
        leg_right2.func_78784_a(34, 0).func_228303_a_(-1.0F, -2.3858F, -1.574F, 2.0F, 2.0F, 2.0F, 0.0F, false);
        leg_right2.func_78784_a(36, 32).func_228303_a_(-0.5F, -0.3858F, -1.074F, 1.0F, 6.0F, 1.0F, 0.0F, false);
        leg_right2.func_78784_a(0, 13).func_228303_a_(0.0F, -4.8858F, 0.426F, 0.0F, 4.0F, 3.0F, 0.0F, false);
    }

    /**
     * Pose entry point, run before render each frame. Reset comes first so no pose from a previous
     * entity sharing this model survives, then one branch writes the pose. A locked-down turret is
     * drawn fully deployed but never aims; a non-standing one gets the deployed pose with collapse
     * overrides on top; otherwise deploy time drives both the arm pose and how much aiming is
     * mixed in.
     */
    @Override
    public void func_225597_a_(T entity, float limbSwing, float limbSwingAmount,
                               float ageInTicks, float netHeadYaw, float headPitch) {
        resetAnimatedPose();

        TurretState state = entity.getState();
        // Checked before the standing test, so a locked-down turret is drawn deployed and never
        // collapses, even when not standing.
        if (CubeLockdown.isDisabledElement(entity)) {
            applyDeployPose(DEPLOY_END_SECONDS);
            return;
        }

        if (!state.isStanding()) {
            applyDeployPose(DEPLOY_END_SECONDS);
            applyDeathCollapsePose(entity);
            return;
        }

        float deployTime = getDeployAnimationTime(entity);
        applyDeployPose(deployTime);

        // At deploy time 0 the aim weight would be 0 anyway, since any time up to 0.125 s weights
        // aiming to nothing, so the call is skipped.
        if (deployTime > 0.0F) {
            applyBridaZoAiming(entity, deployTime);
        }
    }

    /**
     * Restores every part any branch writes, including body and the leg pivots that only the
     * collapse pose moves; without it a turret drawn after a collapsing one would keep the dropped
     * body and tilted legs.
     */
    private void resetAnimatedPose() {
        this.body.func_78793_a(BODY_BASE_X, BODY_BASE_Y, BODY_BASE_Z);
        setRotationAngle(body, 0.0F, 0.0F, 0.0F);

        this.arm_left.func_78793_a(ARM_LEFT_BASE_X, ARM_LEFT_BASE_Y, ARM_LEFT_BASE_Z);
        setRotationAngle(arm_left, 0.0F, 0.0F, 0.0F);
        this.arm_start_left.func_78793_a(ARM_START_LEFT_BASE_X, ARM_START_LEFT_BASE_Y, ARM_START_LEFT_BASE_Z);
        setRotationAngle(arm_start_left, 0.0F, 0.0F, 0.0F);

        this.arm_right.func_78793_a(ARM_RIGHT_BASE_X, ARM_RIGHT_BASE_Y, ARM_RIGHT_BASE_Z);
        setRotationAngle(arm_right, 0.0F, 0.0F, 0.0F);
        this.arm_start_right.func_78793_a(ARM_START_RIGHT_BASE_X, ARM_START_RIGHT_BASE_Y, ARM_START_RIGHT_BASE_Z);
        setRotationAngle(arm_start_right, 0.0F, 0.0F, 0.0F);

        this.gun_left.func_78793_a(GUN_LEFT_BASE_X, GUN_LEFT_BASE_Y, GUN_LEFT_BASE_Z);
        this.gun_right.func_78793_a(GUN_RIGHT_BASE_X, GUN_RIGHT_BASE_Y, GUN_RIGHT_BASE_Z);
        setRotationAngle(gun_left_arm, GUN_LEFT_ARM_BASE_XROT, 0.0F, 0.0F);
        setRotationAngle(gun_left, GUN_LEFT_BASE_XROT, 0.0F, 0.0F);
        setRotationAngle(gun_right_arm, GUN_RIGHT_ARM_BASE_XROT, 0.0F, 0.0F);
        setRotationAngle(gun_right, GUN_RIGHT_BASE_XROT, 0.0F, 0.0F);

        this.front_leg.func_78793_a(FRONT_LEG_BASE_X, FRONT_LEG_BASE_Y, FRONT_LEG_BASE_Z);
        setRotationAngle(front_leg, 0.0F, 0.0F, 0.0F);
        this.leg_left2.func_78793_a(LEG_LEFT_BASE_X, LEG_LEFT_BASE_Y, LEG_LEFT_BASE_Z);
        setRotationAngle(leg_left2, LEG_LEFT_BASE_XROT, LEG_LEFT_BASE_YROT, LEG_LEFT_BASE_ZROT);
        this.leg_right2.func_78793_a(LEG_RIGHT_BASE_X, LEG_RIGHT_BASE_Y, LEG_RIGHT_BASE_Z);
        setRotationAngle(leg_right2, LEG_RIGHT_BASE_XROT, LEG_RIGHT_BASE_YROT, LEG_RIGHT_BASE_ZROT);
    }

    /**
     * Poses arms and guns for a moment on the deploy timeline. Arm progress saturates at 0.25 s
     * and gun progress at 0.375 s, so arms finish first. Example at 0.1875 s: arm progress 0.75
     * gives arm_start_left a bb X of lerp(-3,3,0.75)=1.5, so pivot X -3-1.5=-4.5, and X rotation
     * toJavaXRotation(-67.5)≈1.178 rad; gun progress 0.5 turns gun_left_arm to
     * -1.5272-0.785≈-2.312 rad.
     */
    private void applyDeployPose(float timeSeconds) {
        float armProgress = inverseLerpClamp(0.0F, DEPLOY_ARM_END_SECONDS, timeSeconds);
        float gunProgress = inverseLerpClamp(0.0F, DEPLOY_END_SECONDS, timeSeconds);

        applyBlockbenchPositionOffset(arm_start_left, ARM_START_LEFT_BASE_X, ARM_START_LEFT_BASE_Y, ARM_START_LEFT_BASE_Z,
                lerp(-3.0F, 3.0F, armProgress), 0.0F, 0.0F);
        // Editor degrees become radians with the sign flipped, so the -90° fold ends at about
        // +1.5708 rad.
        setRotationAngle(arm_start_left, toJavaXRotation(lerp(0.0F, -90.0F, armProgress)), 0.0F, 0.0F);

        applyBlockbenchPositionOffset(arm_start_right, ARM_START_RIGHT_BASE_X, ARM_START_RIGHT_BASE_Y, ARM_START_RIGHT_BASE_Z,
                lerp(3.0F, -3.0F, armProgress), 0.0F, 0.0F);
        setRotationAngle(arm_start_right, toJavaXRotation(lerp(0.0F, -90.0F, armProgress)), 0.0F, 0.0F);

        setRotationAngle(gun_left_arm, GUN_LEFT_ARM_BASE_XROT + toJavaXRotation(lerp(0.0F, 90.0F, gunProgress)), 0.0F, 0.0F);
        setRotationAngle(gun_left, GUN_LEFT_BASE_XROT + toJavaXRotation(lerp(2.5F, -87.5F, gunProgress)), 0.0F, 0.0F);
        setRotationAngle(gun_right_arm, GUN_RIGHT_ARM_BASE_XROT + toJavaXRotation(lerp(0.0F, 92.5F, gunProgress)), 0.0F, 0.0F);
        setRotationAngle(gun_right, GUN_RIGHT_BASE_XROT + toJavaXRotation(lerp(2.5F, -90.0F, gunProgress)), 0.0F, 0.0F);
        // gun_right alone gets a constant 0.2 Z shift at every deploy time, including time 0.
        applyBlockbenchPositionOffset(gun_right, GUN_RIGHT_BASE_X, GUN_RIGHT_BASE_Y, GUN_RIGHT_BASE_Z,
                0.0F, 0.0F, 0.2F);
    }

    /**
     * Drops the body and folds the legs by one progress value. While FALLING it is animation ticks
     * plus partial tick over fallDuration, clamped to [0,1]; any other non-standing state counts
     * as finished at 1. Example: 10 ticks, partial 0.5 and fallDuration 21 give 0.5, so body's bb
     * Y is -3 and its pivot Y becomes 24-(-3)=27.
     */
    private void applyDeathCollapsePose(T entity) {
        TurretState state = entity.getState();
        float frame = Minecraft.func_71410_x().func_184121_ak();
        float progress = state == TurretState.FALLING ?
                MathHelper.func_76131_a((entity.getAnimationTicks() + frame) / entity.fallDuration, 0.0F, 1.0F) :
                1.0F;

        applyBlockbenchPositionOffset(body, BODY_BASE_X, BODY_BASE_Y, BODY_BASE_Z,
                0.0F, lerp(0.0F, -6.0F, progress), 0.0F);

        applyBlockbenchPositionOffset(front_leg, FRONT_LEG_BASE_X, FRONT_LEG_BASE_Y, FRONT_LEG_BASE_Z,
                0.0F, lerp(0.0F, -1.0F, progress), lerp(0.0F, -7.5F, progress));
        setRotationAngle(front_leg, toJavaXRotation(lerp(0.0F, 47.5F, progress)), 0.0F, 0.0F);

        // Each rear leg moves by its own fixed offset vector scaled by progress; the left leg's X
        // is negative and the right's positive, so they part sideways.
        applyBlockbenchPositionOffset(leg_left2, LEG_LEFT_BASE_X, LEG_LEFT_BASE_Y, LEG_LEFT_BASE_Z,
                lerp(0.0F, -1.0504904F, progress), lerp(0.0F, 3.225193F, progress), lerp(0.0F, 1.8195059F, progress));
        setRotationAngle(leg_left2, LEG_LEFT_BASE_XROT + toJavaXRotation(lerp(0.0F, 42.5F, progress)), LEG_LEFT_BASE_YROT, LEG_LEFT_BASE_ZROT);

        applyBlockbenchPositionOffset(leg_right2, LEG_RIGHT_BASE_X, LEG_RIGHT_BASE_Y, LEG_RIGHT_BASE_Z,
                lerp(0.0F, 1.0718145F, progress), lerp(0.0F, 3.413924F, progress), lerp(0.0F, 1.8564314F, progress));
        setRotationAngle(leg_right2, LEG_RIGHT_BASE_XROT + toJavaXRotation(lerp(0.0F, 42.5F, progress)), LEG_RIGHT_BASE_YROT, LEG_RIGHT_BASE_ZROT);

        // Arms and guns get fixed offsets whatever the progress. The 0.1 Z shift replaces the 0.2
        // that applyDeployPose just set on gun_right, because pivots are assigned, not added.
        applyBlockbenchPositionOffset(arm_left, ARM_LEFT_BASE_X, ARM_LEFT_BASE_Y, ARM_LEFT_BASE_Z, -3.0F, 0.0F, 0.0F);
        applyBlockbenchPositionOffset(arm_right, ARM_RIGHT_BASE_X, ARM_RIGHT_BASE_Y, ARM_RIGHT_BASE_Z, 3.0F, 0.0F, 0.0F);
        applyBlockbenchPositionOffset(gun_left, GUN_LEFT_BASE_X, GUN_LEFT_BASE_Y, GUN_LEFT_BASE_Z, 0.0F, 0.0F, 0.1F);
        applyBlockbenchPositionOffset(gun_right, GUN_RIGHT_BASE_X, GUN_RIGHT_BASE_Y, GUN_RIGHT_BASE_Z, 0.0F, 0.0F, 0.1F);
    }

    /**
     * Turns both arm starts toward the target. The direction is turretToTarget, or the look vector
     * when that is near zero length. It then passes through GravityModCompat.worldToLocal, falls
     * back to +Z if that result is near zero, and is normalized so the later asin gets a value in
     * range.
     */
    private void applyBridaZoAiming(T entity, float deployTime) {
        Vector3d worldLaserDir = entity.turretToTarget;
        // A squared length under 1e-6 means a length under 0.001.
        if (worldLaserDir.func_189985_c() < 1.0E-6D) {
            worldLaserDir = entity.func_70040_Z();
        }

        Vector3d gravityLocalLaserDir = GravityModCompat.worldToLocal(entity, worldLaserDir);
        if (gravityLocalLaserDir.func_189985_c() < 1.0E-6D) {
            gravityLocalLaserDir = new Vector3d(0.0D, 0.0D, 1.0D);
        }
        gravityLocalLaserDir = gravityLocalLaserDir.func_72432_b();

        // Rotates the direction about the vertical axis by minus the entity's yaw so it is
        // relative to the turret's facing; Y is left alone. Example: yaw 90° gives yRod=-π/2, and
        // (x,z)=(0,1) becomes (1,0).
        float yRod = -(float) Math.toRadians(entity.field_70177_z);
        float rotatedX = (float) gravityLocalLaserDir.field_72450_a * MathHelper.func_76134_b(yRod) -
                (float) gravityLocalLaserDir.field_72449_c * MathHelper.func_76126_a(yRod);
        float rotatedZ = (float) gravityLocalLaserDir.field_72450_a * MathHelper.func_76126_a(yRod) +
                (float) gravityLocalLaserDir.field_72449_c * MathHelper.func_76134_b(yRod);
        Vector3d localLaserDir = new Vector3d(rotatedX, gravityLocalLaserDir.field_72448_b, rotatedZ);

        // Yaw is minus atan2(x,z), so straight ahead (0,0,1) gives 0 and (1,0,0) gives -π/2; pitch
        // is minus asin of the clamped height, so y=0.5 gives about -0.5236.
        float yaw = -(float) Math.atan2(localLaserDir.field_72450_a, localLaserDir.field_72449_c);
        float pitch = -(float) Math.asin(MathHelper.func_76131_a((float) localLaserDir.field_72448_b, -1.0F, 1.0F));
        // Adding the entity id shifts each turret's recoil phase. Recoil follows tick parity plus
        // partial tick: an even tick at partial 0.5 gives 0.5*0.1-0.07=-0.02, an odd one
        // 1.5*0.1-0.07=0.08.
        int tickTime = entity.field_70173_aa + entity.func_145782_y();
        float recoil = entity.getState() == TurretState.SHOOTING && entity.shouldShoot() ?
                ((float)(tickTime % 2) + Minecraft.func_71410_x().func_184121_ak()) * 0.1F - 0.07F :
                0.0F;
        // Aim fades in over the later part of deploy: weight 0 up to 0.125 s, 1 from 0.375 s; 0.25
        // s gives 0.5.
        float aimWeight = inverseLerpClamp(0.125F, 0.375F, deployTime);

        // Added, not assigned, so aim rides on the deploy rotation set earlier this frame; both
        // arms get the same pitch and yaw.
        arm_start_left.field_78795_f += (pitch + recoil) * aimWeight;
        arm_start_left.field_78796_g += yaw * aimWeight;
        arm_start_right.field_78795_f += (pitch + recoil) * aimWeight;
        arm_start_right.field_78796_g += yaw * aimWeight;
    }

    /**
     * Maps state to a point on the deploy timeline. OPENING runs 0→0.375 s over 10 ticks, CLOSING
     * runs back from 0.375 s to 0 over 15 ticks, and other states are held fully open or shut by
     * wingsOpen. Example: OPENING at 4 ticks with partial 0.5 gives 4.5/10=0.45, so 0.16875 s.
     */
    private float getDeployAnimationTime(T entity) {
        TurretState state = entity.getState();
        float frame = Minecraft.func_71410_x().func_184121_ak();
        if (state == TurretState.OPENING) {
            float progress = MathHelper.func_76131_a((entity.getAnimationTicks() + frame) / 10.0F, 0.0F, 1.0F);
            return DEPLOY_END_SECONDS * progress;
        }
        if (state == TurretState.CLOSING) {
            float progress = MathHelper.func_76131_a((entity.getAnimationTicks() + frame) / 15.0F, 0.0F, 1.0F);
            return DEPLOY_END_SECONDS * (1.0F - progress);
        }
        return state.wingsOpen() ? DEPLOY_END_SECONDS : 0.0F;
    }

    /**
     * Turns an editor-style offset into a pivot: X and Y are subtracted from the base and Z added,
     * so base Y 24 with bbY -6 gives 30. It assigns the pivot, so the last call for a part in a
     * frame wins.
     */
    private static void applyBlockbenchPositionOffset(ModelRenderer modelRenderer, float baseX, float baseY, float baseZ,
                                                      float bbX, float bbY, float bbZ) {
        modelRenderer.func_78793_a(baseX - bbX, baseY - bbY, baseZ + bbZ);
    }

    /**
     * Fraction of the way value lies from start to end, clamped to [0,1]; a zero-length range acts
     * as a step at end, so it never divides by zero.
     */
    private static float inverseLerpClamp(float start, float end, float value) {
        if (end == start) {
            return value >= end ? 1.0F : 0.0F;
        }
        return MathHelper.func_76131_a((value - start) / (end - start), 0.0F, 1.0F);
    }

    /**
     * Unclamped; every caller here passes a progress already clamped to [0,1].
     */
    private static float lerp(float start, float end, float progress) {
        return start + (end - start) * progress;
    }

    /**
     * Negates as well as converts: -90 becomes about +1.5708 rad, and this is used for every
     * animated X rotation.
     */
    private static float toJavaXRotation(float blockbenchDegrees) {
        return -blockbenchDegrees * DEG_TO_RAD;
    }

    /**
     * Draws only body; every other part is reached through the child links set in the constructor.
     */
    @Override
    public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay,
                               float red, float green, float blue, float alpha) {
        body.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }

    /**
     * Overwrites all three angles, so callers that want to keep Y and Z pass their base values
     * back in, as the leg code does.
     */
    private static void setRotationAngle(ModelRenderer modelRenderer, float x, float y, float z) {
        modelRenderer.field_78795_f = x;
        modelRenderer.field_78796_g = y;
        modelRenderer.field_78808_h = z;
    }
}
