/*
 * Declares every block of this mod as a deferred registration on one Forge DeferredRegister in the
 * "glacier" namespace, and provides lookups that flatten the laser block groups into lists and
 * arrays. Each RegistryObject field holds a supplier that constructs its block only when the
 * register's registry event fires, so loading this class builds no Block objects. Colored laser
 * variants go through registerDyedLaserFamily, which loops a fixed dye order into unmodifiable
 * maps. The list helpers walk that same order, and the array helpers put the hand-written laser
 * fields first and then resolve everything with get(). Static fields initialize from top to
 * bottom, and several declarations depend on that order.
 */
package net.ralvazo.init;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.ralvazo.common.sorted.battery.BatteryChargerBlock;
import net.ralvazo.common.sorted.button.CubeSpecificSuperButtonBlock;
import net.ralvazo.common.sorted.button.CubeSuperButtonBlock;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneBlock;
import net.ralvazo.common.sorted.gel.AdhesionGelBlock;
import net.ralvazo.common.sorted.gel.CohesionGelBlock;
import net.ralvazo.common.sorted.gel.ReflectionGelBlock;
import net.ralvazo.common.sorted.sendificator.SendificatorBlock;
import net.ralvazo.common.sorted.laser.LaserBlock;
import net.ralvazo.common.sorted.laser.LaserCatcherBlock;
import net.ralvazo.common.sorted.laser.LaserEmitterBlock;
import net.ralvazo.common.sorted.laser.LaserRelayBlock;
import net.ralvazo.common.sorted.laser.LoweredLaserCatcherBlock;
import net.ralvazo.common.sorted.laser.LoweredWallLaserCatcherBlock;
import net.ralvazo.common.sorted.laser.ThermalHyperfluidLaserCatcherBlock;
import net.ralvazo.common.sorted.laser.ThermalHyperfluidLaserEmitterBlock;
import net.ralvazo.common.sorted.laser.ThermalHyperfluidLaserRelayBlock;
import net.ralvazo.common.sorted.laser.ThermalHyperfluidLoweredLaserCatcherBlock;
import net.ralvazo.common.sorted.laser.ThermalHyperfluidLoweredWallLaserCatcherBlock;
import net.ralvazo.common.sorted.laser.ThermalHyperfluidWallLaserCatcherBlock;
import net.ralvazo.common.sorted.laser.ThermalHyperfluidWallLaserEmitterBlock;
import net.ralvazo.common.sorted.laser.WallLaserCatcherBlock;
import net.ralvazo.common.sorted.laser.WallLaserEmitterBlock;
import net.minecraft.block.Block;
import net.minecraft.block.Blocks;
import net.minecraft.block.GlassBlock;
import net.minecraft.block.PaneBlock;
import net.minecraft.block.material.MaterialColor;
import net.minecraft.item.DyeColor;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.bridazo.common.sorted.closedsolidfield.ClosedSolidFieldEmitterBlock;
import net.bridazo.common.sorted.closedsolidfield.ClosedSolidFieldFieldBlock;
import net.bridazo.common.sorted.combinationfizzler.CombinationFizzlerEmitterBlock;
import net.bridazo.common.sorted.combinationfizzler.CombinationFizzlerFieldBlock;
import net.bridazo.common.sorted.compressedsmokefield.CompressedSmokeFieldEmitterBlock;
import net.bridazo.common.sorted.compressedsmokefield.CompressedSmokeFieldFieldBlock;
import net.bridazo.common.sorted.copycube.CopyCubeResetEmitterBlock;
import net.bridazo.common.sorted.copycube.CopyCubeResetFieldBlock;
import net.bridazo.common.sorted.darkfizzler.DarkFizzlerEmitterBlock;
import net.bridazo.common.sorted.darkfizzler.DarkFizzlerFieldBlock;
import net.bridazo.common.sorted.deathfizzler.DeathFizzlerEmitterBlock;
import net.bridazo.common.sorted.deathfizzler.DeathFizzlerFieldBlock;
import net.bridazo.common.sorted.dyeablefizzler.DyeableFizzlerEmitterBlock;
import net.bridazo.common.sorted.dyeablefizzler.DyeableFizzlerFieldBlock;
import net.bridazo.common.sorted.fizzleproofcubefizzler.FizzleProofCubeFizzlerEmitterBlock;
import net.bridazo.common.sorted.fizzleproofcubefizzler.FizzleProofCubeFizzlerFieldBlock;
import net.bridazo.common.sorted.forcedeflectionfield.ForceDeflectionFieldEmitterBlock;
import net.bridazo.common.sorted.forcedeflectionfield.ForceDeflectionFieldFieldBlock;
import net.bridazo.common.sorted.laserfield.LaserFieldEmitterBlock;
import net.bridazo.common.sorted.laserfield.LaserFieldFieldBlock;
import net.bridazo.common.sorted.lettering.LetteringBlock;
import net.bridazo.common.sorted.lettering.LetteringHostBlock;
import net.bridazo.common.sorted.lightdisruptionfield.LightDisruptionFieldEmitterBlock;
import net.bridazo.common.sorted.lightdisruptionfield.LightDisruptionFieldFieldBlock;
import net.bridazo.common.sorted.matterinquisitionfield.MatterInquisitionFieldEmitterBlock;
import net.bridazo.common.sorted.matterinquisitionfield.MatterInquisitionFieldFieldBlock;
import net.bridazo.common.sorted.mss.MoralitySensorEmitterBlock;
import net.bridazo.common.sorted.mss.MoralitySensorFieldBlock;
import net.bridazo.common.sorted.physicsrepulsionfield.PhysicsRepulsionFieldEmitterBlock;
import net.bridazo.common.sorted.physicsrepulsionfield.PhysicsRepulsionFieldFieldBlock;
import net.bridazo.common.sorted.refractivesmokescreenfield.RefractiveSmokescreenFieldEmitterBlock;
import net.bridazo.common.sorted.refractivesmokescreenfield.RefractiveSmokescreenFieldFieldBlock;
import net.bridazo.common.sorted.secondaryinputindicator.DualInputIndicatorBlock;
import net.bridazo.common.sorted.secondaryinputindicator.LinkageIndicatorBlock;
import net.bridazo.common.sorted.secondaryinputindicator.LinkedDualInputIndicatorBlock;
import net.bridazo.common.sorted.secondaryinputindicator.LinkedSecondaryInputIndicatorBlock;
import net.bridazo.common.sorted.secondaryinputindicator.SecondaryInputIndicatorBlock;
import net.bridazo.core.init.SoundTypeInit;

/**
 * Holds only static members. When the class first loads, the field initializers run in declaration
 * order and queue every registration in one pass; no supplier is invoked until the registry event
 * fires later.
 */
public class BlockInit {
	/**
	 * Must stay the first field, because most fields below call BLOCKS.register while they
	 * initialize; placed lower, it would be rejected as a forward reference or read as null during
	 * class initialization. Each name given to register becomes an id under "glacier", so names
	 * must not repeat anywhere in this class, including the ids that registerDyedLaserFamily
	 * builds from color strings.
	 */
	public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "glacier");

	/**
	 * The three gel blocks share one property chain built on
	 * net.bridazo.core.init.BlockInit.TESTING_ELEMENT, the SoundTypeInit.GEL sound and the -1.0f
	 * argument to func_200943_b, so any difference in behaviour comes from ReflectionGelBlock,
	 * AdhesionGelBlock or CohesionGelBlock. The chain is written out three times rather than
	 * shared, so an edit meant for all gels must be repeated on each declaration.
	 */
	public static final RegistryObject<Block> REFLECTION_GEL = BLOCKS.register("reflection_gel", () -> new ReflectionGelBlock(Block.Properties.func_200949_a(net.bridazo.core.init.BlockInit.TESTING_ELEMENT, MaterialColor.field_151670_w).func_200947_a(SoundTypeInit.GEL).func_226896_b_().func_200942_a().func_200943_b(-1.0f)));
	/**
	 * Same chain as REFLECTION_GEL. The supplier body runs when the registry event constructs the
	 * block, not when this field is assigned, so TESTING_ELEMENT and SoundTypeInit.GEL only need
	 * to be ready by then.
	 */
	public static final RegistryObject<Block> ADHESION_GEL = BLOCKS.register("adhesion_gel", () -> new AdhesionGelBlock(Block.Properties.func_200949_a(net.bridazo.core.init.BlockInit.TESTING_ELEMENT, MaterialColor.field_151670_w).func_200947_a(SoundTypeInit.GEL).func_226896_b_().func_200942_a().func_200943_b(-1.0f)));
	public static final RegistryObject<Block> COHESION_GEL = BLOCKS.register("cohesion_gel", () -> new CohesionGelBlock(Block.Properties.func_200949_a(net.bridazo.core.init.BlockInit.TESTING_ELEMENT, MaterialColor.field_151670_w).func_200947_a(SoundTypeInit.GEL).func_226896_b_().func_200942_a().func_200943_b(-1.0f)));
	/**
	 * Starts from the shared stoneCopy helper and passes a per-state function to func_235838_a_: a
	 * state whose BatteryChargerBlock.POWERED value is true yields 9, and any other state yields
	 * 0. The game evaluates the lambda on the charger's own states, so POWERED must be part of
	 * BatteryChargerBlock's state definition, because reading an undeclared property from a state
	 * throws.
	 */
	public static final RegistryObject<Block> BATTERY_CHARGER = BLOCKS.register("battery_charger", () -> new BatteryChargerBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151670_w).func_226896_b_().func_235838_a_(state -> state.func_177229_b(BatteryChargerBlock.POWERED) ? 9 : 0)));
	/**
	 * Same stoneCopy base and func_226896_b_ call as the charger, but no per-state function is
	 * attached, so no state of the zone gets a computed value here.
	 */
	public static final RegistryObject<Block> CLIPBRUSH_ZONE = BLOCKS.register("clipbrush_zone", () -> new ClipbrushZoneBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151670_w).func_226896_b_()));
	/**
	 * The sendificator and both cube buttons are four-part blocks; each part is its own block
	 * state, and only the main part creates the tile entity.
	 */
	public static final RegistryObject<Block> SENDIFICATOR = BLOCKS.register("sendificator", () -> new SendificatorBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151670_w).func_226896_b_()));
	/**
	 * Built with exactly the same properties as SENDIFICATOR. The two button variants differ here
	 * only by class and registry name, so any behaviour that separates the plain button from the
	 * cube-specific one belongs in their block classes.
	 */
	public static final RegistryObject<Block> CUBE_SUPER_BUTTON = BLOCKS.register("cube_super_button", () -> new CubeSuperButtonBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151670_w).func_226896_b_()));
	/**
	 * Registered directly after the plain button. Registration follows field order, but nothing in
	 * this class depends on the relative order of these three blocks.
	 */
	public static final RegistryObject<Block> CUBE_SPECIFIC_SUPER_BUTTON = BLOCKS.register("cube_specific_super_button", () -> new CubeSpecificSuperButtonBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151670_w).func_226896_b_()));
	/**
	 * Each reflective glass block is a vanilla GlassBlock whose properties come from
	 * Blocks.field_150359_w through func_200950_a. No class or property here tells the colors
	 * apart, so the variants differ only by registry name, which is the key the game's models,
	 * textures and loot tables are looked up by.
	 */
	public static final RegistryObject<Block> REFLECTIVE_GLASS = BLOCKS.register("reflective_glass", () -> new GlassBlock(Block.Properties.func_200950_a(Blocks.field_150359_w)));
	/**
	 * The sixteen stained variants follow the same color sequence as DYED_LASER_DYE_ORDER, but
	 * they are written out by hand and nothing ties them to that array. Adding a color means
	 * adding a field here and another in the pane group.
	 */
	public static final RegistryObject<Block> WHITE_STAINED_REFLECTIVE_GLASS = BLOCKS.register("white_stained_reflective_glass", () -> new GlassBlock(Block.Properties.func_200950_a(Blocks.field_150359_w)));
	public static final RegistryObject<Block> ORANGE_STAINED_REFLECTIVE_GLASS = BLOCKS.register("orange_stained_reflective_glass", () -> new GlassBlock(Block.Properties.func_200950_a(Blocks.field_150359_w)));
	public static final RegistryObject<Block> MAGENTA_STAINED_REFLECTIVE_GLASS = BLOCKS.register("magenta_stained_reflective_glass", () -> new GlassBlock(Block.Properties.func_200950_a(Blocks.field_150359_w)));
	public static final RegistryObject<Block> LIGHT_BLUE_STAINED_REFLECTIVE_GLASS = BLOCKS.register("light_blue_stained_reflective_glass", () -> new GlassBlock(Block.Properties.func_200950_a(Blocks.field_150359_w)));
	public static final RegistryObject<Block> YELLOW_STAINED_REFLECTIVE_GLASS = BLOCKS.register("yellow_stained_reflective_glass", () -> new GlassBlock(Block.Properties.func_200950_a(Blocks.field_150359_w)));
	public static final RegistryObject<Block> LIME_STAINED_REFLECTIVE_GLASS = BLOCKS.register("lime_stained_reflective_glass", () -> new GlassBlock(Block.Properties.func_200950_a(Blocks.field_150359_w)));
	public static final RegistryObject<Block> PINK_STAINED_REFLECTIVE_GLASS = BLOCKS.register("pink_stained_reflective_glass", () -> new GlassBlock(Block.Properties.func_200950_a(Blocks.field_150359_w)));
	public static final RegistryObject<Block> GRAY_STAINED_REFLECTIVE_GLASS = BLOCKS.register("gray_stained_reflective_glass", () -> new GlassBlock(Block.Properties.func_200950_a(Blocks.field_150359_w)));
	public static final RegistryObject<Block> LIGHT_GRAY_STAINED_REFLECTIVE_GLASS = BLOCKS.register("light_gray_stained_reflective_glass", () -> new GlassBlock(Block.Properties.func_200950_a(Blocks.field_150359_w)));
	public static final RegistryObject<Block> CYAN_STAINED_REFLECTIVE_GLASS = BLOCKS.register("cyan_stained_reflective_glass", () -> new GlassBlock(Block.Properties.func_200950_a(Blocks.field_150359_w)));
	public static final RegistryObject<Block> PURPLE_STAINED_REFLECTIVE_GLASS = BLOCKS.register("purple_stained_reflective_glass", () -> new GlassBlock(Block.Properties.func_200950_a(Blocks.field_150359_w)));
	public static final RegistryObject<Block> BLUE_STAINED_REFLECTIVE_GLASS = BLOCKS.register("blue_stained_reflective_glass", () -> new GlassBlock(Block.Properties.func_200950_a(Blocks.field_150359_w)));
	public static final RegistryObject<Block> BROWN_STAINED_REFLECTIVE_GLASS = BLOCKS.register("brown_stained_reflective_glass", () -> new GlassBlock(Block.Properties.func_200950_a(Blocks.field_150359_w)));
	public static final RegistryObject<Block> GREEN_STAINED_REFLECTIVE_GLASS = BLOCKS.register("green_stained_reflective_glass", () -> new GlassBlock(Block.Properties.func_200950_a(Blocks.field_150359_w)));
	public static final RegistryObject<Block> RED_STAINED_REFLECTIVE_GLASS = BLOCKS.register("red_stained_reflective_glass", () -> new GlassBlock(Block.Properties.func_200950_a(Blocks.field_150359_w)));
	public static final RegistryObject<Block> BLACK_STAINED_REFLECTIVE_GLASS = BLOCKS.register("black_stained_reflective_glass", () -> new GlassBlock(Block.Properties.func_200950_a(Blocks.field_150359_w)));
	/**
	 * Panes are vanilla PaneBlock instances built from Blocks.field_150410_aZ rather than from the
	 * block the full glass uses. As with the full blocks, the uncolored pane and its sixteen
	 * stained versions share one chain and differ only in name.
	 */
	public static final RegistryObject<Block> REFLECTIVE_GLASS_PANE = BLOCKS.register("reflective_glass_pane", () -> new PaneBlock(Block.Properties.func_200950_a(Blocks.field_150410_aZ)));
	/**
	 * Pane ids are the matching glass id plus "_pane", for example
	 * "white_stained_reflective_glass" and "white_stained_reflective_glass_pane". Keeping that
	 * pairing lets pane resources sit beside the glass resources under predictable names.
	 */
	public static final RegistryObject<Block> WHITE_STAINED_REFLECTIVE_GLASS_PANE = BLOCKS.register("white_stained_reflective_glass_pane", () -> new PaneBlock(Block.Properties.func_200950_a(Blocks.field_150410_aZ)));
	public static final RegistryObject<Block> ORANGE_STAINED_REFLECTIVE_GLASS_PANE = BLOCKS.register("orange_stained_reflective_glass_pane", () -> new PaneBlock(Block.Properties.func_200950_a(Blocks.field_150410_aZ)));
	public static final RegistryObject<Block> MAGENTA_STAINED_REFLECTIVE_GLASS_PANE = BLOCKS.register("magenta_stained_reflective_glass_pane", () -> new PaneBlock(Block.Properties.func_200950_a(Blocks.field_150410_aZ)));
	public static final RegistryObject<Block> LIGHT_BLUE_STAINED_REFLECTIVE_GLASS_PANE = BLOCKS.register("light_blue_stained_reflective_glass_pane", () -> new PaneBlock(Block.Properties.func_200950_a(Blocks.field_150410_aZ)));
	public static final RegistryObject<Block> YELLOW_STAINED_REFLECTIVE_GLASS_PANE = BLOCKS.register("yellow_stained_reflective_glass_pane", () -> new PaneBlock(Block.Properties.func_200950_a(Blocks.field_150410_aZ)));
	public static final RegistryObject<Block> LIME_STAINED_REFLECTIVE_GLASS_PANE = BLOCKS.register("lime_stained_reflective_glass_pane", () -> new PaneBlock(Block.Properties.func_200950_a(Blocks.field_150410_aZ)));
	public static final RegistryObject<Block> PINK_STAINED_REFLECTIVE_GLASS_PANE = BLOCKS.register("pink_stained_reflective_glass_pane", () -> new PaneBlock(Block.Properties.func_200950_a(Blocks.field_150410_aZ)));
	public static final RegistryObject<Block> GRAY_STAINED_REFLECTIVE_GLASS_PANE = BLOCKS.register("gray_stained_reflective_glass_pane", () -> new PaneBlock(Block.Properties.func_200950_a(Blocks.field_150410_aZ)));
	public static final RegistryObject<Block> LIGHT_GRAY_STAINED_REFLECTIVE_GLASS_PANE = BLOCKS.register("light_gray_stained_reflective_glass_pane", () -> new PaneBlock(Block.Properties.func_200950_a(Blocks.field_150410_aZ)));
	public static final RegistryObject<Block> CYAN_STAINED_REFLECTIVE_GLASS_PANE = BLOCKS.register("cyan_stained_reflective_glass_pane", () -> new PaneBlock(Block.Properties.func_200950_a(Blocks.field_150410_aZ)));
	public static final RegistryObject<Block> PURPLE_STAINED_REFLECTIVE_GLASS_PANE = BLOCKS.register("purple_stained_reflective_glass_pane", () -> new PaneBlock(Block.Properties.func_200950_a(Blocks.field_150410_aZ)));
	public static final RegistryObject<Block> BLUE_STAINED_REFLECTIVE_GLASS_PANE = BLOCKS.register("blue_stained_reflective_glass_pane", () -> new PaneBlock(Block.Properties.func_200950_a(Blocks.field_150410_aZ)));
	public static final RegistryObject<Block> BROWN_STAINED_REFLECTIVE_GLASS_PANE = BLOCKS.register("brown_stained_reflective_glass_pane", () -> new PaneBlock(Block.Properties.func_200950_a(Blocks.field_150410_aZ)));
	public static final RegistryObject<Block> GREEN_STAINED_REFLECTIVE_GLASS_PANE = BLOCKS.register("green_stained_reflective_glass_pane", () -> new PaneBlock(Block.Properties.func_200950_a(Blocks.field_150410_aZ)));
	public static final RegistryObject<Block> RED_STAINED_REFLECTIVE_GLASS_PANE = BLOCKS.register("red_stained_reflective_glass_pane", () -> new PaneBlock(Block.Properties.func_200950_a(Blocks.field_150410_aZ)));
	public static final RegistryObject<Block> BLACK_STAINED_REFLECTIVE_GLASS_PANE = BLOCKS.register("black_stained_reflective_glass_pane", () -> new PaneBlock(Block.Properties.func_200950_a(Blocks.field_150410_aZ)));
	/**
	 * The five indicator blocks use MaterialColor.field_151649_A in place of the color given to
	 * the gels and the charger. Each yields 8 from its per-state function when its own ACTIVATED
	 * property is true and 0 otherwise. Each lambda names its own class's ACTIVATED constant, so a
	 * copied declaration for a new indicator must change both the class and the constant.
	 */
	public static final RegistryObject<Block> LINKAGE_INDICATOR = BLOCKS.register("linkage_indicator", () -> new LinkageIndicatorBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151649_A).func_226896_b_().func_235838_a_(state -> state.func_177229_b(LinkageIndicatorBlock.ACTIVATED) ? 8 : 0)));
	public static final RegistryObject<Block> DUAL_INPUT_INDICATOR = BLOCKS.register("dual_input_indicator", () -> new DualInputIndicatorBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151649_A).func_226896_b_().func_235838_a_(state -> state.func_177229_b(DualInputIndicatorBlock.ACTIVATED) ? 8 : 0)));
	/**
	 * Any class named here must declare its ACTIVATED property in its state definition, otherwise
	 * the lambda fails the first time the game evaluates it on one of that block's states.
	 */
	public static final RegistryObject<Block> SECONDARY_INPUT_INDICATOR = BLOCKS.register("secondary_input_indicator", () -> new SecondaryInputIndicatorBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151649_A).func_226896_b_().func_235838_a_(state -> state.func_177229_b(SecondaryInputIndicatorBlock.ACTIVATED) ? 8 : 0)));
	public static final RegistryObject<Block> LINKED_SECONDARY_INPUT_INDICATOR = BLOCKS.register("linked_secondary_input_indicator", () -> new LinkedSecondaryInputIndicatorBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151649_A).func_226896_b_().func_235838_a_(state -> state.func_177229_b(LinkedSecondaryInputIndicatorBlock.ACTIVATED) ? 8 : 0)));
	public static final RegistryObject<Block> LINKED_DUAL_INPUT_INDICATOR = BLOCKS.register("linked_dual_input_indicator", () -> new LinkedDualInputIndicatorBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151649_A).func_226896_b_().func_235838_a_(state -> state.func_177229_b(LinkedDualInputIndicatorBlock.ACTIVATED) ? 8 : 0)));
	/**
	 * From here to the death fizzler, blocks come in emitter and field pairs. An emitter uses the
	 * stoneCopy base and yields 10 only while its ACTIVE property is true. Its field is built from
	 * Blocks.field_150350_a with func_200948_a(-1.0f, 3600000) and func_222380_e, and a function
	 * that returns 10 for every state.
	 */
	public static final RegistryObject<Block> COMBINATION_FIZZLER_EMITTER = BLOCKS.register("combination_fizzler_emitter", () -> new CombinationFizzlerEmitterBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(CombinationFizzlerEmitterBlock.ACTIVE) ? 10 : 0)));
	/**
	 * Field blocks do not share a helper the way the dyed laser blocks do. Each field declaration
	 * repeats this chain, so changing one argument for every field means editing each field line,
	 * including the dyeable fizzler fields and the laser beam.
	 */
	public static final RegistryObject<Block> COMBINATION_FIZZLER_FIELD = BLOCKS.register("combination_fizzler_field", () -> new CombinationFizzlerFieldBlock(Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 10)));
	/**
	 * The registry name string, not the Java field name, is the block's id in saved worlds, so it
	 * must stay as written even where the two do not match.
	 */
	public static final RegistryObject<Block> MORALITY_SENSOR_EMITTER = BLOCKS.register("mortality_sensitive_sensor_emitter", () -> new MoralitySensorEmitterBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(MoralitySensorEmitterBlock.ACTIVE) ? 10 : 0)));
	public static final RegistryObject<Block> MORALITY_SENSOR_FIELD = BLOCKS.register("morality_sensitivity_sensor_field", () -> new MoralitySensorFieldBlock(Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 10)));
	/**
	 * Worked example for a pair: with FIZZLE_PROOF_CUBE_FIZZLER_EMITTER's ACTIVE set to true its
	 * function yields 10, the same as its field; with ACTIVE false the emitter yields 0 while a
	 * field block still yields 10, because the field's function ignores the state.
	 */
	public static final RegistryObject<Block> FIZZLE_PROOF_CUBE_FIZZLER_EMITTER = BLOCKS.register("fizzle_proof_cube_fizzler_emitter", () -> new FizzleProofCubeFizzlerEmitterBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(FizzleProofCubeFizzlerEmitterBlock.ACTIVE) ? 10 : 0)));
	public static final RegistryObject<Block> FIZZLE_PROOF_CUBE_FIZZLER_FIELD = BLOCKS.register("fizzle_proof_cube_fizzler_field", () -> new FizzleProofCubeFizzlerFieldBlock(Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 10)));
	public static final RegistryObject<Block> DARK_FIZZLER_EMITTER = BLOCKS.register("dark_fizzler_emitter", () -> new DarkFizzlerEmitterBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(DarkFizzlerEmitterBlock.ACTIVE) ? 10 : 0)));
	public static final RegistryObject<Block> DARK_FIZZLER_FIELD = BLOCKS.register("dark_fizzler_field", () -> new DarkFizzlerFieldBlock(Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 10)));
	/**
	 * In this class, an emitter and its field are linked only by sharing a name stem. The dyeable
	 * fizzlers further down are the only emitters handed their field block explicitly, through a
	 * supplier argument.
	 */
	public static final RegistryObject<Block> LIGHT_DISRUPTION_FIELD_EMITTER = BLOCKS.register("light_disruption_field_emitter", () -> new LightDisruptionFieldEmitterBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(LightDisruptionFieldEmitterBlock.ACTIVE) ? 10 : 0)));
	public static final RegistryObject<Block> LIGHT_DISRUPTION_FIELD_FIELD = BLOCKS.register("light_disruption_field_field", () -> new LightDisruptionFieldFieldBlock(Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 10)));
	public static final RegistryObject<Block> REFRACTIVE_SMOKESCREEN_FIELD_EMITTER = BLOCKS.register("refractive_smokescreen_field_emitter", () -> new RefractiveSmokescreenFieldEmitterBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(RefractiveSmokescreenFieldEmitterBlock.ACTIVE) ? 10 : 0)));
	public static final RegistryObject<Block> REFRACTIVE_SMOKESCREEN_FIELD_FIELD = BLOCKS.register("refractive_smokescreen_field_field", () -> new RefractiveSmokescreenFieldFieldBlock(Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 10)));
	public static final RegistryObject<Block> COMPRESSED_SMOKE_FIELD_EMITTER = BLOCKS.register("compressed_smoke_field_emitter", () -> new CompressedSmokeFieldEmitterBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(CompressedSmokeFieldEmitterBlock.ACTIVE) ? 10 : 0)));
	public static final RegistryObject<Block> COMPRESSED_SMOKE_FIELD_FIELD = BLOCKS.register("compressed_smoke_field_field", () -> new CompressedSmokeFieldFieldBlock(Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 10)));
	public static final RegistryObject<Block> FORCE_DEFLECTION_FIELD_EMITTER = BLOCKS.register("force_deflection_field_emitter", () -> new ForceDeflectionFieldEmitterBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(ForceDeflectionFieldEmitterBlock.ACTIVE) ? 10 : 0)));
	public static final RegistryObject<Block> FORCE_DEFLECTION_FIELD_FIELD = BLOCKS.register("force_deflection_field_field", () -> new ForceDeflectionFieldFieldBlock(Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 10)));
	public static final RegistryObject<Block> MATTER_INQUISITION_FIELD_EMITTER = BLOCKS.register("matter_inquisition_field_emitter", () -> new MatterInquisitionFieldEmitterBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(MatterInquisitionFieldEmitterBlock.ACTIVE) ? 10 : 0)));
	public static final RegistryObject<Block> MATTER_INQUISITION_FIELD_FIELD = BLOCKS.register("matter_inquisition_field_field", () -> new MatterInquisitionFieldFieldBlock(Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 10)));
	public static final RegistryObject<Block> PHYSICS_REPULSION_FIELD_EMITTER = BLOCKS.register("physics_repulsion_field_emitter", () -> new PhysicsRepulsionFieldEmitterBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(PhysicsRepulsionFieldEmitterBlock.ACTIVE) ? 10 : 0)));
	public static final RegistryObject<Block> PHYSICS_REPULSION_FIELD_FIELD = BLOCKS.register("physics_repulsion_field_field", () -> new PhysicsRepulsionFieldFieldBlock(Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 10)));
	/**
	 * Like the other pairs, the closed solid field emitter reads ACTIVE from its own class. That
	 * constant must belong to ClosedSolidFieldEmitterBlock's state definition for the lambda to
	 * work.
	 */
	public static final RegistryObject<Block> CLOSED_SOLID_FIELD_EMITTER = BLOCKS.register("closed_solid_field_emitter", () -> new ClosedSolidFieldEmitterBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(ClosedSolidFieldEmitterBlock.ACTIVE) ? 10 : 0)));
	public static final RegistryObject<Block> CLOSED_SOLID_FIELD_FIELD = BLOCKS.register("closed_solid_field_field", () -> new ClosedSolidFieldFieldBlock(Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 10)));
	public static final RegistryObject<Block> DEATH_FIZZLER_EMITTER = BLOCKS.register("death_fizzler_emitter", () -> new DeathFizzlerEmitterBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(DeathFizzlerEmitterBlock.ACTIVE) ? 10 : 0)));
	public static final RegistryObject<Block> DEATH_FIZZLER_FIELD = BLOCKS.register("death_fizzler_field", () -> new DeathFizzlerFieldBlock(Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 10)));
	/**
	 * The laser beam block is built like a field block, but its function returns 15 for every
	 * state. That is the largest constant any per-state function in this class returns.
	 */
	public static final RegistryObject<Block> LASER = BLOCKS.register("laser", () -> new LaserBlock(Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 15)));
	/**
	 * Each hand-written emitter yields 12 while LaserEmitterBlock.POWERED is true. LASER_EMITTER
	 * and LASER_EMITTER_LOWERED construct the same class with the same properties, so nothing in
	 * this class sets them apart except the registry name.
	 */
	public static final RegistryObject<Block> LASER_EMITTER = BLOCKS.register("laser_emitter", () -> new LaserEmitterBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(LaserEmitterBlock.POWERED) ? 12 : 0)));
	public static final RegistryObject<Block> LASER_EMITTER_LOWERED = BLOCKS.register("laser_emitter_lowered", () -> new LaserEmitterBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(LaserEmitterBlock.POWERED) ? 12 : 0)));
	/**
	 * Catchers read LaserCatcherBlock.ENABLED. LASER_CATCHER_LOWERED constructs
	 * LoweredLaserCatcherBlock but still reads the property constant from LaserCatcherBlock, so
	 * that same property object must appear in the lowered class's state definition.
	 */
	public static final RegistryObject<Block> LASER_CATCHER = BLOCKS.register("laser_catcher", () -> new LaserCatcherBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(LaserCatcherBlock.ENABLED) ? 12 : 0)));
	public static final RegistryObject<Block> LASER_CATCHER_LOWERED = BLOCKS.register("laser_catcher_lowered", () -> new LoweredLaserCatcherBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(LaserCatcherBlock.ENABLED) ? 12 : 0)));
	/**
	 * The wall emitters construct WallLaserEmitterBlock, yet their function reads
	 * LaserEmitterBlock.POWERED. Every emitter variant in this class therefore depends on that one
	 * property object, and replacing or renaming it affects all of them at once.
	 */
	public static final RegistryObject<Block> WALL_LASER_EMITTER = BLOCKS.register("wall_laser_emitter", () -> new WallLaserEmitterBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(LaserEmitterBlock.POWERED) ? 12 : 0)));
	public static final RegistryObject<Block> WALL_LASER_EMITTER_LOWERED = BLOCKS.register("wall_laser_emitter_lowered", () -> new WallLaserEmitterBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(LaserEmitterBlock.POWERED) ? 12 : 0)));
	public static final RegistryObject<Block> WALL_LASER_CATCHER = BLOCKS.register("wall_laser_catcher", () -> new WallLaserCatcherBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(LaserCatcherBlock.ENABLED) ? 12 : 0)));
	/**
	 * The wall catcher's lowered form has its own class, LoweredWallLaserCatcherBlock, while the
	 * raised and lowered wall emitters share WallLaserEmitterBlock.
	 */
	public static final RegistryObject<Block> WALL_LASER_CATCHER_LOWERED = BLOCKS.register("wall_laser_catcher_lowered", () -> new LoweredWallLaserCatcherBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(LaserCatcherBlock.ENABLED) ? 12 : 0)));
	/**
	 * The thermal hyperfluid variants mirror the plain laser set, with their own block classes but
	 * the same property chains and the same shared POWERED and ENABLED constants. The
	 * getAll...ForTileEntity arrays list the two sets side by side.
	 */
	public static final RegistryObject<Block> HYPERFLUID_LASER_EMITTER = BLOCKS.register("hyperfluid_laser_emitter", () -> new ThermalHyperfluidLaserEmitterBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(LaserEmitterBlock.POWERED) ? 12 : 0)));
	/**
	 * Like the plain pair, the raised and lowered hyperfluid emitters construct one class with
	 * identical properties and differ only in registry name.
	 */
	public static final RegistryObject<Block> HYPERFLUID_LASER_EMITTER_LOWERED = BLOCKS.register("hyperfluid_laser_emitter_lowered", () -> new ThermalHyperfluidLaserEmitterBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(LaserEmitterBlock.POWERED) ? 12 : 0)));
	public static final RegistryObject<Block> HYPERFLUID_WALL_LASER_EMITTER = BLOCKS.register("hyperfluid_wall_laser_emitter", () -> new ThermalHyperfluidWallLaserEmitterBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(LaserEmitterBlock.POWERED) ? 12 : 0)));
	public static final RegistryObject<Block> HYPERFLUID_WALL_LASER_EMITTER_LOWERED = BLOCKS.register("hyperfluid_wall_laser_emitter_lowered", () -> new ThermalHyperfluidWallLaserEmitterBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(LaserEmitterBlock.POWERED) ? 12 : 0)));
	public static final RegistryObject<Block> HYPERFLUID_LASER_CATCHER = BLOCKS.register("hyperfluid_laser_catcher", () -> new ThermalHyperfluidLaserCatcherBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(LaserCatcherBlock.ENABLED) ? 12 : 0)));
	/**
	 * Hyperfluid catchers have separate lowered classes, ThermalHyperfluidLoweredLaserCatcherBlock
	 * here and ThermalHyperfluidLoweredWallLaserCatcherBlock for walls. This matches the plain
	 * catchers, not the emitters.
	 */
	public static final RegistryObject<Block> HYPERFLUID_LASER_CATCHER_LOWERED = BLOCKS.register("hyperfluid_laser_catcher_lowered", () -> new ThermalHyperfluidLoweredLaserCatcherBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(LaserCatcherBlock.ENABLED) ? 12 : 0)));
	/**
	 * Declared among the hyperfluid catchers, yet getAllLaserRelayBlocksForTileEntity groups it
	 * with LASER_RELAY. Those arrays come from explicit lists, so where a field is declared only
	 * affects registration order.
	 */
	public static final RegistryObject<Block> HYPERFLUID_LASER_RELAY = BLOCKS.register("hyperfluid_laser_relay", () -> new ThermalHyperfluidLaserRelayBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(LaserRelayBlock.ENABLED) ? 12 : 0)));
	public static final RegistryObject<Block> HYPERFLUID_WALL_LASER_CATCHER = BLOCKS.register("hyperfluid_wall_laser_catcher", () -> new ThermalHyperfluidWallLaserCatcherBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(LaserCatcherBlock.ENABLED) ? 12 : 0)));
	public static final RegistryObject<Block> HYPERFLUID_WALL_LASER_CATCHER_LOWERED = BLOCKS.register("hyperfluid_wall_laser_catcher_lowered", () -> new ThermalHyperfluidLoweredWallLaserCatcherBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(LaserCatcherBlock.ENABLED) ? 12 : 0)));
	/**
	 * Relays yield 12 while LaserRelayBlock.ENABLED is true. laserRelayProperties rebuilds this
	 * identical chain for the dyed relays, so a change here must be repeated there to keep the two
	 * relay sets alike.
	 */
	public static final RegistryObject<Block> LASER_RELAY = BLOCKS.register("laser_relay", () -> new LaserRelayBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(LaserRelayBlock.ENABLED) ? 12 : 0)));
	/**
	 * The laser field pair follows the same emitter and field pattern as the fizzler pairs, with
	 * 10 while ACTIVE and a constant 10 for the field, and is unrelated to the LASER beam block's
	 * 15.
	 */
	public static final RegistryObject<Block> LASER_FIELD_EMITTER = BLOCKS.register("laser_field_emitter", () -> new LaserFieldEmitterBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(LaserFieldEmitterBlock.ACTIVE) ? 10 : 0)));
	public static final RegistryObject<Block> LASER_FIELD_FIELD = BLOCKS.register("laser_field_field", () -> new LaserFieldFieldBlock(Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 10)));
	/**
	 * Each dyeable fizzler color registers its field first and its emitter second, and both take
	 * the same color string. These fields and emitters use 8 where the other pairs use 10: the
	 * field returns 8 for every state and the emitter yields 8 while
	 * DyeableFizzlerEmitterBlock.ACTIVE is true.
	 */
	public static final RegistryObject<Block> WHITE_FIZZLER_FIELD = BLOCKS.register("white_fizzler_field", () -> new DyeableFizzlerFieldBlock("white", Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 8)));
	/**
	 * The emitter receives a supplier, not the field block. The lambda calls
	 * WHITE_FIZZLER_FIELD.get() only when the emitter asks for its field, so the emitter can be
	 * constructed before that RegistryObject has been filled. Asking before block registration has
	 * completed makes get() throw.
	 */
	public static final RegistryObject<Block> WHITE_FIZZLER_EMITTER = BLOCKS.register("white_fizzler", () -> new DyeableFizzlerEmitterBlock("white", () -> BlockInit.WHITE_FIZZLER_FIELD.get(), net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(DyeableFizzlerEmitterBlock.ACTIVE) ? 8 : 0)));
	/**
	 * Nothing checks that an emitter's color string matches the field its supplier returns. When
	 * copying a color pair, the string, both field references and both registry names must all
	 * change together.
	 */
	public static final RegistryObject<Block> ORANGE_FIZZLER_FIELD = BLOCKS.register("orange_fizzler_field", () -> new DyeableFizzlerFieldBlock("orange", Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 8)));
	/**
	 * Emitter ids use "<color>_fizzler" while field ids use "<color>_fizzler_field", so emitter
	 * ids never end in "_emitter" even though the Java names do.
	 */
	public static final RegistryObject<Block> ORANGE_FIZZLER_EMITTER = BLOCKS.register("orange_fizzler", () -> new DyeableFizzlerEmitterBlock("orange", () -> BlockInit.ORANGE_FIZZLER_FIELD.get(), net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(DyeableFizzlerEmitterBlock.ACTIVE) ? 8 : 0)));
	public static final RegistryObject<Block> MAGENTA_FIZZLER_FIELD = BLOCKS.register("magenta_fizzler_field", () -> new DyeableFizzlerFieldBlock("magenta", Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 8)));
	public static final RegistryObject<Block> MAGENTA_FIZZLER_EMITTER = BLOCKS.register("magenta_fizzler", () -> new DyeableFizzlerEmitterBlock("magenta", () -> BlockInit.MAGENTA_FIZZLER_FIELD.get(), net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(DyeableFizzlerEmitterBlock.ACTIVE) ? 8 : 0)));
	public static final RegistryObject<Block> LIGHT_BLUE_FIZZLER_FIELD = BLOCKS.register("light_blue_fizzler_field", () -> new DyeableFizzlerFieldBlock("light_blue", Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 8)));
	public static final RegistryObject<Block> LIGHT_BLUE_FIZZLER_EMITTER = BLOCKS.register("light_blue_fizzler", () -> new DyeableFizzlerEmitterBlock("light_blue", () -> BlockInit.LIGHT_BLUE_FIZZLER_FIELD.get(), net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(DyeableFizzlerEmitterBlock.ACTIVE) ? 8 : 0)));
	public static final RegistryObject<Block> YELLOW_FIZZLER_FIELD = BLOCKS.register("yellow_fizzler_field", () -> new DyeableFizzlerFieldBlock("yellow", Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 8)));
	public static final RegistryObject<Block> YELLOW_FIZZLER_EMITTER = BLOCKS.register("yellow_fizzler", () -> new DyeableFizzlerEmitterBlock("yellow", () -> BlockInit.YELLOW_FIZZLER_FIELD.get(), net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(DyeableFizzlerEmitterBlock.ACTIVE) ? 8 : 0)));
	public static final RegistryObject<Block> LIME_FIZZLER_FIELD = BLOCKS.register("lime_fizzler_field", () -> new DyeableFizzlerFieldBlock("lime", Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 8)));
	public static final RegistryObject<Block> LIME_FIZZLER_EMITTER = BLOCKS.register("lime_fizzler", () -> new DyeableFizzlerEmitterBlock("lime", () -> BlockInit.LIME_FIZZLER_FIELD.get(), net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(DyeableFizzlerEmitterBlock.ACTIVE) ? 8 : 0)));
	public static final RegistryObject<Block> PINK_FIZZLER_FIELD = BLOCKS.register("pink_fizzler_field", () -> new DyeableFizzlerFieldBlock("pink", Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 8)));
	public static final RegistryObject<Block> PINK_FIZZLER_EMITTER = BLOCKS.register("pink_fizzler", () -> new DyeableFizzlerEmitterBlock("pink", () -> BlockInit.PINK_FIZZLER_FIELD.get(), net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(DyeableFizzlerEmitterBlock.ACTIVE) ? 8 : 0)));
	public static final RegistryObject<Block> GRAY_FIZZLER_FIELD = BLOCKS.register("gray_fizzler_field", () -> new DyeableFizzlerFieldBlock("gray", Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 8)));
	public static final RegistryObject<Block> GRAY_FIZZLER_EMITTER = BLOCKS.register("gray_fizzler", () -> new DyeableFizzlerEmitterBlock("gray", () -> BlockInit.GRAY_FIZZLER_FIELD.get(), net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(DyeableFizzlerEmitterBlock.ACTIVE) ? 8 : 0)));
	public static final RegistryObject<Block> LIGHT_GRAY_FIZZLER_FIELD = BLOCKS.register("light_gray_fizzler_field", () -> new DyeableFizzlerFieldBlock("light_gray", Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 8)));
	public static final RegistryObject<Block> LIGHT_GRAY_FIZZLER_EMITTER = BLOCKS.register("light_gray_fizzler", () -> new DyeableFizzlerEmitterBlock("light_gray", () -> BlockInit.LIGHT_GRAY_FIZZLER_FIELD.get(), net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(DyeableFizzlerEmitterBlock.ACTIVE) ? 8 : 0)));
	public static final RegistryObject<Block> CYAN_FIZZLER_FIELD = BLOCKS.register("cyan_fizzler_field", () -> new DyeableFizzlerFieldBlock("cyan", Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 8)));
	public static final RegistryObject<Block> CYAN_FIZZLER_EMITTER = BLOCKS.register("cyan_fizzler", () -> new DyeableFizzlerEmitterBlock("cyan", () -> BlockInit.CYAN_FIZZLER_FIELD.get(), net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(DyeableFizzlerEmitterBlock.ACTIVE) ? 8 : 0)));
	public static final RegistryObject<Block> PURPLE_FIZZLER_FIELD = BLOCKS.register("purple_fizzler_field", () -> new DyeableFizzlerFieldBlock("purple", Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 8)));
	public static final RegistryObject<Block> PURPLE_FIZZLER_EMITTER = BLOCKS.register("purple_fizzler", () -> new DyeableFizzlerEmitterBlock("purple", () -> BlockInit.PURPLE_FIZZLER_FIELD.get(), net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(DyeableFizzlerEmitterBlock.ACTIVE) ? 8 : 0)));
	public static final RegistryObject<Block> BLUE_FIZZLER_FIELD = BLOCKS.register("blue_fizzler_field", () -> new DyeableFizzlerFieldBlock("blue", Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 8)));
	public static final RegistryObject<Block> BLUE_FIZZLER_EMITTER = BLOCKS.register("blue_fizzler", () -> new DyeableFizzlerEmitterBlock("blue", () -> BlockInit.BLUE_FIZZLER_FIELD.get(), net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(DyeableFizzlerEmitterBlock.ACTIVE) ? 8 : 0)));
	public static final RegistryObject<Block> BROWN_FIZZLER_FIELD = BLOCKS.register("brown_fizzler_field", () -> new DyeableFizzlerFieldBlock("brown", Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 8)));
	public static final RegistryObject<Block> BROWN_FIZZLER_EMITTER = BLOCKS.register("brown_fizzler", () -> new DyeableFizzlerEmitterBlock("brown", () -> BlockInit.BROWN_FIZZLER_FIELD.get(), net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(DyeableFizzlerEmitterBlock.ACTIVE) ? 8 : 0)));
	public static final RegistryObject<Block> GREEN_FIZZLER_FIELD = BLOCKS.register("green_fizzler_field", () -> new DyeableFizzlerFieldBlock("green", Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 8)));
	public static final RegistryObject<Block> GREEN_FIZZLER_EMITTER = BLOCKS.register("green_fizzler", () -> new DyeableFizzlerEmitterBlock("green", () -> BlockInit.GREEN_FIZZLER_FIELD.get(), net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(DyeableFizzlerEmitterBlock.ACTIVE) ? 8 : 0)));
	public static final RegistryObject<Block> RED_FIZZLER_FIELD = BLOCKS.register("red_fizzler_field", () -> new DyeableFizzlerFieldBlock("red", Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 8)));
	public static final RegistryObject<Block> RED_FIZZLER_EMITTER = BLOCKS.register("red_fizzler", () -> new DyeableFizzlerEmitterBlock("red", () -> BlockInit.RED_FIZZLER_FIELD.get(), net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(DyeableFizzlerEmitterBlock.ACTIVE) ? 8 : 0)));
	public static final RegistryObject<Block> BLACK_FIZZLER_FIELD = BLOCKS.register("black_fizzler_field", () -> new DyeableFizzlerFieldBlock("black", Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 8)));
	public static final RegistryObject<Block> BLACK_FIZZLER_EMITTER = BLOCKS.register("black_fizzler", () -> new DyeableFizzlerEmitterBlock("black", () -> BlockInit.BLACK_FIZZLER_FIELD.get(), net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(DyeableFizzlerEmitterBlock.ACTIVE) ? 8 : 0)));
	/**
	 * The copy cube reset pair uses the same values as the fizzler pairs: the emitter yields 10
	 * while CopyCubeResetEmitterBlock.ACTIVE is true, and the field yields 10 for every state.
	 */
	public static final RegistryObject<Block> COPY_CUBE_RESET_EMITTER = BLOCKS.register("copy_cube_reset_emitter", () -> new CopyCubeResetEmitterBlock(net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> (Boolean)state.func_177229_b(CopyCubeResetEmitterBlock.ACTIVE) ? 10 : 0)));
	public static final RegistryObject<Block> COPY_CUBE_RESET_FIELD = BLOCKS.register("copy_cube_reset_field", () -> new CopyCubeResetFieldBlock(Block.Properties.func_200950_a(Blocks.field_150350_a).func_226896_b_().func_200948_a(-1.0f, 3600000).func_222380_e().func_235838_a_(state -> 10)));
	/**
	 * The lettering host and every glyph share a base built from Blocks.field_150468_ap with
	 * func_226896_b_ and func_200943_b(0.2f). Among the lettering blocks, the host alone gets no
	 * per-state function.
	 */
	public static final RegistryObject<Block> LETTERING_HOST = BLOCKS.register("lettering_host", () -> new LetteringHostBlock(Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f)));
	/**
	 * Each glyph passes LetteringBlock a string equal to its registry name without the
	 * "lettering_" prefix. For example, LETTERING_LOWERCASE_A registers "lettering_lowercase_a"
	 * and passes "lowercase_a". Every glyph in this class keeps that pairing.
	 */
	public static final RegistryObject<Block> LETTERING_A = BLOCKS.register("lettering_a", () -> new LetteringBlock("a", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_B = BLOCKS.register("lettering_b", () -> new LetteringBlock("b", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_C = BLOCKS.register("lettering_c", () -> new LetteringBlock("c", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_D = BLOCKS.register("lettering_d", () -> new LetteringBlock("d", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_E = BLOCKS.register("lettering_e", () -> new LetteringBlock("e", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_F = BLOCKS.register("lettering_f", () -> new LetteringBlock("f", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_G = BLOCKS.register("lettering_g", () -> new LetteringBlock("g", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_H = BLOCKS.register("lettering_h", () -> new LetteringBlock("h", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_I = BLOCKS.register("lettering_i", () -> new LetteringBlock("i", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_J = BLOCKS.register("lettering_j", () -> new LetteringBlock("j", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_K = BLOCKS.register("lettering_k", () -> new LetteringBlock("k", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_L = BLOCKS.register("lettering_l", () -> new LetteringBlock("l", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_M = BLOCKS.register("lettering_m", () -> new LetteringBlock("m", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_N = BLOCKS.register("lettering_n", () -> new LetteringBlock("n", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_O = BLOCKS.register("lettering_o", () -> new LetteringBlock("o", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_P = BLOCKS.register("lettering_p", () -> new LetteringBlock("p", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_Q = BLOCKS.register("lettering_q", () -> new LetteringBlock("q", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_R = BLOCKS.register("lettering_r", () -> new LetteringBlock("r", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_S = BLOCKS.register("lettering_s", () -> new LetteringBlock("s", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_T = BLOCKS.register("lettering_t", () -> new LetteringBlock("t", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_U = BLOCKS.register("lettering_u", () -> new LetteringBlock("u", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_V = BLOCKS.register("lettering_v", () -> new LetteringBlock("v", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_W = BLOCKS.register("lettering_w", () -> new LetteringBlock("w", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_X = BLOCKS.register("lettering_x", () -> new LetteringBlock("x", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_Y = BLOCKS.register("lettering_y", () -> new LetteringBlock("y", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_Z = BLOCKS.register("lettering_z", () -> new LetteringBlock("z", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	/**
	 * Registry paths may only contain lowercase characters, so uppercase and lowercase letters
	 * cannot differ by case in their ids. The uppercase glyphs take the bare letter, and these
	 * take a "lowercase_" prefix to stay distinct.
	 */
	public static final RegistryObject<Block> LETTERING_LOWERCASE_A = BLOCKS.register("lettering_lowercase_a", () -> new LetteringBlock("lowercase_a", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LOWERCASE_B = BLOCKS.register("lettering_lowercase_b", () -> new LetteringBlock("lowercase_b", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LOWERCASE_C = BLOCKS.register("lettering_lowercase_c", () -> new LetteringBlock("lowercase_c", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LOWERCASE_D = BLOCKS.register("lettering_lowercase_d", () -> new LetteringBlock("lowercase_d", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LOWERCASE_E = BLOCKS.register("lettering_lowercase_e", () -> new LetteringBlock("lowercase_e", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LOWERCASE_F = BLOCKS.register("lettering_lowercase_f", () -> new LetteringBlock("lowercase_f", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LOWERCASE_G = BLOCKS.register("lettering_lowercase_g", () -> new LetteringBlock("lowercase_g", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LOWERCASE_H = BLOCKS.register("lettering_lowercase_h", () -> new LetteringBlock("lowercase_h", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LOWERCASE_I = BLOCKS.register("lettering_lowercase_i", () -> new LetteringBlock("lowercase_i", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LOWERCASE_J = BLOCKS.register("lettering_lowercase_j", () -> new LetteringBlock("lowercase_j", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LOWERCASE_K = BLOCKS.register("lettering_lowercase_k", () -> new LetteringBlock("lowercase_k", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LOWERCASE_L = BLOCKS.register("lettering_lowercase_l", () -> new LetteringBlock("lowercase_l", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LOWERCASE_M = BLOCKS.register("lettering_lowercase_m", () -> new LetteringBlock("lowercase_m", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LOWERCASE_N = BLOCKS.register("lettering_lowercase_n", () -> new LetteringBlock("lowercase_n", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LOWERCASE_O = BLOCKS.register("lettering_lowercase_o", () -> new LetteringBlock("lowercase_o", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LOWERCASE_P = BLOCKS.register("lettering_lowercase_p", () -> new LetteringBlock("lowercase_p", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LOWERCASE_Q = BLOCKS.register("lettering_lowercase_q", () -> new LetteringBlock("lowercase_q", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LOWERCASE_R = BLOCKS.register("lettering_lowercase_r", () -> new LetteringBlock("lowercase_r", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LOWERCASE_S = BLOCKS.register("lettering_lowercase_s", () -> new LetteringBlock("lowercase_s", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LOWERCASE_T = BLOCKS.register("lettering_lowercase_t", () -> new LetteringBlock("lowercase_t", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LOWERCASE_U = BLOCKS.register("lettering_lowercase_u", () -> new LetteringBlock("lowercase_u", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LOWERCASE_V = BLOCKS.register("lettering_lowercase_v", () -> new LetteringBlock("lowercase_v", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LOWERCASE_W = BLOCKS.register("lettering_lowercase_w", () -> new LetteringBlock("lowercase_w", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LOWERCASE_X = BLOCKS.register("lettering_lowercase_x", () -> new LetteringBlock("lowercase_x", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LOWERCASE_Y = BLOCKS.register("lettering_lowercase_y", () -> new LetteringBlock("lowercase_y", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LOWERCASE_Z = BLOCKS.register("lettering_lowercase_z", () -> new LetteringBlock("lowercase_z", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	/**
	 * Digits are valid in registry paths, so each digit glyph uses the digit itself as both its id
	 * suffix and its constructor string.
	 */
	public static final RegistryObject<Block> LETTERING_0 = BLOCKS.register("lettering_0", () -> new LetteringBlock("0", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_1 = BLOCKS.register("lettering_1", () -> new LetteringBlock("1", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_2 = BLOCKS.register("lettering_2", () -> new LetteringBlock("2", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_3 = BLOCKS.register("lettering_3", () -> new LetteringBlock("3", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_4 = BLOCKS.register("lettering_4", () -> new LetteringBlock("4", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_5 = BLOCKS.register("lettering_5", () -> new LetteringBlock("5", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_6 = BLOCKS.register("lettering_6", () -> new LetteringBlock("6", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_7 = BLOCKS.register("lettering_7", () -> new LetteringBlock("7", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_8 = BLOCKS.register("lettering_8", () -> new LetteringBlock("8", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_9 = BLOCKS.register("lettering_9", () -> new LetteringBlock("9", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	/**
	 * Punctuation and symbol glyphs are spelled out in words because registry paths do not accept
	 * characters such as "!" or "?". The spelled-out word also serves as the constructor string.
	 */
	public static final RegistryObject<Block> LETTERING_EXCLAMATION = BLOCKS.register("lettering_exclamation", () -> new LetteringBlock("exclamation", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_QUESTION = BLOCKS.register("lettering_question", () -> new LetteringBlock("question", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_FULL_STOP = BLOCKS.register("lettering_full_stop", () -> new LetteringBlock("full_stop", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_COMMA = BLOCKS.register("lettering_comma", () -> new LetteringBlock("comma", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_ADDITION = BLOCKS.register("lettering_addition", () -> new LetteringBlock("addition", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_SUBTRACT = BLOCKS.register("lettering_subtract", () -> new LetteringBlock("subtract", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_EQUAL = BLOCKS.register("lettering_equal", () -> new LetteringBlock("equal", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_UNDERSCORE = BLOCKS.register("lettering_underscore", () -> new LetteringBlock("underscore", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_MIDDLESCORE = BLOCKS.register("lettering_middlescore", () -> new LetteringBlock("middlescore", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_UPPERSCORE = BLOCKS.register("lettering_upperscore", () -> new LetteringBlock("upperscore", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_HASHTAG = BLOCKS.register("lettering_hashtag", () -> new LetteringBlock("hashtag", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LEFT_BRACKET = BLOCKS.register("lettering_left_bracket", () -> new LetteringBlock("left_bracket", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_RIGHT_BRACKET = BLOCKS.register("lettering_right_bracket", () -> new LetteringBlock("right_bracket", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	/**
	 * The id and the constructor string are spelled "paranthesis" in both places. Because saved
	 * worlds store the id, renaming it would orphan blocks already placed under the old id.
	 */
	public static final RegistryObject<Block> LETTERING_LEFT_PARANTHESIS = BLOCKS.register("lettering_left_paranthesis", () -> new LetteringBlock("left_paranthesis", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_RIGHT_PARANTHESIS = BLOCKS.register("lettering_right_paranthesis", () -> new LetteringBlock("right_paranthesis", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LESS_THAN = BLOCKS.register("lettering_less_than", () -> new LetteringBlock("less_than", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_GREATER_THAN = BLOCKS.register("lettering_greater_than", () -> new LetteringBlock("greater_than", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_BAR = BLOCKS.register("lettering_bar", () -> new LetteringBlock("bar", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_COLON = BLOCKS.register("lettering_colon", () -> new LetteringBlock("colon", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_SEMICOLON = BLOCKS.register("lettering_semicolon", () -> new LetteringBlock("semicolon", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_SLASH = BLOCKS.register("lettering_slash", () -> new LetteringBlock("slash", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_BACKWARD_SLASH = BLOCKS.register("lettering_backward_slash", () -> new LetteringBlock("backward_slash", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_LEFT_BRACE = BLOCKS.register("lettering_left_brace", () -> new LetteringBlock("left_brace", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_RIGHT_BRACE = BLOCKS.register("lettering_right_brace", () -> new LetteringBlock("right_brace", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_APOSTROPHE = BLOCKS.register("lettering_apostrophe", () -> new LetteringBlock("apostrophe", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_QUOTATION = BLOCKS.register("lettering_quotation", () -> new LetteringBlock("quotation", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	/**
	 * The three pixel blocks are LetteringBlock instances with the same properties as the glyphs
	 * and differ from one another only by their strings and ids.
	 */
	public static final RegistryObject<Block> LETTERING_PIXEL = BLOCKS.register("lettering_pixel", () -> new LetteringBlock("pixel", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_BRIGHTER_PIXEL = BLOCKS.register("lettering_brighter_pixel", () -> new LetteringBlock("brighter_pixel", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));
	public static final RegistryObject<Block> LETTERING_DARKER_PIXEL = BLOCKS.register("lettering_darker_pixel", () -> new LetteringBlock("darker_pixel", Block.Properties.func_200950_a(Blocks.field_150468_ap).func_226896_b_().func_200943_b(0.2f).func_235838_a_(state -> state.func_177230_c() instanceof LetteringBlock ? 0 : 0)));

	/**
	 * Must be declared before the nine family maps below. registerDyedLaserFamily loops over this
	 * array while those fields initialize, and moving it below them would make the loop read null
	 * and fail class initialization. Its sixteen entries fix both the registration order and the
	 * order every dyed list helper returns. appendDyedLaserFamily reads it again at call time, so
	 * its elements must not change after initialization.
	 */
	public static final DyeColor[] DYED_LASER_DYE_ORDER = { DyeColor.WHITE, DyeColor.ORANGE, DyeColor.MAGENTA, DyeColor.LIGHT_BLUE, DyeColor.YELLOW, DyeColor.LIME, DyeColor.PINK, DyeColor.GRAY, DyeColor.LIGHT_GRAY, DyeColor.CYAN, DyeColor.PURPLE, DyeColor.BLUE, DyeColor.BROWN, DyeColor.GREEN, DyeColor.RED, DyeColor.BLACK };
	/**
	 * Registers sixteen emitters named "<color>_laser_emitter", one per entry of
	 * DYED_LASER_DYE_ORDER. Across the nine families that makes 9 × 16 = 144 dyed blocks. Each id
	 * starts with a color string, which keeps it apart from the uncolored "laser_emitter"
	 * registered above.
	 */
	public static final Map<DyeColor, RegistryObject<Block>> DYED_LASER_EMITTERS = registerDyedLaserFamily("laser_emitter", () -> new LaserEmitterBlock(laserEmitterProperties()));
	/**
	 * The raised and lowered dyed emitters build the same LaserEmitterBlock class with the same
	 * properties and differ only in suffix, just like the undyed pair.
	 */
	public static final Map<DyeColor, RegistryObject<Block>> DYED_LASER_EMITTERS_LOWERED = registerDyedLaserFamily("laser_emitter_lowered", () -> new LaserEmitterBlock(laserEmitterProperties()));
	/**
	 * Raised dyed catchers use LaserCatcherBlock and lowered ones use LoweredLaserCatcherBlock,
	 * matching the hand-written pair. Both read LaserCatcherBlock.ENABLED through
	 * laserCatcherProperties.
	 */
	public static final Map<DyeColor, RegistryObject<Block>> DYED_LASER_CATCHERS = registerDyedLaserFamily("laser_catcher", () -> new LaserCatcherBlock(laserCatcherProperties()));
	public static final Map<DyeColor, RegistryObject<Block>> DYED_LASER_CATCHERS_LOWERED = registerDyedLaserFamily("laser_catcher_lowered", () -> new LoweredLaserCatcherBlock(laserCatcherProperties()));
	/**
	 * There is a single dyed relay family, with no lowered or wall relay, so every relay list
	 * built from it holds exactly sixteen entries.
	 */
	public static final Map<DyeColor, RegistryObject<Block>> DYED_LASER_RELAYS = registerDyedLaserFamily("laser_relay", () -> new LaserRelayBlock(laserRelayProperties()));
	/**
	 * Dyed wall emitters also take laserEmitterProperties, so like the hand-written wall emitters
	 * they read LaserEmitterBlock.POWERED from a WallLaserEmitterBlock state.
	 */
	public static final Map<DyeColor, RegistryObject<Block>> DYED_WALL_LASER_EMITTERS = registerDyedLaserFamily("wall_laser_emitter", () -> new WallLaserEmitterBlock(laserEmitterProperties()));
	public static final Map<DyeColor, RegistryObject<Block>> DYED_WALL_LASER_EMITTERS_LOWERED = registerDyedLaserFamily("wall_laser_emitter_lowered", () -> new WallLaserEmitterBlock(laserEmitterProperties()));
	/**
	 * The wall catcher families use the same split as the floor catchers: WallLaserCatcherBlock
	 * raised and LoweredWallLaserCatcherBlock lowered, both keyed on LaserCatcherBlock.ENABLED.
	 */
	public static final Map<DyeColor, RegistryObject<Block>> DYED_WALL_LASER_CATCHERS = registerDyedLaserFamily("wall_laser_catcher", () -> new WallLaserCatcherBlock(laserCatcherProperties()));
	public static final Map<DyeColor, RegistryObject<Block>> DYED_WALL_LASER_CATCHERS_LOWERED = registerDyedLaserFamily("wall_laser_catcher_lowered", () -> new LoweredWallLaserCatcherBlock(laserCatcherProperties()));

	// Registers one block per dye color, named "<color>_<suffix>", in DYED_LASER_DYE_ORDER.
	private static Map<DyeColor, RegistryObject<Block>> registerDyedLaserFamily(String suffix, Supplier<Block> supplier) {
		// LinkedHashMap keeps insertion order, so iterating the returned map yields colors in
		// DYED_LASER_DYE_ORDER. A plain HashMap would hand callers that iterate entries an
		// unpredictable order.
		Map<DyeColor, RegistryObject<Block>> map = new LinkedHashMap<>();
		// One supplier is registered sixteen times. Each supplier passed in constructs a new Block
		// on every call, so each color gets its own instance; a supplier returning one shared
		// Block would register the same object under sixteen names, which a Forge registry does
		// not allow. With suffix "laser_relay", the first call is named from DyeColor.WHITE's
		// func_176762_d() string plus "_laser_relay".
		for(DyeColor color : DYED_LASER_DYE_ORDER)
			map.put(color, BLOCKS.register(color.func_176762_d() + "_" + suffix, supplier));
		// The unmodifiable view makes put or remove on the public family maps throw
		// UnsupportedOperationException, so callers see exactly the sixteen entries registered
		// here.
		return Collections.unmodifiableMap(map);
	}

	/**
	 * Rebuilds the chain used by the hand-written emitters, yielding 12 while
	 * LaserEmitterBlock.POWERED is true and 0 otherwise. It is called inside each supplier, so it
	 * runs once per dyed block at registry time, not once per family at class load.
	 */
	private static Block.Properties laserEmitterProperties() {
		// The hand-written emitter declarations write this same expression out separately, so
		// changing the 12 here leaves them unchanged.
		return net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(LaserEmitterBlock.POWERED) ? 12 : 0);
	}

	/**
	 * Shared by four catcher classes (plain, lowered, wall and lowered wall), so each of those
	 * classes must have LaserCatcherBlock.ENABLED in its state definition for this lambda to read.
	 */
	private static Block.Properties laserCatcherProperties() {
		return net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(LaserCatcherBlock.ENABLED) ? 12 : 0);
	}

	/**
	 * Rebuilds the hand-written LASER_RELAY chain for the dyed relays, yielding 12 while
	 * LaserRelayBlock.ENABLED is true.
	 */
	private static Block.Properties laserRelayProperties() {
		return net.bridazo.core.init.BlockInit.stoneCopy(MaterialColor.field_151646_E).func_226896_b_().func_235838_a_(state -> state.func_177229_b(LaserRelayBlock.ENABLED) ? 12 : 0);
	}

	/**
	 * Builds a new list on each call: family by family in the order below and, within each family,
	 * color by color in DYED_LASER_DYE_ORDER, for 144 entries. Index 0 is the WHITE laser emitter,
	 * index 15 the BLACK one, and index 16 the WHITE lowered emitter. It never calls get(), so it
	 * works before registration has run.
	 */
	public static List<RegistryObject<Block>> getDyedLaserBlocksInTabOrder() {
		List<RegistryObject<Block>> blocks = new ArrayList<>();
		// This sequence of calls alone sets the returned order. Reordering the calls changes what
		// every consumer of the list sees, while registration order stays the one set by the field
		// declarations.
		appendDyedLaserFamily(blocks, DYED_LASER_EMITTERS);
		appendDyedLaserFamily(blocks, DYED_LASER_EMITTERS_LOWERED);
		appendDyedLaserFamily(blocks, DYED_LASER_CATCHERS);
		appendDyedLaserFamily(blocks, DYED_LASER_CATCHERS_LOWERED);
		// Four families of sixteen come before the relays, so relays occupy indices 64 to 79, and
		// the wall emitters start at 80.
		appendDyedLaserFamily(blocks, DYED_LASER_RELAYS);
		appendDyedLaserFamily(blocks, DYED_WALL_LASER_EMITTERS);
		appendDyedLaserFamily(blocks, DYED_WALL_LASER_EMITTERS_LOWERED);
		appendDyedLaserFamily(blocks, DYED_WALL_LASER_CATCHERS);
		appendDyedLaserFamily(blocks, DYED_WALL_LASER_CATCHERS_LOWERED);
		return blocks;
	}

	/**
	 * Collects only the four emitter families, 64 entries, in the order plain, lowered, wall,
	 * lowered wall. getAllLaserEmitterBlocksForTileEntity appends this list after its hand-written
	 * emitters, so a new dyed emitter family must be added here to reach that array.
	 */
	public static List<RegistryObject<Block>> getDyedLaserEmitterBlocks() {
		List<RegistryObject<Block>> blocks = new ArrayList<>();
		appendDyedLaserFamily(blocks, DYED_LASER_EMITTERS);
		appendDyedLaserFamily(blocks, DYED_LASER_EMITTERS_LOWERED);
		appendDyedLaserFamily(blocks, DYED_WALL_LASER_EMITTERS);
		appendDyedLaserFamily(blocks, DYED_WALL_LASER_EMITTERS_LOWERED);
		return blocks;
	}

	/**
	 * Collects the four catcher families, 64 entries, in the same plain, lowered, wall, lowered
	 * wall order as the emitter helper. getAllLaserCatcherBlocksForTileEntity depends on this list
	 * for its dyed part.
	 */
	public static List<RegistryObject<Block>> getDyedLaserCatcherBlocks() {
		List<RegistryObject<Block>> blocks = new ArrayList<>();
		appendDyedLaserFamily(blocks, DYED_LASER_CATCHERS);
		appendDyedLaserFamily(blocks, DYED_LASER_CATCHERS_LOWERED);
		appendDyedLaserFamily(blocks, DYED_WALL_LASER_CATCHERS);
		appendDyedLaserFamily(blocks, DYED_WALL_LASER_CATCHERS_LOWERED);
		return blocks;
	}

	/**
	 * Holds only the sixteen dyed relays. It returns a new mutable ArrayList, so callers may add
	 * to it without affecting DYED_LASER_RELAYS.
	 */
	public static List<RegistryObject<Block>> getDyedLaserRelayBlocks() {
		List<RegistryObject<Block>> blocks = new ArrayList<>();
		appendDyedLaserFamily(blocks, DYED_LASER_RELAYS);
		return blocks;
	}

	/**
	 * Returns the 8 hand-written emitters followed by the 64 dyed ones, 72 Blocks in all. Unlike
	 * the list helpers, it resolves every RegistryObject with get(), which throws if the block is
	 * not yet registered, so it may only be called after block registration has finished.
	 */
	public static Block[] getAllLaserEmitterBlocksForTileEntity() {
		List<Block> blocks = new ArrayList<>();
		// The hand-written part is ordered raised, lowered, hyperfluid, hyperfluid lowered,
		// hyperfluid wall, hyperfluid wall lowered, wall, wall lowered. That differs from
		// declaration order but has no effect on which blocks are included.
		blocks.add(LASER_EMITTER.get());
		blocks.add(LASER_EMITTER_LOWERED.get());
		blocks.add(HYPERFLUID_LASER_EMITTER.get());
		blocks.add(HYPERFLUID_LASER_EMITTER_LOWERED.get());
		blocks.add(HYPERFLUID_WALL_LASER_EMITTER.get());
		blocks.add(HYPERFLUID_WALL_LASER_EMITTER_LOWERED.get());
		blocks.add(WALL_LASER_EMITTER.get());
		blocks.add(WALL_LASER_EMITTER_LOWERED.get());
		// The dyed emitters are resolved in getDyedLaserEmitterBlocks order and follow the
		// hand-written ones, so index 8 of the result is the WHITE dyed laser emitter.
		addBlocks(blocks, getDyedLaserEmitterBlocks());
		// Passing a zero-length array lets toArray allocate a Block[] of exactly the list's size,
		// here 72.
		return blocks.toArray(new Block[0]);
	}

	/**
	 * Same structure as the emitter array: 8 hand-written catchers, raised and lowered for plain,
	 * hyperfluid and wall forms, then 64 dyed catchers, 72 Blocks. The same rule applies: call it
	 * only after registration, since it resolves each entry with get().
	 */
	public static Block[] getAllLaserCatcherBlocksForTileEntity() {
		List<Block> blocks = new ArrayList<>();
		blocks.add(LASER_CATCHER.get());
		blocks.add(LASER_CATCHER_LOWERED.get());
		blocks.add(HYPERFLUID_LASER_CATCHER.get());
		blocks.add(HYPERFLUID_LASER_CATCHER_LOWERED.get());
		blocks.add(HYPERFLUID_WALL_LASER_CATCHER.get());
		blocks.add(HYPERFLUID_WALL_LASER_CATCHER_LOWERED.get());
		blocks.add(WALL_LASER_CATCHER.get());
		blocks.add(WALL_LASER_CATCHER_LOWERED.get());
		// Every dyed catcher class enters the same array as the hand-written ones. That includes
		// LoweredLaserCatcherBlock and LoweredWallLaserCatcherBlock, which do not share a class
		// with the raised catchers.
		addBlocks(blocks, getDyedLaserCatcherBlocks());
		return blocks.toArray(new Block[0]);
	}

	/**
	 * Returns LASER_RELAY, then HYPERFLUID_LASER_RELAY, then the sixteen dyed relays, 18 Blocks in
	 * all, resolved with get() like the other arrays.
	 */
	public static Block[] getAllLaserRelayBlocksForTileEntity() {
		List<Block> blocks = new ArrayList<>();
		blocks.add(LASER_RELAY.get());
		blocks.add(HYPERFLUID_LASER_RELAY.get());
		addBlocks(blocks, getDyedLaserRelayBlocks());
		return blocks.toArray(new Block[0]);
	}

	/**
	 * Walks DYED_LASER_DYE_ORDER rather than the map's own iteration, so the array decides the
	 * output order. If the array held a color missing from the map, family.get would return null
	 * and that null would be appended; addBlocks would later throw a NullPointerException on it.
	 */
	private static void appendDyedLaserFamily(List<RegistryObject<Block>> blocks, Map<DyeColor, RegistryObject<Block>> family) {
		for(DyeColor color : DYED_LASER_DYE_ORDER)
			blocks.add(family.get(color));
	}

	/**
	 * Resolves each RegistryObject in source order and appends the Block to target. It changes
	 * target in place and returns nothing, so callers pass in the list they are building. It
	 * throws on the first entry whose block is not yet registered.
	 */
	private static void addBlocks(List<Block> target, List<RegistryObject<Block>> source) {
		for(RegistryObject<Block> object : source)
			target.add(object.get());
	}
}
