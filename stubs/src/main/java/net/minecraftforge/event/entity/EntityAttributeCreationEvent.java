// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.event.entity;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.ai.attributes.AttributeModifierMap;
import net.minecraftforge.eventbus.api.Event;

import java.util.LinkedHashMap;
import java.util.Map;

/** Posted on the mod bus once; each put gives an entity type its default attributes. */
public class EntityAttributeCreationEvent extends Event {
    private final Map<EntityType<? extends LivingEntity>, AttributeModifierMap> map;

    public EntityAttributeCreationEvent() {
        this(new LinkedHashMap<EntityType<? extends LivingEntity>, AttributeModifierMap>());
    }

    public EntityAttributeCreationEvent(Map<EntityType<? extends LivingEntity>, AttributeModifierMap> map) {
        this.map = map;
    }

    public void put(EntityType<? extends LivingEntity> entity, AttributeModifierMap map) {
        // A second put for a type replaces the first; Forge throws instead.
        this.map.put(entity, map);
    }

    public Map<EntityType<? extends LivingEntity>, AttributeModifierMap> getAttributes() {
        return map;
    }
}
