/*
 * Registers the entity types listed here, cube variants and two turrets, under the "glacier"
 * namespace through one Forge deferred register. Each public static field hands a supplier to
 * ENTITIES and keeps the RegistryObject handle it gets back. The EntityType itself is built only
 * when the deferred register fires during Forge's registry event, so the handles have no value
 * before that point. Every supplier gives EntityType.Builder a constructor reference or lambda
 * plus a classification, sets a float pair on all but one entry, and builds with the id
 * "glacier:<name>". The stained glass entries read ItemInit fields inside their factory lambdas,
 * so those fields are read each time such an entity is constructed, not when this class loads.
 */
package net.ralvazo.init;

import net.minecraft.entity.EntityClassification;
import net.minecraft.entity.EntityType;
import net.minecraft.item.DyeColor;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.bridazo.common.sorted.cube.fizzleproof.DirtyFizzleProofCube;
import net.bridazo.common.sorted.cube.fizzleproof.FizzleProofCube;
import net.bridazo.common.sorted.cube.glacier.ActivatorCube;
import net.bridazo.common.sorted.cube.glacier.AmaBunnyCube;
import net.bridazo.common.sorted.cube.glacier.AirCube;
import net.bridazo.common.sorted.cube.glacier.AscensionCube;
import net.bridazo.common.sorted.cube.glacier.BatteryCube;
import net.bridazo.common.sorted.cube.glacier.BatteryCube10;
import net.bridazo.common.sorted.cube.glacier.BoulderCube;
import net.bridazo.common.sorted.cube.glacier.FizzleCube;
import net.bridazo.common.sorted.cube.glacier.KlekCube;
import net.bridazo.common.sorted.cube.glacier.WaterCube;
import net.bridazo.common.sorted.cube.glacier.BatteryCube15;
import net.bridazo.common.sorted.cube.glacier.BatteryCube20;
import net.bridazo.common.sorted.cube.glacier.BatteryCube30;
import net.bridazo.common.sorted.cube.glacier.BatteryCube5;
import net.bridazo.common.sorted.cube.glacier.BatteryCube60;
import net.bridazo.common.sorted.cube.glacier.BigCube;
import net.bridazo.common.sorted.cube.glacier.BunnyCube;
import net.bridazo.common.sorted.cube.glacier.ClassicCompanionCube;
import net.bridazo.common.sorted.cube.glacier.ClassicCube;
import net.bridazo.common.sorted.cube.glacier.ClassicDirtyCompanionCube;
import net.bridazo.common.sorted.cube.glacier.ClassicDirtyCube;
import net.bridazo.common.sorted.cube.glacier.CopyCube10;
import net.bridazo.common.sorted.cube.glacier.CopyCube15;
import net.bridazo.common.sorted.cube.glacier.CopyCube20;
import net.bridazo.common.sorted.cube.glacier.CopyCube30;
import net.bridazo.common.sorted.cube.glacier.CopyCube5;
import net.bridazo.common.sorted.cube.glacier.DirtyActivatorCube;
import net.bridazo.common.sorted.cube.glacier.DirtyCompanionCube;
import net.bridazo.common.sorted.cube.glacier.DirtyCube;
import net.bridazo.common.sorted.cube.glacier.DirtyFireCube;
import net.bridazo.common.sorted.cube.glacier.DirtyGoProCube;
import net.bridazo.common.sorted.cube.glacier.DirtyIceCube;
import net.bridazo.common.sorted.cube.glacier.DirtyNullCube;
import net.bridazo.common.sorted.cube.glacier.DirtyResizeCube;
import net.bridazo.common.sorted.cube.glacier.DirtySpaceCube;
import net.bridazo.common.sorted.cube.glacier.DirtyWireMeshCube;
import net.bridazo.common.sorted.cube.glacier.DirtyXokoCube;
import net.bridazo.common.sorted.cube.glacier.DyeableCube;
import net.bridazo.common.sorted.cube.glacier.EvilCompanionCube;
import net.bridazo.common.sorted.cube.glacier.FireCube;
import net.bridazo.common.sorted.cube.glacier.GlassCube;
import net.bridazo.common.sorted.cube.glacier.GoProCube;
import net.bridazo.common.sorted.cube.glacier.GravityChangingCube;
import net.bridazo.common.sorted.cube.glacier.HoppingCube;
import net.bridazo.common.sorted.cube.glacier.HugeCube;
import net.bridazo.common.sorted.cube.glacier.IceCube;
import net.bridazo.common.sorted.cube.glacier.MediumCube;
import net.bridazo.common.sorted.cube.glacier.NullCube;
import net.bridazo.common.sorted.cube.glacier.OldApertureActivatorCube;
import net.bridazo.common.sorted.cube.glacier.OldApertureFireCube;
import net.bridazo.common.sorted.cube.glacier.OldApertureFizzleProofCube;
import net.bridazo.common.sorted.cube.glacier.OldApertureIceCube;
import net.bridazo.common.sorted.cube.glacier.OldApertureResizeCube;
import net.bridazo.common.sorted.cube.glacier.OldApertureSpaceCube;
import net.bridazo.common.sorted.cube.glacier.OnePointEightFiveCube;
import net.bridazo.common.sorted.cube.glacier.OrbitCube;
import net.bridazo.common.sorted.cube.glacier.PermanentCopyCube;
import net.bridazo.common.sorted.cube.glacier.PointEightFiveCube;
import net.bridazo.common.sorted.cube.glacier.QuarterCube;
import net.bridazo.common.sorted.cube.glacier.RedirectionCube;
import net.bridazo.common.sorted.cube.glacier.ReflectiveGlassCube;
import net.bridazo.common.sorted.cube.glacier.ResizeCube;
import net.bridazo.common.sorted.cube.glacier.SchrodingersCube;
import net.bridazo.common.sorted.cube.glacier.SmallCube;
import net.bridazo.common.sorted.cube.glacier.SpaceCube;
import net.bridazo.common.sorted.cube.glacier.StainedGlassCube;
import net.bridazo.common.sorted.cube.glacier.ThermalHyperfluidRedirectionCube;
import net.bridazo.common.sorted.cube.glacier.WireMeshCube;
import net.bridazo.common.sorted.cube.glacier.XokoCube;
import net.bridazo.common.sorted.turret.glacier.GrindTurretEntity;
import net.bridazo.common.sorted.turret.glacier.IncendiaryTurretEntity;

/**
 * A static holder whose only state is the static final fields below. Java runs their initializers
 * in declaration order when the class first loads. ENTITIES must stay above every other field,
 * because each later initializer calls ENTITIES.register, and Java rejects reading a static field
 * by simple name before its declaration. Other code should read these handles only after
 * registration has run, because the EntityTypes do not exist until then.
 */
public class EntityInit {
    /**
     * Private and empty, so nothing can create an instance. The class serves only as a namespace
     * for the static handles.
     */
    private EntityInit() {

    }

	/**
	 * Deferred register bound to Forge's entity registry with the namespace "glacier". Every name
	 * passed to register below gets that prefix, so "ice_cube" becomes "glacier:ice_cube". The
	 * suppliers run only after this register is attached to the mod event bus and the registry
	 * event fires. Two register calls with the same name are rejected, so each string below must
	 * be unique.
	 */
	public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITIES, "glacier");

    /**
     * This line is the template for most entries: register name, builder type witness, constructor
     * reference, AMBIENT classification, the 0.8 float pair, and a build id. The witness fixes the
     * builder's type parameter so the built type matches the field's declared
     * EntityType<FizzleProofCube>. ResourceLocation("glacier", "fizzle_proof_cube").toString()
     * yields "glacier:fizzle_proof_cube", which repeats the register name. The two strings must
     * change together when an entry is renamed.
     */
    public static final RegistryObject<EntityType<FizzleProofCube>> FIZZLE_PROOF_CUBE = ENTITIES.register("fizzle_proof_cube", () -> EntityType.Builder.<FizzleProofCube>func_220322_a(FizzleProofCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "fizzle_proof_cube").toString()));
    /**
     * The "dirty_" counterpart is its own class and its own EntityType, not a flag on the clean
     * cube. It registers the same 0.8 pair, so both variants take up the same space. The same
     * pairing pattern repeats for most cube kinds below.
     */
    public static final RegistryObject<EntityType<DirtyFizzleProofCube>> DIRTY_FIZZLE_PROOF_CUBE = ENTITIES.register("dirty_fizzle_proof_cube", () -> EntityType.Builder.<DirtyFizzleProofCube>func_220322_a(DirtyFizzleProofCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "dirty_fizzle_proof_cube").toString()));

    /**
     * The xoko pair follows the template unchanged. Only the class, the register name and the
     * build id differ from the lines above.
     */
    public static final RegistryObject<EntityType<XokoCube>> XOKO_CUBE = ENTITIES.register("xoko_cube", () -> EntityType.Builder.<XokoCube>func_220322_a(XokoCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "xoko_cube").toString()));
    /**
     * The build id must repeat the "dirty_" prefix exactly as in the register name, giving
     * "glacier:dirty_xoko_cube".
     */
    public static final RegistryObject<EntityType<DirtyXokoCube>> DIRTY_XOKO_CUBE = ENTITIES.register("dirty_xoko_cube", () -> EntityType.Builder.<DirtyXokoCube>func_220322_a(DirtyXokoCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "dirty_xoko_cube").toString()));

    /**
     * The register name is "gopro_cube", with no underscore between "go" and "pro", although the
     * class is GoProCube. A lookup by registry string has to use this exact spelling.
     */
    public static final RegistryObject<EntityType<GoProCube>> GOPRO_CUBE = ENTITIES.register("gopro_cube", () -> EntityType.Builder.<GoProCube>func_220322_a(GoProCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "gopro_cube").toString()));
    /**
     * The dirty variant uses the same "gopro" spelling, giving "glacier:dirty_gopro_cube".
     */
    public static final RegistryObject<EntityType<DirtyGoProCube>> DIRTY_GOPRO_CUBE = ENTITIES.register("dirty_gopro_cube", () -> EntityType.Builder.<DirtyGoProCube>func_220322_a(DirtyGoProCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "dirty_gopro_cube").toString()));

    /**
     * The space pair uses the standard template. OLD_APERTURE_SPACE_CUBE further down is a third,
     * separate type with its own class.
     */
    public static final RegistryObject<EntityType<SpaceCube>> SPACE_CUBE = ENTITIES.register("space_cube", () -> EntityType.Builder.<SpaceCube>func_220322_a(SpaceCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "space_cube").toString()));
    public static final RegistryObject<EntityType<DirtySpaceCube>> DIRTY_SPACE_CUBE = ENTITIES.register("dirty_space_cube", () -> EntityType.Builder.<DirtySpaceCube>func_220322_a(DirtySpaceCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "dirty_space_cube").toString()));

    /**
     * The orbit cube has a single entry with no "dirty_" counterpart in this list.
     */
    public static final RegistryObject<EntityType<OrbitCube>> ORBIT_CUBE = ENTITIES.register("orbit_cube", () -> EntityType.Builder.<OrbitCube>func_220322_a(OrbitCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "orbit_cube").toString()));

    /**
     * The activator pair is two types. A third activator type, OLD_APERTURE_ACTIVATOR_CUBE, is
     * registered separately under "old_aperture_activator_cube".
     */
    public static final RegistryObject<EntityType<ActivatorCube>> ACTIVATOR_CUBE = ENTITIES.register("activator_cube", () -> EntityType.Builder.<ActivatorCube>func_220322_a(ActivatorCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "activator_cube").toString()));
    public static final RegistryObject<EntityType<DirtyActivatorCube>> DIRTY_ACTIVATOR_CUBE = ENTITIES.register("dirty_activator_cube", () -> EntityType.Builder.<DirtyActivatorCube>func_220322_a(DirtyActivatorCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "dirty_activator_cube").toString()));

    /**
     * The fire pair follows the template. A third fire type is registered further down under
     * "old_aperture_fire_cube".
     */
    public static final RegistryObject<EntityType<FireCube>> FIRE_CUBE = ENTITIES.register("fire_cube", () -> EntityType.Builder.<FireCube>func_220322_a(FireCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "fire_cube").toString()));
    public static final RegistryObject<EntityType<DirtyFireCube>> DIRTY_FIRE_CUBE = ENTITIES.register("dirty_fire_cube", () -> EntityType.Builder.<DirtyFireCube>func_220322_a(DirtyFireCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "dirty_fire_cube").toString()));

    /**
     * The ice pair follows the same layout as the fire pair, and "old_aperture_ice_cube" is again
     * a separate third type.
     */
    public static final RegistryObject<EntityType<IceCube>> ICE_CUBE = ENTITIES.register("ice_cube", () -> EntityType.Builder.<IceCube>func_220322_a(IceCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "ice_cube").toString()));
    public static final RegistryObject<EntityType<DirtyIceCube>> DIRTY_ICE_CUBE = ENTITIES.register("dirty_ice_cube", () -> EntityType.Builder.<DirtyIceCube>func_220322_a(DirtyIceCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "dirty_ice_cube").toString()));

    /**
     * "null_cube" is an ordinary registry string and class name. It has no link to Java null, and
     * the handle behaves like every other RegistryObject.
     */
    public static final RegistryObject<EntityType<NullCube>> NULL_CUBE = ENTITIES.register("null_cube", () -> EntityType.Builder.<NullCube>func_220322_a(NullCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "null_cube").toString()));
    public static final RegistryObject<EntityType<DirtyNullCube>> DIRTY_NULL_CUBE = ENTITIES.register("dirty_null_cube", () -> EntityType.Builder.<DirtyNullCube>func_220322_a(DirtyNullCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "dirty_null_cube").toString()));

    /**
     * The plain redirection cube follows the template. The next line is a distinct class
     * registered beside it.
     */
    public static final RegistryObject<EntityType<RedirectionCube>> REDIRECTION_CUBE = ENTITIES.register("redirection_cube", () -> EntityType.Builder.<RedirectionCube>func_220322_a(RedirectionCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "redirection_cube").toString()));
    /**
     * The field HYPERFLUID_REDIRECTION_CUBE and the id "glacier:hyperfluid_redirection_cube" both
     * leave out the "Thermal" that the class name ThermalHyperfluidRedirectionCube carries.
     * Searching the registry by class name will not match the string.
     */
    public static final RegistryObject<EntityType<ThermalHyperfluidRedirectionCube>> HYPERFLUID_REDIRECTION_CUBE = ENTITIES.register("hyperfluid_redirection_cube", () -> EntityType.Builder.<ThermalHyperfluidRedirectionCube>func_220322_a(ThermalHyperfluidRedirectionCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "hyperfluid_redirection_cube").toString()));

    /**
     * A standalone entry using the standard 0.8 pair and AMBIENT classification.
     */
    public static final RegistryObject<EntityType<SchrodingersCube>> SCHRODINGERS_CUBE = ENTITIES.register("schrodingers_cube", () -> EntityType.Builder.<SchrodingersCube>func_220322_a(SchrodingersCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "schrodingers_cube").toString()));

    /**
     * The plain glass cube can use a constructor reference because its class takes only the
     * builder's two arguments. The stained variants that follow need extra arguments, so they use
     * lambdas.
     */
    public static final RegistryObject<EntityType<GlassCube>> GLASS_CUBE = ENTITIES.register("glass_cube", () -> EntityType.Builder.<GlassCube>func_220322_a(GlassCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "glass_cube").toString()));
    /**
     * The lambda adapts StainedGlassCube's four-argument constructor to the two-argument factory
     * the builder calls, fixing the colour and the matching ItemInit field for this type. The
     * explicit lambda parameter types let the compiler infer the builder's type without a witness.
     * The ItemInit field is passed as is, with no .get() here, so any resolving of it happens
     * inside StainedGlassCube.
     */
    public static final RegistryObject<EntityType<StainedGlassCube>> WHITE_STAINED_GLASS_CUBE = ENTITIES.register("white_stained_glass_cube", () -> EntityType.Builder.func_220322_a((EntityType<StainedGlassCube> entity, World level) -> new StainedGlassCube(entity, level, DyeColor.WHITE, ItemInit.WHITE_STAINED_GLASS_CUBE), EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "white_stained_glass_cube").toString()));
    /**
     * The register name, the DyeColor constant and the ItemInit field must all name the same
     * colour. Copying a line and changing only one or two of the three would produce an entity
     * whose name, colour and item disagree.
     */
    public static final RegistryObject<EntityType<StainedGlassCube>> ORANGE_STAINED_GLASS_CUBE = ENTITIES.register("orange_stained_glass_cube", () -> EntityType.Builder.func_220322_a((EntityType<StainedGlassCube> entity, World level) -> new StainedGlassCube(entity, level, DyeColor.ORANGE, ItemInit.ORANGE_STAINED_GLASS_CUBE), EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "orange_stained_glass_cube").toString()));
    /**
     * The 16 stained entries follow DyeColor's order from WHITE to BLACK. They share one class but
     * are 16 distinct EntityTypes, each with its own registry id.
     */
    public static final RegistryObject<EntityType<StainedGlassCube>> MAGENTA_STAINED_GLASS_CUBE = ENTITIES.register("magenta_stained_glass_cube", () -> EntityType.Builder.func_220322_a((EntityType<StainedGlassCube> entity, World level) -> new StainedGlassCube(entity, level, DyeColor.MAGENTA, ItemInit.MAGENTA_STAINED_GLASS_CUBE), EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "magenta_stained_glass_cube").toString()));
    /**
     * Worked example of a two-word colour: "light_blue_stained_glass_cube" pairs with
     * DyeColor.LIGHT_BLUE and ItemInit.LIGHT_BLUE_STAINED_GLASS_CUBE, and builds with id
     * "glacier:light_blue_stained_glass_cube".
     */
    public static final RegistryObject<EntityType<StainedGlassCube>> LIGHT_BLUE_STAINED_GLASS_CUBE = ENTITIES.register("light_blue_stained_glass_cube", () -> EntityType.Builder.func_220322_a((EntityType<StainedGlassCube> entity, World level) -> new StainedGlassCube(entity, level, DyeColor.LIGHT_BLUE, ItemInit.LIGHT_BLUE_STAINED_GLASS_CUBE), EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "light_blue_stained_glass_cube").toString()));
    public static final RegistryObject<EntityType<StainedGlassCube>> YELLOW_STAINED_GLASS_CUBE = ENTITIES.register("yellow_stained_glass_cube", () -> EntityType.Builder.func_220322_a((EntityType<StainedGlassCube> entity, World level) -> new StainedGlassCube(entity, level, DyeColor.YELLOW, ItemInit.YELLOW_STAINED_GLASS_CUBE), EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "yellow_stained_glass_cube").toString()));
    public static final RegistryObject<EntityType<StainedGlassCube>> LIME_STAINED_GLASS_CUBE = ENTITIES.register("lime_stained_glass_cube", () -> EntityType.Builder.func_220322_a((EntityType<StainedGlassCube> entity, World level) -> new StainedGlassCube(entity, level, DyeColor.LIME, ItemInit.LIME_STAINED_GLASS_CUBE), EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "lime_stained_glass_cube").toString()));
    /**
     * Because each lambda reads its ItemInit field on every construction, ItemInit's class must be
     * loadable whenever one of these entities is created.
     */
    public static final RegistryObject<EntityType<StainedGlassCube>> PINK_STAINED_GLASS_CUBE = ENTITIES.register("pink_stained_glass_cube", () -> EntityType.Builder.func_220322_a((EntityType<StainedGlassCube> entity, World level) -> new StainedGlassCube(entity, level, DyeColor.PINK, ItemInit.PINK_STAINED_GLASS_CUBE), EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "pink_stained_glass_cube").toString()));
    public static final RegistryObject<EntityType<StainedGlassCube>> GRAY_STAINED_GLASS_CUBE = ENTITIES.register("gray_stained_glass_cube", () -> EntityType.Builder.func_220322_a((EntityType<StainedGlassCube> entity, World level) -> new StainedGlassCube(entity, level, DyeColor.GRAY, ItemInit.GRAY_STAINED_GLASS_CUBE), EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "gray_stained_glass_cube").toString()));
    /**
     * The second two-word colour uses the same underscore join in all three places: the register
     * name, DyeColor.LIGHT_GRAY and the ItemInit field.
     */
    public static final RegistryObject<EntityType<StainedGlassCube>> LIGHT_GRAY_STAINED_GLASS_CUBE = ENTITIES.register("light_gray_stained_glass_cube", () -> EntityType.Builder.func_220322_a((EntityType<StainedGlassCube> entity, World level) -> new StainedGlassCube(entity, level, DyeColor.LIGHT_GRAY, ItemInit.LIGHT_GRAY_STAINED_GLASS_CUBE), EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "light_gray_stained_glass_cube").toString()));
    public static final RegistryObject<EntityType<StainedGlassCube>> CYAN_STAINED_GLASS_CUBE = ENTITIES.register("cyan_stained_glass_cube", () -> EntityType.Builder.func_220322_a((EntityType<StainedGlassCube> entity, World level) -> new StainedGlassCube(entity, level, DyeColor.CYAN, ItemInit.CYAN_STAINED_GLASS_CUBE), EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "cyan_stained_glass_cube").toString()));
    public static final RegistryObject<EntityType<StainedGlassCube>> PURPLE_STAINED_GLASS_CUBE = ENTITIES.register("purple_stained_glass_cube", () -> EntityType.Builder.func_220322_a((EntityType<StainedGlassCube> entity, World level) -> new StainedGlassCube(entity, level, DyeColor.PURPLE, ItemInit.PURPLE_STAINED_GLASS_CUBE), EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "purple_stained_glass_cube").toString()));
    public static final RegistryObject<EntityType<StainedGlassCube>> BLUE_STAINED_GLASS_CUBE = ENTITIES.register("blue_stained_glass_cube", () -> EntityType.Builder.func_220322_a((EntityType<StainedGlassCube> entity, World level) -> new StainedGlassCube(entity, level, DyeColor.BLUE, ItemInit.BLUE_STAINED_GLASS_CUBE), EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "blue_stained_glass_cube").toString()));
    /**
     * Brown follows the same pattern. Only the colour token changes across these 16 lines.
     */
    public static final RegistryObject<EntityType<StainedGlassCube>> BROWN_STAINED_GLASS_CUBE = ENTITIES.register("brown_stained_glass_cube", () -> EntityType.Builder.func_220322_a((EntityType<StainedGlassCube> entity, World level) -> new StainedGlassCube(entity, level, DyeColor.BROWN, ItemInit.BROWN_STAINED_GLASS_CUBE), EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "brown_stained_glass_cube").toString()));
    public static final RegistryObject<EntityType<StainedGlassCube>> GREEN_STAINED_GLASS_CUBE = ENTITIES.register("green_stained_glass_cube", () -> EntityType.Builder.func_220322_a((EntityType<StainedGlassCube> entity, World level) -> new StainedGlassCube(entity, level, DyeColor.GREEN, ItemInit.GREEN_STAINED_GLASS_CUBE), EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "green_stained_glass_cube").toString()));
    public static final RegistryObject<EntityType<StainedGlassCube>> RED_STAINED_GLASS_CUBE = ENTITIES.register("red_stained_glass_cube", () -> EntityType.Builder.func_220322_a((EntityType<StainedGlassCube> entity, World level) -> new StainedGlassCube(entity, level, DyeColor.RED, ItemInit.RED_STAINED_GLASS_CUBE), EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "red_stained_glass_cube").toString()));
    /**
     * BLACK closes the colour run, so the stained series has 16 entries, one per DyeColor constant
     * listed.
     */
    public static final RegistryObject<EntityType<StainedGlassCube>> BLACK_STAINED_GLASS_CUBE = ENTITIES.register("black_stained_glass_cube", () -> EntityType.Builder.func_220322_a((EntityType<StainedGlassCube> entity, World level) -> new StainedGlassCube(entity, level, DyeColor.BLACK, ItemInit.BLACK_STAINED_GLASS_CUBE), EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "black_stained_glass_cube").toString()));
    /**
     * The reflective glass cube takes no colour and goes back to a plain constructor reference
     * with a type witness.
     */
    public static final RegistryObject<EntityType<ReflectiveGlassCube>> REFLECTIVE_GLASS_CUBE = ENTITIES.register("reflective_glass_cube", () -> EntityType.Builder.<ReflectiveGlassCube>func_220322_a(ReflectiveGlassCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "reflective_glass_cube").toString()));

    /**
     * The wire mesh pair follows the clean and dirty template with the standard 0.8 pair.
     */
    public static final RegistryObject<EntityType<WireMeshCube>> WIRE_MESH_CUBE = ENTITIES.register("wire_mesh_cube", () -> EntityType.Builder.<WireMeshCube>func_220322_a(WireMeshCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "wire_mesh_cube").toString()));
    public static final RegistryObject<EntityType<DirtyWireMeshCube>> DIRTY_WIRE_MESH_CUBE = ENTITIES.register("dirty_wire_mesh_cube", () -> EntityType.Builder.<DirtyWireMeshCube>func_220322_a(DirtyWireMeshCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "dirty_wire_mesh_cube").toString()));

    /**
     * A standalone entry. Its type carries only the standard 0.8 pair, so whatever the class does
     * happens at the entity level, not in this registration.
     */
    public static final RegistryObject<EntityType<GravityChangingCube>> GRAVITY_CHANGING_CUBE = ENTITIES.register("gravity_changing_cube", () -> EntityType.Builder.<GravityChangingCube>func_220322_a(GravityChangingCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "gravity_changing_cube").toString()));
	
	/**
	 * "dirty_cube" and "dirty_companion_cube" are plain entries with the standard 0.8 pair and
	 * AMBIENT classification.
	 */
	public static final RegistryObject<EntityType<DirtyCube>> DIRTY_CUBE = ENTITIES.register("dirty_cube", () -> EntityType.Builder.<DirtyCube>func_220322_a(DirtyCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "dirty_cube").toString()));
    public static final RegistryObject<EntityType<DirtyCompanionCube>> DIRTY_COMPANION_CUBE = ENTITIES.register("dirty_companion_cube", () -> EntityType.Builder.<DirtyCompanionCube>func_220322_a(DirtyCompanionCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "dirty_companion_cube").toString()));

	/**
	 * A fixed-size variant. Because the float pair is stored in the EntityType, each size needs
	 * its own type. Here 0.2 equals 0.8 × 0.25, matching the "quarter" in the name.
	 */
	public static final RegistryObject<EntityType<QuarterCube>> QUARTER_CUBE = ENTITIES.register("quarter_cube", () -> EntityType.Builder.<QuarterCube>func_220322_a(QuarterCube::new, EntityClassification.AMBIENT).func_220321_a(0.2F, 0.2F).func_206830_a(new ResourceLocation("glacier", "quarter_cube").toString()));
	/**
	 * Worked number: 0.8 × 0.85 = 0.68. The literal is written out directly, so no float
	 * multiplication happens at runtime.
	 */
	public static final RegistryObject<EntityType<PointEightFiveCube>> POINT_EIGHT_FIVE_CUBE = ENTITIES.register("point_eight_five_cube", () -> EntityType.Builder.<PointEightFiveCube>func_220322_a(PointEightFiveCube::new, EntityClassification.AMBIENT).func_220321_a(0.68F, 0.68F).func_206830_a(new ResourceLocation("glacier", "point_eight_five_cube").toString()));
	/**
	 * Worked number: 0.8 × 1.85 = 1.48, the largest of the fractional-scale entries.
	 */
	public static final RegistryObject<EntityType<OnePointEightFiveCube>> ONE_POINT_EIGHT_FIVE_CUBE = ENTITIES.register("one_point_eight_five_cube", () -> EntityType.Builder.<OnePointEightFiveCube>func_220322_a(OnePointEightFiveCube::new, EntityClassification.AMBIENT).func_220321_a(1.48F, 1.48F).func_206830_a(new ResourceLocation("glacier", "one_point_eight_five_cube").toString()));

    /**
     * 0.4 is half of the standard 0.8.
     */
    public static final RegistryObject<EntityType<SmallCube>> SMALL_CUBE = ENTITIES.register("small_cube", () -> EntityType.Builder.<SmallCube>func_220322_a(SmallCube::new, EntityClassification.AMBIENT).func_220321_a(0.4F, 0.4F).func_206830_a(new ResourceLocation("glacier", "small_cube").toString()));
    /**
     * 1.6 is 0.8 × 2. The lines are not in size order: small, big, medium, huge.
     */
    public static final RegistryObject<EntityType<BigCube>> BIG_CUBE = ENTITIES.register("big_cube", () -> EntityType.Builder.<BigCube>func_220322_a(BigCube::new, EntityClassification.AMBIENT).func_220321_a(1.6F, 1.6F).func_206830_a(new ResourceLocation("glacier", "big_cube").toString()));
    /**
     * 1.2 is 0.8 × 1.5, which falls between the small and big entries.
     */
    public static final RegistryObject<EntityType<MediumCube>> MEDIUM_CUBE = ENTITIES.register("medium_cube", () -> EntityType.Builder.<MediumCube>func_220322_a(MediumCube::new, EntityClassification.AMBIENT).func_220321_a(1.2F, 1.2F).func_206830_a(new ResourceLocation("glacier", "medium_cube").toString()));
    /**
     * 2.4 is 0.8 × 3, the largest float pair registered in this class.
     */
    public static final RegistryObject<EntityType<HugeCube>> HUGE_CUBE = ENTITIES.register("huge_cube", () -> EntityType.Builder.<HugeCube>func_220322_a(HugeCube::new, EntityClassification.AMBIENT).func_220321_a(2.4F, 2.4F).func_206830_a(new ResourceLocation("glacier", "huge_cube").toString()));

    /**
     * Unlike the fixed-size entries above, the resize pair registers the standard 0.8 pair. The
     * type itself carries no other size.
     */
    public static final RegistryObject<EntityType<ResizeCube>> RESIZE_CUBE = ENTITIES.register("resize_cube", () -> EntityType.Builder.<ResizeCube>func_220322_a(ResizeCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "resize_cube").toString()));
    public static final RegistryObject<EntityType<DirtyResizeCube>> DIRTY_RESIZE_CUBE = ENTITIES.register("dirty_resize_cube", () -> EntityType.Builder.<DirtyResizeCube>func_220322_a(DirtyResizeCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "dirty_resize_cube").toString()));

    /**
     * Three separate classes, hopping, bunny and ama_bunny, share the standard template. Each gets
     * its own registry id even though the layout is the same.
     */
    public static final RegistryObject<EntityType<HoppingCube>> HOPPING_CUBE = ENTITIES.register("hopping_cube", () -> EntityType.Builder.<HoppingCube>func_220322_a(HoppingCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "hopping_cube").toString()));
    public static final RegistryObject<EntityType<BunnyCube>> BUNNY_CUBE = ENTITIES.register("bunny_cube", () -> EntityType.Builder.<BunnyCube>func_220322_a(BunnyCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "bunny_cube").toString()));
    /**
     * Register name and id "ama_bunny_cube" keep the class name's "Ama" as a separate lower-case
     * token.
     */
    public static final RegistryObject<EntityType<AmaBunnyCube>> AMA_BUNNY_CUBE = ENTITIES.register("ama_bunny_cube", () -> EntityType.Builder.<AmaBunnyCube>func_220322_a(AmaBunnyCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "ama_bunny_cube").toString()));

    /**
     * The air, ascension, boulder, fizzle and water entries all use the standard 0.8 pair and
     * AMBIENT classification.
     */
    public static final RegistryObject<EntityType<AirCube>> AIR_CUBE = ENTITIES.register("air_cube", () -> EntityType.Builder.<AirCube>func_220322_a(AirCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "air_cube").toString()));
    public static final RegistryObject<EntityType<AscensionCube>> ASCENSION_CUBE = ENTITIES.register("ascension_cube", () -> EntityType.Builder.<AscensionCube>func_220322_a(AscensionCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "ascension_cube").toString()));
    public static final RegistryObject<EntityType<BoulderCube>> BOULDER_CUBE = ENTITIES.register("boulder_cube", () -> EntityType.Builder.<BoulderCube>func_220322_a(BoulderCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "boulder_cube").toString()));
    /**
     * "fizzle_cube" and "fizzle_proof_cube" differ only by the "_proof" suffix. They are distinct
     * classes and distinct registry ids.
     */
    public static final RegistryObject<EntityType<FizzleCube>> FIZZLE_CUBE = ENTITIES.register("fizzle_cube", () -> EntityType.Builder.<FizzleCube>func_220322_a(FizzleCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "fizzle_cube").toString()));
    public static final RegistryObject<EntityType<WaterCube>> WATER_CUBE = ENTITIES.register("water_cube", () -> EntityType.Builder.<WaterCube>func_220322_a(WaterCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "water_cube").toString()));

    /**
     * The "old_aperture_" prefix in the registry string matches this field's name, unlike the
     * "classic_" entries that follow.
     */
    public static final RegistryObject<EntityType<OldApertureFizzleProofCube>> OLD_APERTURE_FIZZLE_PROOF_CUBE = ENTITIES.register("old_aperture_fizzle_proof_cube", () -> EntityType.Builder.<OldApertureFizzleProofCube>func_220322_a(OldApertureFizzleProofCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "old_aperture_fizzle_proof_cube").toString()));
    /**
     * The field is OLD_APERTURE_CUBE but the registry name is "classic_cube". Fields 174 to 177
     * use the OLD_APERTURE_ prefix while their ids use "classic_", so a string lookup must use the
     * "classic_" form.
     */
    public static final RegistryObject<EntityType<ClassicCube>> OLD_APERTURE_CUBE = ENTITIES.register("classic_cube", () -> EntityType.Builder.<ClassicCube>func_220322_a(ClassicCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "classic_cube").toString()));
    public static final RegistryObject<EntityType<ClassicCompanionCube>> OLD_APERTURE_COMPANION_CUBE = ENTITIES.register("classic_companion_cube", () -> EntityType.Builder.<ClassicCompanionCube>func_220322_a(ClassicCompanionCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "classic_companion_cube").toString()));
    public static final RegistryObject<EntityType<ClassicDirtyCube>> OLD_APERTURE_DIRTY_CUBE = ENTITIES.register("classic_dirty_cube", () -> EntityType.Builder.<ClassicDirtyCube>func_220322_a(ClassicDirtyCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "classic_dirty_cube").toString()));
    /**
     * The id "glacier:classic_dirty_companion_cube" puts "dirty" after "classic", while the field
     * reads OLD_APERTURE_DIRTY_COMPANION_CUBE. Keep the order in mind when searching.
     */
    public static final RegistryObject<EntityType<ClassicDirtyCompanionCube>> OLD_APERTURE_DIRTY_COMPANION_CUBE = ENTITIES.register("classic_dirty_companion_cube", () -> EntityType.Builder.<ClassicDirtyCompanionCube>func_220322_a(ClassicDirtyCompanionCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "classic_dirty_companion_cube").toString()));
    /**
     * A standalone entry placed among the classic ones. It uses neither the "classic_" nor the
     * "old_aperture_" prefix.
     */
    public static final RegistryObject<EntityType<EvilCompanionCube>> EVIL_COMPANION_CUBE = ENTITIES.register("evil_companion_cube", () -> EntityType.Builder.<EvilCompanionCube>func_220322_a(EvilCompanionCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "evil_companion_cube").toString()));
	public static final RegistryObject<EntityType<OldApertureSpaceCube>> OLD_APERTURE_SPACE_CUBE = ENTITIES.register("old_aperture_space_cube", () -> EntityType.Builder.<OldApertureSpaceCube>func_220322_a(OldApertureSpaceCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "old_aperture_space_cube").toString()));
	public static final RegistryObject<EntityType<OldApertureResizeCube>> OLD_APERTURE_RESIZE_CUBE = ENTITIES.register("old_aperture_resize_cube", () -> EntityType.Builder.<OldApertureResizeCube>func_220322_a(OldApertureResizeCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "old_aperture_resize_cube").toString()));
	public static final RegistryObject<EntityType<OldApertureActivatorCube>> OLD_APERTURE_ACTIVATOR_CUBE = ENTITIES.register("old_aperture_activator_cube", () -> EntityType.Builder.<OldApertureActivatorCube>func_220322_a(OldApertureActivatorCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "old_aperture_activator_cube").toString()));
	public static final RegistryObject<EntityType<OldApertureFireCube>> OLD_APERTURE_FIRE_CUBE = ENTITIES.register("old_aperture_fire_cube", () -> EntityType.Builder.<OldApertureFireCube>func_220322_a(OldApertureFireCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "old_aperture_fire_cube").toString()));
	public static final RegistryObject<EntityType<OldApertureIceCube>> OLD_APERTURE_ICE_CUBE = ENTITIES.register("old_aperture_ice_cube", () -> EntityType.Builder.<OldApertureIceCube>func_220322_a(OldApertureIceCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "old_aperture_ice_cube").toString()));
	
    /**
     * Turrets use the CREATURE classification, which puts them in a different spawn category from
     * the AMBIENT cubes. This entry sets no float pair, so the type falls back to the builder's
     * default size.
     */
    public static final RegistryObject<EntityType<GrindTurretEntity>> GRIND_TURRET = ENTITIES.register("grind_turret", () -> EntityType.Builder.<GrindTurretEntity>func_220322_a(GrindTurretEntity::new, EntityClassification.CREATURE).func_206830_a(new ResourceLocation("glacier", "grind_turret").toString()));
	/**
	 * The only entry with unequal floats. In EntityType.Builder's sizing call the first value is
	 * the width and the second the height, so the box is 0.9 wide and 1.05 tall. This is the only
	 * explicitly sized entry with CREATURE classification.
	 */
	public static final RegistryObject<EntityType<IncendiaryTurretEntity>> INCENDIARY_TURRET = ENTITIES.register("incendiary_turret", () -> EntityType.Builder.<IncendiaryTurretEntity>func_220322_a(IncendiaryTurretEntity::new, EntityClassification.CREATURE).func_220321_a(0.9F, 1.05F).func_206830_a(new ResourceLocation("glacier", "incendiary_turret").toString()));

	/**
	 * The copy series appends "s" to the class's number in the registry string: CopyCube5 becomes
	 * "copy_cube_5s". The series runs 5, 10, 15, 20 and 30.
	 */
	public static final RegistryObject<EntityType<CopyCube5>> COPY_CUBE_5S = ENTITIES.register("copy_cube_5s", () -> EntityType.Builder.<CopyCube5>func_220322_a(CopyCube5::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "copy_cube_5s").toString()));
	public static final RegistryObject<EntityType<CopyCube10>> COPY_CUBE_10S = ENTITIES.register("copy_cube_10s", () -> EntityType.Builder.<CopyCube10>func_220322_a(CopyCube10::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "copy_cube_10s").toString()));
	public static final RegistryObject<EntityType<CopyCube15>> COPY_CUBE_15S = ENTITIES.register("copy_cube_15s", () -> EntityType.Builder.<CopyCube15>func_220322_a(CopyCube15::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "copy_cube_15s").toString()));
	public static final RegistryObject<EntityType<CopyCube20>> COPY_CUBE_20S = ENTITIES.register("copy_cube_20s", () -> EntityType.Builder.<CopyCube20>func_220322_a(CopyCube20::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "copy_cube_20s").toString()));
	public static final RegistryObject<EntityType<CopyCube30>> COPY_CUBE_30S = ENTITIES.register("copy_cube_30s", () -> EntityType.Builder.<CopyCube30>func_220322_a(CopyCube30::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "copy_cube_30s").toString()));
	/**
	 * The permanent copy cube has no number and its own class. It still uses the standard 0.8
	 * pair.
	 */
	public static final RegistryObject<EntityType<PermanentCopyCube>> PERMANENT_COPY_CUBE = ENTITIES.register("permanent_copy_cube", () -> EntityType.Builder.<PermanentCopyCube>func_220322_a(PermanentCopyCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "permanent_copy_cube").toString()));
	/**
	 * "klek_cube" is a standalone entry with the standard template.
	 */
	public static final RegistryObject<EntityType<KlekCube>> KLEK_CUBE = ENTITIES.register("klek_cube", () -> EntityType.Builder.<KlekCube>func_220322_a(KlekCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "klek_cube").toString()));

	/**
	 * The battery series follows the same "<n>s" naming as the copy series: BatteryCube5 becomes
	 * "battery_cube_5s".
	 */
	public static final RegistryObject<EntityType<BatteryCube5>> BATTERY_CUBE_5S = ENTITIES.register("battery_cube_5s", () -> EntityType.Builder.<BatteryCube5>func_220322_a(BatteryCube5::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "battery_cube_5s").toString()));
	public static final RegistryObject<EntityType<BatteryCube10>> BATTERY_CUBE_10S = ENTITIES.register("battery_cube_10s", () -> EntityType.Builder.<BatteryCube10>func_220322_a(BatteryCube10::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "battery_cube_10s").toString()));
	public static final RegistryObject<EntityType<BatteryCube15>> BATTERY_CUBE_15S = ENTITIES.register("battery_cube_15s", () -> EntityType.Builder.<BatteryCube15>func_220322_a(BatteryCube15::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "battery_cube_15s").toString()));
	public static final RegistryObject<EntityType<BatteryCube20>> BATTERY_CUBE_20S = ENTITIES.register("battery_cube_20s", () -> EntityType.Builder.<BatteryCube20>func_220322_a(BatteryCube20::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "battery_cube_20s").toString()));
	public static final RegistryObject<EntityType<BatteryCube30>> BATTERY_CUBE_30S = ENTITIES.register("battery_cube_30s", () -> EntityType.Builder.<BatteryCube30>func_220322_a(BatteryCube30::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "battery_cube_30s").toString()));
	/**
	 * The battery series goes one step further than the copy series with 60, which the copy series
	 * does not have.
	 */
	public static final RegistryObject<EntityType<BatteryCube60>> BATTERY_CUBE_60S = ENTITIES.register("battery_cube_60s", () -> EntityType.Builder.<BatteryCube60>func_220322_a(BatteryCube60::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "battery_cube_60s").toString()));
	/**
	 * The plain "battery_cube" has no number suffix and uses its own class, BatteryCube.
	 */
	public static final RegistryObject<EntityType<BatteryCube>> BATTERY_CUBE = ENTITIES.register("battery_cube", () -> EntityType.Builder.<BatteryCube>func_220322_a(BatteryCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "battery_cube").toString()));

    /**
     * The 16 dyeable entries all use DyeableCube::new and pass no colour, unlike the stained glass
     * lambdas. The EntityType handed to the constructor is the only per-colour input it gets. The
     * registry name, here "glacier:white_cube", is what tells the types apart.
     */
    public static final RegistryObject<EntityType<DyeableCube>> WHITE_CUBE = ENTITIES.register("white_cube", () -> EntityType.Builder.<DyeableCube>func_220322_a(DyeableCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "white_cube").toString()));
    /**
     * The same class reference as the line above; only the register name and build id change.
     */
    public static final RegistryObject<EntityType<DyeableCube>> ORANGE_CUBE = ENTITIES.register("orange_cube", () -> EntityType.Builder.<DyeableCube>func_220322_a(DyeableCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "orange_cube").toString()));
    public static final RegistryObject<EntityType<DyeableCube>> MAGENTA_CUBE = ENTITIES.register("magenta_cube", () -> EntityType.Builder.<DyeableCube>func_220322_a(DyeableCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "magenta_cube").toString()));
    public static final RegistryObject<EntityType<DyeableCube>> LIGHT_BLUE_CUBE = ENTITIES.register("light_blue_cube", () -> EntityType.Builder.<DyeableCube>func_220322_a(DyeableCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "light_blue_cube").toString()));
    /**
     * Colour order matches the stained glass run above, following DyeColor from white to black.
     */
    public static final RegistryObject<EntityType<DyeableCube>> YELLOW_CUBE = ENTITIES.register("yellow_cube", () -> EntityType.Builder.<DyeableCube>func_220322_a(DyeableCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "yellow_cube").toString()));
    public static final RegistryObject<EntityType<DyeableCube>> LIME_CUBE = ENTITIES.register("lime_cube", () -> EntityType.Builder.<DyeableCube>func_220322_a(DyeableCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "lime_cube").toString()));
    public static final RegistryObject<EntityType<DyeableCube>> PINK_CUBE = ENTITIES.register("pink_cube", () -> EntityType.Builder.<DyeableCube>func_220322_a(DyeableCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "pink_cube").toString()));
    /**
     * Each of these fields is a separate EntityType<DyeableCube>. Code that compares types must
     * use the specific handle, not the class.
     */
    public static final RegistryObject<EntityType<DyeableCube>> GRAY_CUBE = ENTITIES.register("gray_cube", () -> EntityType.Builder.<DyeableCube>func_220322_a(DyeableCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "gray_cube").toString()));
    public static final RegistryObject<EntityType<DyeableCube>> LIGHT_GRAY_CUBE = ENTITIES.register("light_gray_cube", () -> EntityType.Builder.<DyeableCube>func_220322_a(DyeableCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "light_gray_cube").toString()));
    /**
     * Each new colour entry must keep the register name and the build id identical, as on every
     * line of this run.
     */
    public static final RegistryObject<EntityType<DyeableCube>> CYAN_CUBE = ENTITIES.register("cyan_cube", () -> EntityType.Builder.<DyeableCube>func_220322_a(DyeableCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "cyan_cube").toString()));
    public static final RegistryObject<EntityType<DyeableCube>> PURPLE_CUBE = ENTITIES.register("purple_cube", () -> EntityType.Builder.<DyeableCube>func_220322_a(DyeableCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "purple_cube").toString()));
    public static final RegistryObject<EntityType<DyeableCube>> BLUE_CUBE = ENTITIES.register("blue_cube", () -> EntityType.Builder.<DyeableCube>func_220322_a(DyeableCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "blue_cube").toString()));
    public static final RegistryObject<EntityType<DyeableCube>> BROWN_CUBE = ENTITIES.register("brown_cube", () -> EntityType.Builder.<DyeableCube>func_220322_a(DyeableCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "brown_cube").toString()));
    /**
     * Replacing DyeableCube::new here with a colour-passing lambda would need a matching
     * DyeableCube constructor that takes the extra argument.
     */
    public static final RegistryObject<EntityType<DyeableCube>> GREEN_CUBE = ENTITIES.register("green_cube", () -> EntityType.Builder.<DyeableCube>func_220322_a(DyeableCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "green_cube").toString()));
    public static final RegistryObject<EntityType<DyeableCube>> RED_CUBE = ENTITIES.register("red_cube", () -> EntityType.Builder.<DyeableCube>func_220322_a(DyeableCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "red_cube").toString()));
    /**
     * Last of the 16 dyeable entries, and the last field, so it is the final registration added to
     * ENTITIES when the class loads.
     */
    public static final RegistryObject<EntityType<DyeableCube>> BLACK_CUBE = ENTITIES.register("black_cube", () -> EntityType.Builder.<DyeableCube>func_220322_a(DyeableCube::new, EntityClassification.AMBIENT).func_220321_a(0.8F, 0.8F).func_206830_a(new ResourceLocation("glacier", "black_cube").toString()));
}
