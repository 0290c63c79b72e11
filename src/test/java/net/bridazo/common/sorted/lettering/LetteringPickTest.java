/*
 * Drives Forge pick-block click events on the client against a lettering host placed on an
 * obsidian-like wall block. A plain pick gives one bare letter item, and with Ctrl a stack tagged
 * as a host copy, which rebuilds the letters when used on another wall on the server. In creative
 * the picked stack and slot are sent to the server; in survival the event is not cancelled and the
 * hand stays empty. The client's aim, hotbar, selected slot and creative flag are captured when
 * the instance is built and put back after each test.
 */
package net.bridazo.common.sorted.lettering;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.bridazo.common.sorted.cube.CubeWorld;
import net.minecraft.block.Blocks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemUseContext;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.ItemInit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** L6 pick-block on a host (one letter, or the whole host with Ctrl), and placing a copied host (L1). */
class LetteringPickTest {
    private static final BlockPos WALL = new BlockPos(8640, 65, 5);
    private static final BlockPos HOST = WALL.func_177972_a(Direction.NORTH);
    private final CubeWorld w = new CubeWorld();
    private final Minecraft mc = Minecraft.func_71410_x();
    private final PlayerEntity client = mc.field_71439_g;
    private final RayTraceResult aimBefore = mc.field_71476_x;
    /**
     * A copy of the first nine inventory slots, so restore can put the hotbar back slot by slot.
     */
    private final List<ItemStack> hotbarBefore = new ArrayList<>(client.field_71071_by.field_70462_a.subList(0, 9));
    private final int slotBefore = client.field_71071_by.field_70461_c;
    private final boolean creativeBefore = client.field_71075_bZ.field_75098_d;
    /**
     * The server player's held stack is saved because the copy test gives it the copied host.
     */
    private final ItemStack operatorHeld = StandInServer.player.func_184614_ca();

    @AfterEach
    void restore() {
        // Ctrl is reset first so a failed test cannot leave later picks in whole-host mode.
        Screen.controlDown = false;
        StandInServer.player.func_184611_a(Hand.MAIN_HAND, operatorHeld);
        mc.field_71476_x = aimBefore;
        for (int i = 0; i < 9; i++) client.field_71071_by.field_70462_a.set(i, hotbarBefore.get(i));
        client.field_71071_by.field_70461_c = slotBefore;
        client.field_71075_bZ.field_75098_d = creativeBefore;
        // HOST and WALL are cleared in the client world, where the test built them, and HOST in
        // the server world too.
        mc.field_71441_e.func_175656_a(HOST, Blocks.field_150350_a.func_176223_P());
        mc.field_71441_e.func_175656_a(WALL, Blocks.field_150350_a.func_176223_P());
        w.set(HOST, Blocks.field_150350_a.func_176223_P());
        w.cleanUp();
    }

    /**
     * Builds a hit on WALL's NORTH face at z equal to WALL's z, its north edge, at the given x and
     * y.
     */
    private static BlockRayTraceResult wallHit(double x, double y) {
        return new BlockRayTraceResult(new Vector3d(x, y, WALL.func_177952_p()), Direction.NORTH, WALL, false);
    }

    /**
     * The stack is put in the main hand before use, since the ItemUseContext reads the item from
     * the player's hand.
     */
    private static void use(World world, PlayerEntity player, ItemStack stack, BlockRayTraceResult hit) {
        player.func_184611_a(Hand.MAIN_HAND, stack);
        stack.func_77973_b().func_195939_a(new ItemUseContext(player, Hand.MAIN_HAND, hit));
    }

    /**
     * Empties the hand and aims at HOST's SOUTH face, so any item in hand afterwards came from the
     * pick handler.
     */
    private ItemStack pick() {
        client.func_184611_a(Hand.MAIN_HAND, ItemStack.field_190927_a);
        mc.field_71476_x = new BlockRayTraceResult(new Vector3d(8640.5, 65.5, 5), Direction.SOUTH, HOST, false);
        InputEvent.ClickInputEvent event = new InputEvent.ClickInputEvent(2, mc.field_71474_y.field_74313_G, Hand.MAIN_HAND);
        MinecraftForge.EVENT_BUS.post(event);
        // The handler must cancel the click; otherwise the event is left to vanilla pick-block.
        assertTrue(event.isCanceled());
        return client.func_184614_ca();
    }

    @Test
    void pickBlockOnAHostGivesTheAimedLetterOrWithCtrlACopyOfTheWholeHost() {
        client.field_71075_bZ.field_75098_d = true;
        client.field_71071_by.field_70461_c = 0;
        mc.field_71441_e.func_175656_a(WALL, Blocks.field_180401_cv.func_176223_P());
        // Placing a Q on the wall's north face creates the host at HOST that pick aims at.
        use(mc.field_71441_e, client, new ItemStack(ItemInit.LETTERING_Q.get()), wallHit(8640.5, 65.5));

        ItemStack letter = pick();
        assertSame(ItemInit.LETTERING_Q.get(), letter.func_77973_b());
        assertEquals(1, letter.func_190916_E());
        // A plain pick gives one Q with no tag at all.
        assertFalse(letter.func_77942_o());

        // Screen.controlDown is set directly to stand for Ctrl being held during the pick.
        Screen.controlDown = true;
        ItemStack copy = pick();
        assertTrue(copy.func_77978_p().func_74767_n("GlacierLetterHostCopy"));

        // the copy, used on the east side of a wall on the server, rebuilds the host's letters there
        BlockPos otherWall = WALL.func_177982_a(3, 0, 0);
        BlockPos otherHost = otherWall.func_177972_a(Direction.EAST);
        w.set(otherWall, Blocks.field_180401_cv.func_176223_P());
        // The hit is on otherWall's EAST face at x 8644, so the rebuilt host appears at otherHost,
        // east of otherWall.
        use(StandInServer.world, StandInServer.player, copy, new BlockRayTraceResult(new Vector3d(8644, 65.5, 5.5), Direction.EAST, otherWall, false));
        TileEntity te = StandInServer.world.func_175625_s(otherHost);
        // The tile entity is read before otherHost is cleared, so the asserts still see the
        // rebuilt parts after the block is gone.
        w.set(otherHost, Blocks.field_150350_a.func_176223_P());
        LetteringHostTileEntity rebuilt = (LetteringHostTileEntity) te;
        assertEquals(1, rebuilt.getParts().size());
        assertEquals("q", rebuilt.getParts().get(0).letterId);
        // The letter faces WEST, towards the wall it was placed against.
        assertEquals(Direction.WEST, rebuilt.getParts().get(0).face);
        assertEquals(1, copy.func_190916_E(), "a host copy is not used up");
    }

    @Test
    void pickBlockInCreativeSendsThePickedSlotToTheServerAndInSurvivalLeavesItToVanilla() {
        mc.field_71441_e.func_175656_a(WALL, Blocks.field_180401_cv.func_176223_P());
        use(mc.field_71441_e, client, new ItemStack(ItemInit.LETTERING_Q.get()), wallHit(8640.5, 65.5));
        client.field_71075_bZ.field_75098_d = true;
        ItemStack letter = pick();
        // The picked stack itself must be what was sent, with slot id 36 plus the selected hotbar
        // slot, for example 36 when slot 0 is selected.
        assertSame(letter, mc.field_71442_b.sentSlotStack);
        assertEquals(36 + client.field_71071_by.field_70461_c, mc.field_71442_b.sentSlotId);

        // a survival player gets no letter made on the client alone: vanilla pick-block runs
        client.field_71075_bZ.field_75098_d = false;
        client.func_184611_a(Hand.MAIN_HAND, ItemStack.field_190927_a);
        InputEvent.ClickInputEvent event = new InputEvent.ClickInputEvent(2, mc.field_71474_y.field_74313_G, Hand.MAIN_HAND);
        MinecraftForge.EVENT_BUS.post(event);
        // In survival the handler leaves the event uncancelled and puts nothing in the empty hand.
        assertFalse(event.isCanceled());
        assertTrue(client.func_184614_ca().func_190926_b());
    }
}
