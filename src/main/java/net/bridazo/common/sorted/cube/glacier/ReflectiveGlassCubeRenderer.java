/*
 * A renderer for the reflective glass cube that always uses one texture and picks its render type
 * from the visibility flags. The inherited func_230496_a_ and func_110775_a cast their argument to
 * Cube and delegate, so they expect Cube entities.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.ResourceLocation;
import net.bridazo.common.sorted.cube.Cube;

public class ReflectiveGlassCubeRenderer extends GlacierCubeRenderer {
    private static final ResourceLocation SOLID_TEXTURE =
        new ResourceLocation("glacier", "textures/entity/cube/reflective_glass_cube_solid.png");

    public ReflectiveGlassCubeRenderer(EntityRendererManager manager) {
        super(manager, "reflective_glass_cube");
    }

    @Override
    public ResourceLocation getTextureLocation(Cube cube) {
        return SOLID_TEXTURE;
    }

    @Override
    protected RenderType getRenderType(Cube cube, boolean bodyVisible, boolean translucent, boolean glowing) {
        ResourceLocation texture = this.getTextureLocation(cube);
        // A visible or translucent body uses func_228640_c_. A hidden body is drawn with
        // func_228654_j_ only when it is glowing; otherwise it returns null.
        if(bodyVisible || translucent) {
            return RenderType.func_228640_c_(texture);
        }
        return glowing ? RenderType.func_228654_j_(texture) : null;
    }

    @Override
	protected RenderType func_230496_a_(LivingEntity pEntity, boolean pBodyVisible, boolean pTranslucent, boolean pGlowing) {
        return this.getRenderType((Cube)pEntity, pBodyVisible, pTranslucent, pGlowing);
    }

    @Override
    public ResourceLocation func_110775_a(Entity entity) {
        return this.getTextureLocation((Cube)entity);
    }
}
