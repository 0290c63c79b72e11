/*
 * Keeps per-entity behaviour flags for cubes and turrets as one int bitmask reached through
 * DisabledCubeState, and moves that mask and related state in and out of NBT. setFlags is the only
 * place that writes the mask. setFlag, applyIcePick, loadState, applyTagState,
 * ensureNativeProfileDefaults and reassertDropperLivingState all go through it, so its per-type
 * masking and zero-gravity transition handling apply to every write. snapshot builds a tag that
 * applyIcePick or writeDropperSnapshotToEntityNbt later consume, while saveState and loadState
 * persist the mask with a schema version and a profile-defaults marker. Turret friend names live
 * as compounds in persistent data and are mirrored into a newline-joined string on
 * TurretFriendState.
 */
package net.ralvazo.util;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.ralvazo.common.CubePhysicalProperties;
import net.ralvazo.compat.GravityModCompat;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityClassification;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.monster.MonsterEntity;
import net.minecraft.entity.monster.SlimeEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.nbt.StringNBT;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.glacier.AscensionCube;
import net.bridazo.common.sorted.cube.glacier.BunnyCube;
import net.bridazo.common.sorted.cube.glacier.CopyCubeBase;
import net.bridazo.common.sorted.cube.glacier.GlassCube;
import net.bridazo.common.sorted.cube.glacier.HoppingCube;
import net.bridazo.common.sorted.cube.glacier.ReflectiveGlassCube;
import net.bridazo.common.sorted.cube.glacier.SchrodingersCube;
import net.bridazo.common.sorted.cube.glacier.SpaceCube;
import net.bridazo.common.sorted.turret.TurretEntity;
import net.bridazo.core.init.EntityInit;
import net.minecraftforge.common.util.Constants;

public final class IcePickConfig {
	private IcePickConfig() {
	}

	/**
	 * Each constant takes its own bit, from 0 to 24, so any combination fits in one int. STEALTH,
	 * FRIENDLY, PEACEFUL and DEACTIVATED are the only bits turrets keep, and they are absent from
	 * CUBE_FLAGS_MASK, so cubes drop them.
	 */
	public static final int LIVING = 1 << 0;
	public static final int STEALTH = 1 << 1;
	public static final int FRIENDLY = 1 << 2;
	public static final int PEACEFUL = 1 << 3;
	public static final int DEACTIVATED = 1 << 4;
	public static final int IGNORE_BUTTONS = 1 << 5;
	public static final int IGNORE_LASERS = 1 << 6;
	public static final int IGNORE_FIZZLERS = 1 << 7;
	public static final int IGNORE_FAITH_PLATES = 1 << 8;
	public static final int IGNORE_GELS = 1 << 9;
	public static final int FREEZE = 1 << 10;
	public static final int ZERO_GRAVITY = 1 << 11;
	public static final int FUNCTIONALITY_DISABLED = 1 << 12;
	public static final int IGNORE_SENSOR = 1 << 13;
	public static final int IGNORE_GOO = 1 << 14;
	public static final int SHATTER_PROOF = 1 << 15;
	public static final int BUOYANT_WATER = 1 << 16;
	public static final int BUOYANT_GOO = 1 << 17;
	public static final int BUOYANT_LAVA = 1 << 18;
	public static final int IGNORE_COPY_RESET = 1 << 19;
	public static final int SHATTERABLE = 1 << 20;
	public static final int DISABLED_TEXTURE = 1 << 21;
	public static final int REPULSION = 1 << 22;
	public static final int FRICTIONLESS = 1 << 23;
	public static final int ORBITABLE = 1 << 24;

	/**
	 * Bits 16 to 18 together, 65536 + 131072 + 262144 = 458752; isBuoyant tests whether any of
	 * them is set.
	 */
	public static final int BUOYANT_MASK = BUOYANT_WATER | BUOYANT_GOO | BUOYANT_LAVA;
	/**
	 * Gathers the eight ignore bits; ignores() answers false for any bit outside this mask.
	 */
	public static final int IGNORE_MASK = IGNORE_BUTTONS | IGNORE_LASERS | IGNORE_FIZZLERS
			| IGNORE_FAITH_PLATES | IGNORE_GELS | IGNORE_SENSOR | IGNORE_GOO | IGNORE_COPY_RESET;
	/**
	 * Every cube path ANDs with this mask, so the four turret-only behaviour bits never survive on
	 * a cube.
	 */
	public static final int CUBE_FLAGS_MASK =
			LIVING | IGNORE_MASK | FREEZE | ZERO_GRAVITY | FUNCTIONALITY_DISABLED | SHATTER_PROOF
					| BUOYANT_MASK | SHATTERABLE | DISABLED_TEXTURE | REPULSION | FRICTIONLESS | ORBITABLE;
	public static final String FLAGS_NBT = "GlacierIcePickFlags";
	public static final String IGNORE_SCHEMA_NBT = "GlacierIcePickIgnoreSchema";
	/**
	 * loadState strips ignore bits by schema: 0 or less strips all, 1 strips five, 2 strips three,
	 * 3 and 4 strip copy reset, 5 and above keep everything. Adding a new ignore bit needs a
	 * version bump and a matching branch there.
	 */
	public static final int IGNORE_SCHEMA_VERSION = 5;
	/**
	 * Used both in saved NBT and in persistent data to mean native defaults were already applied,
	 * so they are not ORed in again.
	 */
	private static final String PROFILE_DEFAULTS_NBT = "GlacierIcePickProfileDefaults";
	/**
	 * Holds the pre-zero-gravity value captured when zero gravity turns on and restored when it
	 * turns off. The paired Stored key tells a captured false apart from nothing captured.
	 */
	private static final String ZERO_GRAVITY_ORIGINAL_NBT =
			"GlacierIcePickZeroGravityOriginal";
	private static final String ZERO_GRAVITY_ORIGINAL_STORED_NBT =
			"GlacierIcePickZeroGravityOriginalStored";
	/**
	 * Same capture-and-restore pairing, here for the gravity strength read through
	 * GravityModCompat.
	 */
	private static final String ZERO_GRAVITY_ORIGINAL_GRAVITY_STRENGTH_NBT =
			"GlacierIcePickZeroGravityOriginalGravityStrength";
	private static final String ZERO_GRAVITY_ORIGINAL_GRAVITY_STRENGTH_STORED_NBT =
			"GlacierIcePickZeroGravityOriginalGravityStrengthStored";
	/**
	 * Each entry in this list is a compound holding a name under FRIEND_NAME_NBT and a UUID under
	 * FRIEND_UUID_NBT.
	 */
	public static final String FRIENDS_NBT = "GlacierTurretFriends";
	public static final String FRIEND_NAME_NBT = "Name";
	public static final String FRIEND_UUID_NBT = "Uuid";

	/**
	 * Requires both the DisabledCubeState interface and being a Cube or TurretEntity. A null
	 * entity fails the instanceof tests and is unsupported.
	 */
	public static boolean isSupported(Entity entity) {
		return entity instanceof DisabledCubeState
				&& (entity instanceof Cube || entity instanceof TurretEntity);
	}

	private static DisabledCubeState state(Entity entity) {
		return isSupported(entity) ? (DisabledCubeState) entity : null;
	}

	/**
	 * Unsupported or null entities read as 0, so every flag query on them is false.
	 */
	public static int flags(Entity entity) {
		DisabledCubeState state = state(entity);
		return state == null ? 0 : state.glacier$getIcePickFlags();
	}

	/**
	 * Strips the bits the entity's type cannot hold, then stores the result. It compares the
	 * effective zero gravity (bit set and FUNCTIONALITY_DISABLED clear) before and after the
	 * change. For example, going from ZERO_GRAVITY|FUNCTIONALITY_DISABLED to plain ZERO_GRAVITY
	 * flips it from false to true, which captures the originals and enforces weightlessness.
	 */
	public static void setFlags(Entity entity, int flags) {
		DisabledCubeState state = state(entity);
		if (state == null) {
			return;
		}
		if (!(entity instanceof CopyCubeBase)) {
			flags &= ~IGNORE_COPY_RESET;
		}
		if (entity instanceof AscensionCube) {
			flags &= ~ZERO_GRAVITY;
		}
		// Glass cubes never keep SHATTERABLE and other cubes never keep SHATTER_PROOF; this
		// matches isShatterProof and isShatterable.
		if (isGlassCube(entity)) {
			flags &= ~SHATTERABLE;
		} else if (entity instanceof Cube) {
			flags &= ~SHATTER_PROOF;
		}
		if (!isDisabledTextureCapable(entity)) {
			flags &= ~DISABLED_TEXTURE;
		}
		// Freeze and zero gravity are mutually exclusive; freeze wins.
		if ((flags & FREEZE) != 0 && (flags & ZERO_GRAVITY) != 0) {
			flags &= ~ZERO_GRAVITY;
		}
		// The previous mask must be read before the store below, or no transition could be
		// detected.
		int previous = state.glacier$getIcePickFlags();
		boolean previousZeroGravity = (previous & ZERO_GRAVITY) != 0
				&& (previous & FUNCTIONALITY_DISABLED) == 0;
		boolean nextZeroGravity = (flags & ZERO_GRAVITY) != 0
				&& (flags & FUNCTIONALITY_DISABLED) == 0;
		// The store must come before updateZeroGravityState, because enforceZeroGravityPhysics
		// checks isZeroGravity against the new mask and would return early on the old one.
		state.glacier$setIcePickFlags(flags);
		if (entity instanceof Cube && previousZeroGravity != nextZeroGravity) {
			updateZeroGravityState(entity, nextZeroGravity);
		}
	}

	/**
	 * Passing a multi-bit mask returns true when any one of its bits is set.
	 */
	public static boolean flag(Entity entity, int flag) {
		return (flags(entity) & flag) != 0;
	}

	/**
	 * Only cubes qualify. The value from func_200600_R must be the registered storage or companion
	 * cube entry, or else carry a registry path of storage_cube or companion_cube.
	 */
	public static boolean isDisabledTextureCapable(Entity entity) {
		if (!(entity instanceof Cube) || entity.func_200600_R() == null) {
			return false;
		}
		if (entity.func_200600_R() == EntityInit.STORAGE_CUBE.get()
				|| entity.func_200600_R() == EntityInit.COMPANION_CUBE.get()) {
			return true;
		}
		ResourceLocation id = entity.func_200600_R().getRegistryName();
		if (id == null) {
			return false;
		}
		// Only the path is compared, so an entry with either path matches under any namespace.
		return "storage_cube".equals(id.func_110623_a())
				|| "companion_cube".equals(id.func_110623_a());
	}

	public static boolean usesDisabledTexture(Entity entity) {
		return entity instanceof Cube && flag(entity, DISABLED_TEXTURE);
	}

	/**
	 * Example: with STEALTH|FRIENDLY set, enabling DEACTIVATED gives STEALTH|FRIENDLY|DEACTIVATED.
	 * resolveConflicts then leaves only DEACTIVATED, and setFlags applies the per-type stripping.
	 */
	public static void setFlag(Entity entity, int flag, boolean enabled) {
		int flags = flags(entity);
		flags = enabled ? flags | flag : flags & ~flag;
		setFlags(entity, resolveConflicts(flags, flag, enabled));
	}

	/**
	 * Clearing a flag never touches the others. Enabling one clears its rivals, so the newest
	 * choice wins. This differs from setFlags, where FREEZE wins when both arrive together.
	 */
	public static int resolveConflicts(int flags, int changedFlag, boolean enabled) {
		if (!enabled) {
			return flags;
		}
		// Matching uses ==, so only a single-bit argument is resolved; a combined mask falls
		// through unchanged.
		if (changedFlag == STEALTH) {
			flags &= ~DEACTIVATED;
		} else if (changedFlag == FRIENDLY) {
			flags &= ~(PEACEFUL | DEACTIVATED);
		} else if (changedFlag == PEACEFUL) {
			flags &= ~(FRIENDLY | DEACTIVATED);
		} else if (changedFlag == DEACTIVATED) {
			flags &= ~(STEALTH | FRIENDLY | PEACEFUL);
		} else if (changedFlag == FREEZE) {
			flags &= ~ZERO_GRAVITY;
		} else if (changedFlag == ZERO_GRAVITY) {
			flags &= ~FREEZE;
		}
		return flags;
	}

	public static boolean isLiving(Entity entity) {
		return flag(entity, LIVING);
	}

	public static boolean isStealth(Entity entity) {
		return flag(entity, STEALTH);
	}

	public static boolean isFriendly(Entity entity) {
		return flag(entity, FRIENDLY);
	}

	public static boolean isPeaceful(Entity entity) {
		return flag(entity, PEACEFUL);
	}

	public static boolean isDeactivated(Entity entity) {
		return flag(entity, DEACTIVATED);
	}

	public static boolean isFrozen(Entity entity) {
		return entity instanceof Cube && flag(entity, FREEZE);
	}

	/**
	 * Applies the same rule as the effective zero gravity in setFlags, and also excludes non-cubes
	 * and AscensionCube.
	 */
	public static boolean isZeroGravity(Entity entity) {
		return entity instanceof Cube
				&& !(entity instanceof AscensionCube)
				&& flag(entity, ZERO_GRAVITY)
				&& !isFunctionalityDisabled(entity);
	}

	public static boolean isFunctionalityDisabled(Entity entity) {
		return entity instanceof Cube && flag(entity, FUNCTIONALITY_DISABLED);
	}

	public static boolean isRepulsion(Entity entity) {
		return entity instanceof Cube && flag(entity, REPULSION)
				&& !isFunctionalityDisabled(entity);
	}

	/**
	 * The persistent-data key makes a cube frictionless even without the FRICTIONLESS bit.
	 * FUNCTIONALITY_DISABLED still overrides both sources.
	 */
	public static boolean isFrictionless(Entity entity) {
		return entity instanceof Cube
				&& (flag(entity, FRICTIONLESS) || entity.getPersistentData()
						.func_74767_n("GlacierPropulsionGelFrictionless"))
				&& !isFunctionalityDisabled(entity);
	}

	public static boolean isOrbitable(Entity entity) {
		return entity instanceof Cube && flag(entity, ORBITABLE)
				&& !isFunctionalityDisabled(entity);
	}

	/**
	 * A bit outside IGNORE_MASK returns false; for example, ignores(entity, FREEZE) is false even
	 * on a frozen cube.
	 */
	public static boolean ignores(Entity entity, int ignoreFlag) {
		return entity instanceof Cube
				&& (ignoreFlag & IGNORE_MASK) != 0 && flag(entity, ignoreFlag);
	}

	public static boolean hasAnyIgnoredTestElement(Entity entity) {
		return entity instanceof Cube && (flags(entity) & IGNORE_MASK) != 0;
	}

	/**
	 * A cube that CubeLockdown reports as disabled ignores every one of these test elements
	 * whatever its bits. ignoresCopyReset is the one ignore query without this override.
	 */
	public static boolean ignoresButtons(Entity entity) {
		return entity instanceof Cube && (CubeLockdown.isDisabledElement(entity)
				|| ignores(entity, IGNORE_BUTTONS));
	}

	public static boolean ignoresLasers(Entity entity) {
		return entity instanceof Cube && (CubeLockdown.isDisabledElement(entity)
				|| ignores(entity, IGNORE_LASERS));
	}

	public static boolean ignoresFizzlers(Entity entity) {
		return entity instanceof Cube && (CubeLockdown.isDisabledElement(entity)
				|| ignores(entity, IGNORE_FIZZLERS));
	}

	public static boolean ignoresFaithPlates(Entity entity) {
		return entity instanceof Cube && (CubeLockdown.isDisabledElement(entity)
				|| ignores(entity, IGNORE_FAITH_PLATES));
	}

	public static boolean ignoresGels(Entity entity) {
		return entity instanceof Cube && (CubeLockdown.isDisabledElement(entity)
				|| ignores(entity, IGNORE_GELS));
	}

	public static boolean ignoresSensors(Entity entity) {
		return entity instanceof Cube && (CubeLockdown.isDisabledElement(entity)
				|| ignores(entity, IGNORE_SENSOR));
	}

	public static boolean ignoresGoo(Entity entity) {
		return entity instanceof Cube && (CubeLockdown.isDisabledElement(entity)
				|| ignores(entity, IGNORE_GOO));
	}

	public static boolean ignoresCopyReset(Entity entity) {
		return entity instanceof CopyCubeBase && ignores(entity, IGNORE_COPY_RESET);
	}

	public static boolean isGlassCube(Entity entity) {
		return entity instanceof GlassCube || entity instanceof ReflectiveGlassCube;
	}

	public static boolean isShatterProof(Entity entity) {
		return isGlassCube(entity) && flag(entity, SHATTER_PROOF);
	}

	public static boolean isShatterable(Entity entity) {
		return entity instanceof Cube && !isGlassCube(entity)
				&& flag(entity, SHATTERABLE);
	}

	public static boolean isBuoyant(Entity entity) {
		return entity instanceof Cube && (flags(entity) & BUOYANT_MASK) != 0;
	}

	/**
	 * These three read the bit directly without a Cube check; unsupported entities still give
	 * false because their mask reads 0.
	 */
	public static boolean floatsOnWater(Entity entity) {
		return flag(entity, BUOYANT_WATER);
	}

	public static boolean floatsOnGoo(Entity entity) {
		return flag(entity, BUOYANT_GOO);
	}

	public static boolean floatsOnLava(Entity entity) {
		return flag(entity, BUOYANT_LAVA);
	}

	/**
	 * Native defaults are applied first, so a fresh cube's snapshot already shows them.
	 * applyIcePick and the Dropper writer read the Disabled, Ungrabbable, NoCollide, Flags,
	 * Weight, WeightOverridden and Name keys back.
	 */
	public static CompoundNBT snapshot(Entity entity) {
		ensureNativeProfileDefaults(entity);
		CompoundNBT nbt = new CompoundNBT();
		nbt.func_74768_a("EntityId", entity.func_145782_y());
		nbt.func_74757_a("Cube", entity instanceof Cube);
		nbt.func_74757_a("Turret", entity instanceof TurretEntity);
		nbt.func_74757_a("ChannelCapable", isChannelCapable(entity));
		nbt.func_74757_a("GlassCube", isGlassCube(entity));
		nbt.func_74757_a("DisabledTextureCapable", isDisabledTextureCapable(entity));
		nbt.func_74757_a("CopyCube", entity instanceof CopyCubeBase);
		nbt.func_74757_a("Disabled", CubeLockdown.isDisabledElement(entity));
		nbt.func_74757_a("Ungrabbable", CubeLockdown.isUngrabbableElement(entity));
		nbt.func_74757_a("NoCollide", CubeLockdown.hasNoEntityCollision(entity));
		nbt.func_74768_a("Flags", flags(entity));
		if (entity instanceof Cube) {
			Cube cube = (Cube) entity;
			nbt.func_74780_a("Weight", CubePhysicalProperties.getWeight(cube));
			nbt.func_74780_a("DefaultWeight", CubePhysicalProperties.getDefaultWeight(cube));
			nbt.func_74757_a("WeightOverridden", CubePhysicalProperties.hasWeightOverride(cube));
			CohesionGelConfig.addSnapshot(cube, nbt);
		}
		// Name stays empty unless func_145818_k_ is true and func_200201_e returns non-null.
		nbt.func_74778_a("Name", entity.func_145818_k_() && entity.func_200201_e() != null
				? entity.func_200201_e().getString() : "");
		nbt.func_74778_a("Channel", getChannel(entity));
		CubeTimerConfig.addSnapshot(entity, nbt);
		RedirectionCubeConfig.addSnapshot(entity, nbt);
		ListNBT friends = new ListNBT();
		for (String name : friendNames(entity)) {
			friends.add(StringNBT.func_229705_a_(name));
		}
		nbt.func_218657_a("Friends", friends);
		return nbt;
	}

	/**
	 * Writes an Ice Pick snapshot into the entity NBT a Dropper uses to spawn its cube.
	 */
	public static void writeDropperSnapshotToEntityNbt(CompoundNBT entityNbt, CompoundNBT snapshot) {
		// Either tag being null makes this a no-op.
		if (entityNbt == null || snapshot == null) {
			return;
		}
		boolean disabled = snapshot.func_74767_n("Disabled");
		boolean ungrabbable = snapshot.func_74767_n("Ungrabbable");
		boolean noCollide = snapshot.func_74767_n("NoCollide");
		// Freeze is never carried into the Dropper template.
		int flags = snapshot.func_74762_e("Flags") & CUBE_FLAGS_MASK & ~FREEZE;
		if ((flags & LIVING) != 0) {
			// A living cube cannot be disabled or non-colliding.
			disabled = false;
			noCollide = false;
		}
		// writeBooleanNbt removes the key for false instead of writing false.
		writeBooleanNbt(entityNbt, "GlacierDisabled", disabled);
		writeBooleanNbt(entityNbt, "GlacierUngrabbable", ungrabbable);
		writeBooleanNbt(entityNbt, "GlacierCollisionDisabled", noCollide);
		entityNbt.func_74768_a(FLAGS_NBT, flags);
		// The current schema and the profile marker are written so that loading the spawned cube
		// keeps every ignore bit and does not OR in native defaults.
		entityNbt.func_74768_a(IGNORE_SCHEMA_NBT, IGNORE_SCHEMA_VERSION);
		entityNbt.func_74757_a(PROFILE_DEFAULTS_NBT, true);
		// A weight is written only when the snapshot has a numeric Weight and WeightOverridden is
		// true. It is clamped to the range 0.25 to 10.0, so 12.5 becomes 10.0 and 0.1 becomes
		// 0.25. Otherwise the key is removed.
		if (snapshot.func_150297_b("Weight", Constants.NBT.TAG_ANY_NUMERIC) && snapshot.func_74767_n("WeightOverridden")) {
			double weight = Math.max(0.25,
					Math.min(10.0, snapshot.func_74769_h("Weight")));
			entityNbt.func_74780_a("GlacierCubeWeight", weight);
		} else {
			entityNbt.func_82580_o("GlacierCubeWeight");
		}
		CohesionGelConfig.writeSnapshotToEntityNbt(entityNbt, snapshot);
		// The name is trimmed and cut to 64 characters, then stored as a serialized text
		// component; an empty name removes both name keys.
		String name = snapshot.func_74779_i("Name").trim();
		if (name.isEmpty()) {
			entityNbt.func_82580_o("CustomName");
			entityNbt.func_82580_o("CustomNameVisible");
		} else {
			if (name.length() > 64) {
				name = name.substring(0, 64);
			}
			entityNbt.func_74778_a("CustomName",
					ITextComponent.Serializer.func_150696_a(new StringTextComponent(name)));
			entityNbt.func_74757_a("CustomNameVisible", true);
		}
		RedirectionCubeConfig.writeSnapshotToEntityNbt(entityNbt, snapshot);
	}

	private static void writeBooleanNbt(CompoundNBT nbt, String key, boolean value) {
		if (value) {
			nbt.func_74757_a(key, true);
		} else {
			nbt.func_82580_o(key);
		}
	}

	/**
	 * Lockdown states are applied before the flags, and the flags are then reduced to fit the
	 * requested lockdown. Turrets get their own precedence: disabled clears everything,
	 * DEACTIVATED beats the other three, and FRIENDLY beats PEACEFUL. This is fixed regardless of
	 * which flag was set most recently.
	 */
	public static void applyIcePick(Entity entity, CompoundNBT nbt) {
		if (!isSupported(entity)) {
			return;
		}
		boolean disabled = nbt.func_74767_n("Disabled");
		boolean ungrabbable = nbt.func_74767_n("Ungrabbable");
		boolean noCollide = nbt.func_74767_n("NoCollide");
		CubeLockdown.setDisabledCube(entity, disabled);
		CubeLockdown.setUngrabbableCube(entity, ungrabbable);
		CubeLockdown.setCollisionDisabled(entity, noCollide);
		int requestedFlags = nbt.func_74762_e("Flags");
		if (entity instanceof Cube) {
			requestedFlags &= CUBE_FLAGS_MASK;
			if (disabled || noCollide) {
				requestedFlags &= ~LIVING;
			}
		} else {
			// Example: STEALTH|FRIENDLY|PEACEFUL on an active turret becomes STEALTH|FRIENDLY.
			requestedFlags &= STEALTH | FRIENDLY | PEACEFUL | DEACTIVATED;
			if (disabled) {
				requestedFlags = 0;
			} else if ((requestedFlags & DEACTIVATED) != 0) {
				requestedFlags &= ~(STEALTH | FRIENDLY | PEACEFUL);
			} else if ((requestedFlags & FRIENDLY) != 0
					&& (requestedFlags & PEACEFUL) != 0) {
				requestedFlags &= ~PEACEFUL;
			}
		}
		setFlags(entity, requestedFlags);
		if (entity instanceof Cube) {
			Cube cube = (Cube) entity;
			// The weight is handled only when Weight is numeric. A WeightOverridden key that is
			// present and false clears the override. When the key is missing, the weight is still
			// set as an explicit value.
			if (nbt.func_150297_b("Weight", Constants.NBT.TAG_ANY_NUMERIC)) {
				if (nbt.func_74764_b("WeightOverridden") && !nbt.func_74767_n("WeightOverridden")) {
					CubePhysicalProperties.clearWeight(cube);
				} else {
					CubePhysicalProperties.setWeight(cube, nbt.func_74769_h("Weight"));
				}
			}
			CohesionGelConfig.applySnapshot(cube, nbt);
		}
		// Uses the same trim and 64-character limit as the Dropper path; an empty name clears the
		// custom name and hides it.
		String name = nbt.func_74779_i("Name").trim();
		if (name.isEmpty()) {
			entity.func_200203_b(null);
			entity.func_174805_g(false);
		} else {
			if (name.length() > 64) {
				name = name.substring(0, 64);
			}
			entity.func_200203_b(new StringTextComponent(name));
			entity.func_174805_g(true);
		}
		RedirectionCubeConfig.applySnapshot(entity, nbt);
	}

	/**
	 * Turrets save only the mask, without the schema and profile markers that cubes need on load.
	 */
	public static void saveState(Entity entity, CompoundNBT nbt) {
		if (!isSupported(entity)) {
			return;
		}
		nbt.func_74768_a(FLAGS_NBT, flags(entity));
		if (entity instanceof Cube) {
			nbt.func_74768_a(IGNORE_SCHEMA_NBT, IGNORE_SCHEMA_VERSION);
			nbt.func_74757_a(PROFILE_DEFAULTS_NBT, true);
		}
	}

	/**
	 * The order matters. Native defaults are ORed in for data without the profile marker, then
	 * schema stripping runs, then the cube mask, then LIVING is dropped under lockdown. The
	 * lockdown check reads whatever CubeLockdown state exists when this is called.
	 */
	public static void loadState(Entity entity, CompoundNBT nbt) {
		if (!isSupported(entity)) {
			return;
		}
		int loaded = nbt.func_74762_e(FLAGS_NBT);
		if (entity instanceof Cube) {
			// Data saved without profile defaults gets the cube type's native defaults.
			if (!nbt.func_74767_n(PROFILE_DEFAULTS_NBT)) {
				loaded |= nativeProfileDefaultFlags(entity);
			}
			// Clear ignore flags that older schema versions did not define.
			int schema = nbt.func_74762_e(IGNORE_SCHEMA_NBT);
			// Example: data saved with schema 2 holding IGNORE_BUTTONS|IGNORE_GOO keeps
			// IGNORE_BUTTONS and loses IGNORE_GOO.
			if (schema <= 0) {
				loaded &= ~IGNORE_MASK;
			} else if (schema == 1) {
				loaded &= ~(IGNORE_FIZZLERS | IGNORE_FAITH_PLATES | IGNORE_GELS
						| IGNORE_SENSOR | IGNORE_GOO);
			} else if (schema == 2) {
				loaded &= ~(IGNORE_SENSOR | IGNORE_GOO | IGNORE_COPY_RESET);
			} else if (schema <= 4) {
				loaded &= ~IGNORE_COPY_RESET;
			}
			loaded &= CUBE_FLAGS_MASK;
			if (CubeLockdown.isDisabledElement(entity) || CubeLockdown.hasNoEntityCollision(entity)) {
				loaded &= ~LIVING;
			}
		} else {
			loaded &= STEALTH | FRIENDLY | PEACEFUL | DEACTIVATED;
			if (CubeLockdown.isDisabledElement(entity)) {
				loaded = 0;
			} else if ((loaded & DEACTIVATED) != 0) {
				loaded &= ~(STEALTH | FRIENDLY | PEACEFUL);
			} else if ((loaded & FRIENDLY) != 0 && (loaded & PEACEFUL) != 0) {
				loaded &= ~PEACEFUL;
			}
		}
		setFlags(entity, loaded);
		if (entity instanceof Cube) {
			// Marks persistent data so ensureNativeProfileDefaults will not later re-add LIVING or
			// ZERO_GRAVITY that the saved mask deliberately left out.
			entity.getPersistentData().func_74757_a(PROFILE_DEFAULTS_NBT, true);
		}
		// Refreshes the synced turret string from persistent data; for cubes it returns
		// immediately.
		syncFriendNames(entity);
	}

	/**
	 * Reasserts the LIVING flag saved in a Dropper template after the cube has been
	 * deserialized, falling back to the native profile defaults for templates
	 * written without them.
	 */
	public static void reassertDropperLivingState(Entity entity, CompoundNBT templateNbt) {
		// When LIVING is wanted, disabled and collision lockdown are lifted first so nothing
		// strips it. Only an explicit profile can turn LIVING off. With no profile and no wish for
		// LIVING, the flags are left untouched.
		if (!(entity instanceof Cube) || !isSupported(entity) || templateNbt == null) {
			return;
		}
		int savedFlags = templateNbt.func_74762_e(FLAGS_NBT);
		boolean explicitProfile = templateNbt.func_74767_n(PROFILE_DEFAULTS_NBT);
		boolean wantsLiving = (savedFlags & LIVING) != 0;
		if (!explicitProfile) {
			wantsLiving = wantsLiving || (nativeProfileDefaultFlags(entity) & LIVING) != 0;
		}
		if (wantsLiving) {
			CubeLockdown.setDisabledCube(entity, false);
			CubeLockdown.setCollisionDisabled(entity, false);
			setFlag(entity, LIVING, true);
		} else if (explicitProfile) {
			setFlag(entity, LIVING, false);
		}
		entity.getPersistentData().func_74757_a(PROFILE_DEFAULTS_NBT, true);
	}

	/**
	 * Applies the cube type's native default flags once, marking the entity so
	 * they are not applied again.
	 */
	public static void ensureNativeProfileDefaults(Entity entity) {
		// Defaults are only ORed in, never cleared. The marker is set even when the defaults are
		// 0, so the check runs once per entity.
		if (!(entity instanceof Cube) || !isSupported(entity)) {
			return;
		}
		CompoundNBT data = entity.getPersistentData();
		if (data.func_74767_n(PROFILE_DEFAULTS_NBT)) {
			return;
		}
		int defaults = nativeProfileDefaultFlags(entity);
		if (defaults != 0) {
			setFlags(entity, flags(entity) | defaults);
		}
		data.func_74757_a(PROFILE_DEFAULTS_NBT, true);
	}

	/**
	 * A class that is both a hopping or bunny cube and a SpaceCube would get both bits. Copy cubes
	 * that extend SpaceCube get no ZERO_GRAVITY.
	 */
	private static int nativeProfileDefaultFlags(Entity entity) {
		int defaults = 0;
		if (entity instanceof HoppingCube || entity instanceof BunnyCube) {
			defaults |= LIVING;
		}
		if (entity instanceof SpaceCube
				&& !(entity instanceof CopyCubeBase)) {
			defaults |= ZERO_GRAVITY;
		}
		return defaults;
	}

	/**
	 * Unsupported entities get an empty compound without the Valid key, which applyTagState
	 * rejects.
	 */
	public static CompoundNBT snapshotTagState(Entity entity) {
		CompoundNBT nbt = new CompoundNBT();
		if (!(entity instanceof Cube) || !isSupported(entity)) {
			return nbt;
		}
		ensureNativeProfileDefaults(entity);
		nbt.func_74757_a("Valid", true);
		nbt.func_74757_a("Disabled", CubeLockdown.isDisabledElement(entity));
		nbt.func_74757_a("Ungrabbable", CubeLockdown.isUngrabbableElement(entity));
		nbt.func_74757_a("NoCollide", CubeLockdown.hasNoEntityCollision(entity));
		nbt.func_74768_a("Flags", flags(entity) & CUBE_FLAGS_MASK);
		return nbt;
	}

	/**
	 * Returns false and changes nothing for an invalid tag. Otherwise it applies lockdown first,
	 * then flags filtered by the target cube's own type rather than the source's.
	 */
	public static boolean applyTagState(Entity entity, CompoundNBT nbt) {
		if (!(entity instanceof Cube) || !isSupported(entity) || nbt == null
				|| !nbt.func_74767_n("Valid")) {
			return false;
		}
		boolean disabled = nbt.func_74767_n("Disabled");
		boolean ungrabbable = nbt.func_74767_n("Ungrabbable");
		boolean noCollide = nbt.func_74767_n("NoCollide");
		CubeLockdown.setDisabledCube(entity, disabled);
		CubeLockdown.setUngrabbableCube(entity, ungrabbable);
		CubeLockdown.setCollisionDisabled(entity, noCollide);
		int copiedFlags = nbt.func_74762_e("Flags") & CUBE_FLAGS_MASK;
		// Each material/copy identity still enforces its own capability after a tag copy.
		if (isGlassCube(entity)) {
			copiedFlags &= ~SHATTERABLE;
		} else {
			copiedFlags &= ~SHATTER_PROOF;
		}
		if (!(entity instanceof CopyCubeBase)) {
			copiedFlags &= ~IGNORE_COPY_RESET;
		}
		if (disabled || noCollide) {
			copiedFlags &= ~LIVING;
		}
		setFlags(entity, copiedFlags);
		return true;
	}

	/**
	 * The persistent-data list wins. The decoded synced string is used only when that list yields
	 * no names.
	 */
	public static List<String> friendNames(Entity entity) {
		if (!(entity instanceof TurretEntity)) {
			return Collections.emptyList();
		}
		List<String> names = namesFromPersistentData(entity);
		if (!names.isEmpty()) {
			return names;
		}
		if (entity instanceof TurretFriendState) {
			return decodeFriendNames(((TurretFriendState) entity).glacier$getFriendlyNames());
		}
		return Collections.emptyList();
	}

	/**
	 * Blank name entries are skipped, so they never count as friends.
	 */
	private static List<String> namesFromPersistentData(Entity entity) {
		ListNBT list = entity.getPersistentData().func_150295_c(FRIENDS_NBT, Constants.NBT.TAG_COMPOUND);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			String name = list.func_150305_b(i).func_74779_i(FRIEND_NAME_NBT);
			if (!name.isEmpty()) {
				names.add(name);
			}
		}
		return names;
	}

	/**
	 * Replaces the whole list, and a null list clears it. Names are trimmed and cut to 16
	 * characters. Duplicates are compared ignoring case after the cut, and at most 128 entries are
	 * kept. Example: ["  Alex ", "alex", ""] stores only "Alex".
	 */
	public static void setFriendNames(Entity entity, List<String> names) {
		if (!(entity instanceof TurretEntity)) {
			return;
		}
		ListNBT list = new ListNBT();
		List<String> cleanNames = new ArrayList<>();
		if (names != null) {
			for (String raw : names) {
				if (list.size() >= 128) {
					break;
				}
				String name = raw == null ? "" : raw.trim();
				if (name.isEmpty()) {
					continue;
				}
				if (name.length() > 16) {
					name = name.substring(0, 16);
				}
				boolean duplicate = false;
				for (String existing : cleanNames) {
					if (existing.equalsIgnoreCase(name)) {
						duplicate = true;
						break;
					}
				}
				if (!duplicate) {
					CompoundNBT entry = new CompoundNBT();
					entry.func_74778_a(FRIEND_NAME_NBT, name);
					// Builds a name-based UUID from "OfflinePlayer:" plus the name, so the same
					// name always gives the same UUID. This is the offline-mode player UUID
					// scheme.
					entry.func_186854_a(FRIEND_UUID_NBT, UUID.nameUUIDFromBytes(
							("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
					list.add(entry);
					cleanNames.add(name);
				}
			}
		}
		entity.getPersistentData().func_218657_a(FRIENDS_NBT, list);
		setSyncedFriendNames(entity, cleanNames);
	}

	/**
	 * Copies the friend names stored in persistent data into the synced turret state.
	 */
	public static void syncFriendNames(Entity entity) {
		if (!(entity instanceof TurretEntity)) {
			return;
		}
		setSyncedFriendNames(entity, namesFromPersistentData(entity));
	}

	private static void setSyncedFriendNames(Entity entity, List<String> names) {
		if (entity instanceof TurretFriendState) {
			((TurretFriendState) entity).glacier$setFriendlyNames(encodeFriendNames(names));
		}
	}

	/**
	 * Joins names with newline and strips any newline inside a name, so decodeFriendNames splits
	 * them back apart; for example, ["A","B"] becomes "A\nB".
	 */
	private static String encodeFriendNames(List<String> names) {
		if (names == null || names.isEmpty()) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for (String name : names) {
			if (name == null || name.isEmpty()) {
				continue;
			}
			if (builder.length() > 0) {
				builder.append('\n');
			}
			builder.append(name.replace("\n", ""));
		}
		return builder.toString();
	}

	private static List<String> decodeFriendNames(String encoded) {
		if (encoded == null || encoded.isEmpty()) {
			return Collections.emptyList();
		}
		List<String> names = new ArrayList<>();
		for (String name : encoded.split("\\n")) {
			String trimmed = name.trim();
			if (!trimmed.isEmpty()) {
				names.add(trimmed);
			}
		}
		return names;
	}

	/**
	 * A player is protected if any stored entry matches their UUID or, ignoring case, their name.
	 * The synced string is checked next. Null arguments return false.
	 */
	public static boolean isProtectedPlayer(TurretEntity turret, PlayerEntity player) {
		if (turret == null || player == null) {
			return false;
		}
		UUID uuid = player.func_110124_au();
		String name = player.func_146103_bH().getName();
		ListNBT list = turret.getPersistentData().func_150295_c(FRIENDS_NBT, Constants.NBT.TAG_COMPOUND);
		for (int i = 0; i < list.size(); i++) {
			CompoundNBT entry = list.func_150305_b(i);
			if (entry.func_186855_b(FRIEND_UUID_NBT)
					&& uuid.equals(entry.func_186857_a(FRIEND_UUID_NBT))) {
				return true;
			}
			if (name.equalsIgnoreCase(entry.func_74779_i(FRIEND_NAME_NBT))) {
				return true;
			}
		}
		if (turret instanceof TurretFriendState) {
			for (String protectedName : decodeFriendNames(
					((TurretFriendState) turret).glacier$getFriendlyNames())) {
				if (name.equalsIgnoreCase(protectedName)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Players are never targets. Slimes count only when func_70809_q() returns more than 1. Any
	 * MonsterEntity, or anything classified MONSTER, counts.
	 */
	public static boolean peacefulTarget(LivingEntity entity) {
		if (entity == null || entity instanceof PlayerEntity) {
			return false;
		}
		if (entity instanceof SlimeEntity) {
			return ((SlimeEntity) entity).func_70809_q() > 1;
		}
		if (entity instanceof MonsterEntity) {
			return true;
		}
		return entity.getClassification(false) == EntityClassification.MONSTER;
	}

	/**
	 * Returns the captured value while zero gravity is active, or the entity's current value when
	 * nothing was captured.
	 */
	static boolean originalNoGravity(Entity entity) {
		CompoundNBT data = entity.getPersistentData();
		return data.func_74767_n(ZERO_GRAVITY_ORIGINAL_STORED_NBT)
				? data.func_74767_n(ZERO_GRAVITY_ORIGINAL_NBT)
				: entity.func_189652_ae();
	}

	/**
	 * On enable, the original value is captured once. For a native space cube it is stored as
	 * false, so turning zero gravity off restores gravity. On disable, inertia is cleared, the
	 * captured value and gravity strength are restored, and their keys are removed so the next
	 * enable captures fresh.
	 */
	private static void updateZeroGravityState(Entity entity, boolean enabled) {
		CompoundNBT data = entity.getPersistentData();
		if (enabled) {
			if (!data.func_74767_n(ZERO_GRAVITY_ORIGINAL_STORED_NBT)) {
				data.func_74757_a(ZERO_GRAVITY_ORIGINAL_NBT,
						isNativeZeroGravityProfile(entity) ? false : entity.func_189652_ae());
				data.func_74757_a(ZERO_GRAVITY_ORIGINAL_STORED_NBT, true);
			}
			enforceZeroGravityPhysics(entity);
		} else {
			if (entity instanceof Cube) {
				ZeroGravityInertiaState.clear((Cube) entity);
			}
			if (data.func_74767_n(ZERO_GRAVITY_ORIGINAL_STORED_NBT)) {
				entity.func_189654_d(data.func_74767_n(ZERO_GRAVITY_ORIGINAL_NBT));
				data.func_82580_o(ZERO_GRAVITY_ORIGINAL_NBT);
				data.func_82580_o(ZERO_GRAVITY_ORIGINAL_STORED_NBT);
			} else if (isNativeZeroGravityProfile(entity)) {
				entity.func_189654_d(false);
			}
			if (data.func_74767_n(ZERO_GRAVITY_ORIGINAL_GRAVITY_STRENGTH_STORED_NBT)) {
				GravityModCompat.setStrength(entity,
						data.func_74769_h(ZERO_GRAVITY_ORIGINAL_GRAVITY_STRENGTH_NBT));
				data.func_82580_o(ZERO_GRAVITY_ORIGINAL_GRAVITY_STRENGTH_NBT);
				data.func_82580_o(ZERO_GRAVITY_ORIGINAL_GRAVITY_STRENGTH_STORED_NBT);
			}
		}
	}

	/**
	 * Keeps a zero-gravity cube weightless. Ascension cubes never count as zero
	 * gravity, so their gravity is not captured or modified here.
	 */
	public static void enforceZeroGravityPhysics(Entity entity) {
		// Gravity strength is captured only if not already stored, so repeated calls keep the
		// first original. Each call then forces weightlessness again and zeroes field_70143_R.
		if (!isZeroGravity(entity)) {
			return;
		}
		CompoundNBT data = entity.getPersistentData();
		if (!data.func_74767_n(ZERO_GRAVITY_ORIGINAL_GRAVITY_STRENGTH_STORED_NBT)) {
			data.func_74780_a(ZERO_GRAVITY_ORIGINAL_GRAVITY_STRENGTH_NBT,
					GravityModCompat.getStrength(entity));
			data.func_74757_a(ZERO_GRAVITY_ORIGINAL_GRAVITY_STRENGTH_STORED_NBT, true);
		}
		entity.func_189654_d(true);
		entity.field_70143_R = 0.0F;
		GravityModCompat.setStrength(entity, 0.0D);
	}

	/**
	 * Must match the ZERO_GRAVITY test in nativeProfileDefaultFlags, so that disabling resets the
	 * same cubes that enabling defaulted.
	 */
	private static boolean isNativeZeroGravityProfile(Entity entity) {
		return entity instanceof SpaceCube
				&& !(entity instanceof CopyCubeBase);
	}

	/**
	 * True for a real Schrodinger cube or a copy carrying its profile, and otherwise only for the
	 * registry id glacier:schrodingers_cube. A null entity returns false.
	 */
	public static boolean isChannelCapable(Entity entity) {
		if (entity instanceof SchrodingersCube
				|| (entity instanceof CopyCubeBase
						&& ((CopyCubeBase) entity).isCopiedSchrodingersCubeProfile())) {
			return true;
		}
		if (entity == null || entity.func_200600_R() == null
				|| entity.func_200600_R().getRegistryName() == null) {
			return false;
		}
		ResourceLocation id = entity.func_200600_R().getRegistryName();
		return "glacier".equals(id.func_110624_b())
				&& "schrodingers_cube".equals(id.func_110623_a());
	}

	/**
	 * A real cube reports its pending Dropper channel while its active channel is empty. Other
	 * capable entities are queried by reflection, and any failure or non-String result gives "".
	 */
	public static String getChannel(Entity entity) {
		if (entity instanceof SchrodingersCube) {
			SchrodingersCube cube = (SchrodingersCube) entity;
			String active = cube.getSchrodingerChannel();
			return active.isEmpty() ? cube.getPendingDropperSchrodingerChannel() : active;
		}
		if (entity instanceof CopyCubeBase
				&& ((CopyCubeBase) entity).isCopiedSchrodingersCubeProfile()) {
			return ((CopyCubeBase) entity).getCopiedSchrodingerChannel();
		}
		if (!isChannelCapable(entity)) {
			return "";
		}
		try {
			// getMethod finds only public methods, so a non-public getter also ends in "".
			Object value = entity.getClass().getMethod("getSchrodingerChannel").invoke(entity);
			return value instanceof String ? sanitizeChannel((String) value) : "";
		} catch (ReflectiveOperationException ignored) {
			return "";
		}
	}

	/**
	 * Inside a closed Dropper the channel is parked as pending and the active one is cleared.
	 * Otherwise pending is cleared, the channel becomes active, and the link order is refreshed.
	 * For other capable entities the refresh is attempted only after the reflective setter
	 * succeeds.
	 */
	public static void setChannel(Entity entity, String channel) {
		String sanitized = sanitizeChannel(channel);
		if (entity instanceof SchrodingersCube) {
			SchrodingersCube cube = (SchrodingersCube) entity;
			if (CubeDropperStateHelper.isInsideDropper(cube)
					&& !CubeDropperStateHelper.isInsideOpenDropper(cube)) {
				cube.setPendingDropperSchrodingerChannel(sanitized);
				cube.setSchrodingerChannel("");
			} else {
				cube.setPendingDropperSchrodingerChannel("");
				cube.setSchrodingerChannel(sanitized);
				cube.refreshSchrodingerLinkOrder();
			}
			return;
		}
		if (entity instanceof CopyCubeBase
				&& ((CopyCubeBase) entity).isCopiedSchrodingersCubeProfile()) {
			((CopyCubeBase) entity).setCopiedSchrodingerChannel(sanitized);
			return;
		}
		if (isChannelCapable(entity)) {
			try {
				entity.getClass().getMethod("setSchrodingerChannel", String.class)
						.invoke(entity, sanitized);
				try {
					entity.getClass().getMethod("refreshSchrodingerLinkOrder").invoke(entity);
				} catch (ReflectiveOperationException ignored) {
					// The entity may not expose the cleanup hook.
				}
			} catch (ReflectiveOperationException ignored) {
				// The entity does not expose a channel setter.
			}
		}
	}

	/**
	 * Null becomes "", then the value is trimmed and cut to 16 characters; for example, "
	 * abcdefghijklmnopqrst " becomes "abcdefghijklmnop".
	 */
	public static String sanitizeChannel(String channel) {
		String value = channel == null ? "" : channel.trim();
		return value.length() > 16 ? value.substring(0, 16) : value;
	}
}
