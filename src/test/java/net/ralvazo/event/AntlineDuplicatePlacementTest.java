package net.ralvazo.event;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.bridazo.common.sorted.antline.AntlineBlockItem;
import net.bridazo.common.sorted.antline.AntlineTileEntity;
import net.bridazo.core.init.BlockInit;
import net.minecraft.block.Blocks;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Direction;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.GameRules;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.GameRuleInit;
import org.junit.jupiter.api.Test;

/** An antline aimed at a side that already carries one is refused unless the game rule allows it. Region x 11000-11009. */
class AntlineDuplicatePlacementTest {
    /**
     * The hit vector is the block's centre with the given face; the return value is the bus's
     * canceled flag, so true means refused.
     */
    private static boolean place(ServerPlayerEntity player, BlockPos pos, Direction face) {
        return MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, Hand.MAIN_HAND, pos,
                new BlockRayTraceResult(Vector3d.func_237489_a_(pos), face, pos, false)));
    }

    @Test
    void antlineOnAnOccupiedSideIsRefusedUnlessTheGameRuleAllowsIt() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        ServerPlayerEntity player = StandInServer.player;
        BlockPos pos = new BlockPos(11000, 70, 5);
        ItemStack held = player.func_184614_ca();
        GameRules.BooleanValue rule = w.func_82736_K().func_223585_a(GameRuleInit.ALLOW_ANTLINE_DUPLICATION);
        // Saved so the finally block can restore the shared world's rule after forcing it.
        boolean allowed = rule.func_223572_a();
        try {
            rule.func_223570_a(false, StandInServer.server);
            w.func_175656_a(pos, BlockInit.ANTLINE.get().func_176223_P());
            ((AntlineTileEntity) w.func_175625_s(pos)).getSideMap().put(Direction.DOWN, new AntlineTileEntity.Side(Direction.DOWN));
            // A new AntlineBlockItem is built around the registered block and put in the main
            // hand.
            player.func_184611_a(Hand.MAIN_HAND, new ItemStack(new AntlineBlockItem(BlockInit.ANTLINE.get(), new Item.Properties())));

            // Clicking UP is refused because the DOWN side exists, and clicking DOWN passes
            // because there is no UP side, so a click on a face is expected to target the opposite
            // side.
            assertTrue(place(player, pos, Direction.UP), "the floor already has a line");
            assertFalse(place(player, pos, Direction.DOWN), "the ceiling is free");
            rule.func_223570_a(true, StandInServer.server);
            // Same click as the first check; only the rule changed, so the flip from refused to
            // allowed comes from the rule.
            assertFalse(place(player, pos, Direction.UP), "the game rule allows duplicates");
        } finally {
            rule.func_223570_a(allowed, StandInServer.server);
            player.func_184611_a(Hand.MAIN_HAND, held);
            w.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
        }
    }
}
