// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.entity;

import java.util.function.Function;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.tags.ITag;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistryEntry;

/**
 * Unlike Minecraft, spawning here ignores the offset flag, sets yaw to zero instead of a random
 * angle, runs no initial-spawn setup for mobs and applies item entity data without the operator
 * check. Loading from a tag builds only the top entity and does not read its Passengers list.
 */
public class EntityType<T extends Entity> extends ForgeRegistryEntry<EntityType<?>> {
    private final IFactory<T> factory;
    private final EntityClassification classification;
    private final EntitySize size;
    private final String id;

    public EntityType(IFactory<T> factory, EntityClassification classification, EntitySize size, String id) {
        this.factory = factory;
        this.classification = classification;
        this.size = size;
        this.id = id;
    }

    public T func_200721_a(World world) {
        return this.factory.create(this, world);
    }

    public T func_220331_a(ServerWorld world, ItemStack stack, PlayerEntity player, BlockPos pos, SpawnReason reason,
                           boolean alignToSurface, boolean offset) {
        T entity = this.func_200721_a(world);
        if (entity == null) {
            return null;
        }
        double y = pos.func_177956_o() + (alignToSurface ? 1.0D : 0.0D);
        entity.func_70080_a(pos.func_177958_n() + 0.5D, y, pos.func_177952_p() + 0.5D, 0.0F, 0.0F);
        if (stack != null && stack.func_82837_s()) {
            entity.func_200203_b(stack.func_200301_q());
        }
        CompoundNBT itemTag = stack == null ? null : stack.func_179543_a("EntityTag");
        if (itemTag != null) {
            // The item's entity tag is merged over the entity's saved data; the entity keeps its own id.
            java.util.UUID id = entity.func_110124_au();
            CompoundNBT data = entity.func_189511_e(new CompoundNBT()).func_197643_a(itemTag);
            data.func_186854_a("UUID", id);
            entity.func_70020_e(data);
        }
        world.func_217376_c(entity);
        return entity;
    }

    public EntitySize func_220334_j() {
        return this.size;
    }

    public EntityClassification func_220339_d() {
        return this.classification;
    }

    public boolean func_220341_a(ITag<EntityType<?>> tag) {
        return tag != null && tag.func_230235_a_(this);
    }

    public static ResourceLocation func_200718_a(EntityType<?> type) {
        return type == null ? null : type.getRegistryName();
    }

    public static Entity func_220335_a(CompoundNBT nbt, World world, Function<Entity, Entity> then) {
        if (nbt == null || !nbt.func_74764_b("id")) {
            return null;
        }
        EntityType<?> type = ForgeRegistries.ENTITIES.getValue(new ResourceLocation(nbt.func_74779_i("id")));
        if (type == null) {
            return null;
        }
        Entity entity = type.func_200721_a(world);
        if (entity == null) {
            return null;
        }
        entity.func_70020_e(nbt);
        return then.apply(entity);
    }

    @Override
    public String toString() {
        return this.getRegistryName() != null ? this.getRegistryName().toString() : String.valueOf(this.id);
    }

    public interface IFactory<T extends Entity> {
        T create(EntityType<T> type, World world);
    }

    public static class Builder<T extends Entity> {
        private final IFactory<T> factory;
        private final EntityClassification classification;
        private EntitySize size = EntitySize.func_220314_b(0.6F, 1.8F);

        private Builder(IFactory<T> factory, EntityClassification classification) {
            this.factory = factory;
            this.classification = classification;
        }

        public static <T extends Entity> Builder<T> func_220322_a(IFactory<T> factory, EntityClassification classification) {
            return new Builder<>(factory, classification);
        }

        public Builder<T> func_220321_a(float width, float height) {
            this.size = EntitySize.func_220314_b(width, height);
            return this;
        }

        public EntityType<T> func_206830_a(String id) {
            return new EntityType<>(this.factory, this.classification, this.size, id);
        }
    }
}
