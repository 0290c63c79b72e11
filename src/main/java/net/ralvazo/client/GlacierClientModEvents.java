/*
 * Sets up client-side drawing for the mod's blocks, entities, items and particles through static
 * handlers that Forge calls on the mod event bus. During client setup, clientSetup gives each
 * listed block a render layer, binds block entity and entity renderer factories, puts lettering
 * and turret handlers on the game event bus, and registers colour handlers for fizzler, dyed laser
 * and stained reflective glass blocks and items. Later loading events add one particle factory,
 * add extra sprites to the block atlas before stitching, and wrap baked models whose keys are in
 * the "bridazo" namespace. The stitch and bake handlers work as a pair, because the sprites added
 * in onTextureStitch are only useful if they are in the atlas before the wrapped models need them.
 * No state is kept between the handlers; each one writes straight into Forge or game registries.
 */
package net.ralvazo.client;

import java.util.ArrayList;
import java.util.List;

import net.ralvazo.client.particle.LaserSparkParticle;
import net.ralvazo.client.render.clipbrush.ClipbrushZoneRenderer;
import net.ralvazo.client.render.disabled.DisabledTestElementModel;
import net.ralvazo.client.render.laser.LaserCatcherRenderer;
import net.ralvazo.client.render.laser.LaserEmitterRenderer;
import net.ralvazo.client.render.laser.LaserRelayRenderer;
import net.ralvazo.client.render.trigger.TriggerPortalFaceModel;
import net.ralvazo.common.sorted.turret.TurretVoiceEventHandler;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.EntityInit;
import net.ralvazo.init.ItemInit;
import net.ralvazo.init.ParticleInit;
import net.ralvazo.init.TileEntityTypeInit;
import net.ralvazo.util.DyedFizzlerUtil;
import net.ralvazo.util.DyedLaserUtil;
import net.minecraft.block.Block;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.RenderTypeLookup;
import net.minecraft.client.renderer.model.IBakedModel;
import net.minecraft.client.renderer.model.ModelResourceLocation;
import net.minecraft.client.renderer.texture.AtlasTexture;
import net.minecraft.item.DyeColor;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelBakeEvent;
import net.minecraftforge.client.event.ParticleFactoryRegisterEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.bridazo.common.sorted.cube.fizzleproof.DirtyFizzleProofCubeRenderer;
import net.bridazo.common.sorted.cube.fizzleproof.FizzleProofCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.ActivatorCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.AmaBunnyCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.BatteryCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.BigCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.BunnyCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.ClassicCompanionCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.ClassicCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.ClassicDirtyCompanionCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.ClassicDirtyCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.CopyCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.DirtyActivatorCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.DirtyCompanionCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.DirtyCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.DirtyFireCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.DirtyGoProCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.DirtyIceCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.DirtyNullCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.DirtyResizeCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.DirtySpaceCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.DirtyWireMeshCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.DirtyXokoCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.DyeableCubeDynamicGlowTextures;
import net.bridazo.common.sorted.cube.glacier.DyeableCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.EvilCompanionCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.FireCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.GlacierCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.GlassCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.GoProCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.GravityChangingCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.HoppingCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.HugeCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.IceCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.MediumCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.NullCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.OldApertureActivatorCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.OldApertureFireCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.OldApertureFizzleProofCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.OldApertureIceCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.OldApertureResizeCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.OldApertureSpaceCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.OnePointEightFiveCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.OrbitCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.PointEightFiveCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.QuarterCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.RedirectionCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.ReflectiveGlassCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.ResizeCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.SchrodingersCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.SmallCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.SpaceCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.StainedGlassCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.ThermalHyperfluidRedirectionCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.WaterCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.WireMeshCubeRenderer;
import net.bridazo.common.sorted.cube.glacier.XokoCubeRenderer;
import net.bridazo.common.sorted.lettering.LetteringClientEvents;
import net.bridazo.common.sorted.lettering.LetteringKeybinds;
import net.bridazo.common.sorted.lettering.LetteringTileEntityRenderer;
import net.bridazo.common.sorted.trigger.TriggerBlock;
import net.bridazo.common.sorted.turret.glacier.GrindTurretRenderer;
import net.bridazo.common.sorted.turret.glacier.IncendiaryTurretRenderer;

@Mod.EventBusSubscriber(modid = "glacier", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class GlacierClientModEvents {
   /**
    * The constructor is private and empty because the class only holds static handlers, and the
    * bus subscription above needs no instance.
    */
   private GlacierClientModEvents() {
   }

   /**
    * Runs once during client setup. The steps run in this order: startup glow textures; layers for
    * a first group of blocks; game-bus handlers and keybinds; block entity renderers; entity
    * renderer factories; colour handlers; and then layers for a second group of blocks. Every
    * RegistryObject read here with get() must already be registered, which Forge guarantees by the
    * time this event fires.
    */
   @SubscribeEvent
   public static void clientSetup(FMLClientSetupEvent event) {
      // This call comes before every other step in the method, and before DyeableCubeRenderer is
      // bound to the sixteen coloured cube entity types further down. What it sets up is decided
      // inside DyeableCubeDynamicGlowTextures.
      DyeableCubeDynamicGlowTextures.registerStartupTextures();
      // The method uses two layers: func_228643_e_ for LETTERING_HOST and BATTERY_CHARGER, and
      // func_228645_f_ for every other block listed. A block that is never named here keeps the
      // lookup's default layer. A new block whose model needs one of these two layers has to be
      // added to these calls.
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_HOST.get(), RenderType.func_228643_e_());
      RenderTypeLookup.setRenderLayer(BlockInit.LASER_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.BATTERY_CHARGER.get(), RenderType.func_228643_e_());
      // Each emitter is set next to the field block it goes with, so that emitter and field are
      // drawn in the same layer. The same pattern repeats for the light disruption and refractive
      // smokescreen pairs that follow.
      RenderTypeLookup.setRenderLayer(BlockInit.DARK_FIZZLER_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.DARK_FIZZLER_FIELD.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LIGHT_DISRUPTION_FIELD_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LIGHT_DISRUPTION_FIELD_FIELD.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.REFRACTIVE_SMOKESCREEN_FIELD_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(
         BlockInit.REFRACTIVE_SMOKESCREEN_FIELD_FIELD.get(), RenderType.func_228645_f_()
      );
      // The three gel blocks use the same layer as the glass and field blocks around them.
      RenderTypeLookup.setRenderLayer(BlockInit.REFLECTION_GEL.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.ADHESION_GEL.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.COHESION_GEL.get(), RenderType.func_228645_f_());
      // Plain reflective glass and its pane come first. After them come the panes and then the
      // full blocks in each of the sixteen dye colours, in the same colour order as the
      // constant-white colour handler arrays further down.
      RenderTypeLookup.setRenderLayer(BlockInit.REFLECTIVE_GLASS.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.REFLECTIVE_GLASS_PANE.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.WHITE_STAINED_REFLECTIVE_GLASS_PANE.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(
         BlockInit.ORANGE_STAINED_REFLECTIVE_GLASS_PANE.get(), RenderType.func_228645_f_()
      );
      RenderTypeLookup.setRenderLayer(
         BlockInit.MAGENTA_STAINED_REFLECTIVE_GLASS_PANE.get(), RenderType.func_228645_f_()
      );
      RenderTypeLookup.setRenderLayer(
         BlockInit.LIGHT_BLUE_STAINED_REFLECTIVE_GLASS_PANE.get(), RenderType.func_228645_f_()
      );
      RenderTypeLookup.setRenderLayer(
         BlockInit.YELLOW_STAINED_REFLECTIVE_GLASS_PANE.get(), RenderType.func_228645_f_()
      );
      RenderTypeLookup.setRenderLayer(BlockInit.LIME_STAINED_REFLECTIVE_GLASS_PANE.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.PINK_STAINED_REFLECTIVE_GLASS_PANE.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.GRAY_STAINED_REFLECTIVE_GLASS_PANE.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(
         BlockInit.LIGHT_GRAY_STAINED_REFLECTIVE_GLASS_PANE.get(), RenderType.func_228645_f_()
      );
      RenderTypeLookup.setRenderLayer(BlockInit.CYAN_STAINED_REFLECTIVE_GLASS_PANE.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(
         BlockInit.PURPLE_STAINED_REFLECTIVE_GLASS_PANE.get(), RenderType.func_228645_f_()
      );
      RenderTypeLookup.setRenderLayer(BlockInit.BLUE_STAINED_REFLECTIVE_GLASS_PANE.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(
         BlockInit.BROWN_STAINED_REFLECTIVE_GLASS_PANE.get(), RenderType.func_228645_f_()
      );
      RenderTypeLookup.setRenderLayer(
         BlockInit.GREEN_STAINED_REFLECTIVE_GLASS_PANE.get(), RenderType.func_228645_f_()
      );
      RenderTypeLookup.setRenderLayer(BlockInit.RED_STAINED_REFLECTIVE_GLASS_PANE.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(
         BlockInit.BLACK_STAINED_REFLECTIVE_GLASS_PANE.get(), RenderType.func_228645_f_()
      );
      // These are the full stained reflective glass blocks. Their sixteen entries match the Block
      // array given to the constant-white handler below, so a colour added here also needs a line
      // there.
      RenderTypeLookup.setRenderLayer(BlockInit.WHITE_STAINED_REFLECTIVE_GLASS.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.ORANGE_STAINED_REFLECTIVE_GLASS.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.MAGENTA_STAINED_REFLECTIVE_GLASS.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(
         BlockInit.LIGHT_BLUE_STAINED_REFLECTIVE_GLASS.get(), RenderType.func_228645_f_()
      );
      RenderTypeLookup.setRenderLayer(BlockInit.YELLOW_STAINED_REFLECTIVE_GLASS.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LIME_STAINED_REFLECTIVE_GLASS.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.PINK_STAINED_REFLECTIVE_GLASS.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.GRAY_STAINED_REFLECTIVE_GLASS.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(
         BlockInit.LIGHT_GRAY_STAINED_REFLECTIVE_GLASS.get(), RenderType.func_228645_f_()
      );
      RenderTypeLookup.setRenderLayer(BlockInit.CYAN_STAINED_REFLECTIVE_GLASS.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.PURPLE_STAINED_REFLECTIVE_GLASS.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.BLUE_STAINED_REFLECTIVE_GLASS.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.BROWN_STAINED_REFLECTIVE_GLASS.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.GREEN_STAINED_REFLECTIVE_GLASS.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.RED_STAINED_REFLECTIVE_GLASS.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.BLACK_STAINED_REFLECTIVE_GLASS.get(), RenderType.func_228645_f_());
      // The raised, lowered, wall and hyperfluid forms are separate blocks, and each one needs its
      // own call; setting the layer for one form does not cover the others.
      RenderTypeLookup.setRenderLayer(BlockInit.LASER_EMITTER_LOWERED.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.HYPERFLUID_LASER_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(
         BlockInit.HYPERFLUID_LASER_EMITTER_LOWERED.get(), RenderType.func_228645_f_()
      );
      RenderTypeLookup.setRenderLayer(
         BlockInit.HYPERFLUID_WALL_LASER_EMITTER.get(), RenderType.func_228645_f_()
      );
      RenderTypeLookup.setRenderLayer(
         BlockInit.HYPERFLUID_WALL_LASER_EMITTER_LOWERED.get(), RenderType.func_228645_f_()
      );
      RenderTypeLookup.setRenderLayer(BlockInit.HYPERFLUID_LASER_CATCHER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(
         BlockInit.HYPERFLUID_LASER_CATCHER_LOWERED.get(), RenderType.func_228645_f_()
      );
      RenderTypeLookup.setRenderLayer(BlockInit.HYPERFLUID_LASER_RELAY.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(
         BlockInit.HYPERFLUID_WALL_LASER_CATCHER.get(), RenderType.func_228645_f_()
      );
      RenderTypeLookup.setRenderLayer(
         BlockInit.HYPERFLUID_WALL_LASER_CATCHER_LOWERED.get(), RenderType.func_228645_f_()
      );
      RenderTypeLookup.setRenderLayer(BlockInit.WALL_LASER_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.WALL_LASER_EMITTER_LOWERED.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.WALL_LASER_CATCHER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LASER_CATCHER_LOWERED.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(
         BlockInit.WALL_LASER_CATCHER_LOWERED.get(), RenderType.func_228645_f_()
      );
      // Both handlers go onto the game event bus, not the mod bus this class listens on. Passing
      // an instance subscribes that object's non-static @SubscribeEvent methods, and passing a
      // Class subscribes only its static ones. If a handler's methods change between static and
      // instance, its call here has to change with them.
      MinecraftForge.EVENT_BUS.register(new LetteringClientEvents());
      MinecraftForge.EVENT_BUS.register(TurretVoiceEventHandler.class);
      // Called once per client start, after the lettering event handler is already on the game
      // bus.
      LetteringKeybinds.register();
      // ClientRegistry calls each constructor reference with the block entity render dispatcher to
      // build the renderer for that block entity type. The lettering, laser emitter, laser
      // catcher, laser relay and clipbrush zone types each get their own renderer class.
      ClientRegistry.bindTileEntityRenderer(TileEntityTypeInit.LETTERING.get(), LetteringTileEntityRenderer::new);
      ClientRegistry.bindTileEntityRenderer(TileEntityTypeInit.LASER_EMITTER.get(), LaserEmitterRenderer::new);
      ClientRegistry.bindTileEntityRenderer(TileEntityTypeInit.LASER_CATCHER.get(), LaserCatcherRenderer::new);
      ClientRegistry.bindTileEntityRenderer(TileEntityTypeInit.LASER_RELAY.get(), LaserRelayRenderer::new);
      ClientRegistry.bindTileEntityRenderer(TileEntityTypeInit.CLIPBRUSH_ZONE.get(), ClipbrushZoneRenderer::new);
      // Entity renderers are given as factories that take the render manager, called m in the
      // lambdas below. Forge stores these factories and calls them later, when it builds the
      // entity renderers, so these lines do not create any renderer yet.
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.FIZZLE_PROOF_CUBE.get(), FizzleProofCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(
         EntityInit.DIRTY_FIZZLE_PROOF_CUBE.get(), DirtyFizzleProofCubeRenderer::new
      );
      // Most cube kinds have a clean entity type and a dirty one, and each is bound to its own
      // renderer class. Adding a variant therefore means adding both an entity type and a line
      // here.
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.FIRE_CUBE.get(), FireCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.DIRTY_FIRE_CUBE.get(), DirtyFireCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.ICE_CUBE.get(), IceCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.DIRTY_ICE_CUBE.get(), DirtyIceCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.NULL_CUBE.get(), NullCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.DIRTY_NULL_CUBE.get(), DirtyNullCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.DIRTY_CUBE.get(), DirtyCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.REDIRECTION_CUBE.get(), RedirectionCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(
         EntityInit.HYPERFLUID_REDIRECTION_CUBE.get(), ThermalHyperfluidRedirectionCubeRenderer::new
      );
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.SCHRODINGERS_CUBE.get(), SchrodingersCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.GLASS_CUBE.get(), GlassCubeRenderer::new);
      // One StainedGlassCubeRenderer class serves all sixteen stained glass cubes, and only the
      // second argument changes. That argument is the entity constant's colour in lower case
      // followed by "_stained_glass_cube"; for example, LIGHT_BLUE_STAINED_GLASS_CUBE gets
      // "light_blue_stained_glass_cube". If the string names another colour, that other name is
      // what the renderer receives.
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.WHITE_STAINED_GLASS_CUBE.get(), m -> new StainedGlassCubeRenderer(m, "white_stained_glass_cube"));
      RenderingRegistry.registerEntityRenderingHandler(
         EntityInit.ORANGE_STAINED_GLASS_CUBE.get(), m -> new StainedGlassCubeRenderer(m, "orange_stained_glass_cube")
      );
      RenderingRegistry.registerEntityRenderingHandler(
         EntityInit.MAGENTA_STAINED_GLASS_CUBE.get(), m -> new StainedGlassCubeRenderer(m, "magenta_stained_glass_cube")
      );
      RenderingRegistry.registerEntityRenderingHandler(
         EntityInit.LIGHT_BLUE_STAINED_GLASS_CUBE.get(), m -> new StainedGlassCubeRenderer(m, "light_blue_stained_glass_cube")
      );
      RenderingRegistry.registerEntityRenderingHandler(
         EntityInit.YELLOW_STAINED_GLASS_CUBE.get(), m -> new StainedGlassCubeRenderer(m, "yellow_stained_glass_cube")
      );
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.LIME_STAINED_GLASS_CUBE.get(), m -> new StainedGlassCubeRenderer(m, "lime_stained_glass_cube"));
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.PINK_STAINED_GLASS_CUBE.get(), m -> new StainedGlassCubeRenderer(m, "pink_stained_glass_cube"));
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.GRAY_STAINED_GLASS_CUBE.get(), m -> new StainedGlassCubeRenderer(m, "gray_stained_glass_cube"));
      RenderingRegistry.registerEntityRenderingHandler(
         EntityInit.LIGHT_GRAY_STAINED_GLASS_CUBE.get(), m -> new StainedGlassCubeRenderer(m, "light_gray_stained_glass_cube")
      );
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.CYAN_STAINED_GLASS_CUBE.get(), m -> new StainedGlassCubeRenderer(m, "cyan_stained_glass_cube"));
      RenderingRegistry.registerEntityRenderingHandler(
         EntityInit.PURPLE_STAINED_GLASS_CUBE.get(), m -> new StainedGlassCubeRenderer(m, "purple_stained_glass_cube")
      );
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.BLUE_STAINED_GLASS_CUBE.get(), m -> new StainedGlassCubeRenderer(m, "blue_stained_glass_cube"));
      RenderingRegistry.registerEntityRenderingHandler(
         EntityInit.BROWN_STAINED_GLASS_CUBE.get(), m -> new StainedGlassCubeRenderer(m, "brown_stained_glass_cube")
      );
      RenderingRegistry.registerEntityRenderingHandler(
         EntityInit.GREEN_STAINED_GLASS_CUBE.get(), m -> new StainedGlassCubeRenderer(m, "green_stained_glass_cube")
      );
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.RED_STAINED_GLASS_CUBE.get(), m -> new StainedGlassCubeRenderer(m, "red_stained_glass_cube"));
      RenderingRegistry.registerEntityRenderingHandler(
         EntityInit.BLACK_STAINED_GLASS_CUBE.get(), m -> new StainedGlassCubeRenderer(m, "black_stained_glass_cube")
      );
      RenderingRegistry.registerEntityRenderingHandler(
         EntityInit.REFLECTIVE_GLASS_CUBE.get(), ReflectiveGlassCubeRenderer::new
      );
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.WIRE_MESH_CUBE.get(), WireMeshCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.DIRTY_WIRE_MESH_CUBE.get(), DirtyWireMeshCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.DIRTY_COMPANION_CUBE.get(), DirtyCompanionCubeRenderer::new);
      // Six fixed-size cubes, from QUARTER_CUBE up to HUGE_CUBE, each bind their own renderer
      // class. RESIZE_CUBE and its dirty form follow with renderers of their own.
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.QUARTER_CUBE.get(), QuarterCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.SMALL_CUBE.get(), SmallCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.POINT_EIGHT_FIVE_CUBE.get(), PointEightFiveCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.MEDIUM_CUBE.get(), MediumCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(
         EntityInit.ONE_POINT_EIGHT_FIVE_CUBE.get(), OnePointEightFiveCubeRenderer::new
      );
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.BIG_CUBE.get(), BigCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.HUGE_CUBE.get(), HugeCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.RESIZE_CUBE.get(), ResizeCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.DIRTY_RESIZE_CUBE.get(), DirtyResizeCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.ACTIVATOR_CUBE.get(), ActivatorCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.DIRTY_ACTIVATOR_CUBE.get(), DirtyActivatorCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.XOKO_CUBE.get(), XokoCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.DIRTY_XOKO_CUBE.get(), DirtyXokoCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.GOPRO_CUBE.get(), GoProCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.DIRTY_GOPRO_CUBE.get(), DirtyGoProCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.SPACE_CUBE.get(), SpaceCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.DIRTY_SPACE_CUBE.get(), DirtySpaceCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.ORBIT_CUBE.get(), OrbitCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.GRAVITY_CHANGING_CUBE.get(), GravityChangingCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.HOPPING_CUBE.get(), HoppingCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.BUNNY_CUBE.get(), BunnyCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.AMA_BUNNY_CUBE.get(), AmaBunnyCubeRenderer::new);
      // These four cubes share the general GlacierCubeRenderer and differ only in the name string,
      // which is the entity constant in lower case. For example, BOULDER_CUBE gives
      // "boulder_cube".
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.AIR_CUBE.get(), m -> new GlacierCubeRenderer(m, "air_cube"));
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.ASCENSION_CUBE.get(), m -> new GlacierCubeRenderer(m, "ascension_cube"));
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.BOULDER_CUBE.get(), m -> new GlacierCubeRenderer(m, "boulder_cube"));
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.FIZZLE_CUBE.get(), m -> new GlacierCubeRenderer(m, "fizzle_cube"));
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.WATER_CUBE.get(), WaterCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(
         EntityInit.OLD_APERTURE_FIZZLE_PROOF_CUBE.get(), OldApertureFizzleProofCubeRenderer::new
      );
      // The OLD_APERTURE_ cube, companion cube and their dirty forms use the Classic renderer
      // classes, so the renderer name does not follow the entity constant here. The other
      // OLD_APERTURE_ types further down use renderers named after them.
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.OLD_APERTURE_CUBE.get(), ClassicCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(
         EntityInit.OLD_APERTURE_COMPANION_CUBE.get(), ClassicCompanionCubeRenderer::new
      );
      RenderingRegistry.registerEntityRenderingHandler(
         EntityInit.OLD_APERTURE_DIRTY_CUBE.get(), ClassicDirtyCubeRenderer::new
      );
      RenderingRegistry.registerEntityRenderingHandler(
         EntityInit.OLD_APERTURE_DIRTY_COMPANION_CUBE.get(), ClassicDirtyCompanionCubeRenderer::new
      );
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.EVIL_COMPANION_CUBE.get(), EvilCompanionCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.GRIND_TURRET.get(), GrindTurretRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.INCENDIARY_TURRET.get(), IncendiaryTurretRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(
         EntityInit.OLD_APERTURE_SPACE_CUBE.get(), OldApertureSpaceCubeRenderer::new
      );
      RenderingRegistry.registerEntityRenderingHandler(
         EntityInit.OLD_APERTURE_RESIZE_CUBE.get(), OldApertureResizeCubeRenderer::new
      );
      RenderingRegistry.registerEntityRenderingHandler(
         EntityInit.OLD_APERTURE_ACTIVATOR_CUBE.get(), OldApertureActivatorCubeRenderer::new
      );
      RenderingRegistry.registerEntityRenderingHandler(
         EntityInit.OLD_APERTURE_FIRE_CUBE.get(), OldApertureFireCubeRenderer::new
      );
      RenderingRegistry.registerEntityRenderingHandler(
         EntityInit.OLD_APERTURE_ICE_CUBE.get(), OldApertureIceCubeRenderer::new
      );
      // Seven entity types share CopyCubeRenderer: five timed types, PERMANENT_COPY_CUBE and
      // KLEK_CUBE. Each line registers its own factory, so each type gets its own renderer object
      // built from the same class.
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.COPY_CUBE_5S.get(), CopyCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.COPY_CUBE_10S.get(), CopyCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.COPY_CUBE_15S.get(), CopyCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.COPY_CUBE_20S.get(), CopyCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.COPY_CUBE_30S.get(), CopyCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.PERMANENT_COPY_CUBE.get(), CopyCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.KLEK_CUBE.get(), CopyCubeRenderer::new);
      // In the same way, seven types share BatteryCubeRenderer: six timed types plus BATTERY_CUBE.
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.BATTERY_CUBE_5S.get(), BatteryCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.BATTERY_CUBE_10S.get(), BatteryCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.BATTERY_CUBE_15S.get(), BatteryCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.BATTERY_CUBE_20S.get(), BatteryCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.BATTERY_CUBE_30S.get(), BatteryCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.BATTERY_CUBE_60S.get(), BatteryCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.BATTERY_CUBE.get(), BatteryCubeRenderer::new);
      // Sixteen coloured cube types share DyeableCubeRenderer, and the factory receives only the
      // render manager. Any colour difference between them therefore has to come from somewhere
      // other than this registration.
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.WHITE_CUBE.get(), DyeableCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.ORANGE_CUBE.get(), DyeableCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.MAGENTA_CUBE.get(), DyeableCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.LIGHT_BLUE_CUBE.get(), DyeableCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.YELLOW_CUBE.get(), DyeableCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.LIME_CUBE.get(), DyeableCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.PINK_CUBE.get(), DyeableCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.GRAY_CUBE.get(), DyeableCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.LIGHT_GRAY_CUBE.get(), DyeableCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.CYAN_CUBE.get(), DyeableCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.PURPLE_CUBE.get(), DyeableCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.BLUE_CUBE.get(), DyeableCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.BROWN_CUBE.get(), DyeableCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.GREEN_CUBE.get(), DyeableCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.RED_CUBE.get(), DyeableCubeRenderer::new);
      RenderingRegistry.registerEntityRenderingHandler(EntityInit.BLACK_CUBE.get(), DyeableCubeRenderer::new);
      // Registers one block colour lambda for thirty-two blocks, an emitter and a field for each
      // of sixteen colours. It is registered through func_184125_al().func_186722_a on the object
      // returned by Minecraft.func_71410_x(). The lambda ignores world, pos and tintIndex and
      // returns DyedFizzlerUtil.getBlockColor(state.func_177230_c()), so every tint layer of a
      // block gets the same colour at any position.
      Minecraft.func_71410_x()
         .func_184125_al()
         .func_186722_a(
            (state, world, pos, tintIndex) -> DyedFizzlerUtil.getBlockColor(state.func_177230_c()),
            new Block[]{
               BlockInit.WHITE_FIZZLER_EMITTER.get(),
               BlockInit.WHITE_FIZZLER_FIELD.get(),
               BlockInit.ORANGE_FIZZLER_EMITTER.get(),
               BlockInit.ORANGE_FIZZLER_FIELD.get(),
               BlockInit.MAGENTA_FIZZLER_EMITTER.get(),
               BlockInit.MAGENTA_FIZZLER_FIELD.get(),
               BlockInit.LIGHT_BLUE_FIZZLER_EMITTER.get(),
               BlockInit.LIGHT_BLUE_FIZZLER_FIELD.get(),
               BlockInit.YELLOW_FIZZLER_EMITTER.get(),
               BlockInit.YELLOW_FIZZLER_FIELD.get(),
               BlockInit.LIME_FIZZLER_EMITTER.get(),
               BlockInit.LIME_FIZZLER_FIELD.get(),
               BlockInit.PINK_FIZZLER_EMITTER.get(),
               BlockInit.PINK_FIZZLER_FIELD.get(),
               BlockInit.GRAY_FIZZLER_EMITTER.get(),
               BlockInit.GRAY_FIZZLER_FIELD.get(),
               BlockInit.LIGHT_GRAY_FIZZLER_EMITTER.get(),
               BlockInit.LIGHT_GRAY_FIZZLER_FIELD.get(),
               BlockInit.CYAN_FIZZLER_EMITTER.get(),
               BlockInit.CYAN_FIZZLER_FIELD.get(),
               BlockInit.PURPLE_FIZZLER_EMITTER.get(),
               BlockInit.PURPLE_FIZZLER_FIELD.get(),
               BlockInit.BLUE_FIZZLER_EMITTER.get(),
               BlockInit.BLUE_FIZZLER_FIELD.get(),
               BlockInit.BROWN_FIZZLER_EMITTER.get(),
               BlockInit.BROWN_FIZZLER_FIELD.get(),
               BlockInit.GREEN_FIZZLER_EMITTER.get(),
               BlockInit.GREEN_FIZZLER_FIELD.get(),
               BlockInit.RED_FIZZLER_EMITTER.get(),
               BlockInit.RED_FIZZLER_FIELD.get(),
               BlockInit.BLACK_FIZZLER_EMITTER.get(),
               BlockInit.BLACK_FIZZLER_FIELD.get()
            }
         );
      // Collects the dyed laser emitter items, two for each colour in DYED_LASER_DYE_ORDER: the
      // emitter first, then its lowered form. With n colours the list holds 2n items; for example,
      // sixteen colours give thirty-two. The list becomes the array passed to the item colour
      // handler below. In that handler, tint index 0 gets DyedLaserUtil.getLaserItemColor of the
      // item, and any other index gets 16777215, which is 0xFFFFFF.
      List<Item> dyedFullEmitterItems = new ArrayList<>();

      for (DyeColor color : BlockInit.DYED_LASER_DYE_ORDER) {
         // Each colour in the order needs an entry in both DYED_LASER_EMITTERS and
         // DYED_LASER_EMITTERS_LOWERED. The result of get(color) is used directly, with no null
         // check before the chained get().
         dyedFullEmitterItems.add(ItemInit.DYED_LASER_EMITTERS.get(color).get());
         dyedFullEmitterItems.add(ItemInit.DYED_LASER_EMITTERS_LOWERED.get(color).get());
      }

      // only tint layer 0 carries the dye colour; other layers stay untinted white
      Minecraft.func_71410_x()
         .getItemColors()
         .func_199877_a(
            (stack, tintIndex) -> tintIndex == 0 ? DyedLaserUtil.getLaserItemColor(stack.func_77973_b()) : 16777215,
            dyedFullEmitterItems.toArray(new Item[0])
         );
      // Sixteen fizzler emitter items, one per colour, get a handler that ignores tintIndex.
      // Unlike the laser items, every tinted layer of these items takes
      // DyedFizzlerUtil.getItemColor(stack.func_77973_b()). Only the emitters are listed here as
      // items; the field blocks have no item entry.
      Minecraft.func_71410_x()
         .getItemColors()
         .func_199877_a(
            (stack, tintIndex) -> DyedFizzlerUtil.getItemColor(stack.func_77973_b()),
            ItemInit.WHITE_FIZZLER_EMITTER.get(),
            ItemInit.ORANGE_FIZZLER_EMITTER.get(),
            ItemInit.MAGENTA_FIZZLER_EMITTER.get(),
            ItemInit.LIGHT_BLUE_FIZZLER_EMITTER.get(),
            ItemInit.YELLOW_FIZZLER_EMITTER.get(),
            ItemInit.LIME_FIZZLER_EMITTER.get(),
            ItemInit.PINK_FIZZLER_EMITTER.get(),
            ItemInit.GRAY_FIZZLER_EMITTER.get(),
            ItemInit.LIGHT_GRAY_FIZZLER_EMITTER.get(),
            ItemInit.CYAN_FIZZLER_EMITTER.get(),
            ItemInit.PURPLE_FIZZLER_EMITTER.get(),
            ItemInit.BLUE_FIZZLER_EMITTER.get(),
            ItemInit.BROWN_FIZZLER_EMITTER.get(),
            ItemInit.GREEN_FIZZLER_EMITTER.get(),
            ItemInit.RED_FIZZLER_EMITTER.get(),
            ItemInit.BLACK_FIZZLER_EMITTER.get()
         );
      // The stained reflective glass blocks get a handler that returns 16777215 (0xFFFFFF) for
      // every tint index. Multiplying a texture colour by full white leaves it as it is, so these
      // blocks show the colours of their own textures and no computed tint. The same constant is
      // used in the next three calls for their items, for the panes and for the pane items.
      Minecraft.func_71410_x()
         .func_184125_al()
         .func_186722_a(
            (state, world, pos, tintIndex) -> 16777215,
            new Block[]{
               BlockInit.WHITE_STAINED_REFLECTIVE_GLASS.get(),
               BlockInit.ORANGE_STAINED_REFLECTIVE_GLASS.get(),
               BlockInit.MAGENTA_STAINED_REFLECTIVE_GLASS.get(),
               BlockInit.LIGHT_BLUE_STAINED_REFLECTIVE_GLASS.get(),
               BlockInit.YELLOW_STAINED_REFLECTIVE_GLASS.get(),
               BlockInit.LIME_STAINED_REFLECTIVE_GLASS.get(),
               BlockInit.PINK_STAINED_REFLECTIVE_GLASS.get(),
               BlockInit.GRAY_STAINED_REFLECTIVE_GLASS.get(),
               BlockInit.LIGHT_GRAY_STAINED_REFLECTIVE_GLASS.get(),
               BlockInit.CYAN_STAINED_REFLECTIVE_GLASS.get(),
               BlockInit.PURPLE_STAINED_REFLECTIVE_GLASS.get(),
               BlockInit.BLUE_STAINED_REFLECTIVE_GLASS.get(),
               BlockInit.BROWN_STAINED_REFLECTIVE_GLASS.get(),
               BlockInit.GREEN_STAINED_REFLECTIVE_GLASS.get(),
               BlockInit.RED_STAINED_REFLECTIVE_GLASS.get(),
               BlockInit.BLACK_STAINED_REFLECTIVE_GLASS.get()
            }
         );
      // This is the item side of the call above, with the same sixteen colours in the same order,
      // so the glass looks the same in the inventory as in the world.
      Minecraft.func_71410_x()
         .getItemColors()
         .func_199877_a(
            (stack, tintIndex) -> 16777215,
            ItemInit.WHITE_STAINED_REFLECTIVE_GLASS.get(),
            ItemInit.ORANGE_STAINED_REFLECTIVE_GLASS.get(),
            ItemInit.MAGENTA_STAINED_REFLECTIVE_GLASS.get(),
            ItemInit.LIGHT_BLUE_STAINED_REFLECTIVE_GLASS.get(),
            ItemInit.YELLOW_STAINED_REFLECTIVE_GLASS.get(),
            ItemInit.LIME_STAINED_REFLECTIVE_GLASS.get(),
            ItemInit.PINK_STAINED_REFLECTIVE_GLASS.get(),
            ItemInit.GRAY_STAINED_REFLECTIVE_GLASS.get(),
            ItemInit.LIGHT_GRAY_STAINED_REFLECTIVE_GLASS.get(),
            ItemInit.CYAN_STAINED_REFLECTIVE_GLASS.get(),
            ItemInit.PURPLE_STAINED_REFLECTIVE_GLASS.get(),
            ItemInit.BLUE_STAINED_REFLECTIVE_GLASS.get(),
            ItemInit.BROWN_STAINED_REFLECTIVE_GLASS.get(),
            ItemInit.GREEN_STAINED_REFLECTIVE_GLASS.get(),
            ItemInit.RED_STAINED_REFLECTIVE_GLASS.get(),
            ItemInit.BLACK_STAINED_REFLECTIVE_GLASS.get()
         );
      // The panes get the same constant-white handler as the full blocks, for every tint index.
      Minecraft.func_71410_x()
         .func_184125_al()
         .func_186722_a(
            (state, world, pos, tintIndex) -> 16777215,
            new Block[]{
               BlockInit.WHITE_STAINED_REFLECTIVE_GLASS_PANE.get(),
               BlockInit.ORANGE_STAINED_REFLECTIVE_GLASS_PANE.get(),
               BlockInit.MAGENTA_STAINED_REFLECTIVE_GLASS_PANE.get(),
               BlockInit.LIGHT_BLUE_STAINED_REFLECTIVE_GLASS_PANE.get(),
               BlockInit.YELLOW_STAINED_REFLECTIVE_GLASS_PANE.get(),
               BlockInit.LIME_STAINED_REFLECTIVE_GLASS_PANE.get(),
               BlockInit.PINK_STAINED_REFLECTIVE_GLASS_PANE.get(),
               BlockInit.GRAY_STAINED_REFLECTIVE_GLASS_PANE.get(),
               BlockInit.LIGHT_GRAY_STAINED_REFLECTIVE_GLASS_PANE.get(),
               BlockInit.CYAN_STAINED_REFLECTIVE_GLASS_PANE.get(),
               BlockInit.PURPLE_STAINED_REFLECTIVE_GLASS_PANE.get(),
               BlockInit.BLUE_STAINED_REFLECTIVE_GLASS_PANE.get(),
               BlockInit.BROWN_STAINED_REFLECTIVE_GLASS_PANE.get(),
               BlockInit.GREEN_STAINED_REFLECTIVE_GLASS_PANE.get(),
               BlockInit.RED_STAINED_REFLECTIVE_GLASS_PANE.get(),
               BlockInit.BLACK_STAINED_REFLECTIVE_GLASS_PANE.get()
            }
         );
      // The pane items are the last of the four constant-white registrations. A new stained colour
      // needs a line in all four of them, as well as in the two pane and glass render layer lists
      // near the top.
      Minecraft.func_71410_x()
         .getItemColors()
         .func_199877_a(
            (stack, tintIndex) -> 16777215,
            ItemInit.WHITE_STAINED_REFLECTIVE_GLASS_PANE.get(),
            ItemInit.ORANGE_STAINED_REFLECTIVE_GLASS_PANE.get(),
            ItemInit.MAGENTA_STAINED_REFLECTIVE_GLASS_PANE.get(),
            ItemInit.LIGHT_BLUE_STAINED_REFLECTIVE_GLASS_PANE.get(),
            ItemInit.YELLOW_STAINED_REFLECTIVE_GLASS_PANE.get(),
            ItemInit.LIME_STAINED_REFLECTIVE_GLASS_PANE.get(),
            ItemInit.PINK_STAINED_REFLECTIVE_GLASS_PANE.get(),
            ItemInit.GRAY_STAINED_REFLECTIVE_GLASS_PANE.get(),
            ItemInit.LIGHT_GRAY_STAINED_REFLECTIVE_GLASS_PANE.get(),
            ItemInit.CYAN_STAINED_REFLECTIVE_GLASS_PANE.get(),
            ItemInit.PURPLE_STAINED_REFLECTIVE_GLASS_PANE.get(),
            ItemInit.BLUE_STAINED_REFLECTIVE_GLASS_PANE.get(),
            ItemInit.BROWN_STAINED_REFLECTIVE_GLASS_PANE.get(),
            ItemInit.GREEN_STAINED_REFLECTIVE_GLASS_PANE.get(),
            ItemInit.RED_STAINED_REFLECTIVE_GLASS_PANE.get(),
            ItemInit.BLACK_STAINED_REFLECTIVE_GLASS_PANE.get()
         );
      // From here the method sets layers for a second group of blocks: the remaining field
      // emitters and their fields, lasers, fizzlers, indicators and lettering blocks. All of them
      // use func_228645_f_ except BATTERY_CHARGER, which uses func_228643_e_ here as it does at
      // the top.
      RenderTypeLookup.setRenderLayer(BlockInit.MORALITY_SENSOR_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.MORALITY_SENSOR_FIELD.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.FIZZLE_PROOF_CUBE_FIZZLER_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.FIZZLE_PROOF_CUBE_FIZZLER_FIELD.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.COMPRESSED_SMOKE_FIELD_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.COMPRESSED_SMOKE_FIELD_FIELD.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.FORCE_DEFLECTION_FIELD_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.FORCE_DEFLECTION_FIELD_FIELD.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.MATTER_INQUISITION_FIELD_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.MATTER_INQUISITION_FIELD_FIELD.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.PHYSICS_REPULSION_FIELD_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.PHYSICS_REPULSION_FIELD_FIELD.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.CLOSED_SOLID_FIELD_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.CLOSED_SOLID_FIELD_FIELD.get(), RenderType.func_228645_f_());
      // LASER_FIELD_EMITTER goes with LASER_FIELD_FIELD a few lines further down, and LASER,
      // LASER_RELAY and LASER_CATCHER use the same layer as the emitters.
      RenderTypeLookup.setRenderLayer(BlockInit.LASER_FIELD_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LASER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LASER_RELAY.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LASER_CATCHER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LASER_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.BATTERY_CHARGER.get(), RenderType.func_228643_e_());
      RenderTypeLookup.setRenderLayer(BlockInit.DARK_FIZZLER_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.DARK_FIZZLER_FIELD.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LIGHT_DISRUPTION_FIELD_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LIGHT_DISRUPTION_FIELD_FIELD.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.REFRACTIVE_SMOKESCREEN_FIELD_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(
         BlockInit.REFRACTIVE_SMOKESCREEN_FIELD_FIELD.get(), RenderType.func_228645_f_()
      );
      RenderTypeLookup.setRenderLayer(BlockInit.WALL_LASER_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.WALL_LASER_EMITTER_LOWERED.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.WALL_LASER_CATCHER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LASER_CATCHER_LOWERED.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.WALL_LASER_CATCHER_LOWERED.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LASER_FIELD_FIELD.get(), RenderType.func_228645_f_());
      // The death fizzler pair comes first. After it come the sixteen coloured fizzler emitter and
      // field pairs, in the same colour order as the block colour handler's array above, so each
      // of those blocks gets both a layer and a tint.
      RenderTypeLookup.setRenderLayer(BlockInit.DEATH_FIZZLER_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.DEATH_FIZZLER_FIELD.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.WHITE_FIZZLER_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.WHITE_FIZZLER_FIELD.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.ORANGE_FIZZLER_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.ORANGE_FIZZLER_FIELD.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.MAGENTA_FIZZLER_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.MAGENTA_FIZZLER_FIELD.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LIGHT_BLUE_FIZZLER_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LIGHT_BLUE_FIZZLER_FIELD.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.YELLOW_FIZZLER_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.YELLOW_FIZZLER_FIELD.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LIME_FIZZLER_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LIME_FIZZLER_FIELD.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.PINK_FIZZLER_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.PINK_FIZZLER_FIELD.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.GRAY_FIZZLER_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.GRAY_FIZZLER_FIELD.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LIGHT_GRAY_FIZZLER_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LIGHT_GRAY_FIZZLER_FIELD.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.CYAN_FIZZLER_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.CYAN_FIZZLER_FIELD.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.PURPLE_FIZZLER_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.PURPLE_FIZZLER_FIELD.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.BLUE_FIZZLER_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.BLUE_FIZZLER_FIELD.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.BROWN_FIZZLER_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.BROWN_FIZZLER_FIELD.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.GREEN_FIZZLER_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.GREEN_FIZZLER_FIELD.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.RED_FIZZLER_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.RED_FIZZLER_FIELD.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.BLACK_FIZZLER_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.BLACK_FIZZLER_FIELD.get(), RenderType.func_228645_f_());

      // The dyed laser blocks come from BlockInit.getDyedLaserBlocksInTabOrder() rather than being
      // listed one by one. Any block that list returns gets func_228645_f_ without a change here,
      // and an empty list sets nothing.
      for (RegistryObject<Block> dyedLaserBlock : BlockInit.getDyedLaserBlocksInTabOrder()) {
         RenderTypeLookup.setRenderLayer(dyedLaserBlock.get(), RenderType.func_228645_f_());
      }

      // The copy cube reset pair and the combination fizzler pair follow the same
      // emitter-then-field pattern.
      RenderTypeLookup.setRenderLayer(BlockInit.COPY_CUBE_RESET_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.COPY_CUBE_RESET_FIELD.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.COMBINATION_FIZZLER_EMITTER.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.COMBINATION_FIZZLER_FIELD.get(), RenderType.func_228645_f_());
      // The four input indicator blocks, in plain and linked forms, share the func_228645_f_
      // layer.
      RenderTypeLookup.setRenderLayer(BlockInit.DUAL_INPUT_INDICATOR.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.SECONDARY_INPUT_INDICATOR.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LINKED_DUAL_INPUT_INDICATOR.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LINKED_SECONDARY_INPUT_INDICATOR.get(), RenderType.func_228645_f_());
      // Thirty-six lettering blocks are set one by one, A to Z and then 0 to 9. LETTERING_HOST,
      // set at the top of the method, is the only lettering block given func_228643_e_.
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_A.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_B.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_C.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_D.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_E.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_F.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_G.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_H.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_I.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_J.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_K.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_L.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_M.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_N.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_O.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_P.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_Q.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_R.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_S.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_T.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_U.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_V.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_W.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_X.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_Y.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_Z.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_0.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_1.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_2.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_3.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_4.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_5.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_6.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_7.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_8.get(), RenderType.func_228645_f_());
      RenderTypeLookup.setRenderLayer(BlockInit.LETTERING_9.get(), RenderType.func_228645_f_());
   }

   /**
    * The laser spark particle type is registered by ParticleInit; its sprite-set factory has to be
    * joined here, or spawning it finds no factory.
    */
   @SubscribeEvent
   public static void registerParticleFactories(ParticleFactoryRegisterEvent event) {
      // The factory is handed over as a constructor reference to field_71452_i of the object
      // returned by Minecraft.func_71410_x(). ParticleInit.LASER_SPARK.get() is read when the
      // event fires, so the particle type has to be registered before this point.
      Minecraft.func_71410_x().field_71452_i.func_215234_a(ParticleInit.LASER_SPARK.get(), LaserSparkParticle.Factory::new);
   }

   /**
    * Sprites that no block model names, but that the wrapped models and the clipbrush zone
    * renderer look up in the block atlas.
    */
   @SubscribeEvent
   public static void onTextureStitch(TextureStitchEvent.Pre event) {
      // A Pre stitch event fires once for each atlas. Comparing the map's func_229223_g_() with
      // AtlasTexture.field_110575_b lets only that one atlas receive these sprites, and every
      // other atlas returns here unchanged.
      if (event.getMap().func_229223_g_() != AtlasTexture.field_110575_b) {
         return;
      }
      // Adds every location from DisabledTestElementModel.requiredSprites(), the same class that
      // onModelBake uses to wrap models. Its sprite list and its model wrapping therefore have to
      // stay in step.
      for (ResourceLocation sprite : DisabledTestElementModel.requiredSprites()) {
         event.addSprite(sprite);
      }
      // Builds three locations in the "bridazo" namespace: block/trigger_screen_portal_on,
      // block/trigger_screen_portal_off and block/trigger_screen_portal_null. A further screen
      // state would need its own entry in this array.
      for (String state : new String[]{"on", "off", "null"}) {
         event.addSprite(new ResourceLocation("bridazo", "block/trigger_screen_portal_" + state));
      }
      // Unlike the trigger sprites, these two are fixed names in the "glacier" namespace, one for
      // the outside of the zone field and one for the inside.
      event.addSprite(new ResourceLocation("glacier", "block/clipbrush_zone_field_outside"));
      event.addSprite(new ResourceLocation("glacier", "block/clipbrush_zone_field_inside"));
   }

   /**
    * Wraps the parent mod's block models: the test elements with a disabled look get
    * DisabledTestElementModel, keyed by their registry path, and every trigger block state gets
    * TriggerPortalFaceModel. Item models ("inventory" variants) are left alone.
    */
   @SubscribeEvent
   public static void onModelBake(ModelBakeEvent event) {
      // Loops over a copy of the key set because the loop writes back into the same registry it
      // reads from. Iterating the live key set while calling put would depend on how the map
      // behaves when it is written during iteration.
      for (ResourceLocation key : new ArrayList<>(event.getModelRegistry().keySet())) {
         // The instanceof check comes first, so the cast in the third test is only reached for a
         // ModelResourceLocation. For example, "bridazo:foo#facing=north" passes;
         // "bridazo:foo#inventory" is skipped as an item model; a "glacier:foo#facing=north" key,
         // or any key that is not a ModelResourceLocation, is skipped.
         if (!(key instanceof ModelResourceLocation) || !"bridazo".equals(key.func_110624_b())
               || "inventory".equals(((ModelResourceLocation) key).func_177518_c())) {
            continue;
         }
         // The registry holds models that are already baked, so each wrapper below gets a finished
         // model to delegate to.
         IBakedModel model = event.getModelRegistry().get(key);
         // The path has no variant, so "bridazo:foo#facing=north" gives "foo". Every variant of
         // the same block therefore gets the same decisions below.
         String path = key.func_110623_a();
         // DisabledTestElementModel.supportsModelPath decides by path alone, and the wrapper also
         // keeps the path so it can tell which element it draws.
         if (DisabledTestElementModel.supportsModelPath(path)) {
            model = new DisabledTestElementModel(model, path);
         }
         // Looks up the block under the same namespace and path as the model key, so a model of
         // bridazo:foo is checked against the block registered as bridazo:foo; instanceof is false
         // for null or for any block that is not a TriggerBlock. When both checks match,
         // TriggerPortalFaceModel wraps the DisabledTestElementModel and becomes the outer model.
         // Swapping the two if blocks would swap that nesting.
         if (ForgeRegistries.BLOCKS.getValue(new ResourceLocation(key.func_110624_b(), path)) instanceof TriggerBlock) {
            model = new TriggerPortalFaceModel(model);
         }
         // Writes back every key that passed the filter. A key that neither check changed gets its
         // own model put back, which leaves the registry as it was for that key.
         event.getModelRegistry().put(key, model);
      }
   }
}
