// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.turret;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.client.renderer.model.ModelRenderer;

/** Turret model: body and two wings that open while the turret is active. */
public class TurretModel<T extends TurretEntity> extends EntityModel<T> {
    private final ModelRenderer body;
    private final ModelRenderer wing_left;
    private final ModelRenderer wing_right;

    public TurretModel() {
        this.field_78090_t = 64;
        this.field_78089_u = 64;
        this.body = new ModelRenderer(this);
        this.body.func_78793_a(0.0F, 24.0F, 0.0F);
        this.body.func_78784_a(0, 0).func_228303_a_(-3.0F, -16.0F, -3.0F, 6.0F, 12.0F, 6.0F, 0.0F, false);
        this.wing_left = new ModelRenderer(this);
        this.wing_left.func_78793_a(3.0F, 14.0F, 0.0F);
        this.wing_left.func_78784_a(24, 0).func_228303_a_(0.0F, -5.0F, -2.0F, 2.0F, 10.0F, 4.0F, 0.0F, false);
        this.wing_right = new ModelRenderer(this);
        this.wing_right.func_78793_a(-3.0F, 14.0F, 0.0F);
        this.wing_right.func_78784_a(24, 0).func_228303_a_(-2.0F, -5.0F, -2.0F, 2.0F, 10.0F, 4.0F, 0.0F, true);
    }

    @Override
    public void func_225597_a_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        float open = entity.getState().wingsOpen() ? 3.0F : 0.0F;
        this.wing_left.field_78800_c = 3.0F + open;
        this.wing_right.field_78800_c = -3.0F - open;
    }

    @Override
    public void func_225598_a_(MatrixStack matrixStack, IVertexBuilder buffer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
        this.body.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        this.wing_left.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        this.wing_right.func_228309_a_(matrixStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
