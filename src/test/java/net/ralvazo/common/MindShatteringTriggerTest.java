/*
 * Checks that a glass cube landing on a player's head, with the doCubeDamage rule switched on,
 * fires the mind-shattering criterion exactly once for that player. The test places a player in
 * its own x range, registers a criterion listener under that player's UUID, spawns a cube above
 * the head with a downward vector, and forces the game rule on. It then ticks the world three
 * times and reads the match count. A finally block puts the rule back to its earlier value and
 * removes both entities.
 */
package net.ralvazo.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.bridazo.common.sorted.cube.Cube;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.server.ServerWorld;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.CriteriaTriggerInit;
import net.ralvazo.init.EntityInit;
import net.ralvazo.init.GameRuleInit;
import org.junit.jupiter.api.Test;

/** With doCubeDamage on, a glass cube shattering on a player's head grants glacier:mind_shattering_experience. Region x 4400-4409. */
class MindShatteringTriggerTest {
    @Test
    void glassCubeShatteringOnAHeadGrantsTheCriterion() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        ServerPlayerEntity victim = new ServerPlayerEntity(StandInServer.server, w,
                new GameProfile(UUID.nameUUIDFromBytes("shatter-victim".getBytes()), "ShatterVictim"));
        victim.func_70107_b(4400.5, 70.0, 5.5);
        w.func_217376_c(victim);
        // The listener is keyed by the victim's UUID and built from an empty JSON object, so the
        // getMatchCount call on the same UUID below counts every firing for this player.
        CriteriaTriggerInit.MIND_SHATTERING_EXPERIENCE.addListener(victim.func_110124_au(),
                CriteriaTriggerInit.MIND_SHATTERING_EXPERIENCE.func_230307_a_(new JsonObject(), null));
        Cube cube = EntityInit.GLASS_CUBE.get().func_200721_a(w);
        // The cube starts 2.3 above the victim's y of 70 and gets a downward 0.9, also written
        // into oldDeltaY. Three ticks at 0.9 span 2.7, more than that 2.3 gap.
        cube.func_70107_b(4400.5, 72.3, 5.5);
        cube.func_213317_d(new Vector3d(0.0, -0.9, 0.0));
        cube.oldDeltaY = -0.9;
        w.func_217376_c(cube);
        // The current rule value is read before the rule is forced on, so the finally block can
        // restore whatever an earlier test left.
        boolean cubeDamage = w.func_82736_K().func_223586_b(GameRuleInit.DO_CUBE_DAMAGE);
        w.func_82736_K().func_223585_a(GameRuleInit.DO_CUBE_DAMAGE).func_223570_a(true, StandInServer.server);
        try {
            for (int i = 0; i < 3; i++) {
                w.tick();
            }
            // The expected count is 1, so over the three ticks the trigger must fire once for this
            // player, not once per tick.
            assertEquals(1, CriteriaTriggerInit.MIND_SHATTERING_EXPERIENCE.getMatchCount(victim.func_110124_au()));
        } finally {
            w.func_82736_K().func_223585_a(GameRuleInit.DO_CUBE_DAMAGE).func_223570_a(cubeDamage, StandInServer.server);
            cube.func_70106_y();
            victim.func_70106_y();
            // One more tick lets the shared world act on the removals before another test uses it.
            w.tick();
        }
    }
}
