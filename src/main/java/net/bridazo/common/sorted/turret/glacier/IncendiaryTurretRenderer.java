/*
 * Draws a turret entity and, on top of it, a camera-facing laser beam running from the turret's
 * eye toward its target or straight ahead. render first works out the beam's start and end in
 * world space. It then eases the end toward its new spot using lastLaserPos, which is kept on the
 * entity across frames, and stores the beam vector in turretToTarget before the body is drawn.
 * Next it traces along that vector to cut the beam short, builds one textured quad and draws it
 * through a single shared static vertex buffer. Disabled or fizzling turrets skip the beam, and
 * disabled ones also reset the stored state so the next beam snaps into place instead of easing.
 */
package net.bridazo.common.sorted.turret.glacier;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import net.ralvazo.compat.GravityModCompat;
import net.ralvazo.util.CubeLockdown;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.culling.ClippingHelper;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.renderer.vertex.VertexBuffer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.bridazo.common.entities.TestElementEntityRenderer;
import net.bridazo.common.sorted.turret.TurretEntity;
import net.bridazo.common.sorted.turret.TurretState;
import net.bridazo.core.math.Mat4;
import net.bridazo.core.math.Vec3;

public class IncendiaryTurretRenderer extends TestElementEntityRenderer<TurretEntity, IncendiaryTurretV2Model<TurretEntity>> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("glacier", "textures/entity/turret/incendiary_turret.png");

    private static final ResourceLocation LASER_TEXTURE = new ResourceLocation("bridazo", "textures/entity/turret/laser.png");
    /**
     * Shared by every turret; its contents are rebuilt and uploaded on each render call just
     * before drawing.
     */
    private static final VertexBuffer LASER_BUFFER = new VertexBuffer(DefaultVertexFormats.field_181709_i);

    public IncendiaryTurretRenderer(EntityRendererManager manager) {
        super(manager, new IncendiaryTurretV2Model<>(), 0.5f);
    }

	/**
	 * Texture for the turret body only; the laser binds its own texture later.
	 */
	public ResourceLocation func_110775_a(TurretEntity turret) {
		return TEXTURE;
	}

    @Override
    public void render(TurretEntity entity, float entityYaw, float partialTicks, MatrixStack matrixStack, IRenderTypeBuffer renderTypeBuffer, int packedLight) {
        TurretState turretState = entity.getState();

        // Body yaw interpolated between the last and current tick by partialTicks, converted from
        // degrees to radians and negated.
        float bodyRotation = -MathHelper.func_219799_g(partialTicks, entity.field_70760_ar, entity.field_70761_aq) * (float) (Math.PI / 180d);


        // Unit vector (sin, 0, cos) of the yaw in the entity's local horizontal plane, then mapped
        // to world axes through the gravity compat.
        Vector3d localForward = new Vector3d(MathHelper.func_76126_a(bodyRotation), 0, MathHelper.func_76134_b(bodyRotation));
        Vector3d forward = GravityModCompat.localToWorld(entity, localForward);
        // A near-zero world vector falls back first to the look vector, then to +Z, so the
        // normalize below never gets a zero input.
        if (forward.func_189985_c() < 1e-6) {
            forward = entity.func_70040_Z();
        }
        if (forward.func_189985_c() < 1e-6) {
            forward = new Vector3d(0, 0, 1);
        }
        forward = forward.func_72432_b();

        // Laser's initial position
        Vector3d offsetTurretToLaserStartLocal = new Vector3d(localForward.field_72450_a * 2.5 / 16, entity.func_70047_e(), localForward.field_72449_c * 2.5 / 16);
        // The start point sits 2.5/16 of a block ahead of the turret along its facing, at eye
        // height, rotated into world axes the same way as the facing.
        Vector3d offsetTurretToLaserStart = GravityModCompat.localToWorld(entity, offsetTurretToLaserStartLocal);

        Vector3d turretPos = entity.func_242282_l(partialTicks);
        Vector3d laserStartPos = turretPos.func_178787_e(offsetTurretToLaserStart);

        // Laser's end position
        Vector3d laserEndPos;
        // With a target, the beam aims at the target's middle: half its height above its
        // interpolated position, measured along the target's own local up.
        if (entity.hasTarget() && entity.shouldLaserMove()) {
            Vector3d offsetTargetToCenterWorld = GravityModCompat.localToWorld(entity.targetEntity, new Vector3d(0, entity.targetEntity.func_213302_cg() * 0.5, 0));
            laserEndPos = entity.targetEntity.func_242282_l(partialTicks).func_178787_e(offsetTargetToCenterWorld);
        } else {
            // Without a moving target, the beam points 5 blocks along the facing.
            laserEndPos = laserStartPos.func_178787_e(forward.func_186678_a(5));
        }

        // Reference comparison with the zero-vector constant: that exact object marks "no previous
        // end", so the first frame starts at the computed end with no easing.
        if (entity.lastLaserPos == Vector3d.field_186680_a) {
            entity.lastLaserPos = laserEndPos;
        }
        // Moves a fraction 1 - e^(-0.5·dt) of the way from the previous end to the new one; with
        // dt = 1 that is about 0.39, so the beam trails a moving target and settles over several
        // frames.
        if (entity.shouldLaserEase()) {
            double deltaTime = Minecraft.func_71410_x().func_193989_ak();
            laserEndPos = entity.lastLaserPos.func_178787_e(laserEndPos.func_178788_d(entity.lastLaserPos).func_186678_a(1 - Math.exp(-0.5 * deltaTime)));
        }

        Vector3d turretToTarget = laserEndPos.func_178788_d(laserStartPos);
        // Fall back to the forward direction so a zero-length vector is never normalized into NaN
        if (turretToTarget.func_189985_c() < 1e-6) {
            turretToTarget = forward.func_186678_a(5);
            laserEndPos = laserStartPos.func_178787_e(turretToTarget);
        }
        // Stored on the entity before the body is drawn.
        entity.turretToTarget = turretToTarget;
        super.render(entity, entityYaw, partialTicks, matrixStack, renderTypeBuffer, packedLight);

        // The zero-vector sentinels make the next enabled frame snap to its end instead of easing
        // from a stale spot.
        if (CubeLockdown.isDisabledElement(entity)) {
            entity.lastLaserPos = Vector3d.field_186680_a;
            entity.turretToTarget = Vector3d.field_186680_a;
            return;
        }

        // No beam is drawn while fizzling, but the end is kept so that easing resumes from it.
        if(entity.isFizzling()) {
        	entity.lastLaserPos = laserEndPos;
        	return;
        }

        // region Laser
        Vec3 pos1 = new Vec3(laserStartPos);
        // Unit direction from the beam start to the camera.
        Vec3 cameraDirection = new Vec3(Minecraft.func_71410_x().field_71460_t.func_215316_n().func_216785_c()).sub(pos1).normalize();
        Vec3 rotAxis = new Vec3(turretToTarget).normalize();

        // Orient the laser quad around its own axis so that it faces the camera
        Vec3 lookUp = cameraDirection.sub(rotAxis.clone().mul(cameraDirection.dot(rotAxis)));
        Vec3 up = lookUp.clone().normalize();
        Vec3 right = up.clone().cross(rotAxis).normalize();
        // The columns are right, up and the beam axis, so local x spans the beam's width, local y
        // faces the camera and local z runs along the beam.
        Mat4 matrix = new Mat4(right.x, up.x, rotAxis.x, 0,
                right.y, up.y, rotAxis.y, 0,
                right.z, up.z, rotAxis.z, 0,
                0, 0, 0, 1
        );

        // Trace along the laser direction to find where the laser stops
        Vector3d ray = turretToTarget.func_186678_a(Minecraft.func_71410_x().field_71460_t.func_205001_m() * 2);
        // The trace reaches the beam vector times twice the render distance past the start, and
        // the drawn length is the distance to the point it stops at.
        Vector3d pos1Global = laserStartPos;
        Vector3d pos2 = pos1Global.func_178787_e(ray);
        float maxLaserLength = (float) entity.traceAsFarAsPossible(pos1Global, pos2).getSecond().func_178788_d(pos1Global).func_72433_c();

        double val = System.currentTimeMillis() / 1000.0;
        // Opacity swings between 0.7 and 1.0 with a period of 2π seconds: sin is mapped to 0..1,
        // scaled to 0..0.3, then subtracted from 1.
        float opacity = 1 - ((float) Math.sin(val) + 1f) / 2 * 0.3f;

        matrixStack.func_227860_a_();
        // The stack already sits at the entity origin, so only the turret-to-start offset is
        // applied.
        matrixStack.func_227861_a_(offsetTurretToLaserStart.field_72450_a, offsetTurretToLaserStart.field_72448_b, offsetTurretToLaserStart.field_72449_c);
        matrixStack.func_227866_c_().func_227870_a_().func_226595_a_(matrix.to4f());
        BufferBuilder bb = Tessellator.func_178181_a().func_178180_c();
        // Mode 7 is GL_QUADS. The four vertices form one quad 1/16 block wide that reaches
        // maxLaserLength along local z, with u = length/4 so the texture repeats every 4 blocks.
        bb.func_181668_a(7, DefaultVertexFormats.field_181709_i);
        bb.func_225582_a_(0.03125f, 0, 0).func_225583_a_(0, 0).func_227885_a_(1f, 0.46f, 0.05f, opacity).func_181675_d();
        bb.func_225582_a_(-0.03125f, 0, 0).func_225583_a_(0, 1).func_227885_a_(1f, 0.46f, 0.05f, opacity).func_181675_d();
        bb.func_225582_a_(-0.03125f, 0, maxLaserLength).func_225583_a_(maxLaserLength / 4, 1).func_227885_a_(1f, 0.46f, 0.05f, opacity).func_181675_d();
        bb.func_225582_a_(0.03125f, 0, maxLaserLength).func_225583_a_(maxLaserLength / 4, 0).func_227885_a_(1f, 0.46f, 0.05f, opacity).func_181675_d();
        bb.func_178977_d();
        LASER_BUFFER.func_227875_a_(bb);

        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.enableBlend();
        Minecraft.func_71410_x().field_71446_o.func_110577_a(LASER_TEXTURE);

        LASER_BUFFER.func_177359_a();
        DefaultVertexFormats.field_181709_i.func_227892_a_(0);
        // Drawn only while the turret stands and has no hurt time; the buffer is still filled and
        // uploaded either way.
        if (turretState.isStanding() && entity.getHurtTime() == 0) LASER_BUFFER.func_227874_a_(matrixStack.func_227866_c_().func_227870_a_(), 7);
        VertexBuffer.func_177361_b();
        DefaultVertexFormats.field_181709_i.func_227895_d_();
        // Pops the push made before the beam transform, leaving the stack as super.render left it.
        matrixStack.func_227865_b_();
        // endregion
        entity.lastLaserPos = laserEndPos;
    }

    @Override
    public boolean shouldRender(TurretEntity livingEntity, ClippingHelper camera, double camX, double camY, double camZ) {
        // Always rendered with no frustum check, because the beam can reach far outside the
        // turret's own box.
        return true;
    }

}
