/*
 * Checks that the laser emitter's tile-entity renderer draws a beam only while the POWERED state
 * is true. beamVertices builds the renderer registered for the LASER_EMITTER type and renders the
 * tile once into one BufferBuilder per requested render type. It returns the vertex count of the
 * builder for RenderType.func_228657_l_(), or 0 if that type was never requested. The test places
 * a powered, east-facing emitter in the client world, ticks and measures, then unpowers it and
 * measures again.
 */
package net.ralvazo.client.render.laser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import com.mojang.blaze3d.matrix.MatrixStack;
import net.minecraft.block.Blocks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.ralvazo.common.sorted.laser.LaserEmitterBlock;
import net.ralvazo.common.sorted.laser.LaserEmitterTileEntity;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.TileEntityTypeInit;
import org.junit.jupiter.api.Test;

/** The emitter's tile renderer draws the beam the client traced, and none while switched off. Region x 12120-12129. */
class LaserEmitterRendererTest {
    @SuppressWarnings("unchecked")
    private static int beamVertices(LaserEmitterTileEntity tile) {
        Map<RenderType, BufferBuilder> builders = new HashMap<>();
        LaserEmitterRenderer renderer = ((Function<TileEntityRendererDispatcher, LaserEmitterRenderer>) ClientRegistry
                .getTileEntityRenderers().get(TileEntityTypeInit.LASER_EMITTER.get())).apply(new TileEntityRendererDispatcher());
        // computeIfAbsent gives each render type a single builder, so every vertex written for a
        // type adds to one count.
        renderer.func_225616_a_(tile, 0.0F, new MatrixStack(), type -> builders.computeIfAbsent(type, t -> {
            BufferBuilder b = new BufferBuilder(256);
            b.func_181668_a(7, null);
            return b;
        }), 0xF000F0, 0);
        BufferBuilder beam = builders.get(RenderType.func_228657_l_());
        // If no builder exists for that type, nothing was drawn there and the result is 0.
        return beam == null ? 0 : beam.vertexCount();
    }

    @Test
    void emitterDrawsItsBeamOnlyWhilePowered() {
        GlacierStart.load();
        ClientWorld client = Minecraft.func_71410_x().field_71441_e;
        BlockPos pos = new BlockPos(12120, 70, 5);
        try {
            client.func_175656_a(pos, BlockInit.LASER_EMITTER.get().func_176223_P()
                    .func_206870_a(LaserEmitterBlock.FACING, Direction.EAST).func_206870_a(LaserEmitterBlock.POWERED, true));
            // The client world is ticked after each state change and before rendering, so the tile
            // has a chance to act on the new POWERED value.
            client.tick();
            LaserEmitterTileEntity tile = (LaserEmitterTileEntity) client.func_175625_s(pos);
            assertTrue(beamVertices(tile) > 0);
            client.func_175656_a(pos, client.func_180495_p(pos).func_206870_a(LaserEmitterBlock.POWERED, false));
            client.tick();
            assertEquals(0, beamVertices((LaserEmitterTileEntity) client.func_175625_s(pos)));
        } finally {
            client.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
        }
    }
}
