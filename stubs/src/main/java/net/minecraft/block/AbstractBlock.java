// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.block;

import java.util.Random;
import java.util.function.ToIntFunction;

import com.google.common.collect.ImmutableMap;

import net.minecraft.block.material.Material;
import net.minecraft.block.material.MaterialColor;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.fluid.FluidState;
import net.minecraft.state.Property;
import net.minecraft.state.StateHolder;
import net.minecraft.tags.ITag;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.Mirror;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;

public abstract class AbstractBlock extends net.minecraftforge.registries.ForgeRegistryEntry<Block> {
    protected final Material field_149764_J;
    protected final boolean field_235688_at_;
    protected final Properties field_235684_aB_;

    public AbstractBlock(Properties properties) {
        this.field_149764_J = properties.material;
        this.field_235688_at_ = properties.blocksMovement;
        this.field_235684_aB_ = properties;
    }

    public VoxelShape func_220053_a(BlockState state, IBlockReader worldIn, BlockPos pos, ISelectionContext context) {
        return VoxelShapes.func_197868_b();
    }

    public VoxelShape func_220071_b(BlockState state, IBlockReader worldIn, BlockPos pos, ISelectionContext context) {
        return field_235688_at_ ? state.func_215700_a(worldIn, pos, context) : VoxelShapes.func_197880_a();
    }

    public VoxelShape func_196247_c(BlockState state, IBlockReader worldIn, BlockPos pos) {
        return func_220053_a(state, worldIn, pos, ISelectionContext.func_216377_a());
    }

    public ActionResultType func_225533_a_(BlockState state, World worldIn, BlockPos pos, PlayerEntity player, Hand handIn, BlockRayTraceResult hit) {
        return ActionResultType.PASS;
    }

    public void func_220069_a(BlockState state, World worldIn, BlockPos pos, Block blockIn, BlockPos fromPos, boolean isMoving) {
    }

    public void func_220082_b(BlockState state, World worldIn, BlockPos pos, BlockState oldState, boolean isMoving) {
    }

    /**
     * Empty in this stub; in Forge's Minecraft this removes the block's tile entity when the block
     * is replaced by another block or by a state without one.
     */
    public void func_196243_a(BlockState state, World worldIn, BlockPos pos, BlockState newState, boolean isMoving) {
    }

    public void func_196262_a(BlockState state, World worldIn, BlockPos pos, Entity entityIn) {
    }

    public void func_196270_a(BlockState state, World worldIn, BlockPos pos, PlayerEntity player) {
    }

    public void func_225534_a_(BlockState state, ServerWorld worldIn, BlockPos pos, Random rand) {
    }

    public BlockState func_185499_a(BlockState state, Rotation rot) {
        return state;
    }

    public BlockState func_185471_a(BlockState state, Mirror mirrorIn) {
        return state;
    }

    public boolean func_149744_f(BlockState state) {
        return false;
    }

    public int func_180656_a(BlockState blockState, IBlockReader blockAccess, BlockPos pos, Direction side) {
        return 0;
    }

    public int func_176211_b(BlockState blockState, IBlockReader blockAccess, BlockPos pos, Direction side) {
        return 0;
    }

    public boolean func_200122_a(BlockState state, BlockState adjacentBlockState, Direction side) {
        return false;
    }

    public boolean func_220074_n(BlockState state) {
        return false;
    }

    public boolean func_196260_a(BlockState state, IBlockReader worldIn, BlockPos pos) {
        return true;
    }

    public FluidState func_204507_t(BlockState state) {
        return net.minecraft.fluid.Fluids.field_204541_a.func_207188_f();
    }

    public abstract net.minecraft.item.Item func_199767_j();

    public static class Properties {
        Material material;
        MaterialColor materialColor;
        boolean blocksMovement = true;
        ToIntFunction<BlockState> lightLevel = state -> 0;
        float hardness;
        boolean notSolid;
        boolean noDrops;

        private Properties(Material material, MaterialColor color) {
            this.material = material;
            this.materialColor = color;
        }

        public static Properties func_200945_a(Material material) {
            return new Properties(material, material.func_151565_r());
        }

        public static Properties func_200949_a(Material material, MaterialColor color) {
            return new Properties(material, color);
        }

        public static Properties func_200950_a(AbstractBlock block) {
            Properties o = block.field_235684_aB_;
            Properties p = new Properties(o.material, o.materialColor);
            p.blocksMovement = o.blocksMovement;
            p.lightLevel = o.lightLevel;
            p.hardness = o.hardness;
            p.notSolid = o.notSolid;
            p.noDrops = o.noDrops;
            return p;
        }

        public Properties func_200942_a() {
            blocksMovement = false;
            notSolid = true;
            return this;
        }

        public Properties func_226896_b_() {
            notSolid = true;
            return this;
        }

        /**
         * The sound type is ignored and not stored in this stub, unlike Minecraft, which keeps it
         * for the block.
         */
        public Properties func_200947_a(SoundType sound) {
            return this;
        }

        public Properties func_235838_a_(ToIntFunction<BlockState> light) {
            lightLevel = light;
            return this;
        }

        /**
         * Only the hardness is kept; the blast resistance argument is dropped in this stub, while
         * Minecraft stores it as well.
         */
        public Properties func_200948_a(float hardness, float resistance) {
            this.hardness = hardness;
            return this;
        }

        public Properties func_200943_b(float hardnessAndResistance) {
            return func_200948_a(hardnessAndResistance, hardnessAndResistance);
        }

        public Properties func_222380_e() {
            noDrops = true;
            return this;
        }
    }

    public abstract static class AbstractBlockState extends StateHolder<Block, BlockState> {
        protected AbstractBlockState(Block block, ImmutableMap<Property<?>, Comparable<?>> values) {
            super(block, values);
        }

        protected abstract BlockState func_230340_p_();

        public Block func_177230_c() {
            return field_235892_c_;
        }

        public Material func_185904_a() {
            return field_235892_c_.field_149764_J;
        }

        /** Only the air block is air: blocks that copy air's properties (fields) are not. */
        public boolean func_196958_f() {
            return field_235892_c_ == Blocks.field_150350_a;
        }

        public boolean func_203425_a(Block block) {
            return field_235892_c_ == block;
        }

        public boolean func_235714_a_(ITag<Block> tag) {
            return tag.func_230235_a_(field_235892_c_);
        }

        public VoxelShape func_215700_a(IBlockReader worldIn, BlockPos pos, ISelectionContext context) {
            return field_235892_c_.func_220053_a(func_230340_p_(), worldIn, pos, context);
        }

        public VoxelShape func_196954_c(IBlockReader worldIn, BlockPos pos) {
            return func_215700_a(worldIn, pos, ISelectionContext.func_216377_a());
        }

        public VoxelShape func_215685_b(IBlockReader worldIn, BlockPos pos, ISelectionContext context) {
            return field_235892_c_.func_220071_b(func_230340_p_(), worldIn, pos, context);
        }

        public VoxelShape func_196952_d(IBlockReader worldIn, BlockPos pos) {
            return func_215685_b(worldIn, pos, ISelectionContext.func_216377_a());
        }

        public boolean func_196955_c(IBlockReader worldIn, BlockPos pos) {
            return field_235892_c_.func_196260_a(func_230340_p_(), worldIn, pos);
        }

        public FluidState func_204520_s() {
            return field_235892_c_.func_204507_t(func_230340_p_());
        }

        public BlockState func_185907_a(Rotation rot) {
            return field_235892_c_.func_185499_a(func_230340_p_(), rot);
        }

        public boolean func_185897_m() {
            return field_235892_c_.func_149744_f(func_230340_p_());
        }

        public void func_196950_a(World worldIn, BlockPos pos, Entity entityIn) {
            field_235892_c_.func_196262_a(func_230340_p_(), worldIn, pos, entityIn);
        }

        public ActionResultType func_227031_a_(World worldIn, PlayerEntity player, Hand handIn, BlockRayTraceResult resultIn) {
            return field_235892_c_.func_225533_a_(func_230340_p_(), worldIn, resultIn.func_216350_a(), player, handIn, resultIn);
        }

        public boolean func_196953_a(net.minecraft.item.BlockItemUseContext context) {
            net.minecraft.item.ItemStack stack = context.func_195996_i();
            return func_185904_a().func_76222_j() && (stack.func_190926_b() || stack.func_77973_b() != field_235892_c_.func_199767_j());
        }

        /** Whether the collision shape covers the whole given face of the block. */
        public boolean func_224755_d(IBlockReader worldIn, BlockPos pos, Direction face) {
            double eps = 1.0E-7D;
            // Each box of the collision shape is tested alone, with a 1.0E-7 tolerance: for UP, a
            // box spanning x and z 0..1 with its top at 1 counts as full. A face covered only by
            // several boxes together reads as not full here, whereas Minecraft tests the face of
            // the whole shape.
            for (net.minecraft.util.math.AxisAlignedBB b : func_196952_d(worldIn, pos).func_197756_d()) {
                boolean full;
                switch (face.func_176740_k()) {
                    case X: full = b.field_72338_b <= eps && b.field_72337_e >= 1 - eps && b.field_72339_c <= eps && b.field_72334_f >= 1 - eps
                            && (face == Direction.EAST ? b.field_72336_d >= 1 - eps : b.field_72340_a <= eps); break;
                    case Y: full = b.field_72340_a <= eps && b.field_72336_d >= 1 - eps && b.field_72339_c <= eps && b.field_72334_f >= 1 - eps
                            && (face == Direction.UP ? b.field_72337_e >= 1 - eps : b.field_72338_b <= eps); break;
                    default: full = b.field_72340_a <= eps && b.field_72336_d >= 1 - eps && b.field_72338_b <= eps && b.field_72337_e >= 1 - eps
                            && (face == Direction.SOUTH ? b.field_72334_f >= 1 - eps : b.field_72339_c <= eps); break;
                }
                if (full) return true;
            }
            return false;
        }

        public boolean isAir(IBlockReader world, BlockPos pos) {
            return func_196958_f();
        }
    }
}
