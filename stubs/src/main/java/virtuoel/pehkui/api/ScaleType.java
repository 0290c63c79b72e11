// Stand-in for Pehkui (not served): only what glacier uses.
package virtuoel.pehkui.api;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.entity.Entity;

/** One kind of scale; each entity has its own data for it. */
public final class ScaleType {
    private final boolean resizesEntity;
    private final Map<Entity, ScaleData> data = new WeakHashMap<>();

    ScaleType(boolean resizesEntity) {
        this.resizesEntity = resizesEntity;
    }

    public ScaleData getScaleData(Entity entity) {
        return this.data.computeIfAbsent(entity, e -> new ScaleData(e, this.resizesEntity));
    }
}
