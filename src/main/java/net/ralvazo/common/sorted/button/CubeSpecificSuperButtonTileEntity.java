/*
 * Stores the allowed cube id list and a selection slot count on the main button part, and saves
 * both to NBT and loads them back. Both setAllowedCubeIds and loading fill the list through
 * replaceSelection, which trims ids, drops null, empty and repeated entries and keeps at most 5.
 * The slot count is clamped to 1..5 when it is set, read and loaded.
 */
package net.ralvazo.common.sorted.button;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.ralvazo.init.TileEntityTypeInit;
import net.minecraft.block.BlockState;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.tileentity.TileEntity;

public class CubeSpecificSuperButtonTileEntity extends TileEntity
{
    private final List<String> allowedCubeIds = new ArrayList<>();
    private int selectionSlots = 1;

    public CubeSpecificSuperButtonTileEntity()
    {
        super(TileEntityTypeInit.CUBE_SPECIFIC_SUPER_BUTTON.get());
    }

    public List<String> getAllowedCubeIds()
    {
        // Returns a copy, so callers cannot change the stored list.
        return new ArrayList<>(allowedCubeIds);
    }

    public int getSelectionSlots()
    {
        return Math.max(1, Math.min(5, this.selectionSlots));
    }

    public void setSelectionSlots(int selectionSlots)
    {
        this.selectionSlots = Math.max(1, Math.min(5, selectionSlots));
        this.func_70296_d();
    }

    public boolean hasCubeFilter()
    {
        return !this.allowedCubeIds.isEmpty();
    }

    public boolean allowsCubeId(String entityId)
    {
        return entityId != null && this.allowedCubeIds.contains(entityId);
    }

    public void setAllowedCubeIds(List<String> ids)
    {
        this.replaceSelection(ids);
        this.func_70296_d();
    }

    private void replaceSelection(List<String> ids)
    {
        this.allowedCubeIds.clear();
        if (ids == null)
            return;

        Set<String> unique = new LinkedHashSet<>();
        for (String raw : ids)
        {
            // The cap counts distinct kept ids. Null entries are skipped here, while
            // validateCubeIds stops at the first one.
            if (unique.size() >= 5)
                break;
            if (raw == null)
                continue;

            String id = raw.trim();
            if (!id.isEmpty())
                unique.add(id);
        }

        this.allowedCubeIds.addAll(unique);
    }

    @Override
    public CompoundNBT func_189515_b(CompoundNBT tag)
    {
        super.func_189515_b(tag);
        net.ralvazo.util.CubeDropperConfiguration.writeSelectionList(tag, this.allowedCubeIds);
        tag.func_74768_a(net.ralvazo.common.sorted.button.CubeSpecificSuperButtonConfiguration.SELECTION_SLOTS_NBT, this.getSelectionSlots());
        return tag;
    }

    @Override
    public void func_230337_a_(BlockState state, CompoundNBT tag)
    {
        super.func_230337_a_(state, tag);
        this.replaceSelection(net.ralvazo.util.CubeDropperConfiguration.readSelectionList(tag));
        // When the slot key is missing, the slot count is one per loaded id, at least 1; for
        // example, 3 ids give 3 slots.
        this.selectionSlots = tag.func_74764_b(net.ralvazo.common.sorted.button.CubeSpecificSuperButtonConfiguration.SELECTION_SLOTS_NBT)
                ? Math.max(1, Math.min(5, tag.func_74762_e(net.ralvazo.common.sorted.button.CubeSpecificSuperButtonConfiguration.SELECTION_SLOTS_NBT)))
                : Math.max(1, this.allowedCubeIds.size());
    }
}
