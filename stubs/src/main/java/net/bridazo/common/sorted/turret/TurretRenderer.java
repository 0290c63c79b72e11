// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.turret;

import net.bridazo.common.entities.TestElementEntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.util.ResourceLocation;

public class TurretRenderer extends TestElementEntityRenderer<TurretEntity, TurretModel<TurretEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("bridazo", "textures/entity/turret/turret.png");

    public TurretRenderer(EntityRendererManager manager) {
        super(manager, new TurretModel<>(), 0.5F);
    }

    @Override
    public ResourceLocation func_110775_a(TurretEntity turret) {
        return TEXTURE;
    }
}
