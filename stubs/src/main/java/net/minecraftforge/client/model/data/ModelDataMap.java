// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.client.model.data;

import java.util.IdentityHashMap;
import java.util.Map;

public class ModelDataMap implements IModelData {
    private final Map<ModelProperty<?>, Object> backingMap;

    private ModelDataMap(Map<ModelProperty<?>, Object> map) {
        this.backingMap = new IdentityHashMap<ModelProperty<?>, Object>(map);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getData(ModelProperty<T> prop) {
        return (T) backingMap.get(prop);
    }

    public static class Builder {
        private final Map<ModelProperty<?>, Object> defaults = new IdentityHashMap<ModelProperty<?>, Object>();

        public <T> Builder withInitial(ModelProperty<T> prop, T data) {
            defaults.put(prop, data);
            return this;
        }

        public ModelDataMap build() {
            return new ModelDataMap(defaults);
        }
    }
}
