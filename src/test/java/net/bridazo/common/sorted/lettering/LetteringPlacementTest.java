package net.bridazo.common.sorted.lettering;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.bridazo.common.sorted.cube.CubeWorld;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.DyeColor;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemUseContext;
import net.minecraft.item.Items;
import net.minecraft.item.DyeItem;
import net.minecraft.item.Item;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.glfw.GLFW;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.ItemInit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** L1 placing letters on a wall, L2 editing the parts of a host, L3 left-click removal, L5 grid snap key. */
class LetteringPlacementTest {
    private static final BlockPos WALL = new BlockPos(8600, 65, 5);
    private static final BlockPos HOST = WALL.func_177972_a(Direction.NORTH);
    /**
     * One dye item is shared by every test that dyes a letter.
     */
    private static final Item RED_DYE = new DyeItem(DyeColor.RED, new Item.Properties());
    private final CubeWorld w = new CubeWorld();
    private ServerPlayerEntity player;

    /**
     * Each test gets the wall and a fresh tracked player at z 3.5, north of the host at z 4 and
     * within reach.
     */
    @BeforeEach
    void setUp() {
        w.set(WALL, Blocks.field_180401_cv.func_176223_P());
        player = w.track(new ServerPlayerEntity(StandInServer.server, StandInServer.world, new GameProfile(UUID.randomUUID(), "Writer")));
        player.func_70012_b(8600.5, 65, 3.5, 0, 0);
        StandInServer.world.func_217376_c(player);
    }

    /**
     * Grid snap is a global toggle. It is switched off if a test left it on, so the next test
     * places letters unsnapped.
     */
    @AfterEach
    void cleanUp() {
        if (LetteringGridSnapState.isEnabled()) LetteringGridSnapState.toggle();
        w.set(HOST, Blocks.field_150350_a.func_176223_P());
        w.cleanUp();
    }

    /** Right-clicks the wall's north face (or the host in front of it) at (x, y) with what the player holds. */
    private ActionResultType write(ItemStack stack, double x, double y) {
        player.func_184611_a(Hand.MAIN_HAND, stack);
        BlockRayTraceResult hit = new BlockRayTraceResult(new Vector3d(x, y, WALL.func_177952_p()), Direction.NORTH, WALL, false);
        return stack.func_77973_b().func_195939_a(new ItemUseContext(player, Hand.MAIN_HAND, hit));
    }

    /**
     * This clicks the host block itself, not the wall behind it. Dyes, glowstone, name tags and
     * empty hands are handled by the host.
     */
    private ActionResultType useOnHost(ItemStack stack, double x, double y) {
        player.func_184611_a(Hand.MAIN_HAND, stack);
        BlockState state = StandInServer.world.func_180495_p(HOST);
        BlockRayTraceResult hit = new BlockRayTraceResult(new Vector3d(x, y, WALL.func_177952_p()), Direction.NORTH, HOST, false);
        return state.func_227031_a_(StandInServer.world, player, Hand.MAIN_HAND, hit);
    }

    /**
     * Returns null once the host is gone, so tests can check that it was removed.
     */
    private LetteringHostTileEntity host() {
        TileEntity te = StandInServer.world.func_175625_s(HOST);
        return te instanceof LetteringHostTileEntity ? (LetteringHostTileEntity) te : null;
    }

    @Test
    void aLetterItemClickedOnAWallPutsALetterOnAHostInFrontOfIt() {
        ItemStack a = new ItemStack(ItemInit.LETTERING_A.get());
        // x 8600.25 is left of centre, yet the full-block letter still takes the host.
        assertEquals(ActionResultType.CONSUME, write(a, 8600.25, 65.5));
        assertSame(BlockInit.LETTERING_HOST.get(), StandInServer.world.func_180495_p(HOST).func_177230_c());
        assertEquals(1, host().getParts().size());
        LetterPart part = host().getParts().get(0);
        assertEquals("a", part.letterId);
        assertEquals(Direction.SOUTH, part.face);
        assertEquals(0, a.func_190916_E(), "a survival player uses the item up");

        // a full-block letter leaves no room for another: it is refused and the item kept
        ItemStack b = new ItemStack(ItemInit.LETTERING_B.get());
        // The second letter is refused: the host keeps one part and the item is not used up.
        write(b, 8600.75, 65.5);
        assertEquals(1, host().getParts().size());
        assertEquals(1, b.func_190916_E());

        // the parts survive a save and load
        CompoundNBT saved = host().func_189515_b(new CompoundNBT());
        LetteringHostTileEntity loaded = new LetteringHostTileEntity();
        loaded.func_230337_a_(StandInServer.world.func_180495_p(HOST), saved);
        assertEquals(1, loaded.getParts().size());
        assertEquals("a", loaded.getParts().get(0).letterId);
        assertEquals(Direction.SOUTH, loaded.getParts().get(0).face);

        // a click on the floor places nothing
        player.func_184611_a(Hand.MAIN_HAND, new ItemStack(ItemInit.LETTERING_A.get()));
        BlockRayTraceResult top = new BlockRayTraceResult(new Vector3d(8600.5, 66, 5.5), Direction.UP, WALL, false);
        // A click on the top face is refused with FAIL.
        assertEquals(ActionResultType.FAIL, ItemInit.LETTERING_A.get().func_195939_a(new ItemUseContext(player, Hand.MAIN_HAND, top)));
    }

    @Test
    void aLetterThatSpillsIntoTheHostAboveIsUsedUpToo() {
        // an underscore clicked on the wall's top edge: the first goes on the host's top row, the
        // second no longer fits there and goes onto a new host above
        write(new ItemStack(ItemInit.LETTERING_UNDERSCORE.get()), 8600.5, 66);
        ItemStack second = new ItemStack(ItemInit.LETTERING_UNDERSCORE.get());
        // The block above the host is cleared first so the spilled letter has room for a new host
        // there.
        w.set(HOST.func_177984_a(), Blocks.field_150350_a.func_176223_P());
        write(second, 8600.5, 66);
        TileEntity above = StandInServer.world.func_175625_s(HOST.func_177984_a());
        assertEquals(1, ((LetteringHostTileEntity) above).getParts().size());
        assertEquals(0, second.func_190916_E(), "a survival player uses the item up");
    }

    @Test
    void dyesGlowItemsAndNameTagsEditTheAimedLetterAndSneakingWithAnEmptyHandTakesItOff() {
        write(new ItemStack(ItemInit.LETTERING_A.get()), 8600.5, 65.5);
        LetterPart part = host().getParts().get(0);
        assertEquals(ActionResultType.CONSUME, useOnHost(new ItemStack(RED_DYE), 8600.5, 65.5));
        assertEquals(DyeColor.RED, part.color);
        // an eye of ender gives its own colour; glowstone lights the letter (used up only when lighting)
        assertEquals(ActionResultType.CONSUME, useOnHost(new ItemStack(Items.field_151061_bv), 8600.5, 65.5));
        assertEquals(0x1E4835, part.customColor);
        ItemStack glowstone = new ItemStack(Items.field_151114_aO, 2);
        // Glowstone toggles the glow and is used only when lighting. The first click lights the
        // letter (2 becomes 1), the second turns it off and the count stays 1.
        useOnHost(glowstone, 8600.5, 65.5);
        assertTrue(part.glowing);
        useOnHost(glowstone, 8600.5, 65.5);
        assertFalse(part.glowing);
        assertEquals(1, glowstone.func_190916_E());
        // a name tag called jeb_ makes it rainbow; any other name does nothing
        assertEquals(ActionResultType.PASS, useOnHost(new ItemStack(Items.field_151057_cb).func_200302_a(new StringTextComponent("dinnerbone")), 8600.5, 65.5));
        useOnHost(new ItemStack(Items.field_151057_cb).func_200302_a(new StringTextComponent("jeb_")), 8600.5, 65.5);
        assertTrue(part.isRainbow());
        // Rainbow mode stores -1 as the custom colour.
        assertEquals(-1, part.customColor);

        // empty-handed without sneaking does nothing; sneaking removes the part and the empty host
        assertEquals(ActionResultType.PASS, useOnHost(ItemStack.field_190927_a, 8600.5, 65.5));
        player.func_226284_e_(true);
        assertEquals(ActionResultType.CONSUME, useOnHost(ItemStack.field_190927_a, 8600.5, 65.5));
        assertNull(host());
        assertTrue(StandInServer.world.func_180495_p(HOST).func_196958_f());
    }

    @Test
    void leftClickWithALetterInHandTakesOffTheAimedLetterInsteadOfBreakingTheHost() {
        // two half-size letters side by side
        write(new ItemStack(ItemInit.LETTERING_A.get()), 8600.5, 65.5);
        LetteringHostTileEntity host = host();
        host.clearParts();
        // Two 8-pixel letters at x offsets 0 and 8 fill the two halves of a 16-pixel row.
        assertTrue(host.addPart(new LetterPart("a", DyeColor.WHITE, false, 8, 0, 0, Direction.SOUTH)));
        assertTrue(host.addPart(new LetterPart("b", DyeColor.WHITE, false, 8, 8, 0, Direction.SOUTH)));

        // the player, eye level with the host's lower half, aims at the letter "a"
        player.func_70012_b(8600.3, 65.25 - player.func_70047_e(), 3.5, 0, 0);
        player.func_184611_a(Hand.MAIN_HAND, new ItemStack(ItemInit.LETTERING_C.get()));
        PlayerInteractEvent.LeftClickBlock click = new PlayerInteractEvent.LeftClickBlock(player, HOST, Direction.SOUTH);
        MinecraftForge.EVENT_BUS.post(click);
        // The click is cancelled, so the host block is not broken and only the aimed letter goes.
        assertTrue(click.isCanceled());
        assertEquals(1, host.getParts().size());
        assertEquals("b", host.getParts().get(0).letterId);
        // clicking again where nothing is left removes nothing and still keeps the host
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, HOST, Direction.SOUTH));
        assertEquals(1, host.getParts().size());
        assertSame(BlockInit.LETTERING_HOST.get(), StandInServer.world.func_180495_p(HOST).func_177230_c());
    }

    @Test
    void aNarrowSymbolAtASmallScaleIsHitInItsMiddleColumn() {
        // an exclamation mark 4 pixels wide is one pixel thin, at x 1.75..2.25
        LetterPart mark = new LetterPart("exclamation", DyeColor.WHITE, false, 4, 0, 0, Direction.SOUTH);
        // Column 2 overlaps the mark's 1.75..2.25 span. Column 3 lies wholly outside it.
        assertTrue(mark.containsPixel(2, 0));
        assertFalse(mark.containsPixel(3, 0));
    }

    @Test
    void theGridSnapKeySnapsAnOffCentreLetterToTheGrid() {
        // off-centre without snapping
        write(new ItemStack(ItemInit.LETTERING_A.get()), 8600.9, 65.9);
        LetterPart free = host().getParts().get(0);
        assertNotEquals(0, free.offsetX);
        host().clearParts();

        // G pressed once: the same click snaps the full-block letter onto the block
        LetteringKeybinds.TOGGLE_GRID_SNAP.func_225593_a_(true);
        LetteringKeybinds.TOGGLE_GRID_SNAP.func_225593_a_(false);
        MinecraftForge.EVENT_BUS.post(new InputEvent.KeyInputEvent(GLFW.GLFW_KEY_G, 0, GLFW.GLFW_PRESS, 0));
        assertTrue(LetteringGridSnapState.isEnabled());
        write(new ItemStack(ItemInit.LETTERING_A.get()), 8600.9, 65.9);
        LetterPart snapped = host().getParts().get(0);
        // With snap on, the same click gives zero offsets on both axes.
        assertEquals(0, snapped.offsetX);
        assertEquals(0, snapped.offsetY);
    }
}
