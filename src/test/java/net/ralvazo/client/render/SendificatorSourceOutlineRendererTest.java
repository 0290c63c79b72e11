package net.ralvazo.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;

import com.mojang.blaze3d.matrix.MatrixStack;
import net.bridazo.common.sorted.cube.Cube;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.vertex.VertexBuffer;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraftforge.client.event.RenderWorldLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.EntityInit;
import net.ralvazo.network.GlacierNetwork;
import org.junit.jupiter.api.Test;

/** A sendificator fade with a source ghost draws the ghost's outline until the ghost time is up. Region x 12140-12149. */
class SendificatorSourceOutlineRendererTest {
    /** Vertices the outline pass uploads in one frame (0 when it draws nothing). */
    private static int drawnVertices() throws Exception {
        // Reads the private VERTEX_BUFFER by name. Renaming that field makes this throw
        // NoSuchFieldException.
        Field f = SendificatorSourceOutlineRenderer.class.getDeclaredField("VERTEX_BUFFER");
        f.setAccessible(true);
        VertexBuffer buffer = (VertexBuffer) f.get(null);
        buffer.func_227875_a_(null);
        MinecraftForge.EVENT_BUS.post(new RenderWorldLastEvent(null, new MatrixStack(), 0.0F));
        return buffer.vertexCount();
    }

    @Test
    void sourceGhostIsOutlinedUntilItsTimeIsUp() throws Exception {
        GlacierStart.load();
        Cube cube = (Cube) EntityInit.FIZZLE_PROOF_CUBE.get().func_200721_a(StandInServer.world);
        cube.func_70107_b(12140.5, 64, 10.5);
        cube.func_189654_d(true);
        StandInServer.world.func_217376_c(cube);
        // The client also knows the cube under its id; the cube itself stays in the server's world.
        Minecraft.func_71410_x().field_71441_e.func_217376_c(cube);
        cube.field_70170_p = StandInServer.world;
        try {
            // Before any fade, nothing is outlined.
            assertEquals(0, drawnVertices());
            AxisAlignedBB box = new AxisAlignedBB(12140.1, 64, 10.1, 12140.9, 64.8, 10.9);
            // The source box is 0.8 on each axis (12140.1 to 12140.9, 64 to 64.8, 10.1 to 10.9)
            // and sits inside the cube's block.
            GlacierNetwork.sendSendificatorFade(cube, false, 10, 10, new Vector3d(12140.5, 64, 10.5), 0, box, null, 0.0F, 0.0F);
            assertTrue(drawnVertices() > 0);
            // Thirty client ticks are expected to be enough to end the ghost time that the packet
            // set.
            for (int i = 0; i < 30; i++) Minecraft.func_71410_x().field_71441_e.tick();
            assertEquals(0, drawnVertices());
        } finally {
            // The cube is killed and both worlds ticked, so it leaves both before the next test.
            cube.func_70106_y();
            StandInServer.world.tick();
            Minecraft.func_71410_x().field_71441_e.tick();
        }
    }
}
