/*
 * Sets up the mod when the loader constructs it, and all the work happens inside that one
 * constructor. It registers the client and common config files and attaches the block, item,
 * entity, tile entity, sound, recipe serializer and particle holders to the mod event bus. It then
 * sets up the network channels, game rules and criteria triggers in a fixed order. It subscribes
 * two mod-bus listeners: one that calls the item register methods while entity types are being
 * registered, and one that builds the attribute maps for the entity types held in EntityInit. Five
 * handler classes go on the global game bus.
 */
package net.ralvazo;

import net.ralvazo.event.BaseStorageCubeDyeEventHandler;
import net.ralvazo.event.CombinationFizzlerCrouchInteractEventHandler;
import net.ralvazo.event.CubeLavaImmunityEventHandler;
import net.ralvazo.event.CubeNameCommandFeedbackEventHandler;
import net.ralvazo.event.DyeableStarterRedyeEventHandler;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.CriteriaTriggerInit;
import net.ralvazo.init.EntityInit;
import net.ralvazo.init.GameRuleInit;
import net.ralvazo.init.ItemInit;
import net.ralvazo.init.ParticleInit;
import net.ralvazo.init.RecipeInit;
import net.ralvazo.init.SoundInit;
import net.ralvazo.init.TileEntityTypeInit;
import net.ralvazo.item.GlacierCubeItem;
import net.ralvazo.item.GlacierSpawnEggItem;
import net.ralvazo.network.AntlineIndicatorOutputNetwork;
import net.ralvazo.network.ClipbrushNetwork;
import net.ralvazo.network.GlacierCommandEffectNetwork;
import net.ralvazo.network.GlacierNetwork;
import net.ralvazo.network.IcePickNetwork;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.ai.attributes.AttributeModifierMap;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.lettering.LetteringNetwork;
import net.bridazo.common.sorted.turret.TurretEntity;

/**
 * The loader finds this class by the annotation value and builds one instance of it, so the value
 * must match the mod id that the mod's metadata declares.
 */
@Mod(Glacier.MODID)
public class Glacier {
    /**
     * This is a compile-time constant, which is why it can appear inside the annotation above.
     */
    public static final String MODID = "glacier";

    /**
     * Everything is wired here, before any registry or lifecycle event fires, so that each
     * listener and holder attached below is already in place when its event arrives.
     */
    public Glacier() {
        // This is the mod-specific bus, which carries registry and setup events. It is separate
        // from MinecraftForge.EVENT_BUS, which is used further down for in-game events.
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();

        // Each spec from GlacierConfig is bound to a named file. The CLIENT type is only loaded on
        // the client side, while COMMON is loaded on both sides.
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, GlacierConfig.CLIENT_SPEC, "glacier-client.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, GlacierConfig.COMMON_SPEC, "glacier-common.toml");

        // Each holder is attached to the mod bus so its entries are added when the matching
        // registry event fires. If a holder were attached after construction, it would miss that
        // event and its entries would never be registered.
        BlockInit.BLOCKS.register(bus);
        ItemInit.ITEMS.register(bus);
        EntityInit.ENTITIES.register(bus);
        TileEntityTypeInit.TILE_ENTITY_TYPES.register(bus);
        SoundInit.SOUND_EVENTS.register(bus);
        RecipeInit.RECIPE_SERIALIZERS.register(bus);
        ParticleInit.PARTICLES.register(bus);

        // Every network setup runs once, in this order, during construction, so message
        // registration is done before any connection exists.
        LetteringNetwork.register();
        GlacierNetwork.register();
        IcePickNetwork.register();
        ClipbrushNetwork.register();
        AntlineIndicatorOutputNetwork.register();
        GlacierCommandEffectNetwork.register();
        
        // These two init calls come after the registries and networks and before the listeners
        // below are attached, but they do not use the bus.
        GameRuleInit.init();
        CriteriaTriggerInit.init();

        // The event type is taken from the parameter of entityAttributes. That event reaches the
        // mod bus after entity types are registered, so the EntityInit get() calls inside it can
        // resolve.
        bus.addListener(this::entityAttributes);

        // The EntityType.class filter limits this listener to the registry event for entity types.
        // onRegisterSpawnEggs therefore runs once, during that registration, and not for the
        // registries of blocks, items or other types.
        bus.addGenericListener(EntityType.class, this::onRegisterSpawnEggs);

        // Because a class is passed here rather than an instance, only its static subscriber
        // methods are hooked in, and they listen on the game bus, not on the mod bus.
        MinecraftForge.EVENT_BUS.register(BaseStorageCubeDyeEventHandler.class);
        MinecraftForge.EVENT_BUS.register(CombinationFizzlerCrouchInteractEventHandler.class);
        MinecraftForge.EVENT_BUS.register(CubeNameCommandFeedbackEventHandler.class);
        MinecraftForge.EVENT_BUS.register(DyeableStarterRedyeEventHandler.class);
        MinecraftForge.EVENT_BUS.register(CubeLavaImmunityEventHandler.class);
    }

    /**
     * The event object is not used; the listener only borrows the timing of entity type
     * registration to call the two static register methods in this order.
     */
    private void onRegisterSpawnEggs(RegistryEvent.Register<EntityType<?>> event) {
        GlacierCubeItem.register();
        GlacierSpawnEggItem.register();
    }

    /**
     * Used for the two turret entity types. Each call builds a new map from TurretEntity's
     * attribute set, finished with func_233813_a_ in the same way as the cube maps.
     */
    private AttributeModifierMap turretAttributes() {
        return TurretEntity.createAttributes().func_233813_a_();
    }

    /**
     * Pairs every cube and turret entity type with an attribute map; a living entity type left out
     * of this method has no attribute map. Each put builds its own map: for example, COPY_CUBE_5S
     * gets Cube.createAttributes().func_233813_a_(), which is the same set every cube type gets.
     * Any new cube or turret type added to EntityInit needs a matching put here.
     */
    private void entityAttributes(EntityAttributeCreationEvent event) {
        // Timed copy cubes: five types, at 5, 10, 15, 20 and 30, all with the plain cube
        // attributes.
        event.put(EntityInit.COPY_CUBE_5S.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.COPY_CUBE_10S.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.COPY_CUBE_15S.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.COPY_CUBE_20S.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.COPY_CUBE_30S.get(), Cube.createAttributes().func_233813_a_());

        // These two are the untimed copy-cube types, and they still share the plain cube
        // attributes.
        event.put(EntityInit.PERMANENT_COPY_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.KLEK_CUBE.get(), Cube.createAttributes().func_233813_a_());

        // There are six timed battery types, from 5 to 60, plus the untimed BATTERY_CUBE on the
        // line after them, seven puts in all.
        event.put(EntityInit.BATTERY_CUBE_5S.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.BATTERY_CUBE_10S.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.BATTERY_CUBE_15S.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.BATTERY_CUBE_20S.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.BATTERY_CUBE_30S.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.BATTERY_CUBE_60S.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.BATTERY_CUBE.get(), Cube.createAttributes().func_233813_a_());

        // Sixteen colored cube types, one for each of the sixteen dye colors from WHITE to BLACK,
        // in the same order as the stained glass cube types further down.
        event.put(EntityInit.WHITE_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.ORANGE_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.MAGENTA_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.LIGHT_BLUE_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.YELLOW_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.LIME_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.PINK_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.GRAY_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.LIGHT_GRAY_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.CYAN_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.PURPLE_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.BLUE_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.BROWN_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.GREEN_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.RED_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.BLACK_CUBE.get(), Cube.createAttributes().func_233813_a_());

        // These are the only two types that use turretAttributes rather than the cube attributes.
        event.put(EntityInit.GRIND_TURRET.get(), turretAttributes());
        event.put(EntityInit.INCENDIARY_TURRET.get(), turretAttributes());

        event.put(EntityInit.DIRTY_CUBE.get(), Cube.createAttributes().func_233813_a_());

        // Special cube variants follow, each with the same plain cube attributes as the basic
        // types above.
        event.put(EntityInit.REDIRECTION_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.HYPERFLUID_REDIRECTION_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.SCHRODINGERS_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.GLASS_CUBE.get(), Cube.createAttributes().func_233813_a_());

        // Sixteen stained glass cube types, in the same color order as the colored cube types
        // above.
        event.put(EntityInit.WHITE_STAINED_GLASS_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.ORANGE_STAINED_GLASS_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.MAGENTA_STAINED_GLASS_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.LIGHT_BLUE_STAINED_GLASS_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.YELLOW_STAINED_GLASS_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.LIME_STAINED_GLASS_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.PINK_STAINED_GLASS_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.GRAY_STAINED_GLASS_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.LIGHT_GRAY_STAINED_GLASS_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.CYAN_STAINED_GLASS_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.PURPLE_STAINED_GLASS_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.BLUE_STAINED_GLASS_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.BROWN_STAINED_GLASS_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.GREEN_STAINED_GLASS_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.RED_STAINED_GLASS_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.BLACK_STAINED_GLASS_CUBE.get(), Cube.createAttributes().func_233813_a_());

        event.put(EntityInit.REFLECTIVE_GLASS_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.WIRE_MESH_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.DIRTY_WIRE_MESH_CUBE.get(), Cube.createAttributes().func_233813_a_());

        // Single variants each get their own put even though every one of them receives the same
        // plain cube map.
        event.put(EntityInit.DIRTY_COMPANION_CUBE.get(), Cube.createAttributes().func_233813_a_());

        event.put(EntityInit.OLD_APERTURE_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.OLD_APERTURE_COMPANION_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.OLD_APERTURE_DIRTY_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.OLD_APERTURE_DIRTY_COMPANION_CUBE.get(), Cube.createAttributes().func_233813_a_());

        event.put(EntityInit.EVIL_COMPANION_CUBE.get(), Cube.createAttributes().func_233813_a_());

        // Variants here come in pairs, a plain type followed by its DIRTY type, and each type gets
        // a put of its own.
        event.put(EntityInit.FIZZLE_PROOF_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.DIRTY_FIZZLE_PROOF_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.FIRE_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.DIRTY_FIRE_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.ICE_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.DIRTY_ICE_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.NULL_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.DIRTY_NULL_CUBE.get(), Cube.createAttributes().func_233813_a_());

        // Seven size variants, from QUARTER_CUBE up to HUGE_CUBE. They differ from one another
        // only in their entity type, since all of them share the one cube attribute set.
        event.put(EntityInit.QUARTER_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.SMALL_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.POINT_EIGHT_FIVE_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.MEDIUM_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.ONE_POINT_EIGHT_FIVE_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.BIG_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.HUGE_CUBE.get(), Cube.createAttributes().func_233813_a_());

        // Paired plain and DIRTY variants again, each registered separately.
        event.put(EntityInit.RESIZE_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.DIRTY_RESIZE_CUBE.get(), Cube.createAttributes().func_233813_a_());

        event.put(EntityInit.ACTIVATOR_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.DIRTY_ACTIVATOR_CUBE.get(), Cube.createAttributes().func_233813_a_());

        event.put(EntityInit.XOKO_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.DIRTY_XOKO_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.GOPRO_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.DIRTY_GOPRO_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.SPACE_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.DIRTY_SPACE_CUBE.get(), Cube.createAttributes().func_233813_a_());

        // Ten single movement and element variants, each getting a separate freshly built cube
        // map.
        event.put(EntityInit.ORBIT_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.GRAVITY_CHANGING_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.HOPPING_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.BUNNY_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.AMA_BUNNY_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.AIR_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.ASCENSION_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.BOULDER_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.FIZZLE_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.WATER_CUBE.get(), Cube.createAttributes().func_233813_a_());

        // The last group holds six variants in the OLD_APERTURE series, and these too get the
        // plain cube attributes.
        event.put(EntityInit.OLD_APERTURE_FIZZLE_PROOF_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.OLD_APERTURE_SPACE_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.OLD_APERTURE_RESIZE_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.OLD_APERTURE_ACTIVATOR_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.OLD_APERTURE_FIRE_CUBE.get(), Cube.createAttributes().func_233813_a_());
        event.put(EntityInit.OLD_APERTURE_ICE_CUBE.get(), Cube.createAttributes().func_233813_a_());

    }
}
