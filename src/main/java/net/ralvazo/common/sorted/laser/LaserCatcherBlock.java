/*
 * Defines a directional block that acts as an antline activator, with block state made of a FACING
 * direction and an ENABLED flag. The tile entity it creates decides when ENABLED flips. The block
 * exposes that flag through isAntlineActive and calls LaserAntlineUtil to notify neighbouring
 * antlines on placement and on neighbour changes, only where field_72995_K is false. Its shape is
 * a full cube plus a thin slab on the side FACING names, and its redstone overrides give no signal
 * and no connection.
 */
package net.ralvazo.common.sorted.laser;

import java.util.List;

import javax.annotation.Nullable;

import net.ralvazo.init.TileEntityTypeInit;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.item.BlockItemUseContext;
import net.minecraft.item.ItemStack;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.DirectionProperty;
import net.minecraft.state.Property;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.Mirror;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;
import net.bridazo.common.sorted.antline.AntlineActivator;

public class LaserCatcherBlock extends Block implements AntlineActivator {
    /**
     * Direction the catcher faces. It picks one of the six shapes, and its func_176734_d value is
     * what getHorsedOn reports.
     */
    public static final DirectionProperty FACING = BlockStateProperties.field_208155_H;
    /**
     * Set and cleared only by the tile entity, and read as the antline activation signal.
     */
    public static final BooleanProperty ENABLED = BooleanProperty.func_177716_a("enabled");

    /**
     * Each shape joins the full 0–16 cube with a one-unit slab just past one face. For NORTH the
     * slab spans z from -1 to 0, so the outline sticks one unit out of the block on that side.
     */
    private static final VoxelShape SHAPE_NORTH = VoxelShapes.func_197872_a(
            Block.func_208617_a(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D),
            Block.func_208617_a(0.0D, 0.0D, -1.0D, 16.0D, 16.0D, 0.0D)
    );
    private static final VoxelShape SHAPE_SOUTH = VoxelShapes.func_197872_a(
            Block.func_208617_a(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D),
            Block.func_208617_a(0.0D, 0.0D, 16.0D, 16.0D, 16.0D, 17.0D)
    );
    private static final VoxelShape SHAPE_WEST = VoxelShapes.func_197872_a(
            Block.func_208617_a(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D),
            Block.func_208617_a(-1.0D, 0.0D, 0.0D, 0.0D, 16.0D, 16.0D)
    );
    private static final VoxelShape SHAPE_EAST = VoxelShapes.func_197872_a(
            Block.func_208617_a(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D),
            Block.func_208617_a(16.0D, 0.0D, 0.0D, 17.0D, 16.0D, 16.0D)
    );
    private static final VoxelShape SHAPE_DOWN = VoxelShapes.func_197872_a(
            Block.func_208617_a(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D),
            Block.func_208617_a(0.0D, -1.0D, 0.0D, 16.0D, 0.0D, 16.0D)
    );
    private static final VoxelShape SHAPE_UP = VoxelShapes.func_197872_a(
            Block.func_208617_a(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D),
            Block.func_208617_a(0.0D, 16.0D, 0.0D, 16.0D, 17.0D, 16.0D)
    );

    public LaserCatcherBlock(AbstractBlock.Properties properties) {
        super(properties);
        // A fresh catcher starts facing NORTH and not enabled, before placement sets FACING.
        this.func_180632_j(this.field_176227_L.func_177621_b()
                .func_206870_a(FACING, Direction.NORTH).func_206870_a(ENABLED, false));
    }

    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        // Both properties must be registered here, because the with-calls on FACING and ENABLED in
        // this class need a state that carries them.
        builder.func_206894_a(new Property[]{FACING, ENABLED});
    }

    /**
     * Only five directions are listed, so any other value falls to the default and gets
     * SHAPE_NORTH; for Direction that value can only be NORTH.
     */
    static VoxelShape getDirectionalShape(Direction facing) {
        switch (facing) {
            case SOUTH:
                return SHAPE_SOUTH;
            case WEST:
                return SHAPE_WEST;
            case EAST:
                return SHAPE_EAST;
            case DOWN:
                return SHAPE_DOWN;
            case UP:
                return SHAPE_UP;
            default:
                return SHAPE_NORTH;
        }
    }

    /**
     * Both shape overrides return the same directional shape, so the two lookups never differ for
     * a given state.
     */
    @Override
    public VoxelShape func_220053_a(BlockState state, IBlockReader world, BlockPos pos, ISelectionContext context) {
        return getDirectionalShape(state.func_177229_b(FACING));
    }

    @Override
    public VoxelShape func_220071_b(BlockState state, IBlockReader world, BlockPos pos, ISelectionContext context) {
        return getDirectionalShape(state.func_177229_b(FACING));
    }

    @Nullable
    @Override
    public BlockState func_196258_a(BlockItemUseContext context) {
        // Facing comes from func_176734_d of the direction the placement context reports, not from
        // that direction itself. ENABLED keeps its default of false.
        return this.func_176223_P().func_206870_a(FACING, context.func_196010_d().func_176734_d());
    }

    @Override
    public BlockState func_185499_a(BlockState state, Rotation rotation) {
        // Only FACING is rotated; ENABLED carries over unchanged.
        return state.func_206870_a(FACING, rotation.func_185831_a(state.func_177229_b(FACING)));
    }

    @Override
    public BlockState func_185471_a(BlockState state, Mirror mirror) {
        // Mirroring is turned into whatever rotation the mirror yields for the current FACING, and
        // that rotation is then applied to the state.
        return state.func_185907_a(mirror.func_185800_a(state.func_177229_b(FACING)));
    }

    @Override
    public boolean hasTileEntity(BlockState state) {
        // Every state of this block has a tile entity, which holds the laser count and timing that
        // drive ENABLED.
        return true;
    }

    @Nullable
    @Override
    public TileEntity createTileEntity(BlockState state, IBlockReader world) {
        return TileEntityTypeInit.LASER_CATCHER.get().func_200968_a();
    }

    @Override
    public void func_220082_b(BlockState state, World world, BlockPos pos, BlockState oldState, boolean moving) {
        super.func_220082_b(state, world, pos, oldState, moving);
        // Antline updates run only where field_72995_K is false. The same call is repeated on
        // neighbour changes below, passing this block so the helper sees the catcher.
        if (!world.field_72995_K) {
            LaserAntlineUtil.updateAntlineNeighbors(world, pos, state.func_177230_c());
        }
    }

    @Override
    public void func_220069_a(BlockState state, World world, BlockPos pos, Block block, BlockPos fromPos, boolean moving) {
        super.func_220069_a(state, world, pos, block, fromPos, moving);
        if (!world.field_72995_K) {
            LaserAntlineUtil.updateAntlineNeighbors(world, pos, state.func_177230_c());
        }
    }

    @Override
    public boolean func_149744_f(BlockState state) {
        // This method and the two signal methods below return false or 0 for every state and side.
        // Together with canConnectRedstone, this leaves the antline interface as the catcher's
        // only way to signal.
        return false;
    }

    @Override
    public int func_180656_a(BlockState state, IBlockReader level, BlockPos pos, Direction side) {
        return 0;
    }

    @Override
    public int func_176211_b(BlockState state, IBlockReader level, BlockPos pos, Direction side) {
        return 0;
    }

    @Override
    public boolean canConnectRedstone(BlockState state, IBlockReader world, BlockPos pos, @Nullable Direction side) {
        return false;
    }

    @Override
    public boolean isAntlineActive(BlockState state) {
        // Active exactly when ENABLED is true.
        return state.func_177229_b(ENABLED);
    }

    @Override
    public Direction getHorsedOn(BlockState state) {
        return state.func_177229_b(FACING).func_176734_d();
    }

    @Override
    public boolean antlineConnectsInDirection(Direction direction, BlockState state) {
        // Antlines may connect from any direction, whatever FACING is.
        return true;
    }

    @Override
    public void func_190948_a(ItemStack itemStack, @Nullable IBlockReader blockReader, List<ITextComponent> list, ITooltipFlag flag) {
        // When the key check fails, only the hold-control hint is shown, with CTRL passed as its
        // argument, and the detailed lines are skipped.
        if (!Screen.func_231172_r_()) {
            list.add(new TranslationTextComponent("tooltip.glacier.hold_control", "CTRL"));
            return;
        }

        list.add(new TranslationTextComponent("tooltip.glacier.laser_catcher_1"));
        list.add(new TranslationTextComponent("tooltip.glacier.laser_catcher_2"));
        list.add(new TranslationTextComponent("tooltip.glacier.laser_catcher_3"));
        // The extra wrench hint is added only for blocks whose registry path contains "lowered".
        if (this.isLoweredCatcherBlock()) {
            list.add(new TranslationTextComponent("tooltip.glacier.lowered_laser_wrench_rotation"));
        }
    }

    protected boolean isLoweredCatcherBlock() {
        ResourceLocation id = this.getRegistryName();
        // A block with no registry name yet counts as not lowered; subclasses may override this
        // check.
        return id != null && id.func_110623_a().contains("lowered");
    }
}
