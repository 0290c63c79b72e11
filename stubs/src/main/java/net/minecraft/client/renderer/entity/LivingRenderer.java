// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.matrix.MatrixStack;

import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.LayerRenderer;
import net.minecraft.client.renderer.entity.model.EntityModel;
import net.minecraft.entity.LivingEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;

/** A renderer with a model and layers; rendering posts RenderLivingEvent.Pre (cancelled: nothing drawn), then runs every layer. */
public class LivingRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements IEntityRenderer<T, M> {
    /** model */
    protected M field_77045_g;
    /** layers */
    protected final List<LayerRenderer<T, M>> field_177097_h = new ArrayList<>();

    public LivingRenderer(EntityRendererManager manager, M model, float shadowSize) {
        super(manager);
        this.field_77045_g = model;
        this.field_76989_e = shadowSize;
    }

    /** add layer */
    public final boolean func_177094_a(LayerRenderer<T, M> layer) {
        return field_177097_h.add(layer);
    }

    /** render type for the body */
    protected RenderType func_230496_a_(T entity, boolean bodyVisible, boolean translucent, boolean glowing) {
        ResourceLocation texture = func_110775_a(entity);
        if (translucent) return RenderType.func_228644_e_(texture);
        if (bodyVisible) return field_77045_g.func_228282_a_(texture);
        return glowing ? RenderType.func_228654_j_(texture) : null;
    }

    @Override
    public M func_217764_d() {
        return field_77045_g;
    }

    @Override
    public void func_225623_a_(T entity, float entityYaw, float partialTicks, MatrixStack matrixStack,
            IRenderTypeBuffer buffer, int packedLight) {
        if (MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<T, M>(entity, this, partialTicks, matrixStack, buffer, packedLight))) {
            return;
        }
        matrixStack.func_227860_a_();
        for (LayerRenderer<T, M> layer : field_177097_h) {
            // Limb swing, age and head angles reach every layer as zero, and the body model is
            // never drawn, unlike Minecraft, which computes them and renders the model first.
            layer.func_225628_a_(matrixStack, buffer, packedLight, entity, 0.0F, 0.0F, partialTicks, 0.0F, 0.0F, 0.0F);
        }
        // No RenderLivingEvent.Post follows the pop here, unlike Forge's renderer.
        matrixStack.func_227865_b_();
    }
}
