// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityPredicate;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.fluid.Fluid;
import net.minecraft.fluid.FluidState;
import net.minecraft.particles.IParticleData;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.RegistryKey;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.util.math.shapes.VoxelShapes;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;

/**
 * A world held in memory: block states by position (air where nothing was set), tile entities by
 * position, entities by id and UUID (adding one posts EntityJoinWorldEvent). {@link #tick()} advances the game time and ticks tickable
 * tile entities and entities.
 */
public class World implements IWorld {
    public static final RegistryKey<World> field_234918_g_ = RegistryKey.create(
            new ResourceLocation("minecraft", "dimension"), new ResourceLocation("minecraft", "overworld"));

    public final boolean field_72995_K;
    public final Random field_73012_v = new Random();

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, TileEntity> tileEntities = new LinkedHashMap<>();
    private final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final GameRules gameRules = new GameRules();
    private final RegistryKey<World> dimension;
    private final ScheduledTicks<Block> blockTicks = new ScheduledTicks<>();
    private final ScheduledTicks<Fluid> fluidTicks = new ScheduledTicks<>();
    private Difficulty difficulty = Difficulty.NORMAL;
    private long gameTime;

    public World(boolean isRemote) {
        this(isRemote, field_234918_g_);
    }

    public World(boolean isRemote, RegistryKey<World> dimension) {
        this.field_72995_K = isRemote;
        this.dimension = dimension;
    }

    @Override
    public boolean func_201670_d() {
        return this.field_72995_K;
    }

    public RegistryKey<World> func_234923_W_() {
        return this.dimension;
    }

    public GameRules func_82736_K() {
        return this.gameRules;
    }

    public Difficulty func_175659_aa() {
        return this.difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public long func_82737_E() {
        return this.gameTime;
    }

    // ---- ticking
    /** Advances the game time by one tick, then ticks tickable tile entities and entities. */
    public void tick() {
        this.gameTime++;
        for (Map.Entry<BlockPos, Block> due : this.blockTicks.tick(this.gameTime)) {
            BlockState state = this.func_180495_p(due.getKey());
            if (this instanceof ServerWorld && state.func_177230_c() == due.getValue()) {
                due.getValue().func_225534_a_(state, (ServerWorld) this, due.getKey(), this.field_73012_v);
            }
        }
        // Due fluid ticks are dropped without running anything; Minecraft's server world ticks the
        // fluid at each due position when it still matches.
        this.fluidTicks.tick(this.gameTime);
        for (TileEntity tile : new ArrayList<>(this.tileEntities.values())) {
            if (tile instanceof ITickableTileEntity && !tile.func_145837_r() && tile.func_145830_o()) {
                ((ITickableTileEntity) tile).func_73660_a();
            }
        }
        for (Entity entity : new ArrayList<>(this.entitiesById.values())) {
            if (entity.field_70128_L || entity.func_184218_aH()) {
                continue;
            }
            // Only the last-tick position is copied; the ticks-lived count and previous rotation
            // stay as they were, unlike Minecraft's entity update.
            entity.field_70142_S = entity.func_226277_ct_();
            entity.field_70137_T = entity.func_226278_cu_();
            entity.field_70136_U = entity.func_226281_cx_();
            // Only the entity's own tick goes through the guard; Minecraft guards its whole update
            // step, passengers included.
            this.func_217390_a(Entity::func_70071_h_, entity);
            for (Entity passenger : entity.func_184188_bt()) {
                this.tickPassenger(entity, passenger);
            }
        }
        this.entitiesById.values().removeIf(e -> {
            if (e.field_70128_L) {
                this.entitiesByUuid.remove(e.func_110124_au());
                e.onRemovedFromWorld();
                return true;
            }
            return false;
        });
    }

    /** guard entity tick: runs one entity's tick (the point EntityTickHandlerMixin hooks) */
    public void func_217390_a(Consumer<Entity> tick, Entity entity) {
        tick.accept(entity);
    }

    private void tickPassenger(Entity vehicle, Entity passenger) {
        if (passenger.field_70128_L || passenger.func_184187_bx() != vehicle) {
            passenger.func_184210_p();
            return;
        }
        passenger.func_70098_U();
        for (Entity next : passenger.func_184188_bt()) {
            this.tickPassenger(passenger, next);
        }
    }

    // ---- blocks
    @Override
    public BlockState func_180495_p(BlockPos pos) {
        BlockState state = this.blocks.get(pos);
        // Any height can hold a block and unset positions read as plain air; Minecraft reads void
        // air outside build height.
        return state != null ? state : Blocks.field_150350_a.func_176223_P();
    }

    @Override
    public FluidState func_204610_c(BlockPos pos) {
        return this.func_180495_p(pos).func_204520_s();
    }

    public boolean func_175623_d(BlockPos pos) {
        return this.func_180495_p(pos).func_196958_f();
    }

    /**
     * Every position counts as loaded, even outside build height, where Minecraft answers false.
     */
    public boolean func_175667_e(BlockPos pos) {
        return true;
    }

    public boolean func_195588_v(BlockPos pos) {
        return true;
    }

    public boolean func_175656_a(BlockPos pos, BlockState state) {
        return this.func_180501_a(pos, state, 3);
    }

    public boolean func_180501_a(BlockPos pos, BlockState state, int flags) {
        pos = pos.func_185334_h();
        BlockState old = this.func_180495_p(pos);
        if (old == state) {
            return false;
        }
        if (state.func_196958_f()) {
            this.blocks.remove(pos);
        } else {
            this.blocks.put(pos, state);
        }
        Block oldBlock = old.func_177230_c();
        Block newBlock = state.func_177230_c();
        if (!this.field_72995_K) {
            oldBlock.func_196243_a(old, this, pos, state, (flags & 64) != 0);
        }
        TileEntity existing = this.tileEntities.get(pos);
        if (existing != null && (oldBlock != newBlock || !newBlock.hasTileEntity(state))) {
            this.func_175713_t(pos);
            existing = null;
        }
        if (existing != null) {
            existing.func_145836_u();
        } else if (newBlock.hasTileEntity(state)) {
            TileEntity created = newBlock.createTileEntity(state, this);
            if (created != null) {
                this.func_175690_a(pos, created);
            }
        }
        if (!this.field_72995_K) {
            newBlock.func_220082_b(state, this, pos, old, (flags & 64) != 0);
        }
        // Nothing follows this neighbour notice: no shape updates for neighbours and no comparator
        // updates, which Minecraft runs unless the flags forbid them.
        if ((flags & 1) != 0) {
            this.func_195593_d(pos, newBlock);
        }
        return true;
    }

    public boolean func_217377_a(BlockPos pos, boolean isMoving) {
        // Always plain air; Minecraft puts the fluid's own block, such as water left by a
        // waterlogged block.
        return this.func_180501_a(pos, Blocks.field_150350_a.func_176223_P(), 3 | (isMoving ? 64 : 0));
    }

    public boolean func_241212_a_(BlockPos pos, boolean dropBlock, Entity breaker, int recursionLeft) {
        if (this.func_180495_p(pos).func_196958_f()) {
            return false;
        }
        // Ignores dropBlock, breaker and recursionLeft: no drops, no break effect, and plain air
        // even where Minecraft would leave the fluid's block.
        return this.func_180501_a(pos, Blocks.field_150350_a.func_176223_P(), 3);
    }

    public boolean func_175655_b(BlockPos pos, boolean dropBlock) {
        return this.func_241212_a_(pos, dropBlock, null, 512);
    }

    public void func_184138_a(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public void func_195593_d(BlockPos pos, Block block) {
        for (Direction direction : Direction.values()) {
            this.func_190524_a(pos.func_177972_a(direction), block, pos);
        }
    }

    public void func_190524_a(BlockPos pos, Block sourceBlock, BlockPos sourcePos) {
        if (this.field_72995_K) {
            return;
        }
        BlockState state = this.func_180495_p(pos);
        if (!state.func_196958_f()) {
            state.func_177230_c().func_220069_a(state, this, pos, sourceBlock, sourcePos, false);
        }
    }

    public int func_175651_c(BlockPos pos, Direction facing) {
        BlockState state = this.func_180495_p(pos);
        // Only the block's own weak power counts; Minecraft also counts strong power that a
        // conducting block receives.
        return state.func_177230_c().func_180656_a(state, this, pos, facing);
    }

    public boolean func_175709_b(BlockPos pos, Direction facing) {
        return this.func_175651_c(pos, facing) > 0;
    }

    public boolean func_175640_z(BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (this.func_175709_b(pos.func_177972_a(direction), direction)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ITickList<Block> func_205220_G_() {
        return this.blockTicks;
    }

    @Override
    public ITickList<Fluid> func_205219_F_() {
        return this.fluidTicks;
    }

    // ---- tile entities
    @Override
    public TileEntity func_175625_s(BlockPos pos) {
        TileEntity tile = this.tileEntities.get(pos);
        return tile == null || tile.func_145837_r() ? null : tile;
    }

    public void func_175690_a(BlockPos pos, TileEntity tile) {
        pos = pos.func_185334_h();
        if (tile == null) {
            return;
        }
        // Kept whatever block stands here; Minecraft's chunk stores a tile entity only where the
        // block state has one.
        TileEntity old = this.tileEntities.get(pos);
        if (old != null && old != tile) {
            old.func_145843_s();
        }
        tile.func_226984_a_(this, pos);
        tile.func_145829_t();
        this.tileEntities.put(pos, tile);
        tile.onLoad();
    }

    public void func_175713_t(BlockPos pos) {
        TileEntity tile = this.tileEntities.remove(pos);
        if (tile != null) {
            tile.func_145843_s();
        }
    }

    // ---- entities
    public boolean func_217376_c(Entity entity) {
        if (entity == null || entity.field_70128_L) {
            return false;
        }
        entity.field_70170_p = this;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(entity, this))) {
            return false;
        }
        // An entity reusing an id or UUID overwrites the earlier one in these maps; Minecraft's
        // server world refuses an entity whose UUID is already present.
        this.entitiesById.put(entity.func_145782_y(), entity);
        this.entitiesByUuid.put(entity.func_110124_au(), entity);
        entity.onAddedToWorld();
        return true;
    }

    public Entity func_73045_a(int id) {
        Entity entity = this.entitiesById.get(id);
        return entity == null || entity.field_70128_L ? null : entity;
    }

    public Entity getEntityByUuid(UUID uuid) {
        Entity entity = this.entitiesByUuid.get(uuid);
        return entity == null || entity.field_70128_L ? null : entity;
    }

    /** Every entity in this world that has not been removed. */
    public List<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity entity : this.entitiesById.values()) {
            if (!entity.field_70128_L) {
                out.add(entity);
            }
        }
        return out;
    }

    public List<Entity> func_175674_a(Entity except, AxisAlignedBB box, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        for (Entity entity : this.entitiesById.values()) {
            if (entity != except && !entity.field_70128_L && entity.func_174813_aQ().func_72326_a(box)
                    && (predicate == null || predicate.test(entity))) {
                out.add(entity);
            }
        }
        return out;
    }

    public List<Entity> func_72839_b(Entity except, AxisAlignedBB box) {
        return this.func_175674_a(except, box, e -> !e.func_175149_v());
    }

    public <T extends Entity> List<T> func_175647_a(Class<? extends T> clazz, AxisAlignedBB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity entity : this.entitiesById.values()) {
            if (clazz.isInstance(entity) && !entity.field_70128_L && entity.func_174813_aQ().func_72326_a(box)) {
                T cast = clazz.cast(entity);
                if (predicate == null || predicate.test(cast)) {
                    out.add(cast);
                }
            }
        }
        return out;
    }

    public <T extends Entity> List<T> func_217357_a(Class<? extends T> clazz, AxisAlignedBB box) {
        return this.func_175647_a(clazz, box, e -> !e.func_175149_v());
    }

    public <T extends LivingEntity> List<T> func_217374_a(Class<? extends T> clazz, EntityPredicate predicate, LivingEntity target, AxisAlignedBB box) {
        List<T> out = new ArrayList<>();
        for (T candidate : this.func_175647_a(clazz, box, null)) {
            if (predicate.func_221015_a(target, candidate)) {
                out.add(candidate);
            }
        }
        return out;
    }

    public List<? extends PlayerEntity> func_217369_A() {
        List<PlayerEntity> out = new ArrayList<>();
        for (Entity entity : this.entitiesById.values()) {
            if (entity instanceof PlayerEntity && !entity.field_70128_L) {
                out.add((PlayerEntity) entity);
            }
        }
        return out;
    }

    public PlayerEntity func_217362_a(Entity entity, double distance) {
        PlayerEntity best = null;
        double bestSq = distance < 0.0D ? Double.MAX_VALUE : distance * distance;
        for (PlayerEntity player : this.func_217369_A()) {
            // The given entity is skipped; Minecraft's lookup by its position can return that
            // entity itself when it is a non-spectating player.
            if (player == entity || player.func_175149_v()) {
                continue;
            }
            double sq = player.func_70068_e(entity);
            if (sq < bestSq || (distance < 0.0D && best == null)) {
                bestSq = sq;
                best = player;
            }
        }
        return best;
    }

    @Override
    public Stream<VoxelShape> func_230318_c_(Entity entity, AxisAlignedBB box, Predicate<Entity> predicate) {
        List<VoxelShape> shapes = new ArrayList<>();
        for (Entity other : this.func_175674_a(entity, box.func_186662_g(1.0E-7D), e -> true)) {
            // With no entity given, every other entity's box counts; Minecraft then keeps only
            // entities that others can collide with.
            if (predicate.test(other) && (entity == null || entity.func_241849_j(other))) {
                shapes.add(VoxelShapes.func_197881_a(other.func_174813_aQ()));
            }
        }
        return shapes.stream();
    }

    // ---- effects (nothing is played or drawn)
    public void func_184133_a(PlayerEntity player, BlockPos pos, SoundEvent sound, SoundCategory category, float volume, float pitch) {
    }

    public void func_184148_a(PlayerEntity player, double x, double y, double z, SoundEvent sound, SoundCategory category, float volume, float pitch) {
    }

    public void func_195594_a(IParticleData particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
    }

    public void func_217379_c(int type, BlockPos pos, int data) {
    }

    /** Scheduled ticks kept per position; due entries are dropped when the world ticks. */
    private static final class ScheduledTicks<T> implements ITickList<T> {
        private final Map<BlockPos, Map<T, Long>> scheduled = new HashMap<>();
        private long now;

        @Override
        public boolean func_205359_a(BlockPos pos, T target) {
            Map<T, Long> at = this.scheduled.get(pos);
            return at != null && at.containsKey(target);
        }

        @Override
        public void func_205360_a(BlockPos pos, T target, int delay) {
            this.scheduled.computeIfAbsent(pos.func_185334_h(), p -> new LinkedHashMap<>()).putIfAbsent(target, this.now + delay);
        }

        List<Map.Entry<BlockPos, T>> tick(long gameTime) {
            this.now = gameTime;
            List<Map.Entry<BlockPos, T>> due = new ArrayList<>();
            // Due entries come out in position hash order, not sorted by due time and priority as
            // in Minecraft, and with no cap per tick.
            for (Map.Entry<BlockPos, Map<T, Long>> at : this.scheduled.entrySet()) {
                at.getValue().entrySet().removeIf(e -> {
                    if (e.getValue() <= gameTime) {
                        due.add(new java.util.AbstractMap.SimpleImmutableEntry<>(at.getKey(), e.getKey()));
                        return true;
                    }
                    return false;
                });
            }
            this.scheduled.values().removeIf(Map::isEmpty);
            return due;
        }
    }
}
