package net.ralvazo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.util.Map;

import net.minecraft.block.Blocks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.ralvazo.event.AdhesionGelGravityHandler;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import org.junit.jupiter.api.Test;

/** Job 18: next to adhesion gel the client sends its movement keys to the server, and a stop once it leaves. Region x 12050-12059. */
class AdhesionGelInputTest {
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static float sentForward(Map<?, ?> inputs) throws Exception {
        Object input = inputs.get(StandInServer.player);
        // NaN marks a missing entry. JUnit's float assertEquals treats NaN as equal to NaN, and
        // the first check relies on that.
        return input == null ? Float.NaN : (float) field(input, input.getClass(), "forward");
    }

    @Test
    void walkingNextToAdhesionGelSendsTheInputAndLeavingSendsAStop() throws Exception {
        GlacierStart.load();
        Minecraft mc = Minecraft.func_71410_x();
        ClientPlayerEntity player = mc.field_71439_g;
        // CLIENT_INPUT is static, so it is read with a null owner. Its entries are keyed by the
        // server-side player rather than the client one.
        Map<?, ?> inputs = (Map<?, ?>) field(null, AdhesionGelGravityHandler.class, "CLIENT_INPUT");
        // The gel at x 12051 sits one block east of the player's block at x 12050, at the same
        // height, inside this test's region.
        BlockPos gel = new BlockPos(12051, 70, 5);
        // The starting position is saved so the finally block can return the player there.
        double x = player.func_226277_ct_(), y = player.func_226278_cu_(), z = player.func_226281_cx_();
        player.func_70107_b(12050.5, 70, 5.5);
        // The forward input of 1.0 set here is the value the second check expects to be sent.
        player.field_71158_b.field_192832_b = 1.0F;
        try {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            assertEquals(Float.NaN, sentForward(inputs), "nothing is sent away from gel");
            mc.field_71441_e.func_175656_a(gel, BlockInit.ADHESION_GEL.get().func_176223_P());
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            assertEquals(1.0F, sentForward(inputs));
            // Removing the gel makes the next tick send a stop with forward 0.0, rather than
            // leaving the last input in place.
            mc.field_71441_e.func_175656_a(gel, Blocks.field_150350_a.func_176223_P());
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            assertEquals(0.0F, sentForward(inputs));
        } finally {
            player.field_71158_b.field_192832_b = 0.0F;
            mc.field_71441_e.func_175656_a(gel, Blocks.field_150350_a.func_176223_P());
            player.func_70107_b(x, y, z);
            // The entry is removed so a later test does not see this test's input.
            inputs.remove(StandInServer.player);
        }
    }
}
