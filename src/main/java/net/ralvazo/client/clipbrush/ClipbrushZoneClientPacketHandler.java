/*
 * Starts a boundary or passage selection on the zone tile at the given position in the client
 * world. Nothing happens when there is no world, the position is null, or the tile there is not a
 * zone tile entity.
 */
package net.ralvazo.client.clipbrush;

import net.ralvazo.common.sorted.clipbrush.ClipbrushPassage;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneSelectionClient;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneTileEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.StringTextComponent;

public final class ClipbrushZoneClientPacketHandler {
    private ClipbrushZoneClientPacketHandler() {
    }

    public static void startSelection(BlockPos pos, int boundary) {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft.field_71441_e == null || pos == null) {
            return;
        }
        TileEntity tile = minecraft.field_71441_e.func_175625_s(pos);
        if (tile instanceof ClipbrushZoneTileEntity) {
            ClipbrushZoneSelectionClient.startSelecting((ClipbrushZoneTileEntity) tile, boundary);
        }
    }

    public static void startPassageSelection(BlockPos pos, int boundary, ClipbrushPassage.Type type, int index) {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft.field_71441_e == null || pos == null) {
            return;
        }
        TileEntity tile = minecraft.field_71441_e.func_175625_s(pos);
        if (tile instanceof ClipbrushZoneTileEntity) {
            ClipbrushZoneSelectionClient.startPassageSelecting((ClipbrushZoneTileEntity) tile, boundary, type, index);
            if (minecraft.field_71439_g != null) {
                // The status line names the Full snap as selection opens; later snap changes are
                // announced by the scroll handler.
                minecraft.field_71439_g.func_146105_b(new StringTextComponent("Entrance/Exit snap: Full"), true);
            }
        }
    }
}
