/*
 * Adds a second outline to the entity hitbox debug view for cubes that use model-based collision,
 * drawing it with the same matrix stack and vertex buffer once the vanilla box is done.
 */
package net.bridazo.mixin.glacier.client;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.ralvazo.client.ModelCubeCollisionDebugRenderer;
import net.ralvazo.collision.ModelCubeCollisionProfiles;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.entity.Entity;
import net.bridazo.common.sorted.cube.Cube;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityRendererManager.class)
public abstract class ModelCubeVanillaHitboxRenderMixin {
    /**
     * Injected at TAIL so the extra lines come after the original hitbox geometry; require = 0
     * means a missing target is skipped instead of failing at load.
     */
    @Inject(
        method = "renderHitbox(Lcom/mojang/blaze3d/matrix/MatrixStack;Lcom/mojang/blaze3d/vertex/IVertexBuilder;Lnet/minecraft/entity/Entity;F)V",
        at = @At("TAIL"),
        require = 0
    )
    private void glacier$renderModelCubeHitbox(MatrixStack matrixStack, IVertexBuilder buffer, Entity entityIn,
            float partialTicks, CallbackInfo ci) {
        // Both checks must pass; a non-cube entity, or a cube whose collision profile does not
        // report model collision, keeps only the vanilla box.
        if (!(entityIn instanceof Cube) || !ModelCubeCollisionProfiles.usesModelCollision(entityIn)) {
            return;
        }
        Cube cube = (Cube) entityIn;
        ModelCubeCollisionDebugRenderer.render(cube, matrixStack, buffer, partialTicks);
    }
}
