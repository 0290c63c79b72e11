/*
 * Checks two parts of how cubes are drawn on the client: sendificator fades and short-arc
 * rotation. The fade test spawns a cube on the server world and sends a fade, then expects alpha
 * to fall linearly as the client world ticks. The rotation tests set previous and current angle
 * pairs that sit more than half a turn apart. They then check that a render tick, or drawing the
 * cube through its registered renderer, moves the previous value by a whole turn so interpolation
 * takes the short way. Each test removes its cube in a finally block.
 */
package net.ralvazo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.matrix.MatrixStack;
import net.bridazo.common.sorted.cube.Cube;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.client.registry.IRenderFactory;
import net.minecraftforge.fml.client.registry.RenderingRegistry;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.EntityInit;
import net.ralvazo.network.GlacierNetwork;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** How cubes are drawn on the client: sendificator fades and short-arc rotation. */
class CubeRenderStateTest {
    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    @Test
    void sendificatorFadeOutSentByTheServerFadesTheCubeOverItsDuration() {
        ClientWorld client = Minecraft.func_71410_x().field_71441_e;
        // This cube lives on the server world, so the fade must reach the client through the
        // network message.
        Cube cube = (Cube) EntityInit.FIZZLE_PROOF_CUBE.get().func_200721_a(StandInServer.world);
        cube.func_70107_b(6090.5, 64, 10.5);
        StandInServer.world.func_217376_c(cube);
        try {
            assertFalse(SendificatorFadeClient.isFading(cube));
            // The fade is sent with a length of 10; the alpha checks trace it as 1.0 at the start,
            // 0.5 after 5 client ticks, and 0.0 after 10.
            GlacierNetwork.sendSendificatorFade(cube, false, 10, 0, null, 0, null, null, 0.0F, 0.0F);
            assertTrue(SendificatorFadeClient.isFading(cube));
            assertEquals(1.0F, SendificatorFadeClient.getAlpha(cube, 0.0F), 1e-4);
            for (int i = 0; i < 5; i++) {
                // Each client world tick advances the fade by one step.
                client.tick();
            }
            assertEquals(0.5F, SendificatorFadeClient.getAlpha(cube, 0.0F), 1e-4);
            for (int i = 0; i < 5; i++) {
                client.tick();
            }
            assertEquals(0.0F, SendificatorFadeClient.getAlpha(cube, 0.0F), 1e-4);
        } finally {
            cube.func_70106_y();
        }
    }

    @Test
    void aCubeTurningPast360DegreesIsInterpolatedTheShortWay() {
        ClientWorld client = Minecraft.func_71410_x().field_71441_e;
        Cube cube = (Cube) EntityInit.FIZZLE_PROOF_CUBE.get().func_200721_a(client);
        cube.func_70107_b(6091.5, 64, 10.5);
        client.func_217376_c(cube);
        try {
            // The first pair is 350 then 10, and the second is -170 then 170; both are more than
            // half a turn apart.
            cube.field_70126_B = 350.0F;
            cube.field_70177_z = 10.0F;
            cube.field_70127_C = -170.0F;
            cube.field_70125_A = 170.0F;
            // A render tick at partial 0.5 must shift each previous value by 360: 350 becomes -10,
            // leaving a 20-degree step to 10, and -170 becomes 190, leaving a 20-degree step down
            // to 170.
            MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, 0.5F));
            assertEquals(-10.0F, cube.field_70126_B, 1e-4);
            assertEquals(190.0F, cube.field_70127_C, 1e-4);
        } finally {
            cube.func_70106_y();
        }
    }

    /** The renderer's pre-render event turns a cube's body the short way too, for a cube the render tick missed. */
    @Test
    @SuppressWarnings("unchecked")
    void aCubeBeingDrawnIsInterpolatedTheShortWay() {
        ClientWorld client = Minecraft.func_71410_x().field_71441_e;
        Cube cube = (Cube) EntityInit.FIZZLE_PROOF_CUBE.get().func_200721_a(client);
        cube.func_70107_b(6092.5, 64, 10.5);
        client.func_217376_c(cube);
        try {
            // Only the body pair is set, 350 then 10, and no render tick runs, so any change must
            // come from the renderer's pre-render handling.
            cube.field_70760_ar = 350.0F;
            cube.field_70761_aq = 10.0F;
            // The renderer is built from the factory registered for this entity type, so this is
            // the same renderer the game would use.
            EntityRenderer<? super Entity> renderer = ((IRenderFactory<Entity>) RenderingRegistry.getEntityRenderers()
                    .get(EntityInit.FIZZLE_PROOF_CUBE.get())).createRenderFor(Minecraft.func_71410_x().func_175598_ae());
            // Each buffer request gets a fresh builder that has already begun, so the draw has
            // somewhere to write; afterwards 350 must have become -10.
            renderer.func_225623_a_(cube, 0.0F, 0.5F, new MatrixStack(), type -> {
                BufferBuilder b = new BufferBuilder(256);
                b.func_181668_a(7, null);
                return b;
            }, 0xF000F0);
            assertEquals(-10.0F, cube.field_70760_ar, 1e-4);
        } finally {
            cube.func_70106_y();
        }
    }
}
