/*
 * Checks what the mod's client setup registers and what its handlers do on resource-load events.
 * The registered items are entity and tile entity renderers, laser item renderers, a key binding,
 * a block tint, a particle factory, atlas sprites, wrapped baked models and a model loader named
 * from a blockstate file. Most tests read a registry directly. The stitch and bake tests post the
 * event on the mod event bus themselves, with collections they own, and then inspect those
 * collections. Every test relies on GlacierStart.load having run first.
 */
package net.ralvazo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.bridazo.common.sorted.lettering.LetterPart;
import net.bridazo.common.sorted.lettering.LetteringHostTileEntity;
import net.bridazo.common.sorted.lettering.LetteringKeybinds;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.model.IBakedModel;
import net.minecraft.client.renderer.model.ItemCameraTransforms;
import net.minecraft.client.renderer.model.ItemOverrideList;
import net.minecraft.client.renderer.model.ModelResourceLocation;
import net.minecraft.client.renderer.texture.AtlasTexture;
import net.minecraft.entity.EntityType;
import net.minecraft.item.DyeColor;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.event.ModelBakeEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.client.model.IModelLoader;
import net.minecraftforge.client.model.ModelLoaderRegistry;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.ralvazo.client.particle.LaserSparkParticle;
import net.ralvazo.client.render.clipbrush.ClipbrushZoneRenderer;
import net.ralvazo.client.render.disabled.DisabledTestElementModel;
import net.ralvazo.client.render.laser.LaserCatcherItemRenderer;
import net.ralvazo.client.render.laser.LaserCatcherRenderer;
import net.ralvazo.client.render.laser.LaserEmitterItemRenderer;
import net.ralvazo.client.render.laser.LaserRelayItemRenderer;
import net.ralvazo.client.render.laser.WallLaserCatcherItemRenderer;
import net.ralvazo.client.render.laser.WallLaserEmitterItemRenderer;
import net.ralvazo.client.render.laser.LaserEmitterRenderer;
import net.ralvazo.client.render.laser.LaserRelayRenderer;
import net.ralvazo.client.render.trigger.TriggerPortalFaceModel;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.EntityInit;
import net.ralvazo.init.ItemInit;
import net.ralvazo.init.ParticleInit;
import net.ralvazo.init.TileEntityTypeInit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Client setup: what the start's client setup and the resource-load events bind. */
class ClientSetupTest {
    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    @Test
    void everyGlacierEntityAndLaserOrZoneTileHasItsRenderer() {
        // Loops over every entry of EntityInit.ENTITIES, so an entity added there without a
        // renderer fails here with its id.
        for (RegistryObject<EntityType<?>> type : EntityInit.ENTITIES.getEntries()) {
            assertNotNull(RenderingRegistry.getEntityRenderers().get(type.get()), "no renderer for " + type.getId());
        }
        // Each factory is applied to null only to see which renderer class it builds; the renderer
        // isn't used afterwards.
        assertTrue(ClientRegistry.getTileEntityRenderers().get(TileEntityTypeInit.CLIPBRUSH_ZONE.get()).apply(null) instanceof ClipbrushZoneRenderer);
        assertTrue(ClientRegistry.getTileEntityRenderers().get(TileEntityTypeInit.LASER_EMITTER.get()).apply(null) instanceof LaserEmitterRenderer);
        assertTrue(ClientRegistry.getTileEntityRenderers().get(TileEntityTypeInit.LASER_CATCHER.get()).apply(null) instanceof LaserCatcherRenderer);
        assertTrue(ClientRegistry.getTileEntityRenderers().get(TileEntityTypeInit.LASER_RELAY.get()).apply(null) instanceof LaserRelayRenderer);
        assertTrue(ClientRegistry.getKeyBindings().contains(LetteringKeybinds.TOGGLE_GRID_SNAP));
    }

    @Test
    void laserBlockItemsAreDrawnByTheirItemRenderers() {
        assertTrue(ItemInit.LASER_EMITTER.get().getItemStackTileEntityRenderer() instanceof LaserEmitterItemRenderer);
        assertTrue(ItemInit.LASER_CATCHER.get().getItemStackTileEntityRenderer() instanceof LaserCatcherItemRenderer);
        assertTrue(ItemInit.LASER_RELAY.get().getItemStackTileEntityRenderer() instanceof LaserRelayItemRenderer);
        assertTrue(ItemInit.WALL_LASER_EMITTER.get().getItemStackTileEntityRenderer() instanceof WallLaserEmitterItemRenderer);
        assertTrue(ItemInit.WALL_LASER_CATCHER.get().getItemStackTileEntityRenderer() instanceof WallLaserCatcherItemRenderer);
    }

    @Test
    void dyedFizzlersAreTintedInTheirDyeColour() {
        // The colour is asked for tint index 0 with no world and no position, so the handler must
        // give the dye colour from the state alone.
        int red = Minecraft.func_71410_x().func_184125_al().get(BlockInit.RED_FIZZLER_FIELD.get())
                .getColor(BlockInit.RED_FIZZLER_FIELD.get().func_176223_P(), null, null, 0);
        assertEquals(0xB02E26, red);
    }

    @Test
    void laserSparkFactoryMakesAFallingSparkThatFadesAndDies() {
        // Spawns at y 70 with zero speed, so any drop in y comes from the particle's own motion.
        Particle spark = Minecraft.func_71410_x().field_71452_i.spawn(ParticleInit.LASER_SPARK.get(), ParticleInit.LASER_SPARK.get(),
                Minecraft.func_71410_x().field_71441_e, 6000.5, 70, 0.5, 0, 0, 0);
        assertTrue(spark instanceof LaserSparkParticle);
        // After 30 ticks the spark must be below 70 at alpha 0.5; after 11 more, 41 in all,
        // func_187113_k must return false.
        for (int i = 0; i < 30; i++) {
            spark.func_189213_a();
        }
        assertTrue(spark.getY() < 70);
        assertEquals(0.5f, spark.getAlpha(), 1e-4);
        for (int i = 0; i < 11; i++) {
            spark.func_189213_a();
        }
        assertFalse(spark.func_187113_k());
    }

    @Test
    void blockAtlasStitchAddsTheDisabledTriggerAndZoneSprites() {
        Set<ResourceLocation> sprites = new HashSet<>();
        // The handler gets a fresh set and a new atlas for AtlasTexture.field_110575_b; whatever
        // it adds to the set is what the assertions see.
        FMLJavaModLoadingContext.get().getModEventBus().post(new TextureStitchEvent.Pre(new AtlasTexture(AtlasTexture.field_110575_b), sprites));
        assertTrue(sprites.containsAll(DisabledTestElementModel.requiredSprites()));
        assertTrue(sprites.contains(new ResourceLocation("bridazo", "block/trigger_screen_portal_on")));
        assertTrue(sprites.contains(new ResourceLocation("glacier", "block/clipbrush_zone_field_inside")));

        Set<ResourceLocation> other = new HashSet<>();
        // When the event is posted again for another atlas location, the handler must add nothing,
        // so it has to check which atlas is stitching.
        FMLJavaModLoadingContext.get().getModEventBus().post(new TextureStitchEvent.Pre(new AtlasTexture(new ResourceLocation("textures/atlas/signs.png")), other));
        assertTrue(other.isEmpty());
    }

    @Test
    void modelBakeWrapsDisabledTestElementsAndTriggersButNotItems() {
        // The same model object sits under all four keys. assertEquals then shows which entries
        // the handler left alone, and instanceof shows which it replaced.
        IBakedModel plain = new IBakedModel() { };
        Map<ResourceLocation, IBakedModel> models = new HashMap<>();
        // button and buttonItem share the block id and differ only in variant: the block variant
        // must be wrapped, the inventory variant must not.
        ModelResourceLocation button = new ModelResourceLocation(new ResourceLocation("bridazo", "super_button"), "facing=north");
        ModelResourceLocation trigger = new ModelResourceLocation(new ResourceLocation("bridazo", "trigger"), "axis=x");
        ModelResourceLocation buttonItem = new ModelResourceLocation(new ResourceLocation("bridazo", "super_button"), "inventory");
        ModelResourceLocation other = new ModelResourceLocation(new ResourceLocation("bridazo", "fizzler_emitter"), "");
        models.put(button, plain);
        models.put(trigger, plain);
        models.put(buttonItem, plain);
        models.put(other, plain);
        // The handlers change models in place, and the map is read back afterwards.
        FMLJavaModLoadingContext.get().getModEventBus().post(new ModelBakeEvent(models));
        assertTrue(models.get(button) instanceof DisabledTestElementModel);
        assertTrue(models.get(trigger) instanceof TriggerPortalFaceModel);
        assertEquals(plain, models.get(buttonItem));
        assertEquals(plain, models.get(other));
    }

    /**
     * Reads a classpath resource as a JSON object. If the resource is missing, getResourceAsStream
     * returns null and building the reader throws, which fails the test.
     */
    private static JsonObject json(String path) {
        return new JsonParser().parse(new InputStreamReader(ClientSetupTest.class.getResourceAsStream(path), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The host's blockstate names its model, whose loader was registered on ModelRegistryEvent; baked through it, the host draws its letters. */
    @Test
    void letteringHostModelIsBakedThroughTheLoaderItNames() {
        // Takes the model name from the blockstate's one variant, the one keyed by the empty
        // string.
        JsonObject variant = json("/assets/glacier/blockstates/lettering_host.json").getAsJsonObject("variants").getAsJsonObject("");
        ResourceLocation location = new ResourceLocation(variant.get("model").getAsString());
        // Builds the model file path from the location's two parts, so the blockstate and the
        // model file must agree.
        JsonObject model = json("/assets/" + location.func_110624_b() + "/models/" + location.func_110623_a() + ".json");
        // The loader is found through the model's own loader field; if nothing is registered under
        // that name, get returns null and the next line throws.
        IModelLoader<?> loader = ModelLoaderRegistry.getLoaders().get(new ResourceLocation(model.get("loader").getAsString()));
        // read gets no deserialization context and bake gets nulls beside the transforms, override
        // list and location, so the loader must build this model without them.
        IBakedModel baked = loader.read(null, model).bake(() -> ItemCameraTransforms.field_178357_a, null, null, null,
                ItemOverrideList.field_188022_a, location);
        LetteringHostTileEntity host = new LetteringHostTileEntity();
        host.addPart(new LetterPart("a", DyeColor.RED, false, 16, 0, 0, Direction.SOUTH));
        // One letter part on a new host, passed in through getModelData, must give exactly one
        // quad with no side and no state.
        assertEquals(1, baked.getQuads(null, null, new Random(), host.getModelData()).size());
    }
}
