/*
 * Keeps a cube dropper's configuration inside its entityNBT compound and turns tool payloads into
 * changes to that compound. The compound holds up to five selected cube entity ids, a parallel
 * list of per-slot quantities, per-cube timer/channel options, per-cube ice pick options and a
 * stored output count. applyHammer and applyIcePick sanitize incoming data, rewrite entityNBT,
 * then push the same settings onto entities the dropper already tracks; snapshot builds the
 * payload in the other direction. buildSelectionSpawnTemplate derives the compound a given slot
 * spawns from. The remaining helpers look up the tracked UUIDs or scan boxes around the dropper to
 * count, release, fizzle, eject or detect blocking cubes, and those helpers return early unless
 * the world is a ServerWorld.
 */
package net.ralvazo.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.IntNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.nbt.StringNBT;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.registries.ForgeRegistries;
import net.bridazo.common.entities.TestElementEntity;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.glacier.SchrodingersCube;
import net.bridazo.common.sorted.cube.glacier.SpaceCube;
import net.bridazo.common.sorted.cubedropper.CubeDropperBlock;
import net.bridazo.common.sorted.cubedropper.CubeDropperTileEntity;
import net.minecraftforge.common.util.Constants;

/**
 * Static-only helper. Every method works on CubeDropperTileEntity.entityNBT, which is both the
 * spawn template (slot 0 reuses it directly) and the store for the selection, quantity and option
 * lists, so any rewrite of that compound must carry those lists across.
 */
public final class CubeDropperConfiguration {
    /**
     * Compared by exact equality in isSupportedCubeEntity and isSupportedCubeId, so this single id
     * from that namespace is accepted alongside the name-pattern matches in
     * isExperimentalDualSpawnEntityId.
     */
    private static final ResourceLocation APERTUREPROPS_REDIRECTION_CUBE =
            new ResourceLocation("apertureprops", "redirection_cube");

    /**
     * Stored total output count; when a quantities list exists, getOutputCount prefers the sum of
     * that list and setOutputCount overwrites this key with that sum.
     */
    public static final String OUTPUT_COUNT_NBT = "GlacierDropperOutputCount";
    public static final String RESPAWN_INDIVIDUALLY_NBT = "GlacierDropperRespawnIndividually";
    public static final String CUBE_SELECTION_NBT = "GlacierDropperCubeSelection";
    /**
     * Integer list parallel to the selection list: entry i is how many of selected cube i to emit.
     * readSelectionCounts pads missing entries with 1 and raises every value to at least 1.
     */
    public static final String CUBE_QUANTITIES_NBT = "GlacierDropperCubeQuantities";
    public static final String CUBE_OPTIONS_NBT = "GlacierDropperCubeOptions";
    public static final String OPTION_ENTITY_ID_NBT = "EntityId";
    /**
     * Ties an option to one position of the selection, so the same entity id selected twice can
     * carry different settings. Values outside 0..MAX_SELECTED_CUBES-1 are stripped, and an option
     * without this key serves as a fallback for any slot with that id.
     */
    public static final String SELECTION_SLOT_NBT = "SelectionSlot";
    /**
     * Ice pick entries use EntityTypeId rather than EntityId as their id key, which is why the
     * shared slot helpers take the id key as a parameter.
     */
    public static final String CUBE_ICE_PICK_OPTIONS_NBT = "GlacierDropperIcePickOptions";
    public static final String ICE_PICK_ENTITY_ID_NBT = "EntityTypeId";
    /**
     * Set by snapshot when more than one cube is selected; applyIcePick takes the per-slot path
     * only when this flag, a selection of more than one and the ice pick list are all present.
     */
    public static final String MULTI_ICE_PICK_NBT = "GlacierDropperMultiIcePick";
    /**
     * Cap applied to the selection list, the quantities list and both option lists on every read
     * and write.
     */
    public static final int MAX_SELECTED_CUBES = 5;
    /**
     * Marks a payload as coming from a dropper; ensureCubeOptionsForSelection does nothing without
     * it, and writeIcePickOptions strips it (with the position and multi flag) from stored
     * entries.
     */
    public static final String TARGET_DROPPER_NBT = "Dropper";
    public static final String TARGET_POS_NBT = "DropperPos";
    /**
     * Upper bound for each per-slot quantity in capSelectionCounts and for the DropCount that
     * applyHammer passes to setOutputCount.
     */
    public static final int GUI_MAX_OUTPUT_COUNT = 20;

    /**
     * Keys of the clipboard compound exchanged between copyConfiguration and pasteConfiguration.
     */
    private static final String CLIPBOARD_HAS_ENTITY_NBT = "HasEntity";
    private static final String CLIPBOARD_ENTITY_NBT = "Entity";
    private static final String CLIPBOARD_DISABLED_NBT = "Disabled";
    private static final String CLIPBOARD_VISUALLY_DISABLED_NBT = "VisuallyDisabled";

    private CubeDropperConfiguration() {
    }

    /**
     * An option qualifies when it has a timer or a channel. Range and bend flags alone do not
     * qualify, so an option that is only RedirectionRangeCapable is dropped wherever this check
     * filters options.
     */
    public static boolean isHammerConfigurableOption(CompoundNBT option) {
        return option != null && (option.func_74767_n("Timed") || option.func_74767_n("ChannelCapable"));
    }

    /**
     * A null dropper yields an empty compound, which pasteConfiguration then rejects because the
     * HasEntity byte is absent.
     */
    public static CompoundNBT copyConfiguration(CubeDropperTileEntity dropper) {
        CompoundNBT clipboard = new CompoundNBT();
        if (dropper == null) {
            return clipboard;
        }

        boolean hasEntity = dropper.entityNBT != null;
        clipboard.func_74757_a(CLIPBOARD_HAS_ENTITY_NBT, hasEntity);
        if (hasEntity) {
            // Works on a copy so stripping position and UUID does not touch the dropper's live
            // template.
            CompoundNBT template = dropper.entityNBT.func_74737_b();
            stripSpawnIdentity(template);
            clipboard.func_218657_a(CLIPBOARD_ENTITY_NBT, template);
        }
        // The two disable flags are read from TestElementDisableConfiguration by world and
        // position, not from entityNBT, so they travel separately from the template.
        clipboard.func_74757_a(CLIPBOARD_DISABLED_NBT, TestElementDisableConfiguration.manualFunctionallyDisabled(
                dropper.func_145831_w(), dropper.func_174877_v()));
        clipboard.func_74757_a(CLIPBOARD_VISUALLY_DISABLED_NBT, TestElementDisableConfiguration.manualVisuallyDisabled(
                dropper.func_145831_w(), dropper.func_174877_v()));
        return clipboard;
    }

    public static boolean pasteConfiguration(CubeDropperTileEntity dropper, CompoundNBT clipboard) {
        // The HasEntity byte is what marks a compound as a clipboard. A clipboard whose HasEntity
        // is false is still accepted and results in the template being cleared at the else branch.
        if (dropper == null || clipboard == null || !clipboard.func_150297_b(CLIPBOARD_HAS_ENTITY_NBT, Constants.NBT.TAG_BYTE)) {
            return false;
        }

        // The running state is reset before the template is swapped, so nothing stocked under the
        // old configuration is kept alongside the new one.
        dropper.removeAllEntities();
        dropper.openTicks = 0;
        dropper.wasActive = false;

        World level = dropper.func_145831_w();
        BlockState state = dropper.func_195044_w();
        // The state must have the OPEN property before it is read, since BlockState throws when
        // asked for a property it does not have; only an open block is closed.
        if (level != null && state.func_177230_c() instanceof CubeDropperBlock && state.func_235901_b_(CubeDropperBlock.OPEN)
                && state.func_177229_b(CubeDropperBlock.OPEN)) {
            ((CubeDropperBlock) state.func_177230_c()).setOpen(false, state, level, dropper.func_174877_v());
        }

        if (clipboard.func_74767_n(CLIPBOARD_HAS_ENTITY_NBT) && clipboard.func_150297_b(CLIPBOARD_ENTITY_NBT, Constants.NBT.TAG_COMPOUND)) {
            CompoundNBT template = clipboard.func_74775_l(CLIPBOARD_ENTITY_NBT).func_74737_b();
            // Stripped again because the clipboard may have been edited or come from another
            // dropper after copying.
            stripSpawnIdentity(template);
            dropper.entityNBT = template;
        } else {
            dropper.entityNBT = null;
        }
        // Marks the tile entity changed so the new template is saved with the chunk.
        dropper.func_70296_d();

        // Disable flags are applied only on the server, packed into the compound shape
        // TestElementDisableConfiguration.apply reads for this position.
        if (level instanceof ServerWorld) {
            CompoundNBT disabled = new CompoundNBT();
            disabled.func_74757_a("GlacierTargetTestElementDisable", true);
            disabled.func_74772_a("GlacierTestElementPos", dropper.func_174877_v().func_218275_a());
            disabled.func_74757_a("GlacierElementDisabled", clipboard.func_74767_n(CLIPBOARD_DISABLED_NBT));
            // A clipboard without the visual flag falls back to the functional Disabled value, so
            // both flags end up equal.
            disabled.func_74757_a("GlacierElementVisuallyDisabled",
                    clipboard.func_150297_b(CLIPBOARD_VISUALLY_DISABLED_NBT, Constants.NBT.TAG_BYTE)
                            ? clipboard.func_74767_n(CLIPBOARD_VISUALLY_DISABLED_NBT)
                            : clipboard.func_74767_n(CLIPBOARD_DISABLED_NBT));
            TestElementDisableConfiguration.apply(level, disabled);
        }
        return true;
    }

    /**
     * Returns null when a template entity exists but IcePickConfig does not support it. A dropper
     * with no template still gets a payload holding only the dropper fields, selection and counts.
     */
    @Nullable
    public static CompoundNBT snapshot(CubeDropperTileEntity dropper) {
        if (dropper == null) {
            return null;
        }
        Entity template = loadTemplate(dropper);
        if (template != null && !IcePickConfig.isSupported(template)) {
            return null;
        }
        CompoundNBT data = template == null ? new CompoundNBT() : IcePickConfig.snapshot(template);
        data.func_74757_a(TARGET_DROPPER_NBT, true);
        data.func_74772_a(TARGET_POS_NBT, dropper.func_174877_v().func_218275_a());
        // Provisional; replaced below once the quantities list has been written into data.
        data.func_74768_a("DropCount", getOutputCount(dropper));
        data.func_74757_a("RespawnIndividually", respawnsIndividually(dropper));
        List<String> selected = getSelectedCubeIds(dropper);
        writeSelectionList(data, selected);
        writeSelectionCounts(data, readSelectionCounts(dropper.entityNBT, selected.size()), selected.size());
        // Reads the quantities back from data so DropCount equals their sum. Example: quantities
        // [2, 3] give DropCount 5. With one slot, readSelectionCounts also takes the larger of the
        // list value and the DropCount written above. With no selection the list is empty and
        // DropCount becomes 0.
        data.func_74768_a("DropCount", selectionCountTotal(readSelectionCounts(data, selected.size())));
        writeCubeOptions(data, snapshotCubeOptions(dropper, selected));
        // A single cube keeps its ice pick state in the top-level fields from
        // IcePickConfig.snapshot; per-slot entries are added only for two or more.
        if (selected.size() > 1) {
            writeIcePickOptions(data, snapshotIcePickOptions(dropper, selected));
            data.func_74757_a(MULTI_ICE_PICK_NBT, true);
        }
        // Mirrors the sole configurable cube option into the flat fields, or clears the flat flags
        // when there are zero or several.
        projectSingleConfigurableOptionToLegacyFields(data);
        TestElementDisableConfiguration.mergeSnapshot(data, dropper.func_145831_w(), dropper.func_174877_v());
        return data;
    }

    /**
     * Returns a new mutable list each call. A template with no selection list yields its single
     * "id", so older single-cube templates behave as a one-slot selection; no template gives an
     * empty list.
     */
    public static List<String> getSelectedCubeIds(CubeDropperTileEntity dropper) {
        if (dropper == null || dropper.entityNBT == null) {
            return new ArrayList<>();
        }
        List<String> selected = readSelectionList(dropper.entityNBT);
        if (!selected.isEmpty()) {
            return selected;
        }
        String legacyId = dropper.entityNBT.func_74779_i("id").trim();
        if (!legacyId.isEmpty()) {
            selected.add(legacyId);
        }
        return selected;
    }

    /**
     * Returns normalized copies of valid options, at most five. Entries with blank or malformed
     * ids are skipped and do not count toward the cap. Example normalizations: TimeSeconds 0
     * becomes 1, 5000 becomes 999, missing becomes 1; a missing laser distance is clamped from 64
     * and a missing bend distance from 4.0.
     */
    public static List<CompoundNBT> readCubeOptions(CompoundNBT source) {
        List<CompoundNBT> result = new ArrayList<>();
        if (source == null || !source.func_150297_b(CUBE_OPTIONS_NBT, Constants.NBT.TAG_LIST)) {
            return result;
        }
        ListNBT list = source.func_150295_c(CUBE_OPTIONS_NBT, Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < list.size() && result.size() < MAX_SELECTED_CUBES; i++) {
            CompoundNBT option = list.func_150305_b(i).func_74737_b();
            String id = option.func_74779_i(OPTION_ENTITY_ID_NBT).trim();
            if (id.isEmpty()) {
                continue;
            }
            try {
                // Constructed only to validate the id; ResourceLocation throws a RuntimeException
                // on illegal characters, and that entry is skipped.
                new ResourceLocation(id);
            } catch (RuntimeException ignored) {
                continue;
            }
            option.func_74778_a(OPTION_ENTITY_ID_NBT, id);
            // An out-of-range slot is removed rather than discarding the option, so it becomes an
            // unslotted option that can still match any slot with its id.
            if (option.func_74764_b(SELECTION_SLOT_NBT)) {
                int slot = option.func_74762_e(SELECTION_SLOT_NBT);
                if (slot < 0 || slot >= MAX_SELECTED_CUBES) {
                    option.func_82580_o(SELECTION_SLOT_NBT);
                } else {
                    option.func_74768_a(SELECTION_SLOT_NBT, slot);
                }
            }
            // Channel is rewritten through sanitizeChannel even when ChannelCapable is false; an
            // absent key reads as an empty string first.
            option.func_74778_a("Channel", IcePickConfig.sanitizeChannel(option.func_74779_i("Channel")));
            if (option.func_74767_n("Timed")) {
                option.func_74768_a("TimeSeconds", Math.max(1, Math.min(999,
                        option.func_74764_b("TimeSeconds") ? option.func_74762_e("TimeSeconds") : 1)));
            }
            if (option.func_74767_n("RedirectionRangeCapable")) {
                option.func_74768_a("RedirectionLaserDistance",
                        RedirectionCubeConfig.clampLaserDistance(option.func_150297_b("RedirectionLaserDistance", Constants.NBT.TAG_ANY_NUMERIC)
                                ? option.func_74762_e("RedirectionLaserDistance")
                                : 64));
            }
            if (option.func_74767_n("HyperfluidBendCapable")) {
                option.func_74780_a("HyperfluidBendDistance",
                        RedirectionCubeConfig.clampBendDistance(option.func_150297_b("HyperfluidBendDistance", Constants.NBT.TAG_ANY_NUMERIC)
                                ? option.func_74769_h("HyperfluidBendDistance")
                                : 4.0));
            }
            result.add(option);
        }
        return result;
    }

    /**
     * Applies the same field normalization as readCubeOptions without re-validating the id syntax.
     * The list key is always replaced, so null options write an empty list.
     */
    public static void writeCubeOptions(CompoundNBT target, List<CompoundNBT> options) {
        if (target == null) {
            return;
        }
        ListNBT list = new ListNBT();
        if (options != null) {
            for (CompoundNBT raw : options) {
                // A null entry stops the copy (break), dropping every later option, while a blank
                // id only skips that entry.
                if (list.size() >= MAX_SELECTED_CUBES || raw == null) {
                    break;
                }
                String id = raw.func_74779_i(OPTION_ENTITY_ID_NBT).trim();
                if (id.isEmpty()) {
                    continue;
                }
                CompoundNBT option = raw.func_74737_b();
                option.func_74778_a(OPTION_ENTITY_ID_NBT, id);
                if (option.func_74764_b(SELECTION_SLOT_NBT)) {
                    int slot = option.func_74762_e(SELECTION_SLOT_NBT);
                    if (slot < 0 || slot >= MAX_SELECTED_CUBES) {
                        option.func_82580_o(SELECTION_SLOT_NBT);
                    } else {
                        option.func_74768_a(SELECTION_SLOT_NBT, slot);
                    }
                }
                option.func_74778_a("Channel", IcePickConfig.sanitizeChannel(option.func_74779_i("Channel")));
                if (option.func_74767_n("Timed")) {
                    option.func_74768_a("TimeSeconds", Math.max(1, Math.min(999,
                            option.func_74764_b("TimeSeconds") ? option.func_74762_e("TimeSeconds") : 1)));
                }
                if (option.func_74767_n("RedirectionRangeCapable")) {
                    option.func_74768_a("RedirectionLaserDistance",
                            RedirectionCubeConfig.clampLaserDistance(option.func_150297_b("RedirectionLaserDistance", Constants.NBT.TAG_ANY_NUMERIC)
                                    ? option.func_74762_e("RedirectionLaserDistance")
                                    : 64));
                }
                if (option.func_74767_n("HyperfluidBendCapable")) {
                    option.func_74780_a("HyperfluidBendDistance",
                            RedirectionCubeConfig.clampBendDistance(option.func_150297_b("HyperfluidBendDistance", Constants.NBT.TAG_ANY_NUMERIC)
                                    ? option.func_74769_h("HyperfluidBendDistance")
                                    : 4.0));
                }
                list.add(option);
            }
        }
        target.func_218657_a(CUBE_OPTIONS_NBT, list);
    }

    /**
     * Ignores SelectionSlot and returns the first option with the id, in list order.
     */
    @Nullable
    public static CompoundNBT findCubeOption(CompoundNBT source, String entityId) {
        if (entityId == null || entityId.trim().isEmpty()) {
            return null;
        }
        for (CompoundNBT option : readCubeOptions(source)) {
            if (entityId.equals(option.func_74779_i(OPTION_ENTITY_ID_NBT))) {
                return option;
            }
        }
        return null;
    }

    /**
     * An exact slot match wins; otherwise the first unslotted option with the id is returned.
     * Options slotted for a different slot never match. Example: options [{A, slot 1}, {A}] give
     * the unslotted one for slot 0 and the first one for slot 1.
     */
    @Nullable
    public static CompoundNBT findCubeOption(CompoundNBT source, int selectionSlot, String entityId) {
        if (entityId == null || entityId.trim().isEmpty()) {
            return null;
        }
        CompoundNBT legacy = null;
        for (CompoundNBT option : readCubeOptions(source)) {
            if (!entityId.equals(option.func_74779_i(OPTION_ENTITY_ID_NBT))) {
                continue;
            }
            if (option.func_74764_b(SELECTION_SLOT_NBT) && option.func_74762_e(SELECTION_SLOT_NBT) == selectionSlot) {
                return option;
            }
            if (!option.func_74764_b(SELECTION_SLOT_NBT) && legacy == null) {
                legacy = option;
            }
        }
        return legacy;
    }

    public static int countConfigurableCubeOptions(CompoundNBT source) {
        int count = 0;
        for (CompoundNBT option : readCubeOptions(source)) {
            if (isHammerConfigurableOption(option)) {
                count++;
            }
        }
        return count;
    }

    /**
     * A slot of -1 leaves SelectionSlot unset on the result.
     */
    @Nullable
    public static CompoundNBT createOptionSnapshot(World level, String entityId) {
        return createOptionSnapshot(level, entityId, -1);
    }

    @Nullable
    public static CompoundNBT createOptionSnapshot(World level, String entityId, int selectionSlot) {
        if (level == null || entityId == null || entityId.trim().isEmpty()) {
            return null;
        }
        ResourceLocation id;
        try {
            id = new ResourceLocation(entityId.trim());
        } catch (RuntimeException ignored) {
            return null;
        }
        EntityType<?> type = ForgeRegistries.ENTITIES.getValue(id);
        if (type == null) {
            return null;
        }
        Entity entity;
        try {
            entity = type.func_200721_a(level);
        } catch (RuntimeException ignored) {
            return null;
        }
        if (entity == null) {
            return null;
        }
        return snapshotOption(entityId.trim(), entity, selectionSlot);
    }

    /**
     * Rebuilds the option list in selection order. Each slot reuses an unused existing option in
     * three passes: same id and same slot, then same id unslotted, then same id slotted elsewhere
     * but not reserved by the slot it names. Otherwise a default snapshot is taken.
     * Non-configurable results are left out. Example: selection [A, A] with existing {A, slot 1}:
     * slot 0 finds it reserved and gets a fresh snapshot; slot 1 then takes it.
     */
    public static void ensureCubeOptionsForSelection(World level, CompoundNBT data) {
        if (data == null || !data.func_74767_n(TARGET_DROPPER_NBT)) {
            return;
        }
        List<String> selected = readSelectionList(data);
        List<CompoundNBT> existing = readCubeOptions(data);
        // Marks consumed options so one stored option never serves two slots.
        boolean[] used = new boolean[existing.size()];
        List<CompoundNBT> ordered = new ArrayList<>();
        for (int slot = 0; slot < selected.size(); slot++) {
            String id = selected.get(slot);
            int matchIndex = -1;
            for (int i = 0; i < existing.size(); i++) {
                CompoundNBT option = existing.get(i);
                if (!used[i] && id.equals(option.func_74779_i(OPTION_ENTITY_ID_NBT))
                        && option.func_74764_b(SELECTION_SLOT_NBT)
                        && option.func_74762_e(SELECTION_SLOT_NBT) == slot) {
                    matchIndex = i;
                    break;
                }
            }
            if (matchIndex < 0) {
                for (int i = 0; i < existing.size(); i++) {
                    CompoundNBT option = existing.get(i);
                    if (!used[i] && id.equals(option.func_74779_i(OPTION_ENTITY_ID_NBT))
                            && !option.func_74764_b(SELECTION_SLOT_NBT)) {
                        matchIndex = i;
                        break;
                    }
                }
            }
            if (matchIndex < 0) {
                for (int i = 0; i < existing.size(); i++) {
                    CompoundNBT option = existing.get(i);
                    if (!used[i] && id.equals(option.func_74779_i(OPTION_ENTITY_ID_NBT))
                            && !optionReservedForOwnSlot(option, selected, OPTION_ENTITY_ID_NBT, slot)) {
                        matchIndex = i;
                        break;
                    }
                }
            }
            CompoundNBT match = null;
            if (matchIndex >= 0) {
                used[matchIndex] = true;
                match = existing.get(matchIndex).func_74737_b();
            }
            if (match == null) {
                match = createOptionSnapshot(level, id, slot);
            }
            // Re-keying to the current id and slot makes a reused option bind to its new position
            // on the next lookup.
            if (match != null && isHammerConfigurableOption(match)) {
                match.func_74778_a(OPTION_ENTITY_ID_NBT, id);
                match.func_74768_a(SELECTION_SLOT_NBT, slot);
                ordered.add(match);
            }
        }
        // The flat fields are re-projected after the list changes so they agree with the
        // single-option rule.
        writeCubeOptions(data, ordered);
        projectSingleConfigurableOptionToLegacyFields(data);
    }

    private static CompoundNBT snapshotOption(String entityId, Entity entity) {
        return snapshotOption(entityId, entity, -1);
    }

    /**
     * Records whether the entity has a channel and its current channel, then CubeTimerConfig adds
     * its own fields; the timer and channel flags set here are what isHammerConfigurableOption
     * inspects.
     */
    private static CompoundNBT snapshotOption(String entityId, Entity entity, int selectionSlot) {
        CompoundNBT option = new CompoundNBT();
        option.func_74778_a(OPTION_ENTITY_ID_NBT, entityId);
        if (selectionSlot >= 0) {
            option.func_74768_a(SELECTION_SLOT_NBT, selectionSlot);
        }
        boolean channelCapable = IcePickConfig.isChannelCapable(entity);
        option.func_74757_a("ChannelCapable", channelCapable);
        if (channelCapable) {
            option.func_74778_a("Channel", IcePickConfig.getChannel(entity));
        }
        CubeTimerConfig.addSnapshot(entity, option);
        return option;
    }

    /**
     * For each slot, loads an entity from that slot's spawn template so stored per-slot settings
     * appear in the snapshot; when that load fails, falls back to the type's default snapshot.
     * Only configurable options are kept.
     */
    private static List<CompoundNBT> snapshotCubeOptions(CubeDropperTileEntity dropper, List<String> selected) {
        List<CompoundNBT> result = new ArrayList<>();
        if (dropper == null || dropper.func_145831_w() == null || selected == null) {
            return result;
        }
        for (int i = 0; i < selected.size(); i++) {
            String id = selected.get(i);
            CompoundNBT spawn = dropper.entityNBT == null ? null : buildSelectionSpawnTemplate(dropper.entityNBT, i);
            // Loads an entity from the compound without spawning it; the identity function returns
            // it unchanged, and the result is null when the compound cannot be turned into an
            // entity.
            Entity entity = spawn == null ? null : EntityType.func_220335_a(spawn, dropper.func_145831_w(), loaded -> loaded);
            if (entity == null) {
                CompoundNBT fallback = createOptionSnapshot(dropper.func_145831_w(), id, i);
                if (fallback != null && isHammerConfigurableOption(fallback)) {
                    result.add(fallback);
                }
            } else {
                CompoundNBT option = snapshotOption(id, entity, i);
                if (isHammerConfigurableOption(option)) {
                    result.add(option);
                }
            }
        }
        return result;
    }

    /**
     * Flat fields drive the single-cube controls. With exactly one configurable option its flags
     * and values are copied up; with zero or several, all four flags are set false while any old
     * Channel or TimeSeconds values are left as they are. Example: two timed cubes give Timed
     * false.
     */
    public static void projectSingleConfigurableOptionToLegacyFields(CompoundNBT data) {
        if (data == null) {
            return;
        }
        List<CompoundNBT> configurable = new ArrayList<>();
        for (CompoundNBT option : readCubeOptions(data)) {
            if (isHammerConfigurableOption(option)) {
                configurable.add(option);
            }
        }
        if (configurable.size() != 1) {
            data.func_74757_a("ChannelCapable", false);
            data.func_74757_a("Timed", false);
            data.func_74757_a("RedirectionRangeCapable", false);
            data.func_74757_a("HyperfluidBendCapable", false);
            return;
        }
        CompoundNBT option = configurable.get(0);
        boolean channel = option.func_74767_n("ChannelCapable");
        boolean timed = option.func_74767_n("Timed");
        data.func_74757_a("ChannelCapable", channel);
        data.func_74757_a("Timed", timed);
        data.func_74757_a("RedirectionRangeCapable", option.func_74767_n("RedirectionRangeCapable"));
        data.func_74757_a("HyperfluidBendCapable", option.func_74767_n("HyperfluidBendCapable"));
        if (option.func_74767_n("RedirectionRangeCapable")) {
            data.func_74768_a("RedirectionLaserDistance", option.func_74762_e("RedirectionLaserDistance"));
        }
        if (option.func_74767_n("HyperfluidBendCapable")) {
            data.func_74780_a("HyperfluidBendDistance", option.func_74769_h("HyperfluidBendDistance"));
        }
        if (channel) {
            data.func_74778_a("Channel", option.func_74779_i("Channel"));
        }
        if (timed) {
            data.func_74757_a("Permanent", option.func_74767_n("Permanent"));
            // Only a lower bound is applied here because options from readCubeOptions already have
            // TimeSeconds capped at 999.
            data.func_74768_a("TimeSeconds", Math.max(1, option.func_74762_e("TimeSeconds")));
        }
    }

    /**
     * Same validation and slot rules as readCubeOptions but keyed by EntityTypeId, with no
     * per-field normalization; returns copies.
     */
    public static List<CompoundNBT> readIcePickOptions(CompoundNBT source) {
        List<CompoundNBT> result = new ArrayList<>();
        if (source == null || !source.func_150297_b(CUBE_ICE_PICK_OPTIONS_NBT, Constants.NBT.TAG_LIST)) {
            return result;
        }
        ListNBT list = source.func_150295_c(CUBE_ICE_PICK_OPTIONS_NBT, Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < list.size() && result.size() < MAX_SELECTED_CUBES; i++) {
            CompoundNBT option = list.func_150305_b(i).func_74737_b();
            String id = option.func_74779_i(ICE_PICK_ENTITY_ID_NBT).trim();
            if (id.isEmpty()) {
                continue;
            }
            try {
                new ResourceLocation(id);
            } catch (RuntimeException ignored) {
                continue;
            }
            option.func_74778_a(ICE_PICK_ENTITY_ID_NBT, id);
            if (option.func_74764_b(SELECTION_SLOT_NBT)) {
                int slot = option.func_74762_e(SELECTION_SLOT_NBT);
                if (slot < 0 || slot >= MAX_SELECTED_CUBES) {
                    option.func_82580_o(SELECTION_SLOT_NBT);
                } else {
                    option.func_74768_a(SELECTION_SLOT_NBT, slot);
                }
            }
            result.add(option);
        }
        return result;
    }

    /**
     * Besides the id and slot normalization, removes the payload marker keys so an entry stored in
     * entityNBT never looks like a full dropper payload.
     */
    public static void writeIcePickOptions(CompoundNBT target, List<CompoundNBT> options) {
        if (target == null) {
            return;
        }
        ListNBT list = new ListNBT();
        if (options != null) {
            for (CompoundNBT raw : options) {
                if (list.size() >= MAX_SELECTED_CUBES || raw == null) {
                    break;
                }
                String id = raw.func_74779_i(ICE_PICK_ENTITY_ID_NBT).trim();
                if (id.isEmpty()) {
                    continue;
                }
                CompoundNBT option = raw.func_74737_b();
                option.func_74778_a(ICE_PICK_ENTITY_ID_NBT, id);
                if (option.func_74764_b(SELECTION_SLOT_NBT)) {
                    int slot = option.func_74762_e(SELECTION_SLOT_NBT);
                    if (slot < 0 || slot >= MAX_SELECTED_CUBES) {
                        option.func_82580_o(SELECTION_SLOT_NBT);
                    } else {
                        option.func_74768_a(SELECTION_SLOT_NBT, slot);
                    }
                }
                option.func_82580_o(TARGET_DROPPER_NBT);
                option.func_82580_o(TARGET_POS_NBT);
                option.func_82580_o(MULTI_ICE_PICK_NBT);
                list.add(option);
            }
        }
        target.func_218657_a(CUBE_ICE_PICK_OPTIONS_NBT, list);
    }

    @Nullable
    public static CompoundNBT findIcePickOption(CompoundNBT source, String entityId) {
        if (entityId == null || entityId.trim().isEmpty()) {
            return null;
        }
        for (CompoundNBT option : readIcePickOptions(source)) {
            if (entityId.equals(option.func_74779_i(ICE_PICK_ENTITY_ID_NBT))) {
                return option;
            }
        }
        return null;
    }

    /**
     * Same matching rule as findCubeOption with a slot: exact slot, then the first unslotted entry
     * with the id.
     */
    @Nullable
    public static CompoundNBT findIcePickOption(CompoundNBT source, int selectionSlot, String entityId) {
        if (entityId == null || entityId.trim().isEmpty()) {
            return null;
        }
        CompoundNBT legacy = null;
        for (CompoundNBT option : readIcePickOptions(source)) {
            if (!entityId.equals(option.func_74779_i(ICE_PICK_ENTITY_ID_NBT))) {
                continue;
            }
            if (option.func_74764_b(SELECTION_SLOT_NBT) && option.func_74762_e(SELECTION_SLOT_NBT) == selectionSlot) {
                return option;
            }
            if (!option.func_74764_b(SELECTION_SLOT_NBT) && legacy == null) {
                legacy = option;
            }
        }
        return legacy;
    }

    @Nullable
    public static CompoundNBT createIcePickSnapshot(World level, String entityId) {
        return createIcePickSnapshot(level, entityId, -1);
    }

    /**
     * Returns null unless the probe entity is supported by IcePickConfig. The id is stored
     * normalized through ResourceLocation, so an id without a namespace is written with
     * "minecraft:" prefixed.
     */
    @Nullable
    public static CompoundNBT createIcePickSnapshot(World level, String entityId, int selectionSlot) {
        if (level == null || entityId == null || entityId.trim().isEmpty()) {
            return null;
        }
        ResourceLocation id;
        try {
            id = new ResourceLocation(entityId.trim());
        } catch (RuntimeException ignored) {
            return null;
        }
        EntityType<?> type = ForgeRegistries.ENTITIES.getValue(id);
        if (type == null) {
            return null;
        }
        Entity entity;
        try {
            entity = type.func_200721_a(level);
        } catch (RuntimeException ignored) {
            return null;
        }
        if (!IcePickConfig.isSupported(entity)) {
            return null;
        }
        CompoundNBT snapshot = IcePickConfig.snapshot(entity);
        snapshot.func_74778_a(ICE_PICK_ENTITY_ID_NBT, id.toString());
        if (selectionSlot >= 0) {
            snapshot.func_74768_a(SELECTION_SLOT_NBT, selectionSlot);
        }
        return snapshot;
    }

    /**
     * For each slot, uses the loaded spawn-template entity's ice pick state when supported and
     * otherwise a default snapshot for the type. The id and slot are then overwritten with the
     * selection's own string and index, and slots with no snapshot are left out.
     */
    private static List<CompoundNBT> snapshotIcePickOptions(CubeDropperTileEntity dropper, List<String> selected) {
        List<CompoundNBT> result = new ArrayList<>();
        if (dropper == null || dropper.func_145831_w() == null || selected == null) {
            return result;
        }
        for (int i = 0; i < selected.size(); i++) {
            String id = selected.get(i);
            CompoundNBT spawn = dropper.entityNBT == null ? null : buildSelectionSpawnTemplate(dropper.entityNBT, i);
            Entity entity = spawn == null ? null : EntityType.func_220335_a(spawn, dropper.func_145831_w(), loaded -> loaded);
            CompoundNBT snapshot = entity != null && IcePickConfig.isSupported(entity)
                    ? IcePickConfig.snapshot(entity)
                    : createIcePickSnapshot(dropper.func_145831_w(), id, i);
            if (snapshot != null) {
                snapshot.func_74778_a(ICE_PICK_ENTITY_ID_NBT, id);
                snapshot.func_74768_a(SELECTION_SLOT_NBT, i);
                result.add(snapshot);
            }
        }
        return result;
    }

    /**
     * Blank and malformed entries are skipped without counting toward the five-entry cap.
     * Duplicates are kept, since the same id may fill several slots.
     */
    public static List<String> readSelectionList(CompoundNBT source) {
        List<String> result = new ArrayList<>();
        if (source == null || !source.func_150297_b(CUBE_SELECTION_NBT, Constants.NBT.TAG_LIST)) {
            return result;
        }
        ListNBT list = source.func_150295_c(CUBE_SELECTION_NBT, Constants.NBT.TAG_STRING);
        for (int i = 0; i < list.size() && result.size() < MAX_SELECTED_CUBES; i++) {
            String id = list.func_150307_f(i).trim();
            if (id.isEmpty()) {
                continue;
            }
            try {
                new ResourceLocation(id);
                result.add(id);
            } catch (RuntimeException ignored) {
            }
        }
        return result;
    }

    /**
     * Ids are trimmed. A null or blank id stops the copy (break), so everything after it is lost.
     */
    public static void writeSelectionList(CompoundNBT target, List<String> selected) {
        if (target == null) {
            return;
        }
        ListNBT list = new ListNBT();
        if (selected != null) {
            for (String id : selected) {
                if (list.size() >= MAX_SELECTED_CUBES || id == null || id.trim().isEmpty()) {
                    break;
                }
                list.add(StringNBT.func_229705_a_(id.trim()));
            }
        }
        target.func_218657_a(CUBE_SELECTION_NBT, list);
    }

    /**
     * Two modes. With a non-empty quantities list: one entry per slot, missing ones 1, each at
     * least 1; with a single slot the value is raised to the larger of DropCount and the stored
     * output count. Without one, a total is spread evenly, earlier slots taking the remainder.
     * Example: 3 slots, DropCount 7 gives base 2, remainder 1, so [3, 2, 2].
     */
    public static List<Integer> readSelectionCounts(CompoundNBT source, int selectionSize) {
        List<Integer> result = new ArrayList<>();
        int size = Math.max(0, Math.min(MAX_SELECTED_CUBES, selectionSize));
        if (size <= 0) {
            return result;
        }
        if (source != null && source.func_150297_b(CUBE_QUANTITIES_NBT, Constants.NBT.TAG_LIST)) {
            ListNBT list = source.func_150295_c(CUBE_QUANTITIES_NBT, Constants.NBT.TAG_INT);
            if (!list.isEmpty()) {
                for (int i = 0; i < size; i++) {
                    int value = i < list.size() ? list.func_186858_c(i) : 1;
                    result.add(Math.max(1, value));
                }
                if (size == 1 && source != null) {
                    int mirrored = 0;
                    if (source.func_150297_b("DropCount", Constants.NBT.TAG_ANY_NUMERIC)) {
                        mirrored = Math.max(mirrored, source.func_74762_e("DropCount"));
                    }
                    if (source.func_150297_b(OUTPUT_COUNT_NBT, Constants.NBT.TAG_ANY_NUMERIC)) {
                        mirrored = Math.max(mirrored, source.func_74762_e(OUTPUT_COUNT_NBT));
                    }
                    if (mirrored > result.get(0)) {
                        result.set(0, Math.max(1, mirrored));
                    }
                }
                return result;
            }
        }
        // DropCount is preferred over the stored output count, and either is raised to the slot
        // count so each slot gets at least one. Example: 3 slots with DropCount 2 give total 3, so
        // [1, 1, 1].
        int total = size;
        if (source != null) {
            if (source.func_150297_b("DropCount", Constants.NBT.TAG_ANY_NUMERIC)) {
                total = Math.max(size, source.func_74762_e("DropCount"));
            } else if (source.func_150297_b(OUTPUT_COUNT_NBT, Constants.NBT.TAG_ANY_NUMERIC)) {
                total = Math.max(size, source.func_74762_e(OUTPUT_COUNT_NBT));
            }
        }
        int base = Math.max(1, total / size);
        int remainder = Math.max(0, total - base * size);
        for (int i = 0; i < size; i++) {
            result.add(base + (i < remainder ? 1 : 0));
        }
        return result;
    }

    /**
     * Writes exactly min(selectionSize, 5) entries, padding with 1 and raising every value to at
     * least 1, so the list always lines up with the selection.
     */
    public static void writeSelectionCounts(CompoundNBT target, List<Integer> counts, int selectionSize) {
        if (target == null) {
            return;
        }
        int size = Math.max(0, Math.min(MAX_SELECTED_CUBES, selectionSize));
        ListNBT list = new ListNBT();
        for (int i = 0; i < size; i++) {
            int value = counts != null && i < counts.size() ? counts.get(i) : 1;
            list.add(IntNBT.func_229692_a_(Math.max(1, value)));
        }
        target.func_218657_a(CUBE_QUANTITIES_NBT, list);
    }

    /**
     * Summed in a long so large quantities cannot overflow an int; the result is clamped to
     * Integer.MAX_VALUE. Null and sub-1 entries count as 1, and a null or empty list gives 0.
     */
    public static int selectionCountTotal(List<Integer> counts) {
        long total = 0;
        if (counts != null) {
            for (Integer value : counts) {
                total += Math.max(1, value == null ? 1 : value);
            }
        }
        if (total <= 0) {
            return 0;
        }
        return (int) Math.min(Integer.MAX_VALUE, total);
    }

    /**
     * Returns 0 for a missing selection or a slot outside it, otherwise at least 1.
     */
    public static int desiredCountForSelectionSlot(CompoundNBT source, int selectionSlot) {
        List<String> selected = readSelectionList(source);
        if (selected.isEmpty() || selectionSlot < 0 || selectionSlot >= selected.size()) {
            return 0;
        }
        List<Integer> counts = readSelectionCounts(source, selected.size());
        return selectionSlot < counts.size() ? Math.max(1, counts.get(selectionSlot)) : 1;
    }

    /**
     * Output indices are laid out slot by slot in quantity order and wrap around the total.
     * Example: counts [2, 1, 3], total 6: indices 0–1 give slot 0, 2 gives slot 1, 3–5 give slot
     * 2; index 7 wraps to 1, giving slot 0; index -1 wraps to 5, giving slot 2.
     */
    public static int selectionSlotForOutputIndex(CompoundNBT source, int outputIndex) {
        List<String> selected = readSelectionList(source);
        if (selected.isEmpty()) {
            return 0;
        }
        List<Integer> counts = readSelectionCounts(source, selected.size());
        int total = selectionCountTotal(counts);
        if (total <= 0) {
            return 0;
        }
        long target = Math.floorMod(outputIndex, total);
        long emitted = 0;
        for (int slot = 0; slot < counts.size(); slot++) {
            long count = Math.max(1, counts.get(slot));
            long endExclusive = emitted + count;
            if (target < endExclusive) {
                return slot;
            }
            emitted = endExclusive;
        }
        return Math.max(0, counts.size() - 1);
    }

    /**
     * Counts the tracked live entities per slot, then walks outputs in emission order and returns
     * the first slot whose live count is below its quantity, or -1. Example: quantities [2, 1]
     * with two live slot-0 cubes and none for slot 1: outputs 0 and 1 are satisfied, output 2 maps
     * to slot 1, and 0 < 1 returns 1.
     */
    public static int findMissingSelectionSlot(CubeDropperTileEntity dropper) {
        if (dropper == null || dropper.entityNBT == null || !(dropper.func_145831_w() instanceof ServerWorld)) {
            return -1;
        }
        List<String> selected = readSelectionList(dropper.entityNBT);
        int selectionSize = Math.max(1, selected.size());
        int desired = getOutputCount(dropper);
        int[] expected = new int[selectionSize];
        int[] liveBySlot = new int[selectionSize];
        // With no selection list everything is slot 0 and the expected count is the full output
        // count.
        if (selected.isEmpty()) {
            expected[0] = desired;
        } else {
            List<Integer> configured = readSelectionCounts(dropper.entityNBT, selected.size());
            for (int slot = 0; slot < selectionSize; slot++) {
                expected[slot] = slot < configured.size() ? Math.max(1, configured.get(slot)) : 1;
            }
        }

        ServerWorld server = (ServerWorld) dropper.func_145831_w();
        if (dropper.entityUUIDs != null) {
            for (int tracked = 0; tracked < dropper.entityUUIDs.size(); tracked++) {
                UUID uuid = dropper.entityUUIDs.get(tracked);
                Entity entity = uuid == null ? null : server.func_217461_a(uuid);
                if (entity == null || !entity.func_70089_S()) {
                    continue;
                }
                int slot = 0;
                // An entity's slot comes from its persistent tag, wrapped to the selection size;
                // without the tag, its position in the tracked list is mapped through the output
                // layout.
                if (selectionSize > 1) {
                    CompoundNBT persistent = entity.getPersistentData();
                    if (persistent.func_150297_b("GlacierDropperSelectionSlot", Constants.NBT.TAG_INT)) {
                        slot = Math.floorMod(persistent.func_74762_e("GlacierDropperSelectionSlot"), selectionSize);
                    } else {
                        slot = selectionSlotForOutputIndex(dropper.entityNBT, tracked);
                    }
                }
                liveBySlot[slot]++;
            }
        }

        for (int output = 0; output < desired; output++) {
            int slot = selected.isEmpty() ? 0 : selectionSlotForOutputIndex(dropper.entityNBT, output);
            if (liveBySlot[slot] < expected[slot]) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * The slot index wraps, so any int is accepted. Slot 0 reuses a copy of the whole root when
     * its id matches, keeping entity data edited on the template; other slots start from a bare
     * compound holding only the id. A root without a selection list is returned as a stripped
     * copy.
     */
    public static CompoundNBT buildSelectionSpawnTemplate(CompoundNBT rootTemplate, int selectionIndex) {
        if (rootTemplate == null) {
            return null;
        }
        List<String> selected = readSelectionList(rootTemplate);
        if (selected.isEmpty()) {
            CompoundNBT legacy = rootTemplate.func_74737_b();
            stripSpawnIdentity(legacy);
            return legacy;
        }
        int index = Math.floorMod(selectionIndex, selected.size());
        CompoundNBT spawn;
        if (index == 0 && selected.get(0).equals(rootTemplate.func_74779_i("id"))) {
            spawn = rootTemplate.func_74737_b();
        } else {
            spawn = new CompoundNBT();
            spawn.func_74778_a("id", selected.get(index));
        }
        // Ice pick data is written first and cube options second, so where both set the same key
        // the cube option's value is kept.
        CompoundNBT icePickOption = findIcePickOption(rootTemplate, index, selected.get(index));
        if (icePickOption != null) {
            IcePickConfig.writeDropperSnapshotToEntityNbt(spawn, icePickOption);
        }
        CompoundNBT option = findCubeOption(rootTemplate, index, selected.get(index));
        if (option != null) {
            applyOptionToSpawnNbt(spawn, option);
        }
        stripSpawnIdentity(spawn);
        return spawn;
    }

    /**
     * Writes timer and channel settings into the spawn compound under keys chosen by the id's
     * path, ignoring its namespace. Time is converted at 20 ticks per second, and Permanent writes
     * 0. Example: 15 seconds gives 300 ticks. Redirection settings are delegated to
     * RedirectionCubeConfig for every type.
     */
    private static void applyOptionToSpawnNbt(CompoundNBT spawn, CompoundNBT option) {
        if (spawn == null || option == null) {
            return;
        }
        String id = option.func_74779_i(OPTION_ENTITY_ID_NBT);
        ResourceLocation key;
        try {
            key = new ResourceLocation(id);
        } catch (RuntimeException ignored) {
            return;
        }
        String path = key.func_110623_a();
        if (option.func_74767_n("Timed")) {
            int ticks = option.func_74767_n("Permanent") ? 0
                    : Math.max(1, Math.min(999, option.func_74762_e("TimeSeconds"))) * 20;
            // Copy and klek cubes get a duration with zero remaining, while a battery cube gets
            // equal total and remaining ticks.
            if ("copy_cube".equals(path) || "klek_cube".equals(path)) {
                spawn.func_74768_a("GlacierCopyCubeCopyDuration", ticks);
                spawn.func_74768_a("GlacierCopyCubeRemainingTicks", 0);
            } else if ("battery_cube".equals(path)) {
                spawn.func_74768_a("GlacierBatteryCubeTotalTicks", ticks);
                spawn.func_74768_a("GlacierBatteryCubeRemainingTicks", ticks);
            }
        }
        // The active channel and link order are cleared and the channel is parked as pending, to
        // be applied later by activatePendingChannels; an empty channel removes the pending key.
        if (option.func_74767_n("ChannelCapable") && "schrodingers_cube".equals(path)) {
            String channel = IcePickConfig.sanitizeChannel(option.func_74779_i("Channel"));
            spawn.func_82580_o("SchrodingerChannel");
            spawn.func_82580_o("SchrodingerLinkOrder");
            if (channel.isEmpty()) {
                spawn.func_82580_o("PendingSchrodingerChannel");
            } else {
                spawn.func_74778_a("PendingSchrodingerChannel", channel);
            }
        }
        RedirectionCubeConfig.writeSnapshotToEntityNbt(spawn, option);
    }

    /**
     * Loads an entity from a copy of the template without spawning it; null when there is no
     * template or world.
     */
    @Nullable
    public static Entity loadTemplate(CubeDropperTileEntity dropper) {
        if (dropper == null || dropper.func_145831_w() == null || dropper.entityNBT == null) {
            return null;
        }
        return EntityType.func_220335_a(dropper.entityNBT.func_74737_b(), dropper.func_145831_w(), entity -> entity);
    }

    /**
     * Example: stored count 4 with selection [A, B] and quantities [1, 2] returns 3. With a single
     * slot the stored count wins when larger. Without a quantities list the stored count is used.
     * With no template the result is 1. The result is at least 1 in each case.
     */
    public static int getOutputCount(CubeDropperTileEntity dropper) {
        if (dropper == null || dropper.entityNBT == null) {
            return 1;
        }
        List<String> selected = getSelectedCubeIds(dropper);
        int stored = dropper.entityNBT.func_74764_b(OUTPUT_COUNT_NBT)
                ? dropper.entityNBT.func_74762_e(OUTPUT_COUNT_NBT)
                : 1;
        if (!selected.isEmpty() && dropper.entityNBT.func_150297_b(CUBE_QUANTITIES_NBT, Constants.NBT.TAG_LIST)) {
            int total = selectionCountTotal(readSelectionCounts(dropper.entityNBT, selected.size()));
            if (total > 0) {
                if (selected.size() == 1) {
                    total = Math.max(total, stored);
                }
                return sanitizeRuntimeOutputCount(total);
            }
        }
        return sanitizeRuntimeOutputCount(stored);
    }

    /**
     * Enforces only the lower bound; GUI_MAX_OUTPUT_COUNT is applied by callers.
     */
    public static int sanitizeRuntimeOutputCount(int count) {
        return Math.max(1, count);
    }

    /**
     * With a quantities list the requested count is ignored and the stored count is resynchronised
     * to their sum. Otherwise the count is raised to at least the number of selected cubes.
     * Example: count 0 with two selected cubes and no list stores 2.
     */
    public static void setOutputCount(CubeDropperTileEntity dropper, int count) {
        if (dropper == null || dropper.entityNBT == null) {
            return;
        }
        List<String> selected = getSelectedCubeIds(dropper);
        if (!selected.isEmpty() && dropper.entityNBT.func_150297_b(CUBE_QUANTITIES_NBT, Constants.NBT.TAG_LIST)) {
            int total = selectionCountTotal(readSelectionCounts(dropper.entityNBT, selected.size()));
            dropper.entityNBT.func_74768_a(OUTPUT_COUNT_NBT, Math.max(1, total));
        } else {
            int minimum = Math.max(1, selected.size());
            dropper.entityNBT.func_74768_a(OUTPUT_COUNT_NBT, Math.max(minimum, sanitizeRuntimeOutputCount(count)));
        }
        dropper.func_70296_d();
    }

    public static boolean respawnsIndividually(CubeDropperTileEntity dropper) {
        return dropper != null && dropper.entityNBT != null && dropper.entityNBT.func_74767_n(RESPAWN_INDIVIDUALLY_NBT);
    }

    public static void setRespawnsIndividually(CubeDropperTileEntity dropper, boolean individually) {
        if (dropper == null || dropper.entityNBT == null) {
            return;
        }
        dropper.entityNBT.func_74757_a(RESPAWN_INDIVIDUALLY_NBT, individually);
        dropper.func_70296_d();
    }

    /**
     * Returns false when the template entity is missing or unsupported. Otherwise the sanitized
     * settings are applied to the template entity and to each tracked entity still inside the
     * dropper.
     */
    public static boolean applyIcePick(CubeDropperTileEntity dropper, CompoundNBT data) {
        if (dropper == null || data == null || dropper.entityNBT == null) {
            return false;
        }
        List<String> selected = getSelectedCubeIds(dropper);
        if (data.func_74767_n(MULTI_ICE_PICK_NBT) && selected.size() > 1
                && data.func_150297_b(CUBE_ICE_PICK_OPTIONS_NBT, Constants.NBT.TAG_LIST)) {
            return applyMultiIcePick(dropper, data, selected);
        }
        Entity template = loadTemplate(dropper);
        if (template == null || !IcePickConfig.isSupported(template)) {
            return false;
        }
        CompoundNBT dropperData = sanitizeIcePickTemplateData(data);
        IcePickConfig.applyIcePick(template, dropperData);
        List<CompoundNBT> stored = readIcePickOptions(dropper.entityNBT);
        if (!selected.isEmpty()) {
            // The slot-0 entry is written into entityNBT before saveTemplate, because saveTemplate
            // re-reads the ice pick list from entityNBT; writing it afterwards would be
            // overwritten.
            replaceIcePickOption(stored, 0, selected.get(0), snapshotForStoredIcePick(selected.get(0), 0, template));
            writeIcePickOptions(dropper.entityNBT, stored);
        }
        saveTemplate(dropper, template);
        mirrorToStockedEntities(dropper, entity -> IcePickConfig.applyIcePick(entity, dropperData));
        return true;
    }

    /**
     * Per slot, the entry is chosen from the payload's matching entry, then a reusable stored
     * entry, then the type's defaults; slots with none are left out. The list is written before
     * the template is saved for the same reason as in the single path. The template takes slot 0,
     * and every tracked entity, released or not, takes its own slot's entry.
     */
    private static boolean applyMultiIcePick(CubeDropperTileEntity dropper, CompoundNBT data, List<String> selected) {
        List<CompoundNBT> existing = readIcePickOptions(dropper.entityNBT);
        boolean[] usedExisting = new boolean[existing.size()];
        List<CompoundNBT> stored = new ArrayList<>();
        for (int slot = 0; slot < selected.size(); slot++) {
            String id = selected.get(slot);
            CompoundNBT requested = findIcePickOption(data, slot, id);
            if (requested == null) {
                int existingIndex = findReusableOptionIndex(existing, usedExisting, selected, slot, id, ICE_PICK_ENTITY_ID_NBT);
                if (existingIndex >= 0) {
                    usedExisting[existingIndex] = true;
                    requested = existing.get(existingIndex).func_74737_b();
                }
            }
            if (requested == null) {
                requested = createIcePickSnapshot(dropper.func_145831_w(), id, slot);
            }
            if (requested == null) {
                continue;
            }
            CompoundNBT sanitized = sanitizeIcePickTemplateData(requested);
            sanitized.func_74778_a(ICE_PICK_ENTITY_ID_NBT, id);
            sanitized.func_74768_a(SELECTION_SLOT_NBT, slot);
            stored.add(sanitized);
        }
        writeIcePickOptions(dropper.entityNBT, stored);

        if (!selected.isEmpty()) {
            CompoundNBT first = findOptionBySlot(stored, 0, selected.get(0), ICE_PICK_ENTITY_ID_NBT);
            Entity template = loadTemplate(dropper);
            if (template != null && first != null && IcePickConfig.isSupported(template)) {
                IcePickConfig.applyIcePick(template, first);
                saveTemplate(dropper, template);
            }
        }

        mirrorTrackedBySelection(dropper, selected, (slot, entity) -> {
            CompoundNBT option = findOptionBySlot(stored, slot, selected.get(slot), ICE_PICK_ENTITY_ID_NBT);
            if (option != null) {
                IcePickConfig.applyIcePick(entity, option);
            }
        });
        dropper.func_70296_d();
        return true;
    }

    private static CompoundNBT snapshotForStoredIcePick(String entityId, int selectionSlot, Entity entity) {
        CompoundNBT snapshot = IcePickConfig.snapshot(entity);
        snapshot.func_74778_a(ICE_PICK_ENTITY_ID_NBT, entityId);
        snapshot.func_74768_a(SELECTION_SLOT_NBT, selectionSlot);
        return snapshot;
    }

    /**
     * Replaces the entry with the same id and slot, otherwise appends. Unslotted entries are left
     * alone and can coexist with the replacement, which lookups then prefer.
     */
    private static void replaceIcePickOption(List<CompoundNBT> options, int selectionSlot, String entityId, CompoundNBT replacement) {
        if (options == null || replacement == null) {
            return;
        }
        replacement.func_74778_a(ICE_PICK_ENTITY_ID_NBT, entityId);
        replacement.func_74768_a(SELECTION_SLOT_NBT, selectionSlot);
        for (int i = 0; i < options.size(); i++) {
            CompoundNBT option = options.get(i);
            if (entityId.equals(option.func_74779_i(ICE_PICK_ENTITY_ID_NBT))
                    && option.func_74764_b(SELECTION_SLOT_NBT)
                    && option.func_74762_e(SELECTION_SLOT_NBT) == selectionSlot) {
                options.set(i, replacement);
                return;
            }
        }
        options.add(replacement);
    }

    /**
     * Works on a copy. Bit 0x400 of Flags is always cleared, and when bit 1 is set Disabled and
     * NoCollide are forced false. Example: Flags 0x401 becomes 0x001 with both booleans false.
     */
    private static CompoundNBT sanitizeIcePickTemplateData(CompoundNBT data) {
        CompoundNBT sanitized = data == null ? new CompoundNBT() : data.func_74737_b();
        int flags = sanitized.func_74762_e("Flags") & ~0x400;
        if ((flags & 1) != 0) {
            sanitized.func_74757_a("Disabled", false);
            sanitized.func_74757_a("NoCollide", false);
        }
        sanitized.func_74768_a("Flags", flags);
        return sanitized;
    }

    /**
     * Order matters: the selection may replace the template, per-cube options then write spawn
     * fields into it, and only afterwards is the template loaded. With no template the call
     * succeeds only if the payload carried a selection list. The flat channel, timer and
     * redirection fields are used only when the payload has no per-cube list.
     */
    public static boolean applyHammer(CubeDropperTileEntity dropper, CompoundNBT data) {
        if (dropper == null || data == null) {
            return false;
        }
        applyCubeSelection(dropper, data);
        boolean hasPerCubeOptions = data.func_150297_b(CUBE_OPTIONS_NBT, Constants.NBT.TAG_LIST);
        if (hasPerCubeOptions) {
            applyCubeOptions(dropper, data);
        }
        Entity template = loadTemplate(dropper);
        if (template == null) {
            return data.func_150297_b(CUBE_SELECTION_NBT, Constants.NBT.TAG_LIST);
        }
        if (!IcePickConfig.isSupported(template)) {
            return false;
        }
        if (!hasPerCubeOptions && IcePickConfig.isChannelCapable(template) && data.func_150297_b("Channel", Constants.NBT.TAG_STRING)) {
            IcePickConfig.setChannel(template, data.func_74779_i("Channel"));
        }
        if (!hasPerCubeOptions && (data.func_74764_b("Timed")
                || data.func_74764_b("TimeSeconds") || data.func_74764_b("Permanent"))) {
            CubeTimerConfig.applySnapshot(template, data);
        }
        if (!hasPerCubeOptions) {
            RedirectionCubeConfig.applySnapshot(template, data);
        }
        // The payload count is capped at 20 first; setOutputCount ignores it entirely when a
        // quantities list exists.
        setOutputCount(dropper, Math.min(GUI_MAX_OUTPUT_COUNT, data.func_74762_e("DropCount")));
        setRespawnsIndividually(dropper, data.func_74767_n("RespawnIndividually"));
        // Saved after the count and respawn flag are set, since saveTemplate carries those values
        // over from entityNBT.
        saveTemplate(dropper, template);
        if (!hasPerCubeOptions) {
            mirrorToStockedEntities(dropper, entity -> {
                if (IcePickConfig.isChannelCapable(entity) && data.func_150297_b("Channel", Constants.NBT.TAG_STRING)) {
                    IcePickConfig.setChannel(entity, data.func_74779_i("Channel"));
                }
                if (data.func_74764_b("Timed")
                        || data.func_74764_b("TimeSeconds") || data.func_74764_b("Permanent")) {
                    CubeTimerConfig.applySnapshot(entity, data);
                }
                RedirectionCubeConfig.applySnapshot(entity, data);
            });
        }
        return true;
    }

    /**
     * Each slot starts from a fresh default probe of its type, and requested values are copied
     * only for capabilities that probe reports, so a payload cannot switch on a timer or channel
     * the type lacks. Slots whose type has neither are omitted. A slot without a requested entry
     * keeps the probe's defaults.
     */
    private static void applyCubeOptions(CubeDropperTileEntity dropper, CompoundNBT data) {
        if (dropper == null || dropper.entityNBT == null || data == null
                || !data.func_150297_b(CUBE_OPTIONS_NBT, Constants.NBT.TAG_LIST)) {
            return;
        }
        List<String> selected = getSelectedCubeIds(dropper);
        List<CompoundNBT> sanitized = new ArrayList<>();
        for (int slot = 0; slot < selected.size(); slot++) {
            String id = selected.get(slot);
            CompoundNBT requested = findCubeOption(data, slot, id);
            CompoundNBT capability = createOptionSnapshot(dropper.func_145831_w(), id, slot);
            if (capability == null || !isHammerConfigurableOption(capability)) {
                continue;
            }
            CompoundNBT option = capability;
            if (requested != null) {
                if (capability.func_74767_n("Timed")) {
                    option.func_74757_a("Timed", true);
                    option.func_74757_a("Permanent", requested.func_74767_n("Permanent"));
                    // Clamped to 1..999; an absent value reads as 0 and becomes 1.
                    option.func_74768_a("TimeSeconds", Math.max(1, Math.min(999, requested.func_74762_e("TimeSeconds"))));
                }
                if (capability.func_74767_n("ChannelCapable")) {
                    option.func_74757_a("ChannelCapable", true);
                    option.func_74778_a("Channel", IcePickConfig.sanitizeChannel(requested.func_74779_i("Channel")));
                }
                if (capability.func_74767_n("RedirectionRangeCapable")) {
                    option.func_74757_a("RedirectionRangeCapable", true);
                    option.func_74768_a("RedirectionLaserDistance",
                            RedirectionCubeConfig.clampLaserDistance(requested.func_150297_b("RedirectionLaserDistance", Constants.NBT.TAG_ANY_NUMERIC)
                                    ? requested.func_74762_e("RedirectionLaserDistance")
                                    : 64));
                }
                if (capability.func_74767_n("HyperfluidBendCapable")) {
                    option.func_74757_a("HyperfluidBendCapable", true);
                    option.func_74780_a("HyperfluidBendDistance",
                            RedirectionCubeConfig.clampBendDistance(requested.func_150297_b("HyperfluidBendDistance", Constants.NBT.TAG_ANY_NUMERIC)
                                    ? requested.func_74769_h("HyperfluidBendDistance")
                                    : 4.0));
                }
            }
            option.func_74778_a(OPTION_ENTITY_ID_NBT, id);
            option.func_74768_a(SELECTION_SLOT_NBT, slot);
            sanitized.add(option);
        }
        writeCubeOptions(dropper.entityNBT, sanitized);
        // Slot 0's option is written straight into entityNBT, since slot 0 spawns from that
        // compound.
        if (!selected.isEmpty()) {
            CompoundNBT first = findOptionBySlot(sanitized, 0, selected.get(0), OPTION_ENTITY_ID_NBT);
            if (first != null) {
                applyOptionToSpawnNbt(dropper.entityNBT, first);
            }
        }
        // Applied to tracked entities whose type matches their slot; the timer is applied only
        // when the option is timed.
        mirrorTrackedBySelection(dropper, selected, (slot, entity) -> {
            CompoundNBT option = findOptionBySlot(sanitized, slot, selected.get(slot), OPTION_ENTITY_ID_NBT);
            if (option == null) {
                return;
            }
            if (option.func_74767_n("Timed")) {
                CubeTimerConfig.applySnapshot(entity, option);
            }
            if (option.func_74767_n("ChannelCapable") && IcePickConfig.isChannelCapable(entity)) {
                IcePickConfig.setChannel(entity, option.func_74779_i("Channel"));
            }
            RedirectionCubeConfig.applySnapshot(entity, option);
        });
        dropper.func_70296_d();
    }

    /**
     * Does nothing unless the payload has a selection list. If no requested id survives
     * validation, the template is discarded and the dropper reset, which is how a selection is
     * cleared.
     */
    private static void applyCubeSelection(CubeDropperTileEntity dropper, CompoundNBT data) {
        if (!data.func_150297_b(CUBE_SELECTION_NBT, Constants.NBT.TAG_LIST)) {
            return;
        }
        List<String> requested = validateSelection(dropper, readSelectionList(data));
        if (requested.isEmpty()) {
            if (dropper.entityNBT != null) {
                dropper.removeAllEntities();
                dropper.entityNBT = null;
                dropper.openTicks = 0;
                dropper.wasActive = false;
                World level = dropper.func_145831_w();
                if (level != null && dropper.func_195044_w().func_177230_c() instanceof CubeDropperBlock) {
                    ((CubeDropperBlock) dropper.func_195044_w().func_177230_c()).setOpen(false, dropper.func_195044_w(), level, dropper.func_174877_v());
                }
                dropper.func_70296_d();
            }
            return;
        }

        List<String> oldSelection = getSelectedCubeIds(dropper);
        List<Integer> oldCounts = dropper.entityNBT == null
                ? new ArrayList<>()
                : readSelectionCounts(dropper.entityNBT, oldSelection.size());
        // Quantities are read in payload order and each capped to 1..20, and the output count
        // stored below is their sum.
        List<Integer> requestedCounts = capSelectionCounts(readSelectionCounts(data, requested.size()));
        int requestedCount = Math.max(1, selectionCountTotal(requestedCounts));
        List<CompoundNBT> oldIcePickOptions = dropper.entityNBT == null
                ? new ArrayList<>()
                : readIcePickOptions(dropper.entityNBT);

        // List equality is element by element, so a reordered selection or a changed quantity both
        // count as a change.
        boolean changed = !oldSelection.equals(requested) || !oldCounts.equals(requestedCounts);
        boolean individually = data.func_74767_n("RespawnIndividually");
        boolean firstChanged = oldSelection.isEmpty() || !oldSelection.get(0).equals(requested.get(0));
        // The old template is reused only when the first id is unchanged; otherwise a fresh
        // compound is used so entity data from one type is not carried onto another. Per-cube
        // hammer options are not rewritten here and survive only inside a reused root.
        CompoundNBT root = dropper.entityNBT == null || firstChanged ? new CompoundNBT() : dropper.entityNBT.func_74737_b();
        root.func_74778_a("id", requested.get(0));
        writeSelectionList(root, requested);
        writeSelectionCounts(root, requestedCounts, requested.size());
        // Stored ice pick entries are rebound to the new slot positions; slots with no reusable
        // entry get none.
        List<CompoundNBT> retainedIcePickOptions = reconcileOptionsForSelection(oldIcePickOptions, requested, ICE_PICK_ENTITY_ID_NBT);
        writeIcePickOptions(root, retainedIcePickOptions);
        CompoundNBT firstIcePick = requested.isEmpty() ? null
                : findOptionBySlot(retainedIcePickOptions, 0, requested.get(0), ICE_PICK_ENTITY_ID_NBT);
        if (firstIcePick != null) {
            IcePickConfig.writeDropperSnapshotToEntityNbt(root, firstIcePick);
        }
        root.func_74768_a(OUTPUT_COUNT_NBT, sanitizeRuntimeOutputCount(requestedCount));
        root.func_74757_a(RESPAWN_INDIVIDUALLY_NBT, individually);
        stripSpawnIdentity(root);

        // Only a changed selection or quantity list resets the running state; a payload that only
        // changes the respawn flag keeps stocked cubes.
        if (changed && dropper.entityNBT != null) {
            dropper.removeAllEntities();
            dropper.openTicks = 0;
            dropper.wasActive = false;
            World level = dropper.func_145831_w();
            if (level != null && dropper.func_195044_w().func_177230_c() instanceof CubeDropperBlock) {
                ((CubeDropperBlock) dropper.func_195044_w().func_177230_c()).setOpen(false, dropper.func_195044_w(), level, dropper.func_174877_v());
            }
        }

        dropper.entityNBT = root;
        dropper.func_70296_d();
    }

    /**
     * Example: [0, 25, null] becomes [1, 20, 1].
     */
    private static List<Integer> capSelectionCounts(List<Integer> counts) {
        List<Integer> capped = new ArrayList<>();
        for (Integer value : counts) {
            capped.add(Math.max(1, Math.min(GUI_MAX_OUTPUT_COUNT, value == null ? 1 : value)));
        }
        return capped;
    }

    /**
     * A null entity fails the instanceof check and then returns false; non-Cube entities pass by
     * exact registry id or by the name patterns below.
     */
    public static boolean isSupportedCubeEntity(Entity entity) {
        if (entity instanceof Cube) {
            return true;
        }
        if (entity == null) {
            return false;
        }
        ResourceLocation id = ForgeRegistries.ENTITIES.getKey(entity.func_200600_R());
        return APERTUREPROPS_REDIRECTION_CUBE.equals(id) || isExperimentalDualSpawnEntityId(id);
    }

    /**
     * Checks the namespace only; validateSelection additionally requires the probe entity to pass
     * isSupportedCubeEntity.
     */
    private static boolean isSupportedCubeId(ResourceLocation id) {
        return id != null && ("bridazo".equals(id.func_110624_b())
                || "glacier".equals(id.func_110624_b())
                || "portalmodadditions".equals(id.func_110624_b())
                || APERTUREPROPS_REDIRECTION_CUBE.equals(id)
                || isExperimentalDualSpawnEntityId(id));
    }

    /**
     * The path is lowercased before matching. In apertureprops any path containing either spelling
     * of schrodinger matches. In portalmodadditions a path needs kity, kitty or nyan, or either
     * spelling together with catcher or giga.
     */
    private static boolean isExperimentalDualSpawnEntityId(ResourceLocation id) {
        if (id == null) {
            return false;
        }
        String namespace = id.func_110624_b();
        String path = id.func_110623_a().toLowerCase(Locale.ROOT);
        if ("apertureprops".equals(namespace)) {
            return path.contains("schrodinger") || path.contains("schroedinger");
        }
        if (!"portalmodadditions".equals(namespace)) {
            return false;
        }
        return path.contains("kity")
                || path.contains("kitty")
                || path.contains("nyan")
                || ((path.contains("schrodinger") || path.contains("schroedinger"))
                && (path.contains("catcher") || path.contains("giga")));
    }

    /**
     * A dropper without a world yields an empty list, which applyCubeSelection treats as clearing
     * the selection. Ids are normalized through ResourceLocation, so one without a namespace
     * becomes "minecraft:" and fails the namespace check. Duplicates are kept, and a probe entity
     * is built for each id.
     */
    private static List<String> validateSelection(CubeDropperTileEntity dropper, List<String> requested) {
        List<String> valid = new ArrayList<>();
        World level = dropper == null ? null : dropper.func_145831_w();
        if (level == null || requested == null) {
            return valid;
        }
        for (String raw : requested) {
            if (valid.size() >= MAX_SELECTED_CUBES) {
                break;
            }
            ResourceLocation id;
            try {
                id = new ResourceLocation(raw);
            } catch (RuntimeException ignored) {
                continue;
            }
            if (!isSupportedCubeId(id)) {
                continue;
            }
            EntityType<?> type = ForgeRegistries.ENTITIES.getValue(id);
            if (type == null) {
                continue;
            }
            Entity probe = type.func_200721_a(level);
            if (!isSupportedCubeEntity(probe)) {
                continue;
            }
            String normalized = id.toString();
            valid.add(normalized);
        }
        return valid;
    }

    /**
     * Same rule as the slotted find methods, but over an in-memory list with the id key supplied:
     * exact slot first, then the first unslotted entry.
     */
    @Nullable
    private static CompoundNBT findOptionBySlot(List<CompoundNBT> options, int slot, String entityId, String idKey) {
        if (options == null || entityId == null) {
            return null;
        }
        CompoundNBT legacy = null;
        for (CompoundNBT option : options) {
            if (option == null || !entityId.equals(option.func_74779_i(idKey))) {
                continue;
            }
            if (option.func_74764_b(SELECTION_SLOT_NBT) && option.func_74762_e(SELECTION_SLOT_NBT) == slot) {
                return option;
            }
            if (!option.func_74764_b(SELECTION_SLOT_NBT) && legacy == null) {
                legacy = option;
            }
        }
        return legacy;
    }

    /**
     * Three passes in priority order: same slot, then unslotted, then slotted for another slot
     * that optionReservedForOwnSlot does not claim.
     */
    private static int findReusableOptionIndex(List<CompoundNBT> options, boolean[] used, List<String> selected,
                                               int slot, String entityId, String idKey) {
        if (options == null || used == null || entityId == null) {
            return -1;
        }
        for (int i = 0; i < options.size(); i++) {
            CompoundNBT option = options.get(i);
            if (!used[i] && entityId.equals(option.func_74779_i(idKey)) && option.func_74764_b(SELECTION_SLOT_NBT)
                    && option.func_74762_e(SELECTION_SLOT_NBT) == slot) {
                return i;
            }
        }
        for (int i = 0; i < options.size(); i++) {
            CompoundNBT option = options.get(i);
            if (!used[i] && entityId.equals(option.func_74779_i(idKey)) && !option.func_74764_b(SELECTION_SLOT_NBT)) {
                return i;
            }
        }
        for (int i = 0; i < options.size(); i++) {
            CompoundNBT option = options.get(i);
            if (!used[i] && entityId.equals(option.func_74779_i(idKey))
                    && !optionReservedForOwnSlot(option, selected, idKey, slot)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * True when the option's recorded slot lies inside the current selection and that slot still
     * holds the same id, meaning that slot will claim the option itself.
     */
    private static boolean optionReservedForOwnSlot(CompoundNBT option, List<String> selected, String idKey, int targetSlot) {
        if (option == null || selected == null || !option.func_74764_b(SELECTION_SLOT_NBT)) {
            return false;
        }
        int oldSlot = option.func_74762_e(SELECTION_SLOT_NBT);
        if (oldSlot == targetSlot || oldSlot < 0 || oldSlot >= selected.size()) {
            return false;
        }
        String id = option.func_74779_i(idKey);
        return !id.isEmpty() && id.equals(selected.get(oldSlot));
    }

    /**
     * Slots without a reusable option are omitted rather than filled with defaults; each kept
     * option is a copy re-keyed to its new id and slot.
     */
    private static List<CompoundNBT> reconcileOptionsForSelection(List<CompoundNBT> existing, List<String> selected, String idKey) {
        List<CompoundNBT> result = new ArrayList<>();
        if (selected == null) {
            return result;
        }
        List<CompoundNBT> source = existing == null ? new ArrayList<>() : existing;
        boolean[] used = new boolean[source.size()];
        for (int slot = 0; slot < selected.size(); slot++) {
            String id = selected.get(slot);
            int index = findReusableOptionIndex(source, used, selected, slot, id, idKey);
            if (index < 0) {
                continue;
            }
            used[index] = true;
            CompoundNBT option = source.get(index).func_74737_b();
            option.func_74778_a(idKey, id);
            option.func_74768_a(SELECTION_SLOT_NBT, slot);
            result.add(option);
        }
        return result;
    }

    /**
     * The dropper's own keys are captured before the merge and written back afterwards, so an
     * item's entity tag can change entity fields but not the id, counts, selection or option
     * lists; spawn identity is stripped again.
     */
    public static void mergeItemEntityTag(CubeDropperTileEntity dropper, CompoundNBT entityTag) {
        if (dropper == null || dropper.entityNBT == null || entityTag == null || entityTag.isEmpty()) {
            return;
        }
        String id = dropper.entityNBT.func_74779_i("id");
        int count = getOutputCount(dropper);
        boolean respawnIndividually = respawnsIndividually(dropper);
        List<String> selected = getSelectedCubeIds(dropper);
        List<Integer> selectionCounts = readSelectionCounts(dropper.entityNBT, selected.size());
        List<CompoundNBT> cubeOptions = readCubeOptions(dropper.entityNBT);
        List<CompoundNBT> icePickOptions = readIcePickOptions(dropper.entityNBT);

        dropper.entityNBT.func_197643_a(entityTag.func_74737_b());
        dropper.entityNBT.func_74778_a("id", id);
        dropper.entityNBT.func_74768_a(OUTPUT_COUNT_NBT, count);
        dropper.entityNBT.func_74757_a(RESPAWN_INDIVIDUALLY_NBT, respawnIndividually);
        writeSelectionList(dropper.entityNBT, selected);
        writeSelectionCounts(dropper.entityNBT, selectionCounts, selected.size());
        writeCubeOptions(dropper.entityNBT, cubeOptions);
        writeIcePickOptions(dropper.entityNBT, icePickOptions);
        stripSpawnIdentity(dropper.entityNBT);
        dropper.func_70296_d();
    }

    /**
     * Replaces the template with the entity's serialized form, carrying over only the id, counts,
     * respawn flag, selection and option lists. If the entity writes nothing, the template is left
     * unchanged. The template keeps its own id rather than the entity's.
     */
    public static void saveTemplate(CubeDropperTileEntity dropper, Entity entity) {
        if (dropper == null || entity == null || dropper.entityNBT == null) {
            return;
        }
        int count = getOutputCount(dropper);
        boolean respawnIndividually = respawnsIndividually(dropper);
        List<String> selected = getSelectedCubeIds(dropper);
        List<Integer> selectionCounts = readSelectionCounts(dropper.entityNBT, selected.size());
        List<CompoundNBT> cubeOptions = readCubeOptions(dropper.entityNBT);
        List<CompoundNBT> icePickOptions = readIcePickOptions(dropper.entityNBT);
        String id = dropper.entityNBT.func_74779_i("id");
        CompoundNBT saved = new CompoundNBT();
        if (!entity.func_70039_c(saved)) {
            return;
        }
        saved.func_74778_a("id", id);
        saved.func_74768_a(OUTPUT_COUNT_NBT, count);
        saved.func_74757_a(RESPAWN_INDIVIDUALLY_NBT, respawnIndividually);
        writeSelectionList(saved, selected);
        writeSelectionCounts(saved, selectionCounts, selected.size());
        writeCubeOptions(saved, cubeOptions);
        writeIcePickOptions(saved, icePickOptions);
        stripSpawnIdentity(saved);
        dropper.entityNBT = saved;
        dropper.func_70296_d();
    }

    /**
     * Without these keys every entity built from the template gets its own UUID, position, motion
     * and rotation instead of the saved ones, and no passengers are spawned with it.
     */
    private static void stripSpawnIdentity(CompoundNBT nbt) {
        nbt.func_82580_o("UUID");
        nbt.func_82580_o("UUIDMost");
        nbt.func_82580_o("UUIDLeast");
        nbt.func_82580_o("Pos");
        nbt.func_82580_o("Motion");
        nbt.func_82580_o("Rotation");
        nbt.func_82580_o("Passengers");
    }

    /**
     * The slot comes from the entity's persistent tag wrapped to the selection size, or from its
     * tracked position mapped through the output layout. The action runs only when the entity's
     * registry id equals that slot's id, so a stale slot tag cannot push one cube type's options
     * onto another.
     */
    private static void mirrorTrackedBySelection(CubeDropperTileEntity dropper, List<String> selected, SlotEntityAction action) {
        World level = dropper == null ? null : dropper.func_145831_w();
        if (!(level instanceof ServerWorld) || dropper.entityUUIDs == null || selected == null || selected.isEmpty()) {
            return;
        }
        ServerWorld server = (ServerWorld) level;
        for (int tracked = 0; tracked < dropper.entityUUIDs.size(); tracked++) {
            UUID uuid = dropper.entityUUIDs.get(tracked);
            Entity entity = uuid == null ? null : server.func_217461_a(uuid);
            if (entity == null || !IcePickConfig.isSupported(entity)) {
                continue;
            }
            CompoundNBT persistent = entity.getPersistentData();
            int slot;
            if (persistent.func_150297_b("GlacierDropperSelectionSlot", Constants.NBT.TAG_INT)) {
                slot = Math.floorMod(persistent.func_74762_e("GlacierDropperSelectionSlot"), selected.size());
            } else {
                slot = selectionSlotForOutputIndex(dropper.entityNBT, tracked);
            }
            ResourceLocation typeId = ForgeRegistries.ENTITIES.getKey(entity.func_200600_R());
            if (typeId != null && selected.get(slot).equals(typeId.toString())) {
                action.apply(slot, entity);
            }
        }
    }

    /**
     * Iterates a copy of the UUID list and acts only on supported entities still inside the
     * dropper; released cubes are left unchanged.
     */
    private static void mirrorToStockedEntities(CubeDropperTileEntity dropper, EntityAction action) {
        World level = dropper == null ? null : dropper.func_145831_w();
        if (!(level instanceof ServerWorld) || dropper.entityUUIDs == null) {
            return;
        }
        ServerWorld server = (ServerWorld) level;
        for (UUID uuid : new ArrayList<>(dropper.entityUUIDs)) {
            Entity entity = uuid == null ? null : server.func_217461_a(uuid);
            if (entity != null && IcePickConfig.isSupported(entity) && CubeDropperStateHelper.isInsideDropper(entity)) {
                action.apply(entity);
            }
        }
    }

    /**
     * Uses the whole root template as the state to reassert.
     */
    public static void reassertSpawnedTemplateBehavior(CubeDropperTileEntity dropper) {
        reassertSpawnedTemplateBehavior(dropper, dropper == null ? null : dropper.entityNBT);
    }

    public static void reassertSpawnedTemplateBehavior(CubeDropperTileEntity dropper, CompoundNBT spawnTemplate) {
        World level = dropper == null ? null : dropper.func_145831_w();
        if (!(level instanceof ServerWorld) || dropper.entityUUIDs == null || spawnTemplate == null) {
            return;
        }
        ServerWorld server = (ServerWorld) level;
        for (UUID uuid : new ArrayList<>(dropper.entityUUIDs)) {
            Entity entity = uuid == null ? null : server.func_217461_a(uuid);
            if (entity != null && IcePickConfig.isSupported(entity) && CubeDropperStateHelper.isInsideDropper(entity)) {
                IcePickConfig.reassertDropperLivingState(entity, spawnTemplate);
            }
        }
    }

    /**
     * Entities whose UUID no longer resolves are dropped from tracking. When the dropper is not
     * open, the newest tracked entity still inside it is kept and everything else goes; when open,
     * all tracked entities go. Test elements are told to fizzle and other living entities are
     * removed.
     */
    public static void fizzleReleasedEntities(CubeDropperTileEntity dropper) {
        World level = dropper == null ? null : dropper.func_145831_w();
        if (!(level instanceof ServerWorld) || dropper.entityUUIDs == null) {
            return;
        }
        ServerWorld server = (ServerWorld) level;
        List<UUID> remove = new ArrayList<>();
        boolean openBatch = dropper.openTicks > 0;
        UUID stockedUuid = null;
        if (!openBatch) {
            for (int i = dropper.entityUUIDs.size() - 1; i >= 0; i--) {
                UUID candidate = dropper.entityUUIDs.get(i);
                Entity candidateEntity = candidate == null ? null : server.func_217461_a(candidate);
                if (candidateEntity != null && CubeDropperStateHelper.isInsideDropper(candidateEntity)) {
                    stockedUuid = candidate;
                    break;
                }
            }
        }
        for (UUID uuid : new ArrayList<>(dropper.entityUUIDs)) {
            Entity entity = uuid == null ? null : server.func_217461_a(uuid);
            if (entity == null) {
                remove.add(uuid);
                continue;
            }
            if (!openBatch && uuid.equals(stockedUuid)) {
                continue;
            }
            if (entity instanceof TestElementEntity) {
                ((TestElementEntity) entity).startFizzling();
            } else if (entity.func_70089_S()) {
                entity.func_70106_y();
            }
            remove.add(uuid);
        }
        dropper.entityUUIDs.removeAll(remove);
        dropper.func_70296_d();
    }

    public static boolean isCubeStillClearingDropper(CubeDropperTileEntity dropper) {
        return isCubeStillClearingDropper(dropper, null);
    }

    /**
     * The chamber spans a 2×2 footprint from one block below the dropper position to one above,
     * grown by 0.01. Example: position (10, 64, 20) gives x 10–12, y 63–65, z 20–22. Any living
     * supported cube in that box counts, tracked or not, unless it is in the ignore list.
     */
    public static boolean isCubeStillClearingDropper(CubeDropperTileEntity dropper, List<UUID> ignoredCubeUuids) {
        World level = dropper == null ? null : dropper.func_145831_w();
        if (!(level instanceof ServerWorld)) {
            return false;
        }
        BlockPos main = dropper.func_174877_v();
        AxisAlignedBB chamber = new AxisAlignedBB(
                main.func_177958_n(), main.func_177956_o() - 1.0, main.func_177952_p(),
                main.func_177958_n() + 2.0, main.func_177956_o() + 1.0, main.func_177952_p() + 2.0)
                .func_186662_g(0.01);
        return !level.func_175674_a((Entity) null, chamber,
                entity -> isSupportedCubeEntity(entity)
                        && entity.func_70089_S()
                        && (ignoredCubeUuids == null || !ignoredCubeUuids.contains(entity.func_110124_au()))
                        && entity.func_174813_aQ().func_72326_a(chamber))
                .isEmpty();
    }

    /**
     * The corridor extends one block lower than the chamber and only tracked UUIDs are checked;
     * unloaded entities resolve to null, fail isSupportedCubeEntity and are skipped.
     */
    public static boolean isTrackedCubeStillExitingDropper(CubeDropperTileEntity dropper, List<UUID> ignoredCubeUuids) {
        World level = dropper == null ? null : dropper.func_145831_w();
        if (!(level instanceof ServerWorld) || dropper.entityUUIDs == null) {
            return false;
        }
        ServerWorld server = (ServerWorld) level;
        BlockPos main = dropper.func_174877_v();
        AxisAlignedBB exitCorridor = new AxisAlignedBB(
                main.func_177958_n(), main.func_177956_o() - 2.0, main.func_177952_p(),
                main.func_177958_n() + 2.0, main.func_177956_o() + 1.0, main.func_177952_p() + 2.0)
                .func_186662_g(0.01);
        for (UUID uuid : dropper.entityUUIDs) {
            if (uuid == null || (ignoredCubeUuids != null && ignoredCubeUuids.contains(uuid))) {
                continue;
            }
            Entity entity = server.func_217461_a(uuid);
            if (!isSupportedCubeEntity(entity) || !entity.func_70089_S() || !entity.func_174813_aQ().func_72326_a(exitCorridor)) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Checks the slab between two and one blocks below the dropper, without the 0.01 growth, and
     * ignores cubes the state helper still reports inside the dropper.
     */
    public static boolean isOutputSpaceBlockedByCube(CubeDropperTileEntity dropper) {
        World level = dropper == null ? null : dropper.func_145831_w();
        if (!(level instanceof ServerWorld)) {
            return false;
        }
        BlockPos main = dropper.func_174877_v();
        AxisAlignedBB outputSlab = new AxisAlignedBB(
                main.func_177958_n(), main.func_177956_o() - 2.0, main.func_177952_p(),
                main.func_177958_n() + 2.0, main.func_177956_o() - 1.0, main.func_177952_p() + 2.0);
        return !level.func_175674_a((Entity) null, outputSlab,
                entity -> isSupportedCubeEntity(entity) && entity.func_70089_S() && !CubeDropperStateHelper.isInsideDropper(entity))
                .isEmpty();
    }

    public static boolean isAutomaticOutputSpaceBlockedByCube(CubeDropperTileEntity dropper) {
        return isAutomaticOutputSpaceBlockedByCube(dropper, null, false);
    }

    public static boolean isAutomaticOutputSpaceBlockedByCube(CubeDropperTileEntity dropper, List<UUID> ignoredCubeUuids) {
        return isAutomaticOutputSpaceBlockedByCube(dropper, ignoredCubeUuids, false);
    }

    /**
     * Same slab as isOutputSpaceBlockedByCube, but it can ignore given UUIDs or the dropper's own
     * tracked cubes. A cube counts as blocking only if it touches the ground, is colliding, or its
     * vertical velocity is at least -0.035. Example: a free cube moving at -0.2 per tick does not
     * block, while one at -0.02 does.
     */
    public static boolean isAutomaticOutputSpaceBlockedByCube(CubeDropperTileEntity dropper, List<UUID> ignoredCubeUuids, boolean ignoreOwnReleasedBatch) {
        World level = dropper == null ? null : dropper.func_145831_w();
        if (!(level instanceof ServerWorld)) {
            return false;
        }
        BlockPos main = dropper.func_174877_v();
        AxisAlignedBB outputSlab = new AxisAlignedBB(
                main.func_177958_n(), main.func_177956_o() - 2.0, main.func_177952_p(),
                main.func_177958_n() + 2.0, main.func_177956_o() - 1.0, main.func_177952_p() + 2.0);
        return !level.func_175674_a((Entity) null, outputSlab, entity -> {
            if (!isSupportedCubeEntity(entity) || !entity.func_70089_S() || CubeDropperStateHelper.isInsideDropper(entity)) {
                return false;
            }
            if (ignoredCubeUuids != null && ignoredCubeUuids.contains(entity.func_110124_au())) {
                return false;
            }
            if (ignoreOwnReleasedBatch && dropper.entityUUIDs != null && dropper.entityUUIDs.contains(entity.func_110124_au())) {
                return false;
            }
            // An airborne cube that is already falling away does not block the output.
            return entity.func_233570_aj_() || entity.field_70124_G || entity.field_70123_F
                    || entity.func_213322_ci().field_72448_b >= -0.035;
        }).isEmpty();
    }

    /**
     * Counts tracked entities inside the dropper without an alive check, unlike
     * countReleasedEntities.
     */
    public static int countStockedEntities(CubeDropperTileEntity dropper) {
        World level = dropper == null ? null : dropper.func_145831_w();
        if (!(level instanceof ServerWorld) || dropper.entityUUIDs == null) {
            return 0;
        }
        ServerWorld server = (ServerWorld) level;
        int count = 0;
        for (UUID uuid : dropper.entityUUIDs) {
            Entity entity = uuid == null ? null : server.func_217461_a(uuid);
            if (entity != null && CubeDropperStateHelper.isInsideDropper(entity)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts tracked entities that are alive and outside the dropper.
     */
    public static int countReleasedEntities(CubeDropperTileEntity dropper) {
        World level = dropper == null ? null : dropper.func_145831_w();
        if (!(level instanceof ServerWorld) || dropper.entityUUIDs == null) {
            return 0;
        }
        ServerWorld server = (ServerWorld) level;
        int count = 0;
        for (UUID uuid : dropper.entityUUIDs) {
            Entity entity = uuid == null ? null : server.func_217461_a(uuid);
            if (entity != null && entity.func_70089_S() && !CubeDropperStateHelper.isInsideDropper(entity)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Acts only while the dropper is open, and only on zero-gravity cubes or space cubes with
     * native physics still inside the open dropper. Horizontal motion keeps 92%, and vertical
     * motion becomes 0.08 lower but never above -0.22. Example: vertical 0 becomes -0.22 and -0.5
     * becomes -0.58. Fall distance is reset and the velocity flagged as changed.
     */
    public static void ejectOpenChamberEntities(CubeDropperTileEntity dropper) {
        World level = dropper == null ? null : dropper.func_145831_w();
        if (!(level instanceof ServerWorld) || dropper.entityUUIDs == null || dropper.openTicks <= 0) {
            return;
        }
        ServerWorld server = (ServerWorld) level;
        for (UUID uuid : new ArrayList<>(dropper.entityUUIDs)) {
            Entity entity = uuid == null ? null : server.func_217461_a(uuid);
            if (entity == null || !entity.func_70089_S() || !CubeDropperStateHelper.isInsideOpenDropper(entity)
                    || !requiresDropperEjectionAssist(entity)) {
                continue;
            }
            Vector3d motion = entity.func_213322_ci();
            double downward = Math.min(motion.field_72448_b - 0.08, -0.22);
            entity.func_213293_j(motion.field_72450_a * 0.92, downward, motion.field_72449_c * 0.92);
            entity.field_70143_R = 0.0F;
            entity.field_70160_al = true;
        }
    }

    private static boolean requiresDropperEjectionAssist(Entity entity) {
        if (!(entity instanceof Cube)) {
            return false;
        }
        if (IcePickConfig.isZeroGravity(entity)) {
            return true;
        }
        return entity instanceof SpaceCube && ((SpaceCube) entity).hasNativeSpaceCubePhysics();
    }

    /**
     * Runs over every tracked Schrodinger cube, inside or released, completing the pending channel
     * that applyOptionToSpawnNbt parked in the spawn data.
     */
    public static void activatePendingChannels(CubeDropperTileEntity dropper) {
        World level = dropper == null ? null : dropper.func_145831_w();
        if (!(level instanceof ServerWorld) || dropper.entityUUIDs == null) {
            return;
        }
        ServerWorld server = (ServerWorld) level;
        for (UUID uuid : dropper.entityUUIDs) {
            Entity entity = uuid == null ? null : server.func_217461_a(uuid);
            if (entity instanceof SchrodingersCube) {
                ((SchrodingersCube) entity).activatePendingDropperSchrodingerChannel();
            }
        }
    }

    /**
     * Callback for the mirroring helpers that need only the entity.
     */
    private interface EntityAction {
        void apply(Entity entity);
    }

    /**
     * Callback for mirrorTrackedBySelection, which passes the slot it resolved so the action can
     * pick that slot's option.
     */
    private interface SlotEntityAction {
        void apply(int slot, Entity entity);
    }
}
