// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.block;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.BlockItemUseContext;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.state.StateContainer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.IItemProvider;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;

public class Block extends AbstractBlock implements IItemProvider {
    /** Block to its item; BlockItem fills it. */
    public static final Map<Block, Item> BLOCK_TO_ITEM = new HashMap<>();

    protected final StateContainer<Block, BlockState> field_176227_L;
    private BlockState defaultState;

    public Block(AbstractBlock.Properties properties) {
        super(properties);
        StateContainer.Builder<Block, BlockState> builder = new StateContainer.Builder<>(this);
        this.func_206840_a(builder);
        this.field_176227_L = builder.func_235882_a_(Block::func_176223_P, BlockState::new);
        this.func_180632_j(this.field_176227_L.func_177621_b());
    }

    public static VoxelShape func_208617_a(double x1, double y1, double z1, double x2, double y2, double z2) {
        return VoxelShapes.func_197873_a(x1 / 16.0D, y1 / 16.0D, z1 / 16.0D, x2 / 16.0D, y2 / 16.0D, z2 / 16.0D);
    }

    public static void func_180635_a(World worldIn, BlockPos pos, ItemStack stack) {
        if (!worldIn.field_72995_K && !stack.func_190926_b()) {
            // Drops the item at the exact block centre with no random offset, pickup delay or
            // doTileDrops game rule check, unlike Minecraft, which applies all three.
            ItemEntity entity = new ItemEntity(worldIn, pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D, stack);
            worldIn.func_217376_c(entity);
        }
    }

    /** No loot tables here: a block drops its own item, unless its properties say it drops nothing. */
    public static void func_220054_a(BlockState state, World worldIn, BlockPos pos, @Nullable TileEntity tileEntity, @Nullable Entity entity, ItemStack tool) {
        Block block = state.func_177230_c();
        if (block.field_235684_aB_.noDrops) return;
        Item item = block.func_199767_j();
        if (item != Items.field_190931_a) func_180635_a(worldIn, pos, new ItemStack(item));
    }

    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
    }

    protected final void func_180632_j(BlockState state) {
        this.defaultState = state;
    }

    public final BlockState func_176223_P() {
        return defaultState;
    }

    @Nullable
    public BlockState func_196258_a(BlockItemUseContext context) {
        return func_176223_P();
    }

    public void func_180633_a(World worldIn, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
    }

    public void func_176208_a(World worldIn, BlockPos pos, BlockState state, PlayerEntity player) {
    }

    public void func_180657_a(World worldIn, PlayerEntity player, BlockPos pos, BlockState state, @Nullable TileEntity te, ItemStack stack) {
    }

    public void func_190948_a(ItemStack stack, @Nullable IBlockReader worldIn, List<ITextComponent> tooltip, ITooltipFlag flagIn) {
    }

    public boolean func_200123_i(BlockState state, IBlockReader reader, BlockPos pos) {
        return false;
    }

    /**
     * Empty here, so no fall damage is dealt; Minecraft passes the fall distance on to the entity.
     */
    public void func_180658_a(World worldIn, BlockPos pos, Entity entityIn, float fallDistance) {
    }

    /**
     * Empty here, so landing leaves the entity's vertical motion alone; Minecraft zeroes it.
     */
    public void func_176216_a(IBlockReader worldIn, Entity entityIn) {
    }

    public void func_176199_a(World worldIn, BlockPos pos, Entity entityIn) {
    }

    public String func_149739_a() {
        ResourceLocation name = getRegistryName();
        return name == null ? "block.unregistered" : "block." + name.func_110624_b() + "." + name.func_110623_a().replace('/', '.');
    }

    @Override
    public Item func_199767_j() {
        Item item = BLOCK_TO_ITEM.get(this);
        return item != null ? item : Items.field_190931_a;
    }

    // Forge additions

    public boolean hasTileEntity(BlockState state) {
        // Always false here; Forge returns true for blocks that implement ITileEntityProvider.
        return false;
    }

    @Nullable
    public TileEntity createTileEntity(BlockState state, IBlockReader world) {
        return null;
    }

    public boolean canConnectRedstone(BlockState state, IBlockReader world, BlockPos pos, @Nullable Direction side) {
        return state.func_185897_m() && side != null;
    }

    @Override
    public String toString() {
        return "Block{" + getRegistryName() + "}";
    }
}
