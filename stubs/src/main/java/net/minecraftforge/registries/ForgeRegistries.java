// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.registries;

import net.minecraft.block.Block;
import net.minecraft.entity.EntityType;
import net.minecraft.item.Item;
import net.minecraft.item.crafting.IRecipeSerializer;
import net.minecraft.particles.ParticleType;
import net.minecraft.tileentity.TileEntityType;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ForgeRegistries {
    private static final List<IForgeRegistry<?>> ALL = new ArrayList<IForgeRegistry<?>>();

    // Forge fires the registry events blocks first, items second, then the rest; ALL keeps that order.
    public static final IForgeRegistry<Block> BLOCKS = make("block", Block.class);
    public static final IForgeRegistry<Item> ITEMS = make("item", Item.class);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = make("sound_event", SoundEvent.class);
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = make("particle_type", ParticleType.class);
    public static final IForgeRegistry<EntityType<?>> ENTITIES = make("entity_type", EntityType.class);
    public static final IForgeRegistry<TileEntityType<?>> TILE_ENTITIES = make("block_entity_type", TileEntityType.class);
    public static final IForgeRegistry<IRecipeSerializer<?>> RECIPE_SERIALIZERS = make("recipe_serializer", IRecipeSerializer.class);

    static {
        // As after Minecraft's bootstrap, vanilla's items are registered from the start.
        Object air = net.minecraft.item.Items.field_190931_a;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> IForgeRegistry<T> make(String name, Class type) {
        IForgeRegistry<T> registry = new ForgeRegistry<T>(new ResourceLocation("minecraft", name), (Class<T>) type);
        ALL.add(registry);
        return registry;
    }

    /** Every registry, in the order Forge fires their RegistryEvent.Register. */
    public static List<IForgeRegistry<?>> getRegistries() {
        return Collections.unmodifiableList(ALL);
    }
}
