/*
 * Block for a single letter drawn as a one-pixel-thick plate against one inner face of its cell.
 * FACING picks that face at placement, and a LetteringTileEntity carries the rest of the letter's
 * state. When LetteringCD4017BECompat allows micro placement, the outline shrinks to the tile
 * entity's scale and offset, and placement seeds the tile entity with the scale read from the
 * item; otherwise both use the full 16 pixels. The collision shape is always empty, so the plate
 * can be clicked but not stood on. Right-clicking with a dye recolours the letter, and
 * right-clicking with Items.field_151114_aO toggles its glow; the state changes only on the
 * server.
 */
package net.bridazo.common.sorted.lettering;

import javax.annotation.Nullable;

import net.ralvazo.init.TileEntityTypeInit;
import net.ralvazo.util.DyedFizzlerUtil;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.BlockItemUseContext;
import net.minecraft.item.DyeColor;
import net.minecraft.item.DyeItem;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.state.DirectionProperty;
import net.minecraft.state.Property;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityType;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;

public class LetteringBlock extends Block {
    /**
     * The shape code handles all six directions.
     */
    public static final DirectionProperty FACING = BlockStateProperties.field_208155_H;

    /**
     * Plate depth in pixels, on the 0..16 box scale.
     */
    private static final double THICKNESS = 1.0;

    /**
     * Fixed per block instance and written into the tile entity on placement.
     */
    private final String letterId;

    public LetteringBlock(String letterId, AbstractBlock.Properties properties) {
        super(properties);
        this.letterId = letterId;
        this.func_180632_j(this.field_176227_L.func_177621_b()
                .func_206870_a(FACING, Direction.NORTH));
    }

    public String getLetterId() {
        return letterId;
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        builder.func_206894_a(FACING);
    }

    @Nullable
    @Override
    public BlockState func_196258_a(BlockItemUseContext context) {
        // The letter faces away from the clicked face, so the plate lies against the block that
        // was clicked. Clicking the top of a block gives DOWN, which is a plate at y 0 to 1 of the
        // new cell.
        return this.func_176223_P().func_206870_a(FACING, context.func_196000_l().func_176734_d());
    }

    @Override
    public VoxelShape func_220053_a(BlockState state, IBlockReader level, BlockPos pos,
            ISelectionContext context) {
        // Full-size defaults, used when micro placement is off or the tile entity is absent.
        int scale = 16;
        int offsetX = 0;
        int offsetY = 0;
        if (LetteringCD4017BECompat.allowMicroPlacement()) {
            TileEntity te = level.func_175625_s(pos);
            if (te instanceof LetteringTileEntity) {
                LetteringTileEntity lettering = (LetteringTileEntity) te;
                scale = clampShape(lettering.getScale(), 1, 16);
                // Offsets are clamped to 0..16 - scale so the outline stays inside the cell,
                // unlike LetterPart's -15..15 range. Example: scale 5 with offset 14 becomes 11,
                // giving a box from 11 to 16.
                offsetX = clampShape(lettering.getOffsetX(), 0, 16 - scale);
                offsetY = clampShape(lettering.getOffsetY(), 0, 16 - scale);
            }
        }
        return shapeForFace(state.func_177229_b(FACING), offsetX, offsetY, scale);
    }

    @Override
    public VoxelShape func_220071_b(BlockState state, IBlockReader level, BlockPos pos,
            ISelectionContext context) {
        // Entities pass through the plate.
        return VoxelShapes.func_197880_a();
    }

    /**
     * offsetX runs along x for north, south, up and down, and along z for east and west. offsetY
     * runs along y on the side faces and along z on up and down.
     */
    private static VoxelShape shapeForFace(Direction facing, int offsetX, int offsetY, int scale) {
        double minA = offsetX;
        double maxA = offsetX + scale;
        double minB = offsetY;
        double maxB = offsetY + scale;
        switch (facing) {
            case SOUTH:
                return Block.func_208617_a(minA, minB, 16 - THICKNESS, maxA, maxB, 16);
            case EAST:
                return Block.func_208617_a(16 - THICKNESS, minB, minA, 16, maxB, maxA);
            case WEST:
                return Block.func_208617_a(0, minB, minA, THICKNESS, maxB, maxA);
            case UP:
                return Block.func_208617_a(minA, 16 - THICKNESS, minB, maxA, 16, maxB);
            case DOWN:
                return Block.func_208617_a(minA, 0, minB, maxA, THICKNESS, maxB);
            case NORTH:
            default:
                return Block.func_208617_a(minA, minB, 0, maxA, maxB, THICKNESS);
        }
    }

    private static int clampShape(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public boolean hasTileEntity(BlockState state) {
        return true;
    }

    @Nullable
    @Override
    public TileEntity createTileEntity(BlockState state, IBlockReader world) {
        // Created from the registered LETTERING type; the letter id is filled in later by the
        // placement hook.
        return TileEntityTypeInit.LETTERING.get().func_200968_a();
    }

    @Override
    public void func_180633_a(World world, BlockPos pos, BlockState state,
            @Nullable LivingEntity placer, ItemStack stack) {
        super.func_180633_a(world, pos, state, placer, stack);
        TileEntity te = world.func_175625_s(pos);
        if (te instanceof LetteringTileEntity) {
            // Offsets always start at 0; only the scale comes from the item stack.
            int scale = LetteringCD4017BECompat.allowMicroPlacement()
                    ? LetteringBlockItem.getScale(stack) : 16;
            ((LetteringTileEntity) te).setup(letterId, scale, 0, 0);
        }
    }

    @Override
    public ActionResultType func_225533_a_(BlockState state, World world, BlockPos pos,
            PlayerEntity player, Hand hand, BlockRayTraceResult hit) {
        ItemStack stack = player.func_184586_b(hand);
        TileEntity te = world.func_175625_s(pos);
        // Without a lettering tile entity there is nothing to edit, so the click passes on.
        if (!(te instanceof LetteringTileEntity)) {
            return ActionResultType.PASS;
        }
        LetteringTileEntity lettering = (LetteringTileEntity) te;

        if (stack.func_77973_b() instanceof DyeItem) {
            DyeColor color = DyedFizzlerUtil.getDyeColor(stack);
            // State changes and item use happen on the server only; the client still reports
            // success for the click.
            if (!world.field_72995_K) {
                lettering.setColor(color);
                if (!player.func_184812_l_()) {
                    // Creative players keep their dye.
                    stack.func_190918_g(1);
                }
            }
            return ActionResultType.func_233537_a_(world.field_72995_K);
        } else if (stack.func_77973_b() == Items.field_151114_aO) {
            if (!world.field_72995_K) {
                boolean wasGlowing = lettering.isGlowing();
                lettering.toggleGlowing();
                // One item is used only when turning glow on, never when turning it off, and never
                // in creative.
                if (!wasGlowing && !player.func_184812_l_()) {
                    stack.func_190918_g(1);
                }
            }
            return ActionResultType.func_233537_a_(world.field_72995_K);
        }

        // Any other held item leaves the click unhandled.
        return ActionResultType.PASS;
    }
}
