/*
 * Places two legacy glyph blocks in turn, a lowercase k and a capital A, at the same position, and
 * for each one uses lime dye and then glowstone on it by hand. It checks the tile entity's colour
 * and glow, that lighting uses one glowstone, and that both values survive a save into NBT and a
 * load into a new tile entity.
 */
package net.bridazo.common.sorted.lettering;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.bridazo.common.sorted.cube.CubeWorld;
import net.minecraft.block.BlockState;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.DyeColor;
import net.minecraft.item.DyeItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** L8: the legacy standalone glyph blocks (old saves, /setblock) keep a tile entity that dye and glowstone edit. */
class LegacyLetteringBlockTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own CubeWorld.
     */
    private final CubeWorld w = new CubeWorld();

    @AfterEach
    void cleanUp() {
        w.cleanUp();
    }

    @Test
    void aLegacyGlyphBlockIsDyedAndLitByHandAndKeepsThatInItsSave() {
        BlockPos pos = new BlockPos(8660, 65, 5);
        ServerPlayerEntity player = w.track(new ServerPlayerEntity(StandInServer.server, StandInServer.world, new GameProfile(UUID.randomUUID(), "Old")));
        // a glyph outside A-Z and 0-9 as well as a capital
        for (BlockState state : new BlockState[] {BlockInit.LETTERING_LOWERCASE_K.get().func_176223_P(), BlockInit.LETTERING_A.get().func_176223_P()}) {
            // Setting the second state at the same position replaces the first glyph block, so
            // each pass starts fresh.
            w.set(pos, state);
            // The cast assumes the glyph block created a LetteringTileEntity at pos; otherwise it
            // throws ClassCastException.
            LetteringTileEntity te = (LetteringTileEntity) StandInServer.world.func_175625_s(pos);
            // The hit is on the NORTH face at z 5.0, the block's north edge, with x and y in the
            // middle of the block.
            BlockRayTraceResult hit = new BlockRayTraceResult(new Vector3d(8660.5, 65.5, 5.0), Direction.NORTH, pos, false);
            player.func_184611_a(Hand.MAIN_HAND, new ItemStack(new DyeItem(DyeColor.LIME, new Item.Properties())));
            // A DyeItem made here with LIME stands in for a dye, and using it must return CONSUME.
            assertEquals(ActionResultType.CONSUME, state.func_227031_a_(StandInServer.world, player, Hand.MAIN_HAND, hit));
            // Two glowstone are held so the count can show exactly one was used: 2 becomes 1.
            player.func_184611_a(Hand.MAIN_HAND, new ItemStack(Items.field_151114_aO, 2));
            state.func_227031_a_(StandInServer.world, player, Hand.MAIN_HAND, hit);
            assertEquals(1, player.func_184614_ca().func_190916_E(), "lighting a glyph uses one glowstone");
            assertEquals(DyeColor.LIME, te.getColor());
            assertTrue(te.isGlowing());

            // The tile entity is written into an empty compound and read back by a new one with
            // the same state, so the asserts check what was saved, not live fields.
            CompoundNBT saved = te.func_189515_b(new CompoundNBT());
            LetteringTileEntity loaded = new LetteringTileEntity();
            loaded.func_230337_a_(state, saved);
            assertEquals(DyeColor.LIME, loaded.getColor());
            assertTrue(loaded.isGlowing());
        }
    }
}
