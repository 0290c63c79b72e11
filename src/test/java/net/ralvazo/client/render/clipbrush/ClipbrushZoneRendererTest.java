/*
 * Checks when the clipbrush zone's tile-entity renderer draws its boundary field. quads looks up
 * the renderer factory that ClientRegistry holds for the CLIPBRUSH_ZONE type, builds a renderer on
 * a fresh dispatcher, and runs one render of the zone. It returns how many buffers the renderer
 * asked for. The test sets the zone's field on the client and compares an empty-handed player, who
 * must get no requests, with a hammer-holding player, who must get at least one.
 */
package net.ralvazo.client.render.clipbrush;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.mojang.blaze3d.matrix.MatrixStack;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneTileEntity;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.ItemInit;
import net.ralvazo.init.TileEntityTypeInit;
import org.junit.jupiter.api.Test;

/** A zone's boundary field is drawn only while the player holds the hammer. Region x 12130-12139. */
class ClipbrushZoneRendererTest {
    /** How many quads the renderer writes (it asks for a buffer per quad; the stand-in buffer does not count quad vertices). */
    @SuppressWarnings("unchecked")
    private static int quads(ClipbrushZoneTileEntity zone) {
        List<BufferBuilder> builders = new ArrayList<>();
        // The registry holds one factory per tile-entity type, and the unchecked cast lets it be
        // applied to a new TileEntityRendererDispatcher here.
        ClipbrushZoneRenderer renderer = ((Function<TileEntityRendererDispatcher, ClipbrushZoneRenderer>) ClientRegistry
                .getTileEntityRenderers().get(TileEntityTypeInit.CLIPBRUSH_ZONE.get())).apply(new TileEntityRendererDispatcher());
        // Each buffer request gets a new BufferBuilder that has already been begun, so the
        // renderer can write into it. The list size is the count, so a renderer that reused one
        // buffer would count as 1.
        renderer.func_225616_a_(zone, 0.0F, new MatrixStack(), type -> {
            BufferBuilder b = new BufferBuilder(256);
            b.func_181668_a(7, null);
            builders.add(b);
            return b;
        }, 0xF000F0, 0);
        return builders.size();
    }

    @Test
    void boundaryFieldIsDrawnOnlyWithTheHammerInHand() {
        GlacierStart.load();
        ClientWorld client = Minecraft.func_71410_x().field_71441_e;
        ClientPlayerEntity player = Minecraft.func_71410_x().field_71439_g;
        ItemStack held = player.func_184614_ca();
        BlockPos pos = new BlockPos(12130, 70, 5);
        BlockState zoneState = BlockInit.CLIPBRUSH_ZONE.get().func_176223_P();
        try {
            client.func_175656_a(pos, zoneState);
            ClipbrushZoneTileEntity zone = (ClipbrushZoneTileEntity) client.func_175625_s(pos);
            zone.setQuarterField(0, 4, 0, 4, 12, 8, 12);
            // ItemStack.field_190927_a in the main hand is the no-hammer case, which must give 0.
            player.func_184611_a(Hand.MAIN_HAND, ItemStack.field_190927_a);
            assertEquals(0, quads(zone));
            player.func_184611_a(Hand.MAIN_HAND, new ItemStack(ItemInit.HAMMER.get()));
            assertTrue(quads(zone) > 0);
        } finally {
            // The held item is restored and the block reset, so this region stays usable for other
            // tests.
            player.func_184611_a(Hand.MAIN_HAND, held);
            client.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
        }
    }
}
