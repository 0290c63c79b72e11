/*
 * Declares, under the mod namespace "glacier", one tile entity type per machine, field emitter and
 * glyph group, each tied to the block or blocks allowed to host it. Every field is queued on the
 * single deferred register TILE_ENTITY_TYPES. Each register call stores only a name and a
 * supplier. The supplier runs once that register is attached to the mod event bus and the tile
 * entity registry event fires. Because the suppliers call get() on BlockInit entries, blocks must
 * already be registered by then, and Forge registers blocks before tile entity types. Other code
 * reads the built types through the RegistryObject fields.
 */
package net.ralvazo.init;

import net.ralvazo.common.sorted.battery.BatteryChargerTileEntity;
import net.ralvazo.common.sorted.button.CubeSpecificSuperButtonTileEntity;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneTileEntity;
import net.ralvazo.common.sorted.laser.LaserCatcherTileEntity;
import net.ralvazo.common.sorted.laser.LaserEmitterTileEntity;
import net.ralvazo.common.sorted.laser.LaserRelayTileEntity;
import net.ralvazo.common.sorted.laser.LaserTileEntity;
import net.ralvazo.common.sorted.sendificator.SendificatorTileEntity;
import net.minecraft.tileentity.TileEntityType;
import net.minecraftforge.fml.RegistryObject;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.bridazo.common.sorted.closedsolidfield.ClosedSolidFieldEmitterTileEntity;
import net.bridazo.common.sorted.combinationfizzler.CombinationFizzlerEmitterTileEntity;
import net.bridazo.common.sorted.compressedsmokefield.CompressedSmokeFieldEmitterTileEntity;
import net.bridazo.common.sorted.copycube.CopyCubeResetEmitterTileEntity;
import net.bridazo.common.sorted.darkfizzler.DarkFizzlerEmitterTileEntity;
import net.bridazo.common.sorted.deathfizzler.DeathFizzlerEmitterTileEntity;
import net.bridazo.common.sorted.dyeablefizzler.DyeableFizzlerEmitterTileEntity;
import net.bridazo.common.sorted.fizzleproofcubefizzler.FizzleProofCubeFizzlerEmitterTileEntity;
import net.bridazo.common.sorted.forcedeflectionfield.ForceDeflectionFieldEmitterTileEntity;
import net.bridazo.common.sorted.laserfield.LaserFieldEmitterTileEntity;
import net.bridazo.common.sorted.lettering.LetteringHostTileEntity;
import net.bridazo.common.sorted.lettering.LetteringTileEntity;
import net.bridazo.common.sorted.lightdisruptionfield.LightDisruptionFieldEmitterTileEntity;
import net.bridazo.common.sorted.matterinquisitionfield.MatterInquisitionFieldEmitterTileEntity;
import net.bridazo.common.sorted.mss.MoralitySensorEmitterTileEntity;
import net.bridazo.common.sorted.physicsrepulsionfield.PhysicsRepulsionFieldEmitterTileEntity;
import net.bridazo.common.sorted.refractivesmokescreenfield.RefractiveSmokescreenFieldEmitterTileEntity;

/**
 * Holds only static fields. Touching TILE_ENTITY_TYPES runs the whole static initialiser in
 * textual order, so every entry below is queued before any caller can attach the register to an
 * event bus.
 */
public class TileEntityTypeInit {
	/**
	 * The namespace "glacier" prefixes every id below, so "battery_charger" becomes
	 * glacier:battery_charger. Forge rejects a second registration of the same name on one
	 * deferred register.
	 */
	public static final DeferredRegister<TileEntityType<?>> TILE_ENTITY_TYPES =
			DeferredRegister.create(ForgeRegistries.TILE_ENTITIES, "glacier");

	/**
	 * The pattern used by every field: the constructor reference is the factory called whenever a
	 * tile entity of this type is created, the listed block is the only block the type accepts,
	 * and null is passed to the final build call where the builder takes a data-fixer type.
	 */
	public static final RegistryObject<TileEntityType<BatteryChargerTileEntity>> BATTERY_CHARGER =
			TILE_ENTITY_TYPES.register("battery_charger", () -> TileEntityType.Builder.func_223042_a(
			BatteryChargerTileEntity::new, BlockInit.BATTERY_CHARGER.get()
	).func_206865_a(null));

	/**
	 * The BlockInit lookup sits inside the lambda, so it is evaluated at registration time, not at
	 * class load. Reordering fields here changes only the order entries are queued.
	 */
	public static final RegistryObject<TileEntityType<ClipbrushZoneTileEntity>> CLIPBRUSH_ZONE =
			TILE_ENTITY_TYPES.register("clipbrush_zone", () -> TileEntityType.Builder.func_223042_a(
			ClipbrushZoneTileEntity::new, BlockInit.CLIPBRUSH_ZONE.get()
	).func_206865_a(null));

	/**
	 * The registry id, not the Java field name, is what saved world data stores for a tile entity.
	 * Changing the string means tile entities saved under the old id would no longer be
	 * recognised.
	 */
	public static final RegistryObject<TileEntityType<SendificatorTileEntity>> SENDIFICATOR =
			TILE_ENTITY_TYPES.register("sendificator", () -> TileEntityType.Builder.func_223042_a(
			SendificatorTileEntity::new, BlockInit.SENDIFICATOR.get()
	).func_206865_a(null));

	/**
	 * The type argument must match what the factory builds. That lets callers get a typed
	 * TileEntityType back from get() without casting.
	 */
	public static final RegistryObject<TileEntityType<CubeSpecificSuperButtonTileEntity>> CUBE_SPECIFIC_SUPER_BUTTON =
			TILE_ENTITY_TYPES.register("cube_specific_super_button", () -> TileEntityType.Builder.func_223042_a(
			CubeSpecificSuperButtonTileEntity::new, BlockInit.CUBE_SPECIFIC_SUPER_BUTTON.get()
	).func_206865_a(null));

	/**
	 * Entries from the second package follow the same create-then-build chain, only wrapped over
	 * more lines, and each still names exactly one host block.
	 */
	public static final RegistryObject<TileEntityType<CombinationFizzlerEmitterTileEntity>>
			COMBINATION_FIZZLER_EMITTER = TILE_ENTITY_TYPES.register(
					"combination_fizzler_emitter", () -> TileEntityType.Builder.func_223042_a(
							CombinationFizzlerEmitterTileEntity::new,
							BlockInit.COMBINATION_FIZZLER_EMITTER.get()
					).func_206865_a(null));

	/**
	 * The id "mortality_sensitive_sensor_emitter" differs from the field name
	 * MORALITY_SENSOR_EMITTER. String lookups and saved data go by the id, and Java code goes by
	 * the field, so each must be searched for in its own form.
	 */
	public static final RegistryObject<TileEntityType<MoralitySensorEmitterTileEntity>>
			MORALITY_SENSOR_EMITTER = TILE_ENTITY_TYPES.register(
					"mortality_sensitive_sensor_emitter", () -> TileEntityType.Builder.func_223042_a(
							MoralitySensorEmitterTileEntity::new,
							BlockInit.MORALITY_SENSOR_EMITTER.get()
					).func_206865_a(null));

	/**
	 * Accepts only BlockInit.FIZZLE_PROOF_CUBE_FIZZLER_EMITTER. Any other block meant to carry
	 * this tile entity has to be added to the argument list.
	 */
	public static final RegistryObject<TileEntityType<FizzleProofCubeFizzlerEmitterTileEntity>>
			FIZZLE_PROOF_CUBE_FIZZLER_EMITTER = TILE_ENTITY_TYPES.register(
					"fizzle_proof_cube_fizzler_emitter", () -> TileEntityType.Builder.func_223042_a(
							FizzleProofCubeFizzlerEmitterTileEntity::new,
							BlockInit.FIZZLE_PROOF_CUBE_FIZZLER_EMITTER.get()
					).func_206865_a(null));

	/**
	 * Single-block binding to DARK_FIZZLER_EMITTER; the id string equals the lower-cased field
	 * name.
	 */
	public static final RegistryObject<TileEntityType<DarkFizzlerEmitterTileEntity>>
			DARK_FIZZLER_EMITTER = TILE_ENTITY_TYPES.register(
					"dark_fizzler_emitter", () -> TileEntityType.Builder.func_223042_a(
							DarkFizzlerEmitterTileEntity::new,
							BlockInit.DARK_FIZZLER_EMITTER.get()
					).func_206865_a(null));

	/**
	 * Bound to LIGHT_DISRUPTION_FIELD_EMITTER alone, with its own factory and id.
	 */
	public static final RegistryObject<TileEntityType<LightDisruptionFieldEmitterTileEntity>>
			LIGHT_DISRUPTION_FIELD_EMITTER = TILE_ENTITY_TYPES.register(
					"light_disruption_field_emitter", () -> TileEntityType.Builder.func_223042_a(
							LightDisruptionFieldEmitterTileEntity::new,
							BlockInit.LIGHT_DISRUPTION_FIELD_EMITTER.get()
					).func_206865_a(null));

	/**
	 * The id and supplier are split across lines only for width. The call is the same two-argument
	 * chain as the shorter entries.
	 */
	public static final RegistryObject<TileEntityType<RefractiveSmokescreenFieldEmitterTileEntity>>
			REFRACTIVE_SMOKESCREEN_FIELD_EMITTER = TILE_ENTITY_TYPES.register(
					"refractive_smokescreen_field_emitter",
					() -> TileEntityType.Builder.func_223042_a(
							RefractiveSmokescreenFieldEmitterTileEntity::new,
							BlockInit.REFRACTIVE_SMOKESCREEN_FIELD_EMITTER.get()
					).func_206865_a(null));

	/**
	 * Single-block binding for the compressed smoke field emitter.
	 */
	public static final RegistryObject<TileEntityType<CompressedSmokeFieldEmitterTileEntity>>
			COMPRESSED_SMOKE_FIELD_EMITTER = TILE_ENTITY_TYPES.register(
					"compressed_smoke_field_emitter", () -> TileEntityType.Builder.func_223042_a(
							CompressedSmokeFieldEmitterTileEntity::new,
							BlockInit.COMPRESSED_SMOKE_FIELD_EMITTER.get()
					).func_206865_a(null));

	/**
	 * Single-block binding for the force deflection field emitter.
	 */
	public static final RegistryObject<TileEntityType<ForceDeflectionFieldEmitterTileEntity>>
			FORCE_DEFLECTION_FIELD_EMITTER = TILE_ENTITY_TYPES.register(
					"force_deflection_field_emitter",
					() -> TileEntityType.Builder.func_223042_a(
							ForceDeflectionFieldEmitterTileEntity::new,
							BlockInit.FORCE_DEFLECTION_FIELD_EMITTER.get()
					).func_206865_a(null));

	/**
	 * Single-block binding for the matter inquisition field emitter.
	 */
	public static final RegistryObject<TileEntityType<MatterInquisitionFieldEmitterTileEntity>>
			MATTER_INQUISITION_FIELD_EMITTER = TILE_ENTITY_TYPES.register(
					"matter_inquisition_field_emitter",
					() -> TileEntityType.Builder.func_223042_a(
							MatterInquisitionFieldEmitterTileEntity::new,
							BlockInit.MATTER_INQUISITION_FIELD_EMITTER.get()
					).func_206865_a(null));

	/**
	 * Single-block binding for the physics repulsion field emitter.
	 */
	public static final RegistryObject<TileEntityType<PhysicsRepulsionFieldEmitterTileEntity>>
			PHYSICS_REPULSION_FIELD_EMITTER = TILE_ENTITY_TYPES.register(
					"physics_repulsion_field_emitter",
					() -> TileEntityType.Builder.func_223042_a(
							PhysicsRepulsionFieldEmitterTileEntity::new,
							BlockInit.PHYSICS_REPULSION_FIELD_EMITTER.get()
					).func_206865_a(null));

	/**
	 * Single-block binding for the closed solid field emitter.
	 */
	public static final RegistryObject<TileEntityType<ClosedSolidFieldEmitterTileEntity>>
			CLOSED_SOLID_FIELD_EMITTER = TILE_ENTITY_TYPES.register(
					"closed_solid_field_emitter", () -> TileEntityType.Builder.func_223042_a(
							ClosedSolidFieldEmitterTileEntity::new,
							BlockInit.CLOSED_SOLID_FIELD_EMITTER.get()
					).func_206865_a(null));

	/**
	 * Single-block binding for the death fizzler emitter. Its id matches the lower-cased field
	 * name, like most entries here.
	 */
	public static final RegistryObject<TileEntityType<DeathFizzlerEmitterTileEntity>>
			DEATH_FIZZLER_EMITTER = TILE_ENTITY_TYPES.register(
					"death_fizzler_emitter", () -> TileEntityType.Builder.func_223042_a(
							DeathFizzlerEmitterTileEntity::new,
							BlockInit.DEATH_FIZZLER_EMITTER.get()
					).func_206865_a(null));

	/**
	 * The beam type is tied to BlockInit.LASER, which is a separate block argument from the
	 * helpers used by the emitter, catcher and relay types, so each of these four has its own type
	 * and factory.
	 */
	public static final RegistryObject<TileEntityType<LaserTileEntity>> LASER =
			TILE_ENTITY_TYPES.register("laser", () -> TileEntityType.Builder.func_223042_a(
					LaserTileEntity::new, BlockInit.LASER.get()
	).func_206865_a(null));

	/**
	 * Valid blocks come from a BlockInit helper instead of a single get(). Whatever that call
	 * returns when the supplier runs is the full set this type accepts, so a new emitter block
	 * must be reachable through it.
	 */
	public static final RegistryObject<TileEntityType<LaserEmitterTileEntity>> LASER_EMITTER =
			TILE_ENTITY_TYPES.register("laser_emitter", () -> TileEntityType.Builder.func_223042_a(
					LaserEmitterTileEntity::new, BlockInit.getAllLaserEmitterBlocksForTileEntity()
	).func_206865_a(null));

	/**
	 * Like LASER_EMITTER, the valid set is whatever the catcher helper returns at registration
	 * time, not a fixed list written here.
	 */
	public static final RegistryObject<TileEntityType<LaserCatcherTileEntity>> LASER_CATCHER =
			TILE_ENTITY_TYPES.register("laser_catcher", () -> TileEntityType.Builder.func_223042_a(
					LaserCatcherTileEntity::new, BlockInit.getAllLaserCatcherBlocksForTileEntity()
	).func_206865_a(null));

	/**
	 * The relay set also comes from its own BlockInit helper and is evaluated lazily inside the
	 * supplier.
	 */
	public static final RegistryObject<TileEntityType<LaserRelayTileEntity>> LASER_RELAY =
			TILE_ENTITY_TYPES.register("laser_relay", () -> TileEntityType.Builder.func_223042_a(
					LaserRelayTileEntity::new, BlockInit.getAllLaserRelayBlocksForTileEntity()
	).func_206865_a(null));

	/**
	 * Uses the field-emitter tile entity from the second package and binds to one block. It is
	 * separate from the laser emitter helper set above.
	 */
	public static final RegistryObject<TileEntityType<LaserFieldEmitterTileEntity>>
			LASER_FIELD_EMITTER = TILE_ENTITY_TYPES.register(
					"laser_field_emitter", () -> TileEntityType.Builder.func_223042_a(
							LaserFieldEmitterTileEntity::new,
							BlockInit.LASER_FIELD_EMITTER.get()
					).func_206865_a(null));

	/**
	 * Single-block binding for the copy cube reset emitter.
	 */
	public static final RegistryObject<TileEntityType<CopyCubeResetEmitterTileEntity>>
			COPY_CUBE_RESET_EMITTER = TILE_ENTITY_TYPES.register(
					"copy_cube_reset_emitter", () -> TileEntityType.Builder.func_223042_a(
							CopyCubeResetEmitterTileEntity::new,
							BlockInit.COPY_CUBE_RESET_EMITTER.get()
					).func_206865_a(null));

	/**
	 * One type covers all 16 dyed emitter blocks, from WHITE to BLACK, so every colour shares the
	 * DyeableFizzlerEmitterTileEntity factory and the id "dyeable_fizzler_emitter". A colour block
	 * left out here would not be a valid host. The builder stores the blocks as a set, so their
	 * order does not matter.
	 */
	public static final RegistryObject<TileEntityType<DyeableFizzlerEmitterTileEntity>>
			DYEABLE_FIZZLER_EMITTER = TILE_ENTITY_TYPES.register(
					"dyeable_fizzler_emitter", () -> TileEntityType.Builder.func_223042_a(
							DyeableFizzlerEmitterTileEntity::new,
							BlockInit.WHITE_FIZZLER_EMITTER.get(),
							BlockInit.ORANGE_FIZZLER_EMITTER.get(),
							BlockInit.MAGENTA_FIZZLER_EMITTER.get(),
							BlockInit.LIGHT_BLUE_FIZZLER_EMITTER.get(),
							BlockInit.YELLOW_FIZZLER_EMITTER.get(),
							BlockInit.LIME_FIZZLER_EMITTER.get(),
							BlockInit.PINK_FIZZLER_EMITTER.get(),
							BlockInit.GRAY_FIZZLER_EMITTER.get(),
							BlockInit.LIGHT_GRAY_FIZZLER_EMITTER.get(),
							BlockInit.CYAN_FIZZLER_EMITTER.get(),
							BlockInit.PURPLE_FIZZLER_EMITTER.get(),
							BlockInit.BLUE_FIZZLER_EMITTER.get(),
							BlockInit.BROWN_FIZZLER_EMITTER.get(),
							BlockInit.GREEN_FIZZLER_EMITTER.get(),
							BlockInit.RED_FIZZLER_EMITTER.get(),
							BlockInit.BLACK_FIZZLER_EMITTER.get()
					).func_206865_a(null));

	/**
	 * One type serves every glyph block: capitals, lowercase, digits and symbols; the list must
	 * include every lettering block that creates this tile entity, and the shared id "lettering"
	 * is what saved data refers to.
	 */
	public static final RegistryObject<TileEntityType<LetteringTileEntity>> LETTERING =
			TILE_ENTITY_TYPES.register("lettering", () -> TileEntityType.Builder.func_223042_a(
					LetteringTileEntity::new,
					BlockInit.LETTERING_A.get(),
					BlockInit.LETTERING_B.get(),
					BlockInit.LETTERING_C.get(),
					BlockInit.LETTERING_D.get(),
					BlockInit.LETTERING_E.get(),
					BlockInit.LETTERING_F.get(),
					BlockInit.LETTERING_G.get(),
					BlockInit.LETTERING_H.get(),
					BlockInit.LETTERING_I.get(),
					BlockInit.LETTERING_J.get(),
					BlockInit.LETTERING_K.get(),
					BlockInit.LETTERING_L.get(),
					BlockInit.LETTERING_M.get(),
					BlockInit.LETTERING_N.get(),
					BlockInit.LETTERING_O.get(),
					BlockInit.LETTERING_P.get(),
					BlockInit.LETTERING_Q.get(),
					BlockInit.LETTERING_R.get(),
					BlockInit.LETTERING_S.get(),
					BlockInit.LETTERING_T.get(),
					BlockInit.LETTERING_U.get(),
					BlockInit.LETTERING_V.get(),
					BlockInit.LETTERING_W.get(),
					BlockInit.LETTERING_X.get(),
					BlockInit.LETTERING_Y.get(),
					BlockInit.LETTERING_Z.get(),
					BlockInit.LETTERING_0.get(),
					BlockInit.LETTERING_1.get(),
					BlockInit.LETTERING_2.get(),
					BlockInit.LETTERING_3.get(),
					BlockInit.LETTERING_4.get(),
					BlockInit.LETTERING_5.get(),
					BlockInit.LETTERING_6.get(),
					BlockInit.LETTERING_7.get(),
					BlockInit.LETTERING_8.get(),
					BlockInit.LETTERING_9.get(),
					BlockInit.LETTERING_LOWERCASE_A.get(),
					BlockInit.LETTERING_LOWERCASE_B.get(),
					BlockInit.LETTERING_LOWERCASE_C.get(),
					BlockInit.LETTERING_LOWERCASE_D.get(),
					BlockInit.LETTERING_LOWERCASE_E.get(),
					BlockInit.LETTERING_LOWERCASE_F.get(),
					BlockInit.LETTERING_LOWERCASE_G.get(),
					BlockInit.LETTERING_LOWERCASE_H.get(),
					BlockInit.LETTERING_LOWERCASE_I.get(),
					BlockInit.LETTERING_LOWERCASE_J.get(),
					BlockInit.LETTERING_LOWERCASE_K.get(),
					BlockInit.LETTERING_LOWERCASE_L.get(),
					BlockInit.LETTERING_LOWERCASE_M.get(),
					BlockInit.LETTERING_LOWERCASE_N.get(),
					BlockInit.LETTERING_LOWERCASE_O.get(),
					BlockInit.LETTERING_LOWERCASE_P.get(),
					BlockInit.LETTERING_LOWERCASE_Q.get(),
					BlockInit.LETTERING_LOWERCASE_R.get(),
					BlockInit.LETTERING_LOWERCASE_S.get(),
					BlockInit.LETTERING_LOWERCASE_T.get(),
					BlockInit.LETTERING_LOWERCASE_U.get(),
					BlockInit.LETTERING_LOWERCASE_V.get(),
					BlockInit.LETTERING_LOWERCASE_W.get(),
					BlockInit.LETTERING_LOWERCASE_X.get(),
					BlockInit.LETTERING_LOWERCASE_Y.get(),
					BlockInit.LETTERING_LOWERCASE_Z.get(),
					BlockInit.LETTERING_EXCLAMATION.get(),
					BlockInit.LETTERING_QUESTION.get(),
					BlockInit.LETTERING_FULL_STOP.get(),
					BlockInit.LETTERING_COMMA.get(),
					BlockInit.LETTERING_ADDITION.get(),
					BlockInit.LETTERING_SUBTRACT.get(),
					BlockInit.LETTERING_EQUAL.get(),
					BlockInit.LETTERING_UNDERSCORE.get(),
					BlockInit.LETTERING_MIDDLESCORE.get(),
					BlockInit.LETTERING_UPPERSCORE.get(),
					BlockInit.LETTERING_HASHTAG.get(),
					BlockInit.LETTERING_LEFT_BRACKET.get(),
					BlockInit.LETTERING_RIGHT_BRACKET.get(),
					BlockInit.LETTERING_LEFT_PARANTHESIS.get(),
					BlockInit.LETTERING_RIGHT_PARANTHESIS.get(),
					BlockInit.LETTERING_LESS_THAN.get(),
					BlockInit.LETTERING_GREATER_THAN.get(),
					BlockInit.LETTERING_BAR.get(),
					BlockInit.LETTERING_COLON.get(),
					BlockInit.LETTERING_SEMICOLON.get(),
					BlockInit.LETTERING_SLASH.get(),
					BlockInit.LETTERING_BACKWARD_SLASH.get(),
					BlockInit.LETTERING_LEFT_BRACE.get(),
					BlockInit.LETTERING_RIGHT_BRACE.get(),
					BlockInit.LETTERING_APOSTROPHE.get(),
					BlockInit.LETTERING_QUOTATION.get(),
					BlockInit.LETTERING_PIXEL.get(),
					BlockInit.LETTERING_BRIGHTER_PIXEL.get(),
					BlockInit.LETTERING_DARKER_PIXEL.get()
			).func_206865_a(null));

	/**
	 * The host block is not in the LETTERING list above. It gets its own type, its own id
	 * "lettering_host" and its own factory.
	 */
	public static final RegistryObject<TileEntityType<LetteringHostTileEntity>> LETTERING_HOST =
			TILE_ENTITY_TYPES.register("lettering_host",
					() -> TileEntityType.Builder.func_223042_a(
							LetteringHostTileEntity::new, BlockInit.LETTERING_HOST.get()
			).func_206865_a(null));
}
