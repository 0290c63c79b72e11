/*
 * Lets the player choose one cube entity for each of one to five selection slots, editing a
 * compound tag that is handed to HammerScreen.open when the screen closes. The constructor reads
 * the per-slot draft lists from the tag, falling back to the compact selection lists, into
 * slotSelections and slotCounts. On setup, every spawn egg whose entity passes the namespace,
 * exclusion and cube checks becomes a sorted, categorised Entry. The search filter then turns
 * those entries into header rows and four-wide entry rows, and scrollRow indexes into them for
 * drawing, hit-testing and the scrollbar. Clicks edit the slots, and done() writes the draft back
 * into data in both compact and per-slot form. A flag read from the tag switches between cube
 * dropper mode, which has per-slot amounts capped at a total of 20, and cube-specific button mode,
 * which has no amounts and no duplicate cubes across slots.
 */
package net.ralvazo.client.screen;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Nonnull;

import net.ralvazo.item.BasicCubeTooltip;
import net.ralvazo.item.DirtyFizzleProofCubeItem;
import net.ralvazo.item.FizzleProofCubeItem;
import net.ralvazo.item.FizzleProofCubeTooltip;
import net.ralvazo.util.CubeDropperConfiguration;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.SpawnEggItem;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.IntNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.nbt.StringNBT;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraftforge.common.util.Constants;
import net.minecraftforge.registries.ForgeRegistries;

public final class CubeDropperSelectionScreen extends ClipbrushGuiBase {
    /**
     * Entries per display row, used by rebuildDisplayRows to split each category into rows.
     */
    private static final int COLUMNS = 4;
    private static final int PANEL_MARGIN_Y = 6;
    private static final int GRID_TO_ACTION_GAP = 4;
    /**
     * A slot with its horizontal gap takes 55 pixels, so the four columns span x offsets 12 to 228
     * within the 240-wide panel and leave room for the scrollbar at offset 233.
     */
    private static final int SLOT_WIDTH = 51;
    private static final int SLOT_HEIGHT = 34;
    private static final int SLOT_GAP_X = 4;
    private static final int SLOT_GAP_Y = 3;
    private static final int GRID_X = 12;
    /**
     * Vertical offset of the grid below the amount buttons; cube-specific mode has no amount row
     * and uses 63 instead, here and in calculateViewportHeight.
     */
    private static final int GRID_Y = 86;
    private static final int SECTION_HEADER_HEIGHT = 14;

    /**
     * Thumb height in pixels, subtracted from the track length to get how far the thumb can
     * travel.
     */
    private static final int THUMB_HEIGHT = 16;

    /**
     * Tag keys for the slot count and for the per-slot draft lists, which keep empty slots in
     * place; the compact lists are handled by CubeDropperConfiguration.
     */
    static final String SELECTION_SLOTS_NBT = "CubeSelectionSlots";
    static final String DRAFT_SELECTION_NBT = "CubeSelectionDraft";
    static final String DRAFT_COUNTS_NBT = "CubeSelectionDraftCounts";

    /**
     * Handed back unchanged by back(); all edits go into data.
     */
    private final CompoundNBT originalData;
    private final CompoundNBT data;
    private final boolean cubeSpecificButtonMode;
    /**
     * One entity id per slot, with "" marking an empty slot; its size equals selectionSlots (1 to
     * 5).
     */
    private final List<String> slotSelections = new ArrayList<String>();
    /**
     * Amount per slot, kept parallel to slotSelections and never below 1 when read or written.
     */
    private final List<Integer> slotCounts = new ArrayList<Integer>();
    /**
     * The full sorted catalog; entries holds the subset that matches the current search text.
     */
    private final List<Entry> allEntries = new ArrayList<Entry>();
    private final List<Entry> entries = new ArrayList<Entry>();
    /**
     * Headers and entry rows built from entries; scrollRow is the index of the first row drawn.
     */
    private final List<DisplayRow> displayRows = new ArrayList<DisplayRow>();

    /**
     * Slot count, clamped to 1 to 5 in the constructor and written back to the tag.
     */
    private int selectionSlots;
    private int activeSlot;
    private TextFieldWidget searchField;
    private String searchText = "";
    /**
     * A row index into displayRows, not a pixel offset; every write goes through clampScroll.
     */
    private int scrollRow = 0;

    /**
     * Pixel height of the grid area; only rows that fit completely within it are drawn or
     * clickable.
     */
    private int viewportHeight;
    private boolean draggingScroll = false;
    /**
     * Distance from the thumb's top edge to the point where it was grabbed, so dragging does not
     * make the thumb jump.
     */
    private double dragOffset = 0.0D;

    public CubeDropperSelectionScreen(CompoundNBT source, int activeSlot) {
        super(isCubeSpecificButtonPayload(source)
                ? "Hammer - Cube-Specific Super Button"
                : "Hammer - Cube Dropper - Cube Selection");
        // A null source is treated as an empty compound, and data is derived from originalData by
        // the same call. Every edit is written into data, while back() passes originalData, so
        // only done() and removeActiveCube() hand on the edited compound.
        this.originalData = source == null ? new CompoundNBT() : source.func_74737_b();
        this.data = this.originalData.func_74737_b();
        this.cubeSpecificButtonMode = isCubeSpecificButtonPayload(this.data);

        List<String> compactSelection = CubeDropperConfiguration.readSelectionList(this.data);
        // Without an explicit slot count, the number of compact selections is used as the count.
        int requestedSlots = this.data.func_74764_b(SELECTION_SLOTS_NBT)
                ? this.data.func_74762_e(SELECTION_SLOTS_NBT)
                : compactSelection.size();
        // The count is at least the number of compact selections and is then clamped to 1 to 5.
        // For example, a requested 7 with 3 selections gives 5, and a missing key with no
        // selections gives 1.
        this.selectionSlots = Math.max(1, Math.min(5, Math.max(requestedSlots, compactSelection.size())));

        this.slotSelections.addAll(readDraftSelection(this.data, this.selectionSlots, compactSelection));
        // In cube-specific mode stored counts are ignored, so every filled slot falls back to an
        // amount of 1.
        List<Integer> compactCounts = this.cubeSpecificButtonMode
                ? Collections.<Integer>emptyList()
                : CubeDropperConfiguration.readSelectionCounts(this.data, compactSelection.size());
        this.slotCounts.addAll(readDraftCounts(this.data, this.selectionSlots, this.slotSelections, compactCounts));
        // The slot index passed in is clamped into range, so an out-of-range value selects the
        // first or last slot.
        this.activeSlot = Math.max(0, Math.min(this.selectionSlots - 1, activeSlot));

        // The clamped count is written back at once, so data carries it even if the user commits
        // without edits.
        this.data.func_74768_a(SELECTION_SLOTS_NBT, this.selectionSlots);
    }

    private static boolean isCubeSpecificButtonPayload(CompoundNBT source) {
        return source != null && source.func_74767_n("GlacierTargetCubeSpecificSuperButton");
    }

    public static void openCubeSpecificSuperButton(CompoundNBT data) {
        HammerScreen.open(data);
    }

    /**
     * Builds the layout: the panel height, the viewport, the catalog and filter, the scroll
     * position, the search field, and the buttons positioned from left, top and panelHeight.
     */
    @Override
    protected void func_231160_c_() {
        // The value of field_230709_l_ minus 12, capped at 280 and floored at 1; for example, 250
        // gives 238 and 400 gives 280.
        int safePanelHeight = Math.max(1, Math.min(280, this.field_230709_l_ - 12));
        begin(safePanelHeight);
        // The viewport depends on panelHeight, so it is computed here, after begin, rather than in
        // the constructor.
        this.viewportHeight = calculateViewportHeight();
        buildCatalog();
        applySearchFilter(this.searchText, false);
        // The catalog and rows must exist before this step, so the first row containing the active
        // slot's cube can be scrolled into view.
        scrollToActiveSelection();
        scrollRow = clampScroll(scrollRow);

        // The field reuses searchText, so a rebuilt layout keeps what was typed. Input is limited
        // to 64 characters, and the placeholder is set only while the text is empty.
        this.searchField = new TextFieldWidget(this.field_230712_o_, this.left + 12, this.top + 39, 216, 18, StringTextComponent.field_240750_d_);
        this.searchField.func_146203_f(64);
        this.searchField.func_146180_a(this.searchText);
        this.searchField.func_195612_c(this.searchText.isEmpty() ? "Search cubes..." : null);
        func_230480_a_(this.searchField);

        applySearchFilter(this.searchText, false);

        // Amount buttons step the active slot's count by one; cube-specific mode has no amounts,
        // so they are left out there.
        if (!cubeSpecificButtonMode) {
            func_230480_a_(new ClipbrushGuiBase.FlatButton(this.left + 12, this.top + 63, 28, 18, new StringTextComponent("-"), -1, button -> changeActiveAmount(-1)));
            func_230480_a_(new ClipbrushGuiBase.FlatButton(this.left + 240 - 40, this.top + 63, 28, 18, new StringTextComponent("+"), -1, button -> changeActiveAmount(1)));
        }

        // The remove button sits 50 pixels above the panel bottom, which is the same action line
        // that calculateViewportHeight subtracts from the grid space.
        int removeY = this.top + this.panelHeight - 50;
        func_230480_a_(new ClipbrushGuiBase.FlatButton(this.left + 52, removeY, 136, 18, new StringTextComponent("Remove Active Cube"), 0xFFFF5555, button -> removeActiveCube()));

        int y = this.top + this.panelHeight - 28;
        int gap = 8;
        // Two 88-pixel buttons with an 8-pixel gap take 184 pixels, so x is left + 28 and Back
        // starts at left + 124.
        int total = 88 + gap + 88;
        int x = this.left + (240 - total) / 2;
        func_230480_a_(new ClipbrushGuiBase.FlatButton(x, y, 88, 18, new StringTextComponent("Done"), -1, button -> done()));
        func_230480_a_(new ClipbrushGuiBase.FlatButton(x + 88 + gap, y, 88, 18, new StringTextComponent("Back"), -1, button -> back()));
    }

    /**
     * Does nothing if the active slot is empty or its cube is not among the rows left by the
     * current filter.
     */
    private void scrollToActiveSelection() {
        if (activeSlot < 0 || activeSlot >= slotSelections.size()) {
            return;
        }

        String selectedId = slotSelections.get(activeSlot);
        if (selectedId == null || selectedId.trim().isEmpty()) {
            return;
        }

        // The scan goes row by row, so the first matching row wins, and clampScroll may stop short
        // of it when it lies near the end.
        for (int i = 0; i < displayRows.size(); i++) {
            DisplayRow row = displayRows.get(i);
            if (row.entries == null) {
                continue;
            }

            for (Entry entry : row.entries) {
                if (entry != null && selectedId.equals(entry.entityId)) {
                    scrollRow = clampScroll(i);
                    return;
                }
            }
        }
    }

    /**
     * Rebuilds allEntries from scratch from the spawn egg registry, then refilters so that entries
     * and displayRows follow the new catalog.
     */
    private void buildCatalog() {
        this.allEntries.clear();
        this.entries.clear();

        // Both references are needed to create probe entities; if either is null the catalog stays
        // empty.
        if (this.field_230706_i_ == null || this.field_230706_i_.field_71441_e == null) {
            return;
        }

        // An entity reachable from more than one egg is listed only once, under the first egg met
        // in registry iteration order.
        Set<String> seenEntityIds = new HashSet<String>();
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            if (!(item instanceof SpawnEggItem)) {
                continue;
            }

            ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(item);
            if (itemId == null) {
                continue;
            }

            ItemStack stack = new ItemStack(item);
            EntityType<?> type;
            try {
                // Eggs that throw while resolving their entity type are skipped rather than
                // stopping the whole scan.
                type = ((SpawnEggItem) item).func_208076_b(stack.func_77978_p());
            } catch (RuntimeException ignored) {
                continue;
            }

            ResourceLocation entityId = type == null ? null : ForgeRegistries.ENTITIES.getKey(type);
            if (entityId == null) {
                continue;
            }
            String displayName = stack.func_200301_q().getString();
            // Dual-spawn entries bypass both the namespace check and the supported-cube check
            // below.
            boolean dualSpawn = isExperimentalDualSpawnEntry(itemId, entityId, displayName);
            if (!isCatalogNamespace(entityId, dualSpawn)) {
                continue;
            }

            if (isExcludedCatalogEntry(itemId, entityId, displayName)) {
                continue;
            }

            // A throwaway instance is created to check whether the entity is a supported cube
            Entity probe;
            try {
                probe = type.func_200721_a(this.field_230706_i_.field_71441_e);
            } catch (RuntimeException ignored) {
                continue;
            }
            // The probe entity is only tested and is not kept.
            if (!CubeDropperConfiguration.isSupportedCubeEntity(probe) && !dualSpawn) {
                continue;
            }

            // The id is recorded only after every other check passes, so an egg that was rejected
            // does not block a later egg for the same entity.
            if (!seenEntityIds.add(entityId.toString())) {
                continue;
            }

            CubeCategory category = categorize(itemId, entityId, displayName);
            int order = categoryOrder(category, itemId, entityId, displayName);
            this.allEntries.add(new Entry(entityId.toString(), itemId.toString(), stack, category, order));
        }

        // The sort is by category in enum declaration order, then by categoryOrder, then by
        // display name ignoring case, so the catalog and the search results keep a stable grouped
        // order.
        this.allEntries.sort(Comparator
                .comparingInt((Entry e) -> e.category.ordinal())
                .thenComparingInt(e -> e.categoryOrder)
                .thenComparing(e -> e.stack.func_200301_q().getString(), String.CASE_INSENSITIVE_ORDER));
        applySearchFilter(searchText, false);
    }

    /**
     * Accepts three namespaces outright, plus the apertureprops redirection cube and any
     * dual-spawn entry.
     */
    private static boolean isCatalogNamespace(ResourceLocation entityId, boolean dualSpawn) {
        if (entityId == null) {
            return false;
        }

        return "bridazo".equals(entityId.func_110624_b())
                || "glacier".equals(entityId.func_110624_b())
                || "portalmodadditions".equals(entityId.func_110624_b())
                || isAperturePropsRedirection(entityId)
                || dualSpawn;
    }

    /**
     * The checks run in a fixed order and the first match decides. For example,
     * "red_stained_glass_cube" would also match the misc "glass_cube" test, but isDyedCube runs
     * first and returns DYED. "classic_companion_cube" becomes CLASSIC because the "classic_"
     * prefix is tested before "companion".
     */
    private static CubeCategory categorize(ResourceLocation itemId, ResourceLocation entityId, String displayName) {
        String itemPath = itemId == null ? "" : itemId.func_110623_a().toLowerCase(Locale.ROOT);
        String entityPath = entityId == null ? "" : entityId.func_110623_a().toLowerCase(Locale.ROOT);
        String name = displayName == null ? "" : displayName.toLowerCase(Locale.ROOT);

        // Dual-spawn detection wins over every other rule.
        if (isExperimentalDualSpawnEntry(itemId, entityId, displayName)) {
            return CubeCategory.DUAL_SPAWN;
        }

        // For portalmodadditions, the entity path is used when the entity is in that namespace,
        // and the item path otherwise; paths not listed fall through to the general rules.
        boolean pmaItem = itemId != null && "portalmodadditions".equals(itemId.func_110624_b());
        boolean pmaEntity = entityId != null && "portalmodadditions".equals(entityId.func_110624_b());
        if (pmaItem || pmaEntity) {
            String pmaPath = pmaEntity ? entityPath : itemPath;
            if (isOneOf(pmaPath, "exploding_cubebol", "cube_of_absolute_death", "catcher_cube")) {
                return CubeCategory.MISC;
            }
            if ("vintage_companion_cube".equals(pmaPath)) {
                return CubeCategory.VINTAGE;
            }
            if (isOneOf(pmaPath, "dirty_cube_companion", "eroded_companion_cube")) {
                return CubeCategory.COMPANION;
            }
            if (isOneOf(pmaPath, "cube", "eroded_storage_cube")) {
                return CubeCategory.STORAGE;
            }
        }

        // An exact match on the item path only, so "old_aperture_ice_cube" misses this list and
        // becomes VINTAGE through its prefix.
        if (isOneOf(itemPath,
                "ice_cube", "fire_cube", "activator_cube",
                "dirty_ice_cube", "dirty_fire_cube", "dirty_activator_cube")) {
            return CubeCategory.CLASSIC;
        }

        // The display name is lowercased, so these name checks ignore case.
        if (name.contains("vintage") || itemPath.startsWith("old_aperture_")) {
            return CubeCategory.VINTAGE;
        }

        if (name.contains("classic") || itemPath.startsWith("classic_")) {
            return CubeCategory.CLASSIC;
        }

        if (name.contains("companion") || itemPath.contains("companion")) {
            return CubeCategory.COMPANION;
        }

        // Only after the vintage, classic and companion checks fail is a path tested for a dye
        // colour.
        if (isDyedCube(itemPath)) {
            return CubeCategory.DYED;
        }

        if (isContributorCube(itemPath, entityPath, name)) {
            return CubeCategory.CONTRIBUTOR;
        }

        if (isMiscCube(itemPath, entityPath, name)) {
            return CubeCategory.MISC;
        }

        return CubeCategory.STORAGE;
    }

    /**
     * Gives each entry a sort key within its category; lower keys sort first, and ties fall back
     * to the display name.
     */
    private static int categoryOrder(CubeCategory category, ResourceLocation itemId, ResourceLocation entityId, String displayName) {
        String id = itemId == null ? "" : itemId.toString().toLowerCase(Locale.ROOT);
        String itemPath = itemId == null ? "" : itemId.func_110623_a().toLowerCase(Locale.ROOT);
        String entity = entityId == null ? "" : entityId.toString().toLowerCase(Locale.ROOT);
        String name = displayName == null ? "" : displayName.toLowerCase(Locale.ROOT);

        // Explicit lists match the full "namespace:path" of either the item or the entity, and
        // their position is the key, so "glacier:hopping_cube" in STORAGE gets 5.
        switch (category) {
            case STORAGE:
                return explicitOrder(id, entity,
                        "glacier:copy_cube",
                        "glacier:klek_cube",
                        "glacier:redirection_cube",
                        "glacier:schrodingers_cube",
                        "glacier:hyperfluid_redirection_cube",
                        "glacier:hopping_cube",
                        "glacier:resize_cube",
                        "glacier:dirty_resize_cube",
                        "glacier:gravity_changing_cube",
                        "glacier:space_cube",
                        "glacier:dirty_space_cube",
                        "bridazo:storage_cube",
                        "glacier:dirty_cube",
                        "portalmodadditions:cube",
                        "portalmodadditions:eroded_storage_cube",
                        "glacier:fizzle_proof_cube",
                        "glacier:dirty_fizzle_proof_cube",
                        "apertureprops:redirection_cube");
            case COMPANION:
                return explicitOrder(id, entity,
                        "bridazo:companion_cube",
                        "glacier:dirty_companion_cube",
                        "portalmodadditions:dirty_cube_companion",
                        "portalmodadditions:eroded_companion_cube",
                        "glacier:evil_companion_cube");
            case VINTAGE:
                return explicitOrder(id, entity,
                        "glacier:old_aperture_fire_cube",
                        "glacier:old_aperture_ice_cube",
                        "bridazo:vintage_cube",
                        "portalmodadditions:vintage_companion_cube",
                        "glacier:old_aperture_activator_cube",
                        "glacier:old_aperture_space_cube",
                        "glacier:old_aperture_resize_cube");
            case CLASSIC:
                return explicitOrder(id, entity,
                        "glacier:ice_cube",
                        "glacier:dirty_ice_cube",
                        "glacier:fire_cube",
                        "glacier:dirty_fire_cube",
                        "glacier:activator_cube",
                        "glacier:dirty_activator_cube",
                        "glacier:classic_cube",
                        "glacier:classic_dirty_cube",
                        "glacier:classic_companion_cube",
                        "glacier:classic_dirty_companion_cube");
            case MISC:
                return explicitOrder(id, entity,
                        "glacier:air_cube",
                        "glacier:boulder_cube",
                        "glacier:orbit_cube",
                        "glacier:battery_cube",
                        "glacier:bunny_cube",
                        "glacier:reflective_glass_cube",
                        "glacier:glass_cube",
                        "glacier:wire_mesh_cube",
                        "glacier:dirty_wire_mesh_cube",
                        "glacier:water_cube",
                        "glacier:ascension_cube",
                        "portalmodadditions:exploding_cubebol",
                        "portalmodadditions:cube_of_absolute_death",
                        "portalmodadditions:catcher_cube");
            case DYED:
                return dyedOrder(itemPath);
            case CONTRIBUTOR:
                return contributorOrder(itemPath, name);
            // Apertureprops entries lead with 0, named portalmodadditions entries take 10 to 40 in
            // steps of ten, and anything else gets 1000.
            case DUAL_SPAWN:
                if ("apertureprops".equals(entityId == null ? "" : entityId.func_110624_b())) {
                    return 0;
                }
                if (containsAny(normalizeCatalogName(displayName), "kity cube", "kitty cube")) {
                    return 10;
                }
                if (containsAny(normalizeCatalogName(displayName), "nyan cube")) {
                    return 20;
                }
                if (containsAny(normalizeCatalogName(displayName), "schrodinger catcher cube")) {
                    return 30;
                }
                if (containsAny(normalizeCatalogName(displayName), "schrodinger giga cube")) {
                    return 40;
                }
                return 1000;
            default:
                return Integer.MAX_VALUE;
        }
    }

    /**
     * Returns the index of the first listed id equal to either argument, or 1000 if none is equal,
     * which puts unlisted cubes after all listed ones.
     */
    private static int explicitOrder(String itemId, String entityId, String... orderedIds) {
        for (int i = 0; i < orderedIds.length; i++) {
            String wanted = orderedIds[i];
            if (wanted.equals(itemId) || wanted.equals(entityId)) {
                return i;
            }
        }
        return 1000;
    }

    /**
     * Plain colour cubes get 0 to 15 in colour order and stained glass cubes get 100 to 115, so
     * all plain cubes come first. For example, "lime_cube" gives 5 and "lime_stained_glass_cube"
     * gives 105.
     */
    private static int dyedOrder(String path) {
        String[] colors = new String[]{
                "white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
                "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"
        };
        // Any path containing the glass suffix uses the glass numbering even if its colour is not
        // in the list.
        boolean glass = path.contains("stained_glass_cube");
        for (int i = 0; i < colors.length; i++) {
            String expected = glass ? colors[i] + "_stained_glass_cube" : colors[i] + "_cube";
            if (expected.equals(path)) {
                return (glass ? 100 : 0) + i;
            }
        }
        // Unmatched paths sort last within their group: 99 for plain cubes and 199 for glass.
        return glass ? 199 : 99;
    }

    /**
     * Each family gets a multiple of ten, and a "dirty_" path prefix adds one, so a dirty variant
     * follows its clean one; for example, "dirty_gopro_cube" gives 11.
     */
    private static int contributorOrder(String path, String name) {
        String[] families = new String[]{"silly_bunny", "gopro", "xoko", "null", "klek"};
        for (int i = 0; i < families.length; i++) {
            String family = families[i];
            if (path.contains(family) || name.contains(family.replace('_', ' '))) {
                // The name check replaces underscores with spaces, so "silly_bunny" also matches a
                // display name containing "silly bunny".
                return (i * 10) + (path.startsWith("dirty_") ? 1 : 0);
            }
        }
        return 1000;
    }

    /**
     * Any path ending in "_stained_glass_cube" counts, whatever its colour; plain cubes must be
     * exactly a listed colour followed by "_cube".
     */
    private static boolean isDyedCube(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        if (path.endsWith("_stained_glass_cube")) {
            return true;
        }
        String[] colors = new String[]{
                "white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
                "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"
        };
        for (String color : colors) {
            if ((color + "_cube").equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Substring tests over the item path, the entity path and the lowercased name, so a single hit
     * in any of them is enough.
     */
    private static boolean isContributorCube(String itemPath, String entityPath, String name) {
        return containsAny(itemPath, "silly_bunny", "gopro", "xoko", "null", "klek")
                || containsAny(entityPath, "silly_bunny", "gopro", "xoko", "null", "klek")
                || containsAny(name, "silly bunny", "gopro", "xoko", "null", "klek");
    }

    /**
     * Substring matching, so for example "dirty_wire_mesh_cube" matches "wire_mesh_cube" and is
     * classed MISC.
     */
    private static boolean isMiscCube(String itemPath, String entityPath, String name) {
        return containsAny(itemPath, "air_cube", "boulder_cube", "orbit_cube", "battery_cube",
                        "bunny_cube", "reflective_glass_cube", "glass_cube", "wire_mesh_cube",
                        "water_cube", "ascension_cube", "fizzle_cube")
                || containsAny(entityPath, "air_cube", "boulder_cube", "orbit_cube", "battery_cube",
                        "bunny_cube", "reflective_glass_cube", "glass_cube", "wire_mesh_cube",
                        "water_cube", "ascension_cube", "fizzle_cube")
                || containsAny(name, "air cube", "boulder cube", "orbit cube", "battery cube",
                        "bunny cube", "reflective", "glass cube", "mesh cube", "water cube",
                        "ascension cube", "fizzle cube");
    }

    /**
     * Exact match on both the namespace and the path.
     */
    private static boolean isAperturePropsRedirection(ResourceLocation id) {
        return id != null
                && "apertureprops".equals(id.func_110624_b())
                && "redirection_cube".equals(id.func_110623_a());
    }

    /**
     * Exact, case-sensitive equality against each candidate; a null value never matches.
     */
    private static boolean isOneOf(String value, String... candidates) {
        if (value == null) {
            return false;
        }
        for (String candidate : candidates) {
            if (value.equals(candidate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Case-sensitive substring test; callers lowercase or normalise the value first.
     */
    private static boolean containsAny(String value, String... needles) {
        if (value == null) {
            return false;
        }
        for (String needle : needles) {
            if (value.contains(needle)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Missing ids and the bridazo "gabe" entry are always excluded. Timed battery and copy
     * variants are excluded only for glacier items.
     */
    private static boolean isExcludedCatalogEntry(ResourceLocation itemId, ResourceLocation entityId, String displayName) {
        if (itemId == null || entityId == null) {
            return true;
        }

        if ("bridazo".equals(itemId.func_110624_b()) && "gabe".equals(itemId.func_110623_a())) {
            return true;
        }

        if ("bridazo".equals(entityId.func_110624_b()) && "gabe".equals(entityId.func_110623_a())) {
            return true;
        }

        if (!"glacier".equals(itemId.func_110624_b())) {
            return false;
        }

        String itemPath = itemId.func_110623_a();
        String entityPath = entityId.func_110623_a();
        return isLegacyTimedBatteryVariant(itemPath)
                || isLegacyTimedBatteryVariant(entityPath)
                || isLegacyCopyVariant(itemPath)
                || isLegacyCopyVariant(entityPath);
    }

    /**
     * Portalmodadditions ids qualify only for the named dual-spawn cubes, and apertureprops ids
     * for anything mentioning "schrodinger"; every other namespace returns false. The item path,
     * entity path and display name are all normalised before testing.
     */
    private static boolean isExperimentalDualSpawnEntry(ResourceLocation itemId, ResourceLocation entityId, String displayName) {
        String itemNamespace = itemId == null ? "" : itemId.func_110624_b();
        String entityNamespace = entityId == null ? "" : entityId.func_110624_b();

        String itemName = normalizeCatalogName(itemId == null ? "" : itemId.func_110623_a());
        String entityName = normalizeCatalogName(entityId == null ? "" : entityId.func_110623_a());
        String visibleName = normalizeCatalogName(displayName);

        // If either the item or the entity is in portalmodadditions, this branch decides, and the
        // apertureprops test below is not reached.
        if ("portalmodadditions".equals(itemNamespace) || "portalmodadditions".equals(entityNamespace)) {
            return isRequestedPmaDualSpawnName(itemName)
                    || isRequestedPmaDualSpawnName(entityName)
                    || isRequestedPmaDualSpawnName(visibleName);
        }

        if ("apertureprops".equals(itemNamespace) || "apertureprops".equals(entityNamespace)) {
            return containsAny(itemName, "schrodinger")
                    || containsAny(entityName, "schrodinger")
                    || containsAny(visibleName, "schrodinger");
        }

        return false;
    }

    /**
     * Expects input already normalised by normalizeCatalogName, so words are lowercase and
     * separated by single spaces.
     */
    private static boolean isRequestedPmaDualSpawnName(String normalized) {
        if (normalized == null || normalized.isEmpty()) {
            return false;
        }
        return normalized.contains("kity cube")
                || normalized.contains("kitty cube")
                || normalized.contains("nyan cube")
                || normalized.contains("schrodinger catcher cube")
                || normalized.contains("schrodinger giga cube")
                || normalized.contains("schrodinger catcher")
                || normalized.contains("schrodinger giga");
    }

    // Strips diacritics and punctuation so names compare as plain lowercase words
    private static String normalizeCatalogName(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        // For example, "Schrödinger Catcher_Cube" loses its accent, is lowercased and has the
        // underscore replaced, and the next line turns each run of other characters into one
        // space, giving "schrodinger catcher cube".
        String normalized = Normalizer.normalize(value, Normalizer.Form.NFD)
                .replaceAll("\\p{M}+", "")
                .toLowerCase(Locale.ROOT)
                .replace('_', ' ');
        return normalized.replaceAll("[^a-z0-9]+", " ").trim();
    }

    /**
     * Exact path matches only; isExcludedCatalogEntry tests both the item path and the entity
     * path.
     */
    private static boolean isLegacyTimedBatteryVariant(String path) {
        return "battery_cube_5s".equals(path)
                || "battery_cube_10s".equals(path)
                || "battery_cube_15s".equals(path)
                || "battery_cube_20s".equals(path)
                || "battery_cube_30s".equals(path)
                || "battery_cube_60s".equals(path);
    }

    private static boolean isLegacyCopyVariant(String path) {
        return "copy_cube_5s".equals(path)
                || "copy_cube_10s".equals(path)
                || "copy_cube_15s".equals(path)
                || "copy_cube_20s".equals(path)
                || "copy_cube_30s".equals(path)
                || "permanent_copy_cube".equals(path);
    }

    /**
     * Keeps every catalog entry whose display name, item id or entity id contains the trimmed,
     * lowercased query. An empty query keeps everything.
     */
    private void applySearchFilter(String query, boolean resetScroll) {
        String normalized = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        this.entries.clear();
        for (Entry entry : this.allEntries) {
            if (normalized.isEmpty()
                    || entry.stack.func_200301_q().getString().toLowerCase(Locale.ROOT).contains(normalized)
                    || entry.itemId.toLowerCase(Locale.ROOT).contains(normalized)
                    || entry.entityId.toLowerCase(Locale.ROOT).contains(normalized)) {
                this.entries.add(entry);
            }
        }
        // The rows must be rebuilt before clamping, because maxScroll measures the new rows.
        rebuildDisplayRows();
        if (resetScroll) {
            this.scrollRow = 0;
        }
        this.scrollRow = clampScroll(this.scrollRow);
    }

    /**
     * Walks the categories in enum order and emits a header, then rows of up to COLUMNS entries,
     * only for categories that have entries left after filtering. For example, six matching
     * storage cubes give a header, a row of four and a row of two.
     */
    private void rebuildDisplayRows() {
        displayRows.clear();
        for (CubeCategory category : CubeCategory.values()) {
            List<Entry> categoryEntries = new ArrayList<Entry>();
            for (Entry entry : entries) {
                if (entry.category == category) {
                    categoryEntries.add(entry);
                }
            }
            if (categoryEntries.isEmpty()) {
                continue;
            }

            displayRows.add(DisplayRow.header(category));
            for (int i = 0; i < categoryEntries.size(); i += COLUMNS) {
                List<Entry> rowEntries = new ArrayList<Entry>();
                for (int j = i; j < Math.min(i + COLUMNS, categoryEntries.size()); j++) {
                    rowEntries.add(categoryEntries.get(j));
                }
                displayRows.add(DisplayRow.entries(rowEntries));
            }
        }
    }

    /**
     * A header row takes 14 pixels and an entry row takes 37, which is the slot height plus the
     * vertical gap.
     */
    private int rowHeight(DisplayRow row) {
        return row != null && row.isHeader() ? SECTION_HEADER_HEIGHT : SLOT_HEIGHT + SLOT_GAP_Y;
    }

    /**
     * A start index below zero is treated as zero.
     */
    private int totalContentHeightFrom(int startIndex) {
        int height = 0;
        for (int i = Math.max(0, startIndex); i < displayRows.size(); i++) {
            height += rowHeight(displayRows.get(i));
        }
        return height;
    }

    /**
     * Finds the smallest first-row index from which the remaining rows fit the viewport, by
     * stacking row heights up from the bottom. For example, rows of 14, 37, 37, 14, 37 and 37 in a
     * 140-pixel viewport: from the bottom the heights reach 125 at index 2, and adding index 1
     * would make 162, so the result is 2.
     */
    private int maxScroll() {
        if (displayRows.isEmpty() || totalContentHeightFrom(0) <= viewportHeight) {
            return 0;
        }

        // Reached only when the rows overflow, so the loop always stops on a row that would not
        // fit.
        int height = 0;
        for (int i = displayRows.size() - 1; i >= 0; i--) {
            int next = rowHeight(displayRows.get(i));
            if (height + next > viewportHeight) {
                // The upper bound keeps the result a valid row index.
                return Math.min(i + 1, displayRows.size() - 1);
            }
            height += next;
        }
        return 0;
    }

    /**
     * The grid space runs from the grid offset down to 4 pixels above the action line, with a
     * floor of 34 pixels (one slot). For example, a panel height of 280 gives 230 - 4 - 86 = 140,
     * or 163 in cube-specific mode.
     */
    private int calculateViewportHeight() {
        int actionTop = this.panelHeight - 50;
        int gridOffset = cubeSpecificButtonMode ? 63 : GRID_Y;
        return Math.max(34, actionTop - GRID_TO_ACTION_GAP - gridOffset);
    }

    private int clampScroll(int value) {
        return Math.max(0, Math.min(maxScroll(), value));
    }

    private void setScroll(int value) {
        scrollRow = clampScroll(value);
    }

    /**
     * Column 3 is at left + 12 + 3 * 55 = left + 177.
     */
    private int slotX(int column) {
        return this.left + GRID_X + column * (SLOT_WIDTH + SLOT_GAP_X);
    }

    private int gridTop() {
        return this.top + (cubeSpecificButtonMode ? 63 : GRID_Y);
    }

    private int gridBottom() {
        return gridTop() + viewportHeight;
    }

    /**
     * Hit-tests only rows drawn whole, using the same loop and break rule as renderGrid, so clicks
     * line up with what is shown. Gaps between slots, the space below a row and header rows return
     * null.
     */
    private Entry entryAt(double mouseX, double mouseY) {
        if (mouseY < gridTop() || mouseY >= gridBottom()) {
            return null;
        }

        int y = gridTop();
        for (int i = scrollRow; i < displayRows.size(); i++) {
            DisplayRow row = displayRows.get(i);
            int height = rowHeight(row);
            // A partly visible row at the bottom is not drawn by renderGrid, so it is not
            // clickable here either.
            if (y + height > gridBottom()) {
                break;
            }

            // Only the top 34 pixels of a row are slot area; a point in the 3-pixel gap below it
            // returns null from the row check.
            if (!row.isHeader() && mouseY >= y && mouseY < y + SLOT_HEIGHT) {
                for (int col = 0; col < row.entries.size(); col++) {
                    int x = slotX(col);
                    if (mouseX >= x && mouseX < x + SLOT_WIDTH) {
                        return row.entries.get(col);
                    }
                }
                // The point is within this row's band but in no slot, so the search ends here.
                return null;
            }
            y += height;
        }

        return null;
    }

    /**
     * Clicking the cube already in the active slot clears that slot and resets its amount to 1.
     */
    private void assignToActiveSlot(Entry entry) {
        if (entry == null || activeSlot < 0 || activeSlot >= slotSelections.size()) {
            return;
        }

        String current = slotSelections.get(activeSlot);
        // Clearing here is what lets a second click on a highlighted slot undo the choice.
        if (entry.entityId.equals(current)) {
            slotSelections.set(activeSlot, "");
            slotCounts.set(activeSlot, 1);
            return;
        }

        // Cube-specific mode refuses a cube already used in another slot. Dropper mode allows
        // repeats but refuses to fill an empty slot once the draft total has reached 20; replacing
        // the cube in a filled slot is always allowed.
        if (cubeSpecificButtonMode) {
            for (int i = 0; i < slotSelections.size(); i++) {
                if (i != activeSlot && entry.entityId.equals(slotSelections.get(i))) {
                    return;
                }
            }
        } else if ((current == null || current.trim().isEmpty()) && draftTotal() >= 20) {
            return;
        }

        slotSelections.set(activeSlot, entry.entityId);
        // Guards against a count list shorter than the selection list, so the set below stays in
        // range.
        if (activeSlot >= slotCounts.size()) {
            slotCounts.add(1);
        }
        // A new cube keeps the slot's existing amount, floored at 1; in cube-specific mode the
        // amount is forced to 1.
        slotCounts.set(activeSlot, cubeSpecificButtonMode ? 1 : Math.max(1, slotCounts.get(activeSlot)));
    }

    /**
     * Returns 1 when the active slot has no count entry.
     */
    private int activeAmount() {
        return activeSlot >= 0 && activeSlot < slotCounts.size() ? Math.max(1, slotCounts.get(activeSlot)) : 1;
    }

    /**
     * Adds the amounts of filled slots only, treating each amount as at least 1, so an empty slot
     * with a stored count adds nothing.
     */
    private int draftTotal() {
        int total = 0;
        for (int i = 0; i < slotSelections.size(); i++) {
            String id = slotSelections.get(i);
            if (id == null || id.trim().isEmpty()) {
                continue;
            }
            total += i < slotCounts.size() ? Math.max(1, slotCounts.get(i)) : 1;
        }
        return total;
    }

    /**
     * Works only on a filled active slot; the size of delta is ignored, so each press moves the
     * amount by exactly one.
     */
    private void changeActiveAmount(int delta) {
        if (activeSlot < 0 || activeSlot >= slotSelections.size()) {
            return;
        }
        String id = slotSelections.get(activeSlot);
        if (id == null || id.trim().isEmpty()) {
            return;
        }

        int current = activeAmount();
        // Increases are refused once the total reaches 20, so a total of 19 can still step to 20;
        // decreases are always allowed but stop at 1.
        if (delta > 0 && draftTotal() >= 20) {
            return;
        }
        int next = Math.max(1, current + Integer.signum(delta));
        slotCounts.set(activeSlot, next);
    }

    /**
     * Drops blank entries and keeps the others in order; for example, ["a", "", "b"] gives ["a",
     * "b"].
     */
    static List<String> compactSelection(List<String> selections) {
        List<String> compact = new ArrayList<String>();
        if (selections == null) {
            return compact;
        }
        for (String entityId : selections) {
            if (entityId != null && !entityId.trim().isEmpty()) {
                compact.add(entityId);
            }
        }
        return compact;
    }

    /**
     * Keeps the count of each filled slot, floored at 1, or 1 when counts is shorter. For example,
     * selections ["a", "", "b"] with counts [3, 5, 0] give [3, 1].
     */
    static List<Integer> compactCounts(List<String> selections, List<Integer> counts) {
        List<Integer> compact = new ArrayList<Integer>();
        if (selections == null) {
            return compact;
        }
        for (int i = 0; i < selections.size(); i++) {
            String entityId = selections.get(i);
            if (entityId == null || entityId.trim().isEmpty()) {
                continue;
            }
            compact.add(counts != null && i < counts.size() ? Math.max(1, counts.get(i)) : 1);
        }
        return compact;
    }

    private List<String> compactSelection() {
        return compactSelection(slotSelections);
    }

    /**
     * Always returns exactly 1 to 5 entries. When the draft list is present it wins, padding
     * missing positions with ""; otherwise the compact list fills the first slots in order.
     */
    static List<String> readDraftSelection(CompoundNBT source, int slots, List<String> fallbackCompact) {
        int safeSlots = Math.max(1, Math.min(5, slots));
        List<String> result = new ArrayList<String>();
        // Only a list-typed tag is used; a tag under this key of any other type falls through to
        // the compact fallback.
        if (source != null && source.func_150297_b(DRAFT_SELECTION_NBT, Constants.NBT.TAG_LIST)) {
            ListNBT list = source.func_150295_c(DRAFT_SELECTION_NBT, Constants.NBT.TAG_STRING);
            for (int i = 0; i < safeSlots; i++) {
                // Stored ids are trimmed on read, matching the trimming done on write.
                result.add(i < list.size() ? list.func_150307_f(i).trim() : "");
            }
            return result;
        }

        for (int i = 0; i < safeSlots; i++) {
            result.add(fallbackCompact != null && i < fallbackCompact.size() ? fallbackCompact.get(i) : "");
        }
        return result;
    }

    /**
     * Writes exactly 1 to 5 trimmed ids, with "" for missing or null entries, so empty slots keep
     * their positions in the tag.
     */
    static void writeDraftSelection(CompoundNBT target, List<String> selections, int slots) {
        if (target == null) {
            return;
        }
        int safeSlots = Math.max(1, Math.min(5, slots));
        ListNBT list = new ListNBT();
        for (int i = 0; i < safeSlots; i++) {
            String id = selections != null && i < selections.size() && selections.get(i) != null
                    ? selections.get(i).trim()
                    : "";
            list.add(StringNBT.func_229705_a_(id));
        }
        target.func_218657_a(DRAFT_SELECTION_NBT, list);
    }

    /**
     * Returns exactly 1 to 5 counts, each at least 1. A stored draft list is used directly;
     * otherwise the compact counts are matched to the filled draft slots.
     */
    static List<Integer> readDraftCounts(CompoundNBT source, int slots, List<String> draftSelections, List<Integer> fallbackCompact) {
        int safeSlots = Math.max(1, Math.min(5, slots));
        List<Integer> result = new ArrayList<Integer>();
        if (source != null && source.func_150297_b(DRAFT_COUNTS_NBT, Constants.NBT.TAG_LIST)) {
            ListNBT list = source.func_150295_c(DRAFT_COUNTS_NBT, Constants.NBT.TAG_INT);
            for (int i = 0; i < safeSlots; i++) {
                // Positions missing from the stored list default to 1.
                result.add(i < list.size() ? Math.max(1, list.func_186858_c(i)) : 1);
            }
            return result;
        }

        // Compact counts only cover filled slots, so they are spread back over the non-empty draft slots
        int compactIndex = 0;
        // For example, draft ["a", "", "b"] with compact counts [3, 2] gives [3, 1, 2].
        for (int i = 0; i < safeSlots; i++) {
            String id = draftSelections != null && i < draftSelections.size() ? draftSelections.get(i) : "";
            if (id == null || id.trim().isEmpty()) {
                result.add(1);
            } else {
                int count = fallbackCompact != null && compactIndex < fallbackCompact.size()
                        ? Math.max(1, fallbackCompact.get(compactIndex)) : 1;
                result.add(count);
                compactIndex++;
            }
        }
        return result;
    }

    /**
     * Writes exactly 1 to 5 counts, each floored at 1, with 1 for positions missing from the list.
     */
    static void writeDraftCounts(CompoundNBT target, List<Integer> counts, int slots) {
        if (target == null) {
            return;
        }
        int safeSlots = Math.max(1, Math.min(5, slots));
        ListNBT list = new ListNBT();
        for (int i = 0; i < safeSlots; i++) {
            int count = counts != null && i < counts.size() ? Math.max(1, counts.get(i)) : 1;
            list.add(IntNBT.func_229692_a_(count));
        }
        target.func_218657_a(DRAFT_COUNTS_NBT, list);
    }

    /**
     * True only when the id is exactly the active slot's selection; null never matches.
     */
    private boolean assignedToActiveSlot(String entityId) {
        return entityId != null && activeSlot >= 0 && activeSlot < slotSelections.size()
                && entityId.equals(slotSelections.get(activeSlot));
    }

    /**
     * Returns the zero-based slots holding this id, in ascending order; the same id can appear in
     * several slots in dropper mode.
     */
    private List<Integer> slotsForEntity(String entityId) {
        List<Integer> slots = new ArrayList<Integer>();
        if (entityId == null) {
            return slots;
        }

        for (int i = 0; i < slotSelections.size(); i++) {
            if (entityId.equals(slotSelections.get(i))) {
                slots.add(i);
            }
        }
        return slots;
    }

    /**
     * Renders the slots as one-based numbers joined by commas, so slots [0, 2] give "1,3".
     */
    private String slotListText(List<Integer> slots) {
        if (slots == null || slots.isEmpty()) {
            return "";
        }

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < slots.size(); i++) {
            if (i > 0) {
                out.append(",");
            }
            out.append(slots.get(i) + 1);
        }
        return out.toString();
    }

    /**
     * Writes the draft in two forms: the compact lists without blanks, and the per-slot draft
     * lists, which let a reopened screen restore empty slots in place.
     */
    private void syncDraftSelectionToData() {
        List<String> compact = compactSelection();
        CubeDropperConfiguration.writeSelectionList(data, compact);
        writeDraftSelection(data, slotSelections, selectionSlots);
        data.func_74768_a(SELECTION_SLOTS_NBT, selectionSlots);
        // Cube-specific mode removes every count-related key, including the stored quantities and
        // DropCount, so no stale amounts remain.
        if (cubeSpecificButtonMode) {
            data.func_82580_o("GlacierDropperCubeQuantities");
            data.func_82580_o(DRAFT_COUNTS_NBT);
            data.func_82580_o("DropCount");
            return;
        }
        List<Integer> compactCounts = compactCounts(slotSelections, slotCounts);
        CubeDropperConfiguration.writeSelectionCounts(data, compactCounts, compact.size());
        writeDraftCounts(data, slotCounts, selectionSlots);
        // DropCount is CubeDropperConfiguration.selectionCountTotal of the compact counts, floored
        // at 1.
        data.func_74768_a("DropCount", Math.max(1, CubeDropperConfiguration.selectionCountTotal(compactCounts)));
    }

    /**
     * Clears the active slot and then commits and leaves at once, like done(), rather than staying
     * open.
     */
    private void removeActiveCube() {
        if (activeSlot >= 0 && activeSlot < slotSelections.size()) {
            slotSelections.set(activeSlot, "");
            if (activeSlot < slotCounts.size()) {
                slotCounts.set(activeSlot, 1);
            }
        }
        syncDraftSelectionToData();
        HammerScreen.open(data);
    }

    /**
     * Commits the draft into data before handing it on; back() hands on originalData instead.
     */
    private void done() {
        syncDraftSelectionToData();
        HammerScreen.open(data);
    }

    private void back() {
        HammerScreen.open(originalData);
    }

    /**
     * Routed to back(), so this path also discards the draft.
     */
    @Override
    public void func_231175_as__() {
        back();
    }

    @Override
    public boolean func_231046_a_(int keyCode, int scanCode, int modifiers) {
        // Key codes 257 and 335 first take focus away from the search field when func_230999_j_
        // reports true, so that key press does not also commit; otherwise they commit through
        // done(). Key code 256 goes back, and other keys are passed up.
        if (keyCode == 257 || keyCode == 335) {
            if (searchField != null && searchField.func_230999_j_()) {
                searchField.func_146195_b(false);
                return true;
            }
            done();
            return true;
        }
        if (keyCode == 256) {
            back();
            return true;
        }
        return super.func_231046_a_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        // The scrollbar is tested before the grid, and only while there is something to scroll.
        if (button == 0 && maxScroll() > 0) {
            int x = scrollBarX();
            int y0 = trackTop();
            int y1 = trackBottom();
            int ty = thumbTop();
            // The hit strip is wider than the drawn bar, from 5 pixels left of it to 7 pixels
            // right of it, and spans the whole track.
            if (mouseX >= x - 5 && mouseX <= x + 7 && mouseY >= y0 && mouseY <= y1) {
                if (mouseY >= ty && mouseY <= ty + THUMB_HEIGHT) {
                    draggingScroll = true;
                    dragOffset = mouseY - ty;
                } else {
                    draggingScroll = true;
                    // A press on the track outside the thumb centres the thumb on the cursor
                    // (offset 8) and jumps there, then continues as a drag.
                    dragOffset = THUMB_HEIGHT / 2.0D;
                    updateScrollFromMouse(mouseY);
                }
                return true;
            }
        }

        if (button == 0) {
            Entry entry = entryAt(mouseX, mouseY);
            if (entry != null) {
                assignToActiveSlot(entry);
                return true;
            }
        }

        return super.func_231044_a_(mouseX, mouseY, button);
    }

    @Override
    public boolean func_231045_a_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Updates the scroll position only while a thumb drag is active and scrolling is possible.
        if (button == 0 && draggingScroll && maxScroll() > 0) {
            updateScrollFromMouse(mouseY);
            return true;
        }
        return super.func_231045_a_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean func_231048_c_(double mouseX, double mouseY, int button) {
        // Ends a thumb drag; the release is consumed so it reaches nothing else.
        if (button == 0 && draggingScroll) {
            draggingScroll = false;
            return true;
        }
        return super.func_231048_c_(mouseX, mouseY, button);
    }

    @Override
    public boolean func_231043_a_(double mouseX, double mouseY, double delta) {
        if (delta == 0.0D) {
            return false;
        }
        int old = scrollRow;
        // Each wheel notch moves one row, downward for a negative delta and upward for a positive
        // one.
        setScroll(scrollRow + (delta < 0.0D ? 1 : -1));
        // The event counts as handled only if the row actually changed; at either end it goes to
        // the inherited handler.
        return scrollRow != old || super.func_231043_a_(mouseX, mouseY, delta);
    }

    private int trackTop() {
        return gridTop();
    }

    private int trackBottom() {
        return gridBottom();
    }

    /**
     * The bar sits 7 pixels inside the panel's right edge, right of the last slot column, which
     * ends at offset 228.
     */
    private int scrollBarX() {
        return this.left + 240 - 7;
    }

    /**
     * Maps scrollRow linearly onto the track. For example, a 140-pixel track leaves 124 pixels of
     * travel, so row 1 of a maximum of 2 puts the thumb 62 pixels down.
     */
    private int thumbTop() {
        int max = maxScroll();
        if (max <= 0) {
            return trackTop();
        }
        int travel = trackBottom() - trackTop() - THUMB_HEIGHT;
        return trackTop() + (int) Math.round(travel * (scrollRow / (double) max));
    }

    /**
     * The inverse of thumbTop: the thumb position is clamped to the track, converted to a fraction
     * of the travel and rounded to a row. For example, 93 of 124 pixels with a maximum of 2 gives
     * 1.5, which rounds to row 2.
     */
    private void updateScrollFromMouse(double mouseY) {
        int y0 = trackTop();
        int travel = trackBottom() - y0 - THUMB_HEIGHT;
        if (travel <= 0) {
            setScroll(0);
            return;
        }
        // Subtracting dragOffset keeps the grabbed point under the cursor instead of snapping the
        // thumb's top to it.
        double thumbY = Math.max(y0, Math.min(y0 + travel, mouseY - dragOffset));
        double ratio = (thumbY - y0) / travel;
        setScroll((int) Math.round(ratio * maxScroll()));
    }

    /**
     * Polls the search box every frame, because no change callback is set up. When the text
     * differs, the placeholder is updated and the filter is reapplied with the scroll reset to the
     * top. Then it draws the frame, the amount line, the grid, the scrollbar and the inherited
     * widgets, with the hover tooltip last so it sits above everything.
     */
    @Override
    public void func_230430_a_(@Nonnull MatrixStack matrixStack, int mouseX, int mouseY, float partialTicks) {
        if (searchField != null) {
            String currentSearch = searchField.func_146179_b();
            if (!currentSearch.equals(searchText)) {
                searchText = currentSearch;
                searchField.func_195612_c(searchText.isEmpty() ? "Search cubes..." : null);
                applySearchFilter(searchText, true);
            }
        }

        renderFrame(matrixStack, "Cube Selection - Slot " + (activeSlot + 1));
        if (!cubeSpecificButtonMode) {
            // Shows the active slot's amount and the draft total against the fixed cap of 20 used
            // by assignToActiveSlot and changeActiveAmount.
            String amountText = "Amount: " + activeAmount() + "    Total: " + draftTotal() + "/" + 20;
            func_238471_a_(matrixStack, this.field_230712_o_, amountText, this.left + 120, this.top + 68, 0xFFD8F7FF);
        }
        renderGrid(matrixStack, mouseX, mouseY);
        drawScrollBar(matrixStack);
        super.func_230430_a_(matrixStack, mouseX, mouseY, partialTicks);

        Entry hovered = entryAt(mouseX, mouseY);
        if (hovered != null) {
            renderCubeTooltip(matrixStack, hovered, mouseX, mouseY);
        }
    }

    /**
     * Draws from scrollRow down, stopping before the first row that would cross the viewport
     * bottom; entryAt follows the same rule.
     */
    private void renderGrid(MatrixStack matrixStack, int mouseX, int mouseY) {
        int y = gridTop();
        for (int i = scrollRow; i < displayRows.size(); i++) {
            DisplayRow row = displayRows.get(i);
            int height = rowHeight(row);
            if (y + height > gridBottom()) {
                break;
            }

            if (row.isHeader()) {
                renderSectionHeader(matrixStack, row.category, y);
            } else {
                for (int col = 0; col < row.entries.size(); col++) {
                    Entry entry = row.entries.get(col);
                    int x = slotX(col);
                    boolean hovered = mouseX >= x && mouseX < x + SLOT_WIDTH && mouseY >= y && mouseY < y + SLOT_HEIGHT;
                    // The overlay lists every slot this cube fills, not just the active one.
                    List<Integer> assignedSlots = slotsForEntity(entry.entityId);
                    boolean assignedHere = assignedToActiveSlot(entry.entityId);
                    // The green border marks the active slot's cube and takes precedence over the
                    // hover highlight.
                    int border = assignedHere ? 0xFF55FF55 : hovered ? 0xFFC9F7FF : 0xFF6FCFE6;
                    int background = hovered ? 0xFF183842 : 0xFF071216;

                    func_238467_a_(matrixStack, x, y, x + SLOT_WIDTH, y + SLOT_HEIGHT, border);
                    func_238467_a_(matrixStack, x + 1, y + 1, x + SLOT_WIDTH - 1, y + SLOT_HEIGHT - 1, background);
                    this.field_230706_i_.func_175599_af().func_180450_b(entry.stack, x + 17, y + 3);
                    renderScaledName(matrixStack, entry.stack.func_200301_q().getString(), x + SLOT_WIDTH / 2, y + 22, SLOT_WIDTH - 6);
                    if (!assignedSlots.isEmpty()) {
                        renderSlotNumberOverlay(matrixStack, slotListText(assignedSlots), x + 4, y + 4,
                                assignedHere ? 0xFF55FF55 : 0xFF8FEAFF);
                    }
                }
            }

            y += height;
        }
    }

    /**
     * Centres the label on the panel's midpoint at left + 120 and draws a rule on each side,
     * leaving a 6-pixel gap next to the text.
     */
    private void renderSectionHeader(MatrixStack matrixStack, CubeCategory category, int y) {
        if (category == null) {
            return;
        }

        String label = category.label;
        String suffix = category == CubeCategory.DUAL_SPAWN ? " (Experimental)" : "";
        int center = this.left + 120;
        int labelWidth = this.field_230712_o_.func_78256_a(label);
        int suffixWidth = this.field_230712_o_.func_78256_a(suffix);
        int textWidth = labelWidth + suffixWidth;
        int lineY = y + 6;
        int leftLineStart = this.left + GRID_X;
        // For example, 60 pixels of text puts the left rule's end at center - 36 and the right
        // rule's start at center + 36.
        int leftLineEnd = center - textWidth / 2 - 6;
        int rightLineStart = center + textWidth / 2 + 6;
        int rightLineEnd = this.left + 240 - GRID_X - 4;

        // A rule is skipped when the text is too wide to leave room for it.
        if (leftLineEnd > leftLineStart) {
            func_238467_a_(matrixStack, leftLineStart, lineY, leftLineEnd, lineY + 1, 0xFF6FCFE6);
        }
        if (rightLineEnd > rightLineStart) {
            func_238467_a_(matrixStack, rightLineStart, lineY, rightLineEnd, lineY + 1, 0xFF6FCFE6);
        }

        int textX = center - textWidth / 2;
        this.field_230712_o_.func_238421_b_(matrixStack, label, textX, y + 2, 0xFF8FEAFF);
        if (!suffix.isEmpty()) {
            this.field_230712_o_.func_238421_b_(matrixStack, suffix, textX + labelWidth, y + 2, 0xFFD8F7FF);
        }
    }

    /**
     * Draws the slot numbers on a translucent backing box sized to the text width.
     */
    private void renderSlotNumberOverlay(MatrixStack matrixStack, String number, int x, int y, int color) {
        matrixStack.func_227860_a_();
        // The z offset of 400 sits inside a matched pair of matrix calls, so it lifts only this
        // overlay above the item icon drawn earlier and does not carry over to later drawing.
        matrixStack.func_227861_a_(0.0D, 0.0D, 400.0D);
        func_238467_a_(matrixStack, x - 1, y - 1, x + this.field_230712_o_.func_78256_a(number) + 1, y + 9, 0xB0000000);
        this.field_230712_o_.func_238421_b_(matrixStack, number, x, y, color);
        matrixStack.func_227865_b_();
    }

    /**
     * Shrinks the name uniformly so that it fits maxWidth, and never enlarges it.
     */
    private void renderScaledName(MatrixStack matrixStack, String name, int centerX, int y, int maxWidth) {
        int width = this.field_230712_o_.func_78256_a(name);
        // For example, a 90-pixel name in a 45-pixel limit draws at scale 0.5; the translation to
        // centerX comes first, so the scaling is about the drawing point and not about the screen
        // origin.
        float scale = width > maxWidth ? maxWidth / (float) width : 1.0F;
        matrixStack.func_227860_a_();
        matrixStack.func_227861_a_(centerX, y, 0.0D);
        matrixStack.func_227862_a_(scale, scale, 1.0F);
        func_238471_a_(matrixStack, this.field_230712_o_, name, 0, 0, 0xFFD8F7FF);
        matrixStack.func_227865_b_();
    }

    /**
     * Drawn only when there is something to scroll, which matches the condition for the click
     * handling.
     */
    private void drawScrollBar(MatrixStack matrixStack) {
        if (maxScroll() <= 0) {
            return;
        }

        int x = scrollBarX();
        int y0 = trackTop();
        int y1 = trackBottom();
        int ty = thumbTop();
        func_238467_a_(matrixStack, x, y0, x + 2, y1, 0x506FCFE6);
        func_238467_a_(matrixStack, x - 2, ty, x + 4, ty + THUMB_HEIGHT, 0xFF8FEAFF);
    }

    /**
     * The status line depends on whether the cube is in the active slot, in another slot, or
     * unused. The description lines come from bridazo keys, the fizzle-proof tooltip, or the
     * basic tooltip.
     */
    private void renderCubeTooltip(MatrixStack matrixStack, Entry entry, int mouseX, int mouseY) {
        List<ITextComponent> lines = new ArrayList<ITextComponent>();
        lines.add(entry.stack.func_200301_q());

        // The same cube can fill several slots, so its status lines show either the active slot or
        // the other slots it occupies.
        List<Integer> assignedSlots = slotsForEntity(entry.entityId);
        if (assignedToActiveSlot(entry.entityId)) {
            lines.add(new StringTextComponent(cubeSpecificButtonMode
                    ? "Allowed cube in slot #" + (activeSlot + 1)
                    : "Selected for slot #" + (activeSlot + 1)));
            if (!cubeSpecificButtonMode && assignedSlots.size() > 1) {
                lines.add(new StringTextComponent("Used in slots #" + slotListText(assignedSlots) + "."));
            }
        } else if (!assignedSlots.isEmpty()) {
            if (cubeSpecificButtonMode) {
                lines.add(new StringTextComponent("Already selected in slot #" + slotListText(assignedSlots) + "."));
            } else {
                lines.add(new StringTextComponent("Already used in slot(s) #" + slotListText(assignedSlots) + "."));
                lines.add(new StringTextComponent("Click to also use it in slot #" + (activeSlot + 1) + "."));
            }
        } else {
            lines.add(new StringTextComponent(cubeSpecificButtonMode
                    ? "Click to allow this cube in slot #" + (activeSlot + 1)
                    : "Click to assign to slot #" + (activeSlot + 1)));
        }

        // The description comes from the entity namespace for bridazo cubes, and otherwise from
        // the item class for the two fizzle-proof items, and otherwise from the basic tooltip with
        // the item's func_77667_c value.
        ResourceLocation id = new ResourceLocation(entry.entityId);
        if ("bridazo".equals(id.func_110624_b())) {
            lines.add(new TranslationTextComponent("tooltip.bridazo.cube_1"));
            lines.add(new TranslationTextComponent("tooltip.bridazo.cube_2"));
            lines.add(new TranslationTextComponent("tooltip.bridazo.cube_3"));
        } else if (entry.stack.func_77973_b() instanceof FizzleProofCubeItem
                || entry.stack.func_77973_b() instanceof DirtyFizzleProofCubeItem) {
            FizzleProofCubeTooltip.addDropperSelectionTooltip(lines);
        } else {
            BasicCubeTooltip.addDropperSelectionTooltip(lines, entry.stack.func_77973_b().func_77667_c(entry.stack));
        }

        func_243308_b(matrixStack, lines, mouseX, mouseY);
    }

    /**
     * Returns the first spawn egg in registry order whose entity type has this id, or the empty
     * stack for a blank id, an id that fails to parse, or no match. It scans the whole registry on
     * each call.
     */
    public static ItemStack iconForEntityId(String entityId) {
        if (entityId == null || entityId.trim().isEmpty()) {
            return ItemStack.field_190927_a;
        }

        ResourceLocation wanted;
        try {
            wanted = new ResourceLocation(entityId);
        } catch (RuntimeException ignored) {
            return ItemStack.field_190927_a;
        }

        // An egg that throws while resolving its type is skipped, and the scan goes on.
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            if (!(item instanceof SpawnEggItem)) {
                continue;
            }

            ItemStack stack = new ItemStack(item);
            try {
                EntityType<?> type = ((SpawnEggItem) item).func_208076_b(stack.func_77978_p());
                ResourceLocation id = type == null ? null : ForgeRegistries.ENTITIES.getKey(type);
                if (wanted.equals(id)) {
                    return stack;
                }
            } catch (RuntimeException ignored) {
            }
        }

        return ItemStack.field_190927_a;
    }

    /**
     * Declaration order sets both the section order on screen and the primary sort key in
     * buildCatalog.
     */
    private enum CubeCategory {
        STORAGE("Storage"),
        COMPANION("Companion"),
        VINTAGE("Vintage"),
        CLASSIC("Classic"),
        MISC("Misc"),
        DYED("Dyed"),
        CONTRIBUTOR("Contributor"),
        DUAL_SPAWN("Dual Spawn");

        final String label;

        CubeCategory(String label) {
            this.label = label;
        }
    }

    /**
     * A row is either a header, with a category and null entries, or an entry row, with entries
     * and a null category; isHeader tells them apart by the category.
     */
    private static final class DisplayRow {
        final CubeCategory category;
        final List<Entry> entries;

        private DisplayRow(CubeCategory category, List<Entry> entries) {
            this.category = category;
            this.entries = entries;
        }

        static DisplayRow header(CubeCategory category) {
            return new DisplayRow(category, null);
        }

        static DisplayRow entries(List<Entry> entries) {
            return new DisplayRow(null, entries);
        }

        boolean isHeader() {
            return category != null;
        }
    }

    /**
     * One catalog cell: the ids used for search and selection, the egg stack used for the icon and
     * name, and the category and order used for sorting.
     */
    private static final class Entry {
        final String entityId;
        final String itemId;
        final ItemStack stack;
        final CubeCategory category;
        final int categoryOrder;

        Entry(String entityId, String itemId, ItemStack stack, CubeCategory category, int categoryOrder) {
            this.entityId = entityId;
            this.itemId = itemId;
            this.stack = stack;
            this.category = category;
            this.categoryOrder = categoryOrder;
        }
    }
}
