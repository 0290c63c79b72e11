package net.bridazo.common.sorted.physicsrepulsionfield;

import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.bridazo.common.sorted.antline.AntlineBlock;
import net.bridazo.common.sorted.antline.AntlineTileEntity;
import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.BlockItem;
import net.minecraft.item.BlockItemUseContext;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;

/** Shared set-up for the field family tests: loads glacier and places emitter pairs in the region x 2000..3999, y 64..80, z 0..50. */
public final class FieldPairs {
    private FieldPairs() {
    }

    /**
     * Every helper goes through here, so a test calling it first has glacier loaded before it
     * touches the world.
     */
    public static ServerWorld world() {
        GlacierStart.load();
        return StandInServer.world;
    }

    /** Places an emitter the way its item does: clicking the air at pos on the face that becomes FACING. */
    public static void place(Block block, BlockPos pos, Direction facing) {
        // The click is at the cell's centre on face 'facing', and the context carries a null
        // player.
        ServerWorld world = world();
        ItemStack stack = new ItemStack(block.func_199767_j());
        BlockItemUseContext context = new BlockItemUseContext(world, null, Hand.MAIN_HAND, stack,
                new BlockRayTraceResult(Vector3d.func_237489_a_(pos), facing, pos, false));
        ((BlockItem) stack.func_77973_b()).func_195942_a(context);
    }

    /** Clears the cells of a box (inclusive) and lays a stone floor one below it, so each test starts alike. */
    public static void clear(BlockPos from, BlockPos to) {
        ServerWorld world = world();
        for (BlockPos p : BlockPos.func_218278_a(from, to)) {
            world.func_175656_a(p.func_185334_h(), Blocks.field_150350_a.func_176223_P());
        }
        // The floor is the row at from.y - 1, over the same x and z as the box. For example, a box
        // at y 65..68 gets its floor at y 64.
        for (BlockPos p : BlockPos.func_218278_a(from.func_177982_a(0, -1, 0), new BlockPos(to.func_177958_n(), from.func_177956_o() - 1, to.func_177952_p()))) {
            world.func_175656_a(p.func_185334_h(), Blocks.field_180401_cv.func_176223_P());
        }
    }

    /** A pair 'distance' apart along +X, lower halves at y; the east-facing one owns the tile entity. */
    public static void pairAlongX(Block emitter, BlockPos west, int distance) {
        // For x 2000 and distance 5, the cleared box is x 1999..2006, z 3..7, y 65..68, and the
        // floor is at y 64.
        clear(west.func_177982_a(-1, 0, -2), west.func_177982_a(distance + 1, 3, 2));
        // The two emitters face each other, which leaves distance - 1 cells between them (4 for
        // distance 5).
        place(emitter, west, Direction.EAST);
        place(emitter, west.func_177967_a(Direction.EAST, distance), Direction.WEST);
    }

    /** The player right-clicks the block at pos (face 'face') with the item in its main hand; sneaking clicks go through Forge's RightClickBlock event first. */
    public static void use(PlayerEntity player, Item item, boolean sneaking, BlockPos pos, Direction face) {
        // The main hand is replaced and the sneak flag stays set after return, so callers leave
        // the player as this call left it.
        player.func_184611_a(Hand.MAIN_HAND, new ItemStack(item));
        player.func_226284_e_(sneaking);
        BlockRayTraceResult hit = new BlockRayTraceResult(Vector3d.func_237489_a_(pos), face, pos, false);
        // Forge's post returns true when the event was cancelled, and then the block never sees
        // the click.
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, Hand.MAIN_HAND, pos, hit))) {
            return;
        }
        at(pos).func_227031_a_(world(), player, Hand.MAIN_HAND, hit);
    }

    /** A piece of parent antline on face 'face' of pos, running towards 'towards', carrying 'active'. */
    public static AntlineTileEntity.Side antline(BlockPos pos, Direction face, Direction towards, boolean active) {
        // ANTLINE is built here rather than taken from BlockInit, so the tile entity is added by
        // hand after the block.
        world().func_175656_a(pos, ANTLINE.func_176223_P());
        AntlineTileEntity tile = new AntlineTileEntity(null);
        world().func_175690_a(pos, tile);
        AntlineTileEntity.Side side = new AntlineTileEntity.Side(face);
        side.setConnection(towards, true);
        side.setActive(active);
        // Only side 'face' is stored, and power() must be given the same face to find it.
        tile.getSideMap().put(face, side);
        return side;
    }

    /** Switches an antline made by antline(): the signal runs along it into the element it points at. */
    public static void power(BlockPos antlinePos, Direction face, boolean active) {
        AntlineTileEntity tile = (AntlineTileEntity) world().func_175625_s(antlinePos);
        ANTLINE.recursiveSignalChain(world(), tile.getSideMap().get(face), antlinePos, null, active, 0);
    }

    /**
     * Although it is written below its first use, a static field is set when the class
     * initialises, before any of these methods can run.
     */
    private static final AntlineBlock ANTLINE = new AntlineBlock(AbstractBlock.Properties.func_200945_a(Material.field_151576_e));

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            world().tick();
        }
    }

    public static BlockState at(BlockPos pos) {
        return world().func_180495_p(pos);
    }

    /**
     * Walks the entity across the sheet of a pair made by pairAlongX (the sheet stands at z + 0.5 of
     * the pair): players are moved as their client moves them, other entities by their motion
     * and the world's ticks. Returns whether it got through.
     */
    public static boolean crosses(Entity entity, BlockPos west) {
        // The entity starts 2.5 east of the west emitter, in the middle of the field cells x +
        // 1..x + 4, at the emitter's y and 0.9 north of its z. For a pair at z 5 that start is z
        // 4.1.
        entity.func_70107_b(west.func_177958_n() + 2.5, west.func_177956_o(), west.func_177952_p() - 0.9);
        // 12 steps of 0.25 make 3 blocks, so an unhindered entity ends near z + 2.1.
        for (int i = 0; i < 12; i++) {
            if (entity instanceof PlayerEntity) {
                entity.func_213315_a(MoverType.SELF, new Vector3d(0, 0, 0.25));
            } else {
                entity.func_213317_d(new Vector3d(0, 0, 0.25));
            }
            tick(1);
        }
        // Getting through means ending beyond z + 1.0 (6.0 for a pair at z 5).
        return entity.func_226281_cx_() > west.func_177952_p() + 1.0;
    }

    /** A survival player of its own (lethal fields must not hit the shared operator); remove it after use. */
    public static ServerPlayerEntity newPlayer(String name) {
        // The UUID is derived from the name, so each test passes its own name to get a distinct
        // player.
        ServerPlayerEntity player = new ServerPlayerEntity(StandInServer.server, world(),
                new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        world().func_217376_c(player);
        return player;
    }

    public static <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        // Callers own the entity and remove it themselves.
        T entity = type.func_200721_a(world());
        entity.func_70107_b(x, y, z);
        world().func_217376_c(entity);
        return entity;
    }
}
