/*
 * Places letter parts on lettering host blocks fixed to walls. The use handler picks a host
 * position and support face, makes sure a host block with a LetteringHostTileEntity stands there,
 * and then does one of two things: it pastes a copied host's part list, or it builds one
 * LetterPart and adds it to the host. A new part takes its scale from LetteringScaleState (client)
 * or LetteringNetwork (server), its offset from the hit point and the letter's anchor, and its
 * colour or glow from the offhand item. When the host rejects a part whose centred offset runs
 * past the ±15 range, the part can move into the next host. Grid snapping follows the shared
 * LetteringGridSnapState flag.
 */
package net.bridazo.common.sorted.lettering;

import java.util.List;

import javax.annotation.Nullable;

import net.ralvazo.init.BlockInit;
import net.ralvazo.util.DyedFizzlerUtil;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.item.BlockItem;
import net.minecraft.item.BlockItemUseContext;
import net.minecraft.item.DyeColor;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemUseContext;
import net.minecraft.nbt.ListNBT;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.World;
import net.minecraftforge.common.util.Constants;

public class LetteringBlockItem extends BlockItem {

    /**
     * NBT int key that setScale and changeScale use to copy the current scale onto the held stack;
     * getScale reads the client-wide value instead.
     */
    public static final String SCALE_KEY = "GlacierLetterScale";

    /**
     * Letter identifier given to every LetterPart this item builds, and used by
     * LetterPart.getPlacementAnchor to centre the letter on the click.
     */
    private final String letterId;

    public LetteringBlockItem(LetteringBlock block, String letterId, Item.Properties properties) {
        super(block, properties);
        this.letterId = letterId;
    }

    public String getLetterId() {
        return letterId;
    }

    /**
     * Checks the offhand in a fixed order: a dye colour wins first, then a custom colour, then a
     * glow toggle item; anything else, or no player, gives the default white, non-glowing tint.
     */
    private static PlacementTint getOffhandPlacementTint(ItemUseContext context) {
        if (context.func_195999_j() == null)
            return PlacementTint.DEFAULT;

        ItemStack offhand = context.func_195999_j().func_184592_cb();
        if (offhand == null || offhand.func_190926_b())
            return PlacementTint.DEFAULT;

        DyeColor dyeColor = DyedFizzlerUtil.getDyeColor(offhand);
        if (dyeColor != null)
            return new PlacementTint(dyeColor, -1, false);

        int customColor = LetteringHostBlock.getCustomItemColor(offhand);
        // A custom colour keeps WHITE as its base dye; -1 marks "no custom colour", so only
        // non-negative values count here.
        if (customColor >= 0)
            return new PlacementTint(DyeColor.WHITE, customColor, false);

        if (LetteringHostBlock.isGlowToggleItem(offhand))
            return new PlacementTint(DyeColor.WHITE, -1, true);

        return PlacementTint.DEFAULT;
    }

    private static LetterPart createPlacedPart(String letterId, int scale, int offsetX, int offsetY,
            Direction face, Direction rotation, PlacementTint tint) {
        // A null tint falls back to DEFAULT, so every part gets a non-null colour and a defined
        // glow flag.
        PlacementTint safeTint = tint == null ? PlacementTint.DEFAULT : tint;
        return new LetterPart(letterId, safeTint.color, safeTint.customColor, safeTint.glowing, scale,
                offsetX, offsetY, face, rotation);
    }

    /**
     * Immutable colour, custom colour and glow triple for one placement; customColor -1 means
     * none, and the constructor swaps a null dye for WHITE, so color is never null.
     */
    private static final class PlacementTint {
        static final PlacementTint DEFAULT = new PlacementTint(DyeColor.WHITE, -1, false);

        final DyeColor color;
        final int customColor;
        final boolean glowing;

        PlacementTint(DyeColor color, int customColor, boolean glowing) {
            this.color = color == null ? DyeColor.WHITE : color;
            this.customColor = customColor;
            this.glowing = glowing;
        }
    }

    // Scale helpers -----------------------------------------------------------

    public static int getScale(ItemStack stack) {
        // The stack argument is not read; the value comes from the client-wide
        // LetteringScaleState.
        return LetteringScaleState.getClientScale();
    }

    /**
     * The shared client scale is updated first, even for a null or empty stack. The stack then
     * stores the value read back from LetteringScaleState, so any limit that class applies is also
     * what is saved.
     */
    public static void setScale(ItemStack stack, int scale) {
        LetteringScaleState.setClientScale(scale);
        if (stack == null || stack.func_190926_b())
            return;

        stack.func_196082_o().func_74768_a(SCALE_KEY, LetteringScaleState.getClientScale());
    }

    public static int changeScale(ItemStack stack, int delta) {
        // LetteringScaleState does the step and returns the resulting scale, which is both
        // mirrored into the stack and returned to the caller.
        int next = LetteringScaleState.changeClientScale(delta);
        if (stack == null || stack.func_190926_b())
            return next;

        stack.func_196082_o().func_74768_a(SCALE_KEY, next);
        return next;
    }

    /**
     * Examples: 16 or more gives "Full Block", 1 gives "1 pixel", 4 gives "4x4 pixels".
     */
    public static String scaleLabel(int scale) {
        if(scale >= 16) return "Full Block";
        if(scale == 1) return "1 pixel";
        return scale + "x" + scale + " pixels";
    }

    // Placement ---------------------------------------------------------------

    @Override
    public ActionResultType func_195939_a(ItemUseContext context) {
        // Runs on both sides. Only the server changes host parts or shrinks the stack, and both
        // sides return the side-dependent success result, so the client still reports the click as
        // handled.
        World world = context.func_195991_k();
        ItemStack stack = context.func_195996_i();

        boolean clickedHost =
                world.func_180495_p(context.func_195995_a()).func_203425_a(BlockInit.LETTERING_HOST.get());

        // Block touching the clicked face: clicking the NORTH face of a block at z=0 gives z=-1,
        // and the support face becomes SOUTH, pointing back at the clicked block.
        BlockPos sideHostPos =
                context.func_195995_a().func_177972_a(context.func_196000_l());
        boolean sideAlreadyHost =
                world.func_180495_p(sideHostPos).func_203425_a(BlockInit.LETTERING_HOST.get());

        BlockPos hostPos;
        Direction supportFace;

        if (clickedHost) {
            // Right-clicking an existing host adds to that host, on the face its
            // most recent letter uses.
            hostPos = context.func_195995_a();
            supportFace = resolveExistingHostFace(world, hostPos, context.func_196000_l());
        } else if (sideAlreadyHost) {
            // The block in front of the clicked face is already a host.
            hostPos = sideHostPos;
            supportFace = context.func_196000_l().func_176734_d();
        } else {
            // First click on a normal block: place the host in front of the clicked face.
            supportFace = context.func_196000_l().func_176734_d();
            hostPos = sideHostPos;
        }

        // Only wall-mounted lettering is supported.
        if (supportFace == Direction.UP || supportFace == Direction.DOWN)
            return ActionResultType.FAIL;

        // A non-host target must be replaceable under vanilla rules for this use, such as air,
        // before the host block is written with update flags 11.
        if (!world.func_180495_p(hostPos).func_203425_a(BlockInit.LETTERING_HOST.get())) {
            if (!world.func_180495_p(hostPos).func_196953_a(new BlockItemUseContext(context)))
                return ActionResultType.FAIL;

            if (!world.func_180501_a(hostPos, BlockInit.LETTERING_HOST.get().func_176223_P(), 11))
                return ActionResultType.FAIL;
        }

        // If a host state has no LetteringHostTileEntity yet, the host state is written again and
        // the tile entity fetched once more; a second miss fails the click.
        TileEntity te = world.func_175625_s(hostPos);
        if (!(te instanceof LetteringHostTileEntity)) {
            if (!world.func_180501_a(hostPos, BlockInit.LETTERING_HOST.get().func_176223_P(), 11))
                return ActionResultType.FAIL;

            te = world.func_175625_s(hostPos);
        }

        if (!(te instanceof LetteringHostTileEntity))
            return ActionResultType.FAIL;

        LetteringHostTileEntity host = (LetteringHostTileEntity) te;

        // A host-copy stack pastes its saved part list, turned to the chosen support face, instead
        // of placing one letter; it ignores scale and offset and does not use up the item.
        if (stack.func_77942_o() && stack.func_77978_p().func_74767_n("GlacierLetterHostCopy")) {
            ListNBT parts = stack.func_77978_p().func_150295_c("GlacierLetterHostParts", Constants.NBT.TAG_COMPOUND);
            if (!world.field_72995_K)
                host.loadPartsOnlyRetargeted(parts, supportFace);
            return ActionResultType.func_233537_a_(world.field_72995_K);
        }

        // The client, or a use with no player, reads the local scale; the server asks
        // LetteringNetwork for the scale that player last sent.
        int scale = world.field_72995_K || context.func_195999_j() == null
                ? getScale(stack)
                : LetteringNetwork.getServerScale(context.func_195999_j(), stack);

        Direction rotation = resolveLetterRotation(context, supportFace);

        // Offset is the pixel position of the part within the host, in the range the host accepts;
        // see computeOffsetStrict.
        int[] offset = computeOffset(context.func_221532_j(), hostPos, supportFace, scale, letterId);

        PlacementTint offhandTint = getOffhandPlacementTint(context);
        LetterPart part = createPlacedPart(letterId, scale, offset[0], offset[1], supportFace, rotation, offhandTint);
        // If the host rejects the part, the click can spill into a neighbouring host. The result
        // is success either way, so a failed add still counts as handled; an item is used only
        // when a letter is placed.
        if (!addPartOrNearby(host, part)) {
            if (tryPlaceInNeighborHost(world, hostPos, supportFace, context.func_221532_j(), scale, letterId,
                    rotation, offhandTint)) {
                if (!world.field_72995_K && context.func_195999_j() != null && !context.func_195999_j().func_184812_l_())
                    stack.func_190918_g(1);
                return ActionResultType.func_233537_a_(world.field_72995_K);
            }

            return ActionResultType.func_233537_a_(world.field_72995_K);
        }

        // Creative players keep the stack, and the client never shrinks it.
        if (!world.field_72995_K && context.func_195999_j() != null && !context.func_195999_j().func_184812_l_())
            stack.func_190918_g(1);

        return ActionResultType.func_233537_a_(world.field_72995_K);
    }

    private static boolean addPartOrNearby(LetteringHostTileEntity host, LetterPart requested) {
        // Only the host decides; false means it refused the part, which sends the caller to the
        // neighbour-host attempt.
        return host.addPartSmooth(requested);
    }

    private static int[] computeOffset(Vector3d hit, BlockPos hostPos, Direction face,
            int scale, String letterId) {
        return computeOffsetStrict(hit, hostPos, face, scale, letterId);
    }

    private static int[] computeOffsetStrict(Vector3d hit, BlockPos hostPos, Direction face,
            int scale, String letterId) {
        // Example without snap: a raw pixel of 20 minus an anchor of 2 gives 18, which is clamped
        // to 15. Centred offsets therefore always end up within -15..15.
        RawPlacement raw = computeRawPlacement(hit, hostPos, face);
        int[] anchor = LetterPart.getPlacementAnchor(letterId, scale);
        int offX = raw.offX - anchor[0];
        int offY = raw.offY - anchor[1];

        if (LetteringGridSnapState.isEnabled()) {
            // With snapping on, the anchor is not subtracted; raw pixels are rounded down to
            // multiples of the scale and kept within 0..16-scale.
            int[] snapped = snapOffsetToGrid(raw.offX, raw.offY, anchor, scale);
            offX = snapped[0];
            offY = snapped[1];
            return new int[] { offX, offY };
        }

        // Outside clicks clamp to the nearest legal edge.
        offX = clamp(offX, -15, 15);
        offY = clamp(offY, -15, 15);
        return new int[] { offX, offY };
    }

    /**
     * Repeats the centred-offset math to see which host edge the click passed. Only the first
     * out-of-range axis is handled, checked in the order +X, -X, +Y, -Y. The offset is moved by
     * one block (16 pixels), and the part is added to the adjacent host, which is created first if
     * that space holds replaceable material.
     */
    private static boolean tryPlaceInNeighborHost(World world, BlockPos hostPos, Direction face, Vector3d hit,
            int scale, String letterId, Direction rotation, PlacementTint tint) {
        RawPlacement raw = computeRawPlacement(hit, hostPos, face);
        int[] anchor = LetterPart.getPlacementAnchor(letterId, scale);
        int centeredX = raw.offX - anchor[0];
        int centeredY = raw.offY - anchor[1];

        // Grid snap never spills over into a neighboring host.
        if (LetteringGridSnapState.isEnabled()) {
            snapOffsetToGrid(raw.offX, raw.offY, anchor, scale);
            return false;
        }

        Direction shiftDir = null;
        int shiftedX = centeredX;
        int shiftedY = centeredY;

        // Example: centredX 18 on a NORTH-facing support moves EAST, and the part lands at x 2 in
        // the neighbour.
        if (centeredX > 15) {
            shiftDir = horizontalAxisDirection(face, true);
            shiftedX = centeredX - 16;
        } else if (centeredX < -15) {
            shiftDir = horizontalAxisDirection(face, false);
            shiftedX = centeredX + 16;
        } else if (centeredY > 15) {
            shiftDir = verticalAxisDirection(face, true);
            shiftedY = centeredY - 16;
        } else if (centeredY < -15) {
            shiftDir = verticalAxisDirection(face, false);
            shiftedY = centeredY + 16;
        }

        if (shiftDir == null)
            return false;

        BlockPos neighborPos = hostPos.func_177972_a(shiftDir);

        if (!world.func_180495_p(neighborPos).func_203425_a(BlockInit.LETTERING_HOST.get())) {
            // The neighbour may only be turned into a host when its material is replaceable;
            // otherwise the spill-over is dropped.
            if (!world.func_180495_p(neighborPos).func_185904_a().func_76222_j())
                return false;

            if (!world.func_180501_a(neighborPos, BlockInit.LETTERING_HOST.get().func_176223_P(), 11))
                return false;
        }

        TileEntity te = world.func_175625_s(neighborPos);
        if (!(te instanceof LetteringHostTileEntity))
            return false;

        // Clamping again covers clicks more than a block beyond the edge: centredX 40 becomes 24
        // after the move, then 15.
        LetterPart shifted = createPlacedPart(letterId, scale, clamp(shiftedX, -15, 15), clamp(shiftedY, -15, 15),
                face, rotation, tint);
        return ((LetteringHostTileEntity) te).addPartSmooth(shifted);
    }

    /**
     * Full-block or larger scales leave no free space, so they pin to {0,0}. Example: scale 4
     * gives step 4 and a maximum offset of 12.
     */
    private static int[] snapOffsetToGrid(int rawX, int rawY, int[] anchor, int scale) {
        int maxOffset = Math.max(0, 16 - scale);
        if (maxOffset <= 0)
            return new int[] { 0, 0 };

        int step = Math.max(1, scale);
        return new int[] {
                snapRawToCell(rawX, step, maxOffset),
                snapRawToCell(rawY, step, maxOffset)
        };
    }

    private static int snapRawToCell(int raw, int step, int maxOffset) {
        // Integer division truncates toward zero: raw 13 with step 4 gives 12, and raw -3 gives 0.
        // The clamp then keeps the result in 0..maxOffset.
        int snapped = (raw / step) * step;
        return clamp(snapped, 0, maxOffset);
    }

    /**
     * The hit point is made relative to the host's origin and laid onto the face plane: EAST/WEST
     * faces use Z as the horizontal axis, other faces use X, and Y is always vertical. Each
     * coordinate is then turned into pixels. Example: hit x 10.3 on a host at x 10 gives
     * floor(4.8) = 4.
     */
    private static RawPlacement computeRawPlacement(Vector3d hit, BlockPos hostPos, Direction face) {
        double localX = hit.field_72450_a - hostPos.func_177958_n();
        double localY = hit.field_72448_b - hostPos.func_177956_o();
        double localZ = hit.field_72449_c - hostPos.func_177952_p();

        double u;
        double v;
        switch (face) {
            case EAST:
            case WEST:
                u = localZ;
                v = localY;
                break;
            case NORTH:
            case SOUTH:
            default:
                u = localX;
                v = localY;
                break;
        }

        return new RawPlacement((int) Math.floor(u * 16.0), (int) Math.floor(v * 16.0));
    }

    /**
     * "Positive" follows the horizontal axis chosen in computeRawPlacement: +Z (SOUTH) on
     * EAST/WEST faces and +X (EAST) on the others, so an overflow moves toward the matching
     * neighbour.
     */
    private static Direction horizontalAxisDirection(Direction face, boolean positive) {
        switch (face) {
            case EAST:
            case WEST:
                return positive ? Direction.SOUTH : Direction.NORTH;
            case NORTH:
            case SOUTH:
            default:
                return positive ? Direction.EAST : Direction.WEST;
        }
    }

    /**
     * On wall faces the vertical pixel axis is world Y, so a positive overflow moves the part into
     * the host above.
     */
    private static Direction verticalAxisDirection(Direction face, boolean positive) {
        switch (face) {
            case UP:
            case DOWN:
                return positive ? Direction.SOUTH : Direction.NORTH;
            case NORTH:
            case SOUTH:
            case EAST:
            case WEST:
            default:
                return positive ? Direction.UP : Direction.DOWN;
        }
    }

    /**
     * Pixel coordinates of the hit on the face plane before the anchor is subtracted; a hit inside
     * the host gives values from 0 to 15.
     */
    private static final class RawPlacement {
        final int offX;
        final int offY;

        RawPlacement(int offX, int offY) {
            this.offX = offX;
            this.offY = offY;
        }
    }

    private static Direction resolveLetterRotation(ItemUseContext context, Direction supportFace) {
        return Direction.NORTH;
    }

    /**
     * Uses the face of the last part in the host's list. An empty host, or one with no tile
     * entity, returns the fallback, which the caller passes as the clicked face itself rather than
     * its opposite.
     */
    private static Direction resolveExistingHostFace(World world, BlockPos hostPos, Direction fallback) {
        TileEntity te = world.func_175625_s(hostPos);
        if (te instanceof LetteringHostTileEntity) {
            List<LetterPart> parts = ((LetteringHostTileEntity) te).getParts();
            if (!parts.isEmpty())
                return parts.get(parts.size() - 1).face;
        }
        return fallback;
    }

    private static double clampDouble(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    // Tooltip -----------------------------------------------------------------

    @Override
    public void func_77624_a(ItemStack stack, @Nullable World world, List<ITextComponent> tooltip,
            ITooltipFlag flag) {
        // The scale line shows the client-wide scale; with Ctrl held the usage lines are listed,
        // otherwise only a hint to hold Ctrl.
        super.func_77624_a(stack, world, tooltip, flag);
        tooltip.add(new TranslationTextComponent("tooltip.glacier.lettering.scale",
                scaleLabel(getScale(stack))));
        if (Screen.func_231172_r_()) {
            tooltip.add(new TranslationTextComponent("tooltip.glacier.lettering.scroll"));
            tooltip.add(new TranslationTextComponent("tooltip.glacier.lettering.host"));
            tooltip.add(new TranslationTextComponent("tooltip.glacier.lettering.dye"));
            tooltip.add(new TranslationTextComponent("tooltip.glacier.lettering.glow"));
            tooltip.add(new TranslationTextComponent("tooltip.glacier.lettering.grid_snap"));
            tooltip.add(new TranslationTextComponent("tooltip.glacier.lettering.grid_snap.controls"));
        } else {
            tooltip.add(new TranslationTextComponent("tooltip.glacier.hold_ctrl"));
        }
    }

    private static int clamp(int value, int min, int max) {
        // Inclusive bounds; this expects min <= max.
        return Math.max(min, Math.min(max, value));
    }
}
