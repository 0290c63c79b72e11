// Stand-in for Pehkui (not served): only what glacier uses.
package virtuoel.pehkui.api;

import java.lang.ref.WeakReference;

import net.minecraft.entity.Entity;

/**
 * One entity's scale of one type. A target scale is reached over the tick delay, moving evenly
 * each entity tick; with no delay it applies at once. The base scale resizes the entity.
 */
public final class ScaleData {
    private final WeakReference<Entity> entity;
    private final boolean resizesEntity;
    private float scale = 1.0F;
    private float initialScale = 1.0F;
    private float targetScale = 1.0F;
    private int tickDelay;
    private int ticks;

    ScaleData(Entity entity, boolean resizesEntity) {
        this.entity = new WeakReference<>(entity);
        this.resizesEntity = resizesEntity;
    }

    public float getScale() {
        return this.scale;
    }

    public void setScale(float scale) {
        this.initialScale = scale;
        this.targetScale = scale;
        this.changeScale(scale);
    }

    public void setTargetScale(float targetScale) {
        this.initialScale = this.scale;
        this.targetScale = targetScale;
        this.ticks = 0;
        if (this.tickDelay <= 0) {
            this.changeScale(targetScale);
        }
    }

    public void setScaleTickDelay(int tickDelay) {
        this.tickDelay = tickDelay;
    }

    /** Called by the entity's tick. */
    public void tick() {
        if (this.scale == this.targetScale) {
            return;
        }
        this.ticks++;
        this.changeScale(this.ticks >= this.tickDelay ? this.targetScale
                : this.initialScale + (this.targetScale - this.initialScale) * this.ticks / this.tickDelay);
    }

    private void changeScale(float scale) {
        this.scale = scale;
        Entity owner = this.entity.get();
        if (this.resizesEntity && owner != null) {
            owner.func_213323_x_();
        }
    }
}
