package net.bridazo.common.sorted.lettering;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;

import net.bridazo.common.sorted.cube.CubeWorld;
import net.minecraft.block.Blocks;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemUseContext;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.ItemInit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** L4: shift + scroll changes the letter scale, and the server places letters at that scale; L7: holding use repeats. */
class LetteringScaleTest {
    /**
     * The block the letters are clicked on; the hits below strike its north face, at z = 5.
     */
    private static final BlockPos WALL = new BlockPos(8620, 65, 5);
    /**
     * The cell in front of WALL's north face, where the test expects the lettering host tile
     * entity to appear.
     */
    private static final BlockPos HOST = WALL.func_177972_a(Direction.NORTH);
    private final CubeWorld w = new CubeWorld();
    private final PlayerEntity client = Minecraft.func_71410_x().field_71439_g;
    /**
     * Captured when the instance is built, so restore() can hand back whatever the players held
     * before the test.
     */
    private final ItemStack clientHeld = client.func_184614_ca();
    private final ItemStack serverHeld = StandInServer.player.func_184614_ca();

    /**
     * The scale is reset on both sides, because the server keeps its own copy; if only the client
     * were reset, the next test would start at 8 on the server and fail its first check of 16.
     */
    @AfterEach
    void restore() {
        LetteringScaleState.setClientScale(16);
        // The server's copy can only be changed through the channel, so the default is sent the
        // same way a scroll would send it.
        LetteringNetwork.CHANNEL.sendToServer(new LetteringNetwork.ScalePacket(16));
        client.func_226284_e_(false);
        Minecraft.func_71410_x().field_71474_y.field_74313_G.func_225593_a_(false);
        client.func_184611_a(Hand.MAIN_HAND, clientHeld);
        StandInServer.player.func_184611_a(Hand.MAIN_HAND, serverHeld);
        w.set(HOST, Blocks.field_150350_a.func_176223_P());
        w.cleanUp();
    }

    /**
     * Posts a wheel event on the Forge bus and returns it, so the caller can see whether a handler
     * cancelled it; a cancelled event means the wheel was taken for the letter scale instead of
     * the hotbar.
     */
    private InputEvent.MouseScrollEvent scroll(double delta) {
        InputEvent.MouseScrollEvent event = new InputEvent.MouseScrollEvent(delta, 0, 0);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    @Test
    void shiftScrollingWithALetterShrinksTheLettersTheServerPlaces() {
        client.func_184611_a(Hand.MAIN_HAND, new ItemStack(ItemInit.LETTERING_A.get()));
        // without sneaking the wheel is left to the hotbar
        assertFalse(scroll(-1).isCanceled());
        // An unsneaked scroll must leave the server's scale at the default as well.
        assertEquals(16, LetteringNetwork.getServerScale(StandInServer.player, ItemStack.field_190927_a));

        client.func_226284_e_(true);
        // Each notch of -1 is cancelled and lowers the scale by one, so eight notches take it from
        // 16 to 8.
        for (int i = 0; i < 8; i++) assertTrue(scroll(-1).isCanceled());
        assertEquals(8, LetteringScaleState.getClientScale());
        // The server reports 8 as well, so the client passes each change on to it.
        assertEquals(8, LetteringNetwork.getServerScale(StandInServer.player, ItemStack.field_190927_a));

        // two half-size letters now fit side by side on one host
        w.set(WALL, Blocks.field_180401_cv.func_176223_P());
        // WALL spans x 8620 to 8621, so hits at 8620.25 and 8620.75 land at the middles of its two
        // halves, with y 65.5 at mid-height; a letter at scale 8 of 16 is half a block wide and
        // fits each half without overlap.
        for (double x : new double[] {8620.25, 8620.75}) {
            ItemStack stack = new ItemStack(ItemInit.LETTERING_A.get());
            // The use context takes its stack from the player's hand, so the fresh stack goes into
            // the server player's main hand before each use.
            StandInServer.player.func_184611_a(Hand.MAIN_HAND, stack);
            BlockRayTraceResult hit = new BlockRayTraceResult(new Vector3d(x, 65.5, 5), Direction.NORTH, WALL, false);
            stack.func_77973_b().func_195939_a(new ItemUseContext(StandInServer.player, Hand.MAIN_HAND, hit));
        }
        TileEntity host = StandInServer.world.func_175625_s(HOST);
        // Both letters land in one host rather than two, and the second one keeps the scale of 8
        // set by scrolling.
        assertEquals(2, ((LetteringHostTileEntity) host).getParts().size());
        assertEquals(8, ((LetteringHostTileEntity) host).getParts().get(1).scale);
    }

    @Test
    void holdingUseWithALetterClearsTheRightClickDelayEachTick() throws Exception {
        // The right-click delay is private, so it is read and written by reflection; its starting
        // value is saved and written back in the finally block.
        Minecraft mc = Minecraft.func_71410_x();
        Field delay = Minecraft.class.getDeclaredField("field_71467_ac");
        delay.setAccessible(true);
        int before = delay.getInt(mc);
        try {
            // The use key is held down for the whole test; restore() releases it.
            mc.field_71474_y.field_74313_G.func_225593_a_(true);
            client.func_184611_a(Hand.MAIN_HAND, new ItemStack(ItemInit.LETTERING_A.get()));
            delay.setInt(mc, 4);
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            // A START-phase tick must leave the delay untouched; only the END phase clears it.
            assertEquals(4, delay.getInt(mc), "only at the end of the tick");
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            assertEquals(0, delay.getInt(mc));

            // with anything else in hand the vanilla delay stays
            client.func_184611_a(Hand.MAIN_HAND, ItemStack.field_190927_a);
            // Four again, so the check below proves the handler skips an empty hand rather than
            // finding the delay already at 0.
            delay.setInt(mc, 4);
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            assertEquals(4, delay.getInt(mc));
        } finally {
            delay.setInt(mc, before);
        }
    }
}
