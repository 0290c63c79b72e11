/*
 * Checks when a glass cube breaks while the DO_CUBE_DAMAGE game rule is on: a two-block drop
 * leaves it whole, a sixteen-block drop breaks it, and a cube dropped onto a player breaks and
 * hits that player once for 2.0. The rule's value is read when the test instance is made and
 * written back in cleanUp, so the test leaves the rule as it found it.
 */
package net.bridazo.common.sorted.cube;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.bridazo.common.sorted.cube.glacier.GlassCube;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.DamageSource;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.EntityInit;
import net.ralvazo.init.GameRuleInit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** C10 glass cube. */
class GlassCubeTest {
    private final CubeWorld w = new CubeWorld();
    /**
     * Read before the test switches the rule on, so that cleanUp can restore it.
     */
    private final boolean cubeDamageBefore = StandInServer.world.func_82736_K().func_223586_b(GameRuleInit.DO_CUBE_DAMAGE);

    @AfterEach
    void cleanUp() {
        w.cleanUp();
        StandInServer.world.func_82736_K().func_223585_a(GameRuleInit.DO_CUBE_DAMAGE).func_223570_a(cubeDamageBefore, StandInServer.server);
    }

    @Test
    void glassCubeShattersOnAHardLandingOrOnAPlayersHead() {
        StandInServer.world.func_82736_K().func_223585_a(GameRuleInit.DO_CUBE_DAMAGE).func_223570_a(true, StandInServer.server);
        w.floor(8400, 8410, 64, 0, 10);
        GlassCube low = w.spawn(EntityInit.GLASS_CUBE, 8400.5, 66, 2.5);
        GlassCube high = w.spawn(EntityInit.GLASS_CUBE, 8403.5, 80, 2.5);
        List<Float> hits = new ArrayList<>();
        // The anonymous subclass records each damage amount passed to func_70097_a before handing
        // it on to the normal handling, which lets the test count hits on the player.
        ServerPlayerEntity player = w.track(new ServerPlayerEntity(StandInServer.server, StandInServer.world,
                new GameProfile(UUID.randomUUID(), "Head")) {
            @Override
            public boolean func_70097_a(DamageSource source, float amount) {
                hits.add(amount);
                return super.func_70097_a(source, amount);
            }
        });
        // The player stands at x 8406.5, z 2.5, the same column onHead is dropped into from y 80.
        player.func_70012_b(8406.5, 64, 2.5, 0, 0);
        StandInServer.world.func_217376_c(player);
        GlassCube onHead = w.spawn(EntityInit.GLASS_CUBE, 8406.5, 80, 2.5);
        // Sixty ticks let all three cubes finish their falls.
        w.tick(60);
        assertTrue(low.func_70089_S(), "a short drop leaves the cube whole");
        assertEquals(64.0, low.func_226278_cu_(), 1e-6);
        assertFalse(high.func_70089_S(), "a long drop shatters it");
        assertFalse(onHead.func_70089_S());
        // Exactly one recorded hit of 2.0: the falling cube strikes the player once.
        assertEquals(1, hits.size());
        assertEquals(2.0F, hits.get(0), 1e-6);
    }
}
