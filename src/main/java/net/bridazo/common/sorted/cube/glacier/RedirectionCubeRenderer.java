/*
 * Renders the redirection cube through GlacierCubeRenderer with the "redirection_cube" id, and the
 * protected constructor lets subclasses supply another id. render only forwards to the base class.
 */
package net.bridazo.common.sorted.cube.glacier;

import javax.annotation.Nullable;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.util.ResourceLocation;
import net.bridazo.common.sorted.cube.Cube;

public class RedirectionCubeRenderer extends GlacierCubeRenderer
{
    public RedirectionCubeRenderer(EntityRendererManager manager)
    {
        this(manager, "redirection_cube");
    }

    protected RedirectionCubeRenderer(EntityRendererManager manager, String cubeId)
    {
        super(manager, cubeId);
    }

    @Override
    public void render(Cube cube, float entityYaw, float partialTicks, MatrixStack matrixStack, IRenderTypeBuffer buffer, int packedLight)
    {
        super.render(cube, entityYaw, partialTicks, matrixStack, buffer, packedLight);
    }

    @Nullable
    @Override
    protected RenderType getRenderType(Cube cube, boolean bodyVisible, boolean translucent, boolean glowing)
    {
        ResourceLocation texture = getTextureLocation(cube);
        // A body that is neither visible nor translucent gets the func_228654_j_ type when glowing
        // and null otherwise. Every other case uses the same texture-based type the orbit cube
        // uses for its planet.
        if(!bodyVisible && !translucent)
            return glowing ? RenderType.func_228654_j_(texture) : null;
        return RenderType.func_228644_e_(texture);
    }
}
