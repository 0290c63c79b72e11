// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.matrix.MatrixStack;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraftforge.eventbus.api.Event;

public class RenderWorldLastEvent extends Event {
    private final MatrixStack mat;
    private final float partialTicks;

    /**
     * context is dropped here, while Forge returns it from getContext.
     */
    public RenderWorldLastEvent(WorldRenderer context, MatrixStack mat, float partialTicks) {
        this.mat = mat;
        this.partialTicks = partialTicks;
    }

    public MatrixStack getMatrixStack() {
        return mat;
    }

    public float getPartialTicks() {
        return partialTicks;
    }
}
