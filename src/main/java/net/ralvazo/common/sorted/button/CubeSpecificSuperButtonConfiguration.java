/*
 * Copies a button's cube filter out to NBT and writes an edited copy back for a server player.
 * snapshot packs a marker flag, the main part's position as a long, the slot count and the id list
 * written by CubeDropperConfiguration. apply reads the same keys, checks the player's distance and
 * validates every id before storing it. Both find the tile through findTile, which maps any button
 * part to the tile entity of its main part.
 */
package net.ralvazo.common.sorted.button;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.ralvazo.util.CubeDropperConfiguration;
import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.registries.ForgeRegistries;

public final class CubeSpecificSuperButtonConfiguration
{
    /**
     * Keys of the NBT passed between snapshot and apply; the tile entity also saves its slot count
     * under SELECTION_SLOTS_NBT.
     */
    public static final String TARGET_BUTTON_NBT = "GlacierTargetCubeSpecificSuperButton";
    public static final String TARGET_POS_NBT = "GlacierCubeSpecificSuperButtonPos";
    public static final String SELECTION_SLOTS_NBT = "CubeSelectionSlots";

    private CubeSpecificSuperButtonConfiguration()
    {
    }

    @Nullable
    public static CompoundNBT snapshot(World world, BlockPos clickedPos)
    {
        CubeSpecificSuperButtonTileEntity tile = findTile(world, clickedPos);
        if (tile == null)
            return null;

        CompoundNBT data = new CompoundNBT();
        data.func_74757_a(TARGET_BUTTON_NBT, true);
        // Stores the main part's position, not the clicked one, so apply finds the tile directly.
        data.func_74772_a(TARGET_POS_NBT, tile.func_174877_v().func_218275_a());
        data.func_74768_a(SELECTION_SLOTS_NBT, tile.getSelectionSlots());
        CubeDropperConfiguration.writeSelectionList(data, tile.getAllowedCubeIds());
        return data;
    }

    public static boolean apply(ServerPlayerEntity player, CompoundNBT data)
    {
        // Data without the marker flag set to true is rejected.
        if (player == null || data == null || !data.func_74767_n(TARGET_BUTTON_NBT))
            return false;

        BlockPos requested = BlockPos.func_218283_e(data.func_74763_f(TARGET_POS_NBT));
        // func_70092_e gives a squared distance, so 144 means 12 blocks from the block centre. For
        // example, a button 13 blocks away gives 169 and is refused.
        if (player.func_70092_e(requested.func_177958_n() + 0.5D,
                requested.func_177956_o() + 0.5D,
                requested.func_177952_p() + 0.5D) > 144.0D)
            return false;

        CubeSpecificSuperButtonTileEntity tile = findTile(player.field_70170_p, requested);
        if (tile == null)
            return false;

        // The raw list is validated first, so at most 5 distinct ids of supported cube entity
        // types are stored.
        tile.setAllowedCubeIds(validateCubeIds(player.field_70170_p, CubeDropperConfiguration.readSelectionList(data)));
        // With no slot key, the default is one slot per stored id, at least 1. The result is then
        // raised to cover every stored id, and setSelectionSlots clamps it to 1..5; for example, 3
        // ids with 1 requested slot gives 3.
        int requestedSlots = data.func_74764_b(SELECTION_SLOTS_NBT)
                ? data.func_74762_e(SELECTION_SLOTS_NBT)
                : Math.max(1, tile.getAllowedCubeIds().size());
        tile.setSelectionSlots(Math.max(tile.getAllowedCubeIds().size(), requestedSlots));
        return true;
    }

    @Nullable
    public static CubeSpecificSuperButtonTileEntity findTile(World world, BlockPos pos)
    {
        if (world == null || pos == null)
            return null;

        BlockState state = world.func_180495_p(pos);

        if (!(state.func_177230_c() instanceof CubeSpecificSuperButtonBlock))
            return null;

        CubeSpecificSuperButtonBlock block = (CubeSpecificSuperButtonBlock) state.func_177230_c();
        BlockPos mainPos = block.getMainPosition(state, pos);
        TileEntity tile = world.func_175625_s(mainPos);
        return tile instanceof CubeSpecificSuperButtonTileEntity
                ? (CubeSpecificSuperButtonTileEntity) tile
                : null;
    }

    /**
     * Keeps, in input order, up to 5 distinct trimmed ids that parse, name a registered entity
     * type and give an instance that CubeDropperConfiguration supports as a cube.
     */
    private static List<String> validateCubeIds(World world, List<String> rawIds)
    {
        List<String> result = new ArrayList<>();

        if (world == null || rawIds == null)
            return result;

        Set<String> unique = new LinkedHashSet<>();
        for (String raw : rawIds)
        {
            // Rejected ids are removed from unique again, so the cap of 5 counts only accepted
            // ids; a null entry ends the scan instead of being skipped.
            if (unique.size() >= 5 || raw == null)
                break;

            String trimmed = raw.trim();
            // Skips empty strings and repeats of an id that was already accepted.
            if (trimmed.isEmpty() || !unique.add(trimmed))
                continue;

            ResourceLocation id;
            try
            {
                id = new ResourceLocation(trimmed);
            }
            catch (RuntimeException ignored)
            {
                unique.remove(trimmed);
                continue;
            }

            EntityType<?> type = ForgeRegistries.ENTITIES.getValue(id);
            if (type == null)
            {
                unique.remove(trimmed);
                continue;
            }

            Entity probe;
            try
            {
                // The instance is built only to test the type; if building it throws, probe stays
                // null for the support test.
                probe = type.func_200721_a(world);
            }
            catch (RuntimeException ignored)
            {
                probe = null;
            }

            if (!CubeDropperConfiguration.isSupportedCubeEntity(probe))
            {
                unique.remove(trimmed);
                continue;
            }

            result.add(trimmed);
        }

        return result;
    }
}
