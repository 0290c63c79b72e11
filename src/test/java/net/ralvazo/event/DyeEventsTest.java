/*
 * Tests the interaction handlers that recolour mod content: dye on a laser catcher, dye on a base
 * fizzler emitter pair, and dye then repeated wet sponge on a storage cube. Each case builds a
 * throwaway player holding the item, posts the matching Forge interact event, and then inspects
 * what sits at the position. A recoloured cube is a new entity, so the entity case searches around
 * the old position to find the replacement. Blocks keep their FACING and HALF properties across
 * the swap. Each test resets its positions or kills nearby entities in finally.
 */
package net.ralvazo.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.UUID;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.Entity;
import net.minecraft.block.Block;
import net.minecraft.state.properties.DoubleBlockHalf;
import net.bridazo.common.sorted.fizzler.FizzlerEmitterBlock;
import net.ralvazo.util.DyedFizzlerUtil;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.DyeColor;
import net.minecraft.item.DyeItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.ralvazo.common.sorted.laser.LaserCatcherBlock;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.Test;

/** Dye and wet sponge on laser blocks and on storage cubes. Region x 4200-4219. */
class DyeEventsTest {
    /**
     * Each call builds a new player with the same fixed name-based UUID that is never added to the
     * world; only the held item differs.
     */
    private static ServerPlayerEntity actor(ServerWorld w, ItemStack held) {
        ServerPlayerEntity p = new ServerPlayerEntity(StandInServer.server, w,
                new GameProfile(UUID.nameUUIDFromBytes("dyer".getBytes()), "Dyer"));
        p.func_184611_a(Hand.MAIN_HAND, held);
        return p;
    }

    /**
     * Clicks the UP face at the block centre and reports the event's canceled flag after posting.
     */
    private static boolean rightClickBlock(ServerPlayerEntity p, BlockPos pos) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(p, Hand.MAIN_HAND, pos,
                new BlockRayTraceResult(Vector3d.func_237489_a_(pos), Direction.UP, pos, false));
        MinecraftForge.EVENT_BUS.post(event);
        return event.isCanceled();
    }

    @Test
    void dyeRecoloursALaserCatcherAndTheWetSpongeStepsItBack() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        BlockPos pos = new BlockPos(4200, 70, 5);
        w.func_175656_a(pos, BlockInit.LASER_CATCHER.get().func_176223_P().func_206870_a(LaserCatcherBlock.FACING, Direction.EAST));
        // A stack of 2 so that one use leaves 1, showing that exactly one dye is consumed.
        ItemStack dye = new ItemStack(new DyeItem(DyeColor.RED, new Item.Properties()), 2);
        try {
            // Red dye swaps the plain catcher for the red entry of DYED_LASER_CATCHERS while
            // keeping FACING EAST.
            assertTrue(rightClickBlock(actor(w, dye), pos));
            BlockState red = w.func_180495_p(pos);
            assertEquals(BlockInit.DYED_LASER_CATCHERS.get(DyeColor.RED).get(), red.func_177230_c());
            assertEquals(Direction.EAST, red.func_177229_b(LaserCatcherBlock.FACING));
            assertEquals(1, dye.func_190916_E());

            // The sponge works in steps: the first use turns red into the white dyed catcher and
            // changes the sponger's held item.
            ServerPlayerEntity sponger = actor(w, new ItemStack(Items.field_221648_al));
            rightClickBlock(sponger, pos);
            assertEquals(BlockInit.DYED_LASER_CATCHERS.get(DyeColor.WHITE).get(), w.func_180495_p(pos).func_177230_c());
            assertEquals(Items.field_221646_ak, sponger.func_184586_b(Hand.MAIN_HAND).func_77973_b());
            // A new actor with a fresh sponge is needed because the first actor's stack has
            // already changed item; this second use returns white to the plain LASER_CATCHER.
            rightClickBlock(actor(w, new ItemStack(Items.field_221648_al)), pos);
            assertEquals(BlockInit.LASER_CATCHER.get(), w.func_180495_p(pos).func_177230_c());
            assertEquals(Direction.EAST, w.func_180495_p(pos).func_177229_b(LaserCatcherBlock.FACING));
        } finally {
            w.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
        }
    }

    @Test
    void dyeTurnsABaseFizzlerEmitterPairIntoTheDyedPair() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        // upper is the block directly above lower, matching the HALF values set on each.
        BlockPos lower = new BlockPos(4210, 70, 5), upper = lower.func_177984_a();
        // Fully qualified because the imported BlockInit is a different class.
        BlockState base = net.bridazo.core.init.BlockInit.FIZZLER_EMITTER.get().func_176223_P()
                .func_206870_a(FizzlerEmitterBlock.FACING, Direction.EAST);
        w.func_175656_a(lower, base.func_206870_a(FizzlerEmitterBlock.HALF, DoubleBlockHalf.LOWER));
        w.func_175656_a(upper, base.func_206870_a(FizzlerEmitterBlock.HALF, DoubleBlockHalf.UPPER));
        try {
            // Only the upper half is clicked, yet both halves must change, so the handler converts
            // the pair together.
            assertTrue(rightClickBlock(actor(w, new ItemStack(new DyeItem(DyeColor.LIME, new Item.Properties()))), upper));
            Block lime = DyedFizzlerUtil.getEmitterBlock(DyeColor.LIME);
            assertEquals(lime, w.func_180495_p(lower).func_177230_c());
            assertEquals(lime, w.func_180495_p(upper).func_177230_c());
            assertEquals(Direction.EAST, w.func_180495_p(upper).func_177229_b(FizzlerEmitterBlock.FACING));
            assertEquals(DoubleBlockHalf.UPPER, w.func_180495_p(upper).func_177229_b(FizzlerEmitterBlock.HALF));
        } finally {
            w.func_175656_a(upper, Blocks.field_150350_a.func_176223_P());
            w.func_175656_a(lower, Blocks.field_150350_a.func_176223_P());
        }
    }

    private static List<Entity> entitiesAt(ServerWorld w, Vector3d at) {
        // Searches a box built from the single point with 0.5 applied, leaving out server players.
        return w.func_175674_a(null, new AxisAlignedBB(at, at).func_186662_g(0.5), e -> !(e instanceof ServerPlayerEntity));
    }

    /**
     * Returns the one non-player entity left at the target's position after the event, or null if
     * there are zero or several, so an original left beside its replacement fails the next
     * assertion.
     */
    private static Entity interact(ServerPlayerEntity p, Entity target) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(p, Hand.MAIN_HAND, target);
        MinecraftForge.EVENT_BUS.post(event);
        List<Entity> found = entitiesAt((ServerWorld) p.field_70170_p, target.func_213303_ch());
        return found.size() == 1 ? found.get(0) : null;
    }

    @Test
    void dyeTurnsAStorageCubeIntoTheDyedCubeAndTheSpongeBack() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        Entity cube = net.bridazo.core.init.EntityInit.STORAGE_CUBE.get().func_200721_a(w);
        cube.func_189654_d(true);
        // x 4205.5 lies in the region x 4200-4219, between the catcher at 4200 and the fizzler at
        // 4210.
        cube.func_70107_b(4205.5, 70.0, 5.5);
        w.func_217376_c(cube);
        Entity current = cube;
        try {
            // The first step targets the original cube; each later step targets current, the
            // replacement returned by the step before.
            current = interact(actor(w, new ItemStack(new DyeItem(DyeColor.BLUE, new Item.Properties()))), cube);
            // The original must be dead, showing the cube was replaced rather than edited in
            // place.
            assertFalse(cube.func_70089_S());
            assertEquals(EntityInit.BLUE_CUBE.get(), current.func_200600_R());
            // The replacement keeps the original x to within 1e-6.
            assertEquals(4205.5, current.func_226277_ct_(), 1e-6);
            // The sponge steps back one colour per use, as on the catcher: blue to white, then
            // white to the plain storage cube.
            current = interact(actor(w, new ItemStack(Items.field_221648_al)), current);
            assertEquals(EntityInit.WHITE_CUBE.get(), current.func_200600_R());
            current = interact(actor(w, new ItemStack(Items.field_221648_al)), current);
            assertEquals(net.bridazo.core.init.EntityInit.STORAGE_CUBE.get(), current.func_200600_R());
        } finally {
            // Cleanup searches the original position rather than using current, which is null if a
            // step found zero or several entities.
            for (Entity e : entitiesAt(w, new Vector3d(4205.5, 70.0, 5.5))) {
                e.func_70106_y();
            }
            w.tick();
        }
    }
}
