/*
 * Stores the letter parts placed on one block's wall faces, rejects placements that overlap using
 * a per-face cell index, and persists the list under the "Parts" tag. Changes go through
 * markChangedAndUpdate, which marks both the render caches and the occupancy index dirty and
 * refreshes the model at once. They can instead go through markChangedSmoothPlacement, which
 * leaves the refresh to the tick method. Model data, the combined shape and the rainbow flag are
 * rebuilt lazily from the parts list whenever cachesDirty is set. While any part is rainbow, the
 * tick method also requests new model data every few ticks.
 */
package net.bridazo.common.sorted.lettering;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.ralvazo.init.TileEntityTypeInit;
import net.minecraft.block.BlockState;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SUpdateTileEntityPacket;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityType;
import net.minecraft.util.Direction;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraftforge.client.model.data.IModelData;
import net.minecraftforge.client.model.data.ModelDataMap;
import net.minecraftforge.client.model.data.ModelProperty;
import net.minecraftforge.common.util.Constants;

public class LetteringHostTileEntity extends TileEntity implements ITickableTileEntity {
    /**
     * Key under which getModelData exposes the cached list of part copies.
     */
    public static final ModelProperty<List<LetterPart>> LETTERING_PARTS_PROPERTY = new ModelProperty<>();
    /**
     * The counter resets after each refresh, so a rainbow model is requested again on every 4th
     * tick; smooth placements refresh on the 2nd tick after they are marked.
     */
    private static final int RAINBOW_REFRESH_INTERVAL_TICKS = 4;
    private static final int SMOOTH_PLACEMENT_UPDATE_INTERVAL_TICKS = 2;

    private final List<LetterPart> parts = new ArrayList<>();

    /**
     * Render-side caches, valid only while cachesDirty is false; ensureCaches rebuilds all four
     * together from parts.
     */
    private List<LetterPart> cachedModelParts = Collections.emptyList();
    private IModelData cachedModelData = buildModelData(Collections.emptyList());
    private net.minecraft.util.math.shapes.VoxelShape cachedShape = VoxelShapes.func_197880_a();
    private boolean cachesDirty = true;
    private boolean cachedHasRainbowPart = false;
    /**
     * Holds, for each face, the packed (x, y) cells covered by each part's hit bounds; when
     * occupancyDirty is set, the next overlap check first rebuilds this from parts.
     */
    private final Map<Direction, Set<Long>> occupiedCellsByFace = new EnumMap<>(Direction.class);
    private boolean occupancyDirty = true;
    private int rainbowRefreshTicker = 0;
    private int smoothPlacementRefreshTicker = 0;
    /**
     * Set by markChangedSmoothPlacement and cleared by the tick method once
     * smoothPlacementRefreshTicker reaches its interval.
     */
    private boolean pendingSmoothPlacementUpdate = false;

    public LetteringHostTileEntity() {
        this((TileEntityType<?>) TileEntityTypeInit.LETTERING_HOST.get());
    }

    public LetteringHostTileEntity(TileEntityType<?> type) {
        super(type);
    }

    public List<LetterPart> getParts() {
        // Returns a read-only view of the live list, so callers see later changes but must add and
        // remove parts through this entity.
        return Collections.unmodifiableList(parts);
    }

    /**
     * Returns false and changes nothing for a null part, a null or vertical face, or any cell
     * already taken on that face; on success the index is first updated in place, then marked
     * dirty by the full refresh.
     */
    public boolean addPart(LetterPart part) {
        if (part == null) return false;
        if (part.face == null) return false;

        // Lettering is for wall faces only.
        if (part.face == Direction.UP || part.face == Direction.DOWN) return false;
        // Tests at cell level, so a part touching even one occupied pixel of the same face is
        // rejected; parts on different faces never collide.
        if (overlapsAnyFast(part)) return false;

        parts.add(part);
        addPartToOccupancy(part);
        markChangedAndUpdate();
        return true;
    }

    // 平滑放置用：不在放置瞬间立刻重建模型和写方块更新，延迟几个 tick 再刷新一次
    public boolean addPartSmooth(LetterPart part) {
        // Runs the same checks as addPart and differs only in how the change is published: render
        // caches are dirtied, while the occupancy index stays valid because it was just updated
        // incrementally.
        if (part == null) return false;
        if (part.face == null) return false;

        if (part.face == Direction.UP || part.face == Direction.DOWN) return false;
        if (overlapsAnyFast(part)) return false;

        parts.add(part);
        addPartToOccupancy(part);
        markChangedSmoothPlacement();
        return true;
    }

    private static boolean overlaps(LetterPart a, LetterPart b) {
        return a != null && a.overlaps(b);
    }

    public boolean addPartUnchecked(LetterPart part) {
        // Skips the face and overlap checks, so the part may overlap others or sit on any face;
        // the index is not updated here, but markChangedAndUpdate marks it for a full rebuild.
        if (part == null) return false;

        parts.add(part);
        markChangedAndUpdate();
        return true;
    }

    public void clearParts() {
        // Returning early means clearing an empty host triggers no save and no block update.
        if (parts.isEmpty()) return;

        parts.clear();
        markChangedAndUpdate();
    }

    public LetterPart getTargetedPart(Direction face, int pixelX, int pixelY) {
        // Searches from the newest part backwards, so where parts stack, the most recently added
        // one containing the pixel wins; returns null when no part on that face covers it.
        for (int i = parts.size() - 1; i >= 0; i--) {
            LetterPart part = parts.get(i);
            if (part.face != face) continue;
            if (part.containsPixel(pixelX, pixelY)) return part;
        }
        return null;
    }

    public boolean removePart(LetterPart part) {
        // List.remove matches by equals and removes only the first match.
        boolean removed = parts.remove(part);
        if (removed) markChangedAndUpdate();
        return removed;
    }

    public boolean isEmpty() {
        return parts.isEmpty();
    }

    public boolean hasRainbowPartCached() {
        ensureCaches();
        return cachedHasRainbowPart;
    }

    public net.minecraft.util.math.shapes.VoxelShape getCachedShape() {
        ensureCaches();
        return cachedShape;
    }

    @Override
    public void func_73660_a() {
        if (this.field_145850_b == null) return;

        if (pendingSmoothPlacementUpdate) {
            smoothPlacementRefreshTicker++;
            if (smoothPlacementRefreshTicker >= SMOOTH_PLACEMENT_UPDATE_INTERVAL_TICKS) {
                smoothPlacementRefreshTicker = 0;
                pendingSmoothPlacementUpdate = false;
                refreshLetteringModel();
            }
        } else {
            // Holding the counter at zero while nothing is pending means the next smooth placement
            // always waits the full interval.
            smoothPlacementRefreshTicker = 0;
        }

        if (!this.field_145850_b.field_72995_K) return;

        ensureCaches();
        if (!cachedHasRainbowPart) {
            // Resetting here makes the count restart from zero when a rainbow part appears later.
            rainbowRefreshTicker = 0;
            return;
        }

        rainbowRefreshTicker++;
        if (rainbowRefreshTicker >= RAINBOW_REFRESH_INTERVAL_TICKS) {
            rainbowRefreshTicker = 0;
            requestModelDataUpdate();
            // Passes BLOCK_UPDATE rather than the DEFAULT flags that refreshLetteringModel uses.
            if (this.field_145850_b != null && this.field_174879_c != null) {
                BlockState state = func_195044_w();
                this.field_145850_b.func_184138_a(this.field_174879_c, state, state, Constants.BlockFlags.BLOCK_UPDATE);
            }
        }
    }

    private void invalidateCaches() {
        // Dirties both caches, for changes such as removal or replacement that the incremental
        // occupancy update cannot express.
        cachesDirty = true;
        occupancyDirty = true;
    }

    private void invalidateRenderCachesOnly() {
        // Mark only render/shape caches dirty.
        cachesDirty = true;
    }

    private void ensureCaches() {
        if (!cachesDirty) return;

        rebuildCaches();
    }

    private void rebuildCaches() {
        // Builds everything in one pass over parts and skips null entries. Model data gets the
        // part.copy() results rather than the live parts. Only parts with a face contribute their
        // shapeForPart, folded together with VoxelShapes.func_197872_a starting from
        // func_197880_a().
        List<LetterPart> copied = new ArrayList<>();
        net.minecraft.util.math.shapes.VoxelShape shape = VoxelShapes.func_197880_a();
        boolean hasRainbow = false;

        for (LetterPart part : parts) {
            if (part == null) continue;

            LetterPart copy = part.copy();
            copied.add(copy);

            if (copy.isRainbow()) hasRainbow = true;
            if (copy.face != null) {
                shape = VoxelShapes.func_197872_a(shape, LetteringHostBlock.shapeForPart(copy));
            }
        }

        this.cachedModelParts = Collections.unmodifiableList(copied);
        this.cachedModelData = buildModelData(this.cachedModelParts);
        this.cachedShape = shape;
        this.cachedHasRainbowPart = hasRainbow;
        this.cachesDirty = false;
    }

    private static IModelData buildModelData(List<LetterPart> parts) {
        ModelDataMap.Builder builder = new ModelDataMap.Builder();
        // A null list becomes an empty one, so the property is always present.
        builder.withInitial(LETTERING_PARTS_PROPERTY, parts == null ? Collections.emptyList() : parts);
        return builder.build();
    }

    private void refreshLetteringModel() {
        // Caches are rebuilt before new model data is requested, so getModelData returns the
        // current parts; the block notification is skipped until field_145850_b and field_174879_c
        // are set.
        ensureCaches();
        requestModelDataUpdate();
        if (this.field_145850_b != null && this.field_174879_c != null) {
            BlockState state = func_195044_w();
            this.field_145850_b.func_184138_a(this.field_174879_c, state, state, Constants.BlockFlags.DEFAULT);
        }
    }

    // 平滑放置路径：立即标记需要保存，但不立即刷新模型；
    // 模型由 func_73660_a 延迟 2 tick 后再刷新一次。
    public void markChangedSmoothPlacement() {
        invalidateRenderCachesOnly();
        func_70296_d();
        pendingSmoothPlacementUpdate = true;
    }

    public void markChangedAndUpdate() {
        // Used after any change that may remove or replace parts, so it dirties the occupancy
        // index too and refreshes immediately.
        invalidateCaches();
        func_70296_d();
        refreshLetteringModel();
    }

    public ListNBT savePartsOnly() {
        // Serializes the parts in list order, in the same per-part form that func_189515_b writes
        // under "Parts".
        ListNBT list = new ListNBT();
        for (LetterPart part : parts) list.add(part.save());
        return list;
    }

    public void loadPartsOnlyRetargeted(ListNBT list, Direction newFace) {
        // Replaces all parts with those from list, moved onto newFace. Horizontal offsets are
        // mirrored when needsCopyMirrorX says so, and a part that would overlap one already
        // retargeted is dropped. The first entry's face stands for the whole list; an empty or
        // null list simply clears.
        parts.clear();
        // Marks the index dirty so the first overlap check rebuilds it from the now empty list
        // instead of from the old parts.
        occupancyDirty = true;
        if (list == null || list.isEmpty()) {
            markChangedAndUpdate();
            return;
        }

        List<LetterPart> loadedParts = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            loadedParts.add(LetterPart.load(list.func_150305_b(i)));
        }

        Direction oldFace = loadedParts.get(0).face;
        boolean mirrorX = needsCopyMirrorX(oldFace, newFace);
        // The group's horizontal span runs from the smallest offsetX to the largest offsetX +
        // scale.
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        for (LetterPart loaded : loadedParts) {
            minX = Math.min(minX, loaded.offsetX);
            maxX = Math.max(maxX, loaded.offsetX + loaded.scale);
        }

        for (LetterPart loaded : loadedParts) {
            int offsetX = loaded.offsetX;
            if (mirrorX) {
                // Reflects each part within that span so the group stays in place: parts at
                // offsetX 0 and 6, both with scale 4, give the span 0..10 and move to 6 and 0.
                offsetX = minX + maxX - (loaded.offsetX + loaded.scale);
            }

            LetterPart retargeted = new LetterPart(
                    loaded.letterId,
                    loaded.color,
                    loaded.glowing,
                    loaded.scale,
                    offsetX,
                    loaded.offsetY,
                    newFace,
                    loaded.rotation
            );
            // Copies customColor and the rainbow flag separately, because the constructor does not
            // take them.
            retargeted.customColor = loaded.customColor;
            retargeted.setRainbow(loaded.isRainbow());
            if (!overlapsAny(retargeted)) {
                parts.add(retargeted);
                addPartToOccupancy(retargeted);
            }
        }
        markChangedAndUpdate();
    }

    private static boolean needsCopyMirrorX(Direction oldFace, Direction newFace) {
        // Mirrors only between two different faces whose wallHorizontalSign differs, such as NORTH
        // to SOUTH or EAST to WEST but not NORTH to EAST; returns false when either face's
        // func_176740_k() reports func_200128_b().
        if (oldFace == null || newFace == null) return false;
        if (oldFace == newFace) return false;
        if (oldFace.func_176740_k().func_200128_b() || newFace.func_176740_k().func_200128_b()) return false;
        return wallHorizontalSign(oldFace) != wallHorizontalSign(newFace);
    }

    private static int wallHorizontalSign(Direction face) {
        // SOUTH and WEST give -1, while NORTH, EAST and every other value give 1.
        switch (face) {
            case SOUTH:
            case WEST:
                return -1;
            case NORTH:
            case EAST:
            default:
                return 1;
        }
    }

    private boolean overlapsAnyFast(LetterPart part) {
        // Tests each pixel cell of the part's hit bounds, with min inclusive and max exclusive,
        // against that face's set; returns false at once when the face has no occupied cells.
        if (part == null || part.face == null) return false;
        ensureOccupancyIndex();
        Set<Long> occupied = occupiedCellsByFace.get(part.face);
        if (occupied == null || occupied.isEmpty()) return false;

        LetterPart.HitBounds b = part.getHitBounds();
        for (int x = b.minX; x < b.maxX; x++) {
            for (int y = b.minY; y < b.maxY; y++) {
                if (occupied.contains(packCell(x, y))) return true;
            }
        }
        return false;
    }

    private void ensureOccupancyIndex() {
        if (!occupancyDirty) return;
        rebuildOccupancyIndex();
    }

    private void rebuildOccupancyIndex() {
        occupiedCellsByFace.clear();
        for (LetterPart part : parts) {
            addPartToOccupancy(part);
        }
        occupancyDirty = false;
    }

    private void addPartToOccupancy(LetterPart part) {
        // Adds cells without removing any, so the set stays exact only while parts have just been
        // added since the last rebuild. Because it also clears occupancyDirty, it must only follow
        // a rebuild or another incremental add.
        if (part == null || part.face == null) return;
        Set<Long> occupied = occupiedCellsByFace.computeIfAbsent(part.face, key -> new HashSet<>());
        LetterPart.HitBounds b = part.getHitBounds();
        for (int x = b.minX; x < b.maxX; x++) {
            for (int y = b.minY; y < b.maxY; y++) {
                occupied.add(packCell(x, y));
            }
        }
        occupancyDirty = false;
    }

    private static long packCell(int x, int y) {
        // Puts x in the high 32 bits and y, masked to unsigned, in the low 32 bits, so each (x, y)
        // pair gets a distinct key; for example, x = 1 and y = -1 give 0x00000001FFFFFFFF.
        return (((long) x) << 32) ^ (y & 0xFFFFFFFFL);
    }

    private boolean overlapsAny(LetterPart part) {
        return overlapsAnyFast(part);
    }

    public void loadPartsOnly(ListNBT list) {
        // Unlike the retargeting loader, this keeps every loaded part with no overlap or face
        // check; a null list just clears.
        parts.clear();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                parts.add(LetterPart.load(list.func_150305_b(i)));
            }
        }
        markChangedAndUpdate();
    }

    @Override
    public IModelData getModelData() {
        // Returns the cached map, rebuilding it first if the parts changed.
        ensureCaches();
        return cachedModelData;
    }

    @Override
    public CompoundNBT func_189515_b(CompoundNBT tag) {
        // Writes the base data first, then the parts as a list of compounds under "Parts".
        super.func_189515_b(tag);
        ListNBT list = new ListNBT();
        for (LetterPart part : parts) list.add(part.save());
        tag.func_218657_a("Parts", list);
        return tag;
    }

    @Override
    public void func_230337_a_(BlockState state, CompoundNBT tag) {
        super.func_230337_a_(state, tag);
        parts.clear();
        // Reads entries by type Constants.NBT.TAG_COMPOUND, which matches what func_189515_b
        // writes.
        ListNBT list = tag.func_150295_c("Parts", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            parts.add(LetterPart.load(list.func_150305_b(i)));
        }
        // Dirties both caches, since the list was replaced wholesale.
        invalidateCaches();
        refreshLetteringModel();
    }

    public CompoundNBT func_189517_E_() {
        // Uses the full save data, so a client receiving it through func_189518_D_ or onDataPacket
        // gets the whole part list.
        return func_189515_b(new CompoundNBT());
    }

    @Nullable
    public SUpdateTileEntityPacket func_189518_D_() {
        return new SUpdateTileEntityPacket(this.field_174879_c, 0, func_189517_E_());
    }

    @Override
    public void onDataPacket(NetworkManager net, SUpdateTileEntityPacket pkt) {
        // Loads the packet's tag through the same path as saved data, then refreshes the model.
        func_230337_a_(func_195044_w(), pkt.func_148857_g());
        refreshLetteringModel();
    }
}
