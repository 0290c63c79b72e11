/*
 * Runs /glacier and /portal commands through GlacierStart and checks both the text they return and
 * the state they leave behind. Screenshake and fade results are read by reflection from private
 * static fields of GlacierCommandEffectsClient once the command's packet reaches the client.
 * clearClientEffects calls the private clear method after every test, so one test's effect cannot
 * satisfy another test's assertion. Other tests cover argument errors, a source with permission
 * level 0, the debug report, and opening and closing a tertiary portal by root UUID.
 */
package net.ralvazo.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.UUID;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.bridazo.common.sorted.portal.PortalEnd;
import net.bridazo.common.sorted.portal.PortalEntity;
import net.bridazo.common.sorted.portal.PortalManager;
import net.minecraft.command.CommandSource;
import net.minecraft.entity.Entity;
import net.minecraft.util.Direction;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.StringTextComponent;
import net.ralvazo.client.effect.GlacierCommandEffectsClient;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.EntityInit;
import net.ralvazo.portal.TriShotPortalRuntime;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J16 /glacier debug, screenshake and fade; J17 the tertiary branches of /portal. */
class GlacierCommandTest {
    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    @AfterEach
    void clearClientEffects() throws Exception {
        java.lang.reflect.Method clear = GlacierCommandEffectsClient.class.getDeclaredMethod("clear");
        clear.setAccessible(true);
        // Passing null to invoke works because clear is static.
        clear.invoke(null);
    }

    /** The client effect state the command's packet left behind. */
    private static Object client(String field) throws Exception {
        Field f = GlacierCommandEffectsClient.class.getDeclaredField(field);
        f.setAccessible(true);
        // Values come back boxed, so the expected values must have the same wrapper type, such as
        // 5.0F for a Float and 50 for an Integer.
        return f.get(null);
    }

    @Test
    void screenshakeStartsTheShakeOnTheTargetsClient() throws Exception {
        String out = GlacierStart.run("glacier screenshake @p smooth 5 2.5 3");
        assertTrue(out.contains("Smooth screenshake sent to 1 player: 5.00 strength, 2.50s, 3.00x speed."), out);
        assertEquals("SMOOTH", client("shakeType").toString());
        assertEquals(5.0F, client("shakeStrength"));
        assertEquals(3.0F, client("shakeSpeed"));
        // 2.5 seconds at 20 ticks per second gives 50 ticks. Strength 5 and speed 3 pass through
        // unchanged, and smooth is stored as SMOOTH.
        assertEquals(50, client("shakeTotalTicks"));
        // The expected seed is the server world's func_82737_E() value XORed with the low 64 bits
        // of the player's func_110124_au() UUID, so it only matches if the command built the seed
        // from those same two inputs.
        long seed = StandInServer.world.func_82737_E() ^ StandInServer.player.func_110124_au().getLeastSignificantBits();
        assertEquals(seed, client("shakeSeed"));
    }

    @Test
    void fadeStartsTheFadeOnTheTargetsClient() throws Exception {
        String out = GlacierStart.run("glacier fade @p smooth OUT 0.3 \"dark_aqua\"");
        assertTrue(out.contains("Smooth fade-out sent to 1 player for 0.30s using #00AAAA."), out);
        assertEquals("SMOOTH", client("fadeType").toString());
        assertEquals("OUT", client("fadeDirection").toString());
        assertEquals(0x00AAAA, client("fadeRgb"));
        // 0.3 seconds at 20 ticks per second is 6 ticks, and dark_aqua is reported and stored as
        // 0x00AAAA.
        assertEquals(6, client("fadeTotalTicks"));
    }

    @Test
    void fadeArgumentsAndPermissionAreChecked() throws Exception {
        // Lowercase type and direction words are accepted, and a colour written in hex with a 0x
        // prefix is echoed back as #33AAFF.
        assertTrue(GlacierStart.run("glacier fade @p fade in 1 0x33AAFF").contains("#33AAFF"));
        assertEquals(0x33AAFF, client("fadeRgb"));
        assertTrue(GlacierStart.run("glacier fade @p fade sideways 1 red").contains("Unknown fade direction 'sideways'"));
        // The flash form is written without a direction, and a three-digit #abc is rejected as a
        // colour.
        assertTrue(GlacierStart.run("glacier fade @p flash 1 #abc").contains("Unknown color '#abc'"));
        assertTrue(GlacierStart.run("glacier fade @p flash 1 light_red").contains("Unknown color 'light_red'"));
        // A fade of 121 seconds and a shake of strength 31 both return an error result instead of
        // a report.
        assertTrue(GlacierStart.run("glacier fade @p flash 121 red").startsWith("error:"));
        assertTrue(GlacierStart.run("glacier screenshake @p rough 31 1").startsWith("error:"));
        // None of the rejected commands above changed the stored colour, which still holds the
        // value from the first command.
        assertEquals(0x33AAFF, client("fadeRgb"));

        // This source has permission level 0 and discards its messages. With it, debug and the
        // tertiary close must fail with syntax exceptions instead of running.
        CommandSource player = new CommandSource((message, sender) -> { }, Vector3d.field_186680_a,
                StandInServer.world, 0, "Player", new StringTextComponent("Player"), StandInServer.player);
        assertThrows(CommandSyntaxException.class, () -> GlacierStart.dispatcher.execute("glacier debug", player));
        assertThrows(CommandSyntaxException.class, () -> GlacierStart.dispatcher.execute(
                "portal close " + UUID.randomUUID() + " tertiary", player));
    }

    @Test
    void debugReportsThePlayersStateAndNearbyCubes() {
        Vector3d home = StandInServer.player.func_213303_ch();
        Entity cube = EntityInit.AIR_CUBE.get().func_200721_a(StandInServer.world);
        try {
            // The player is moved to 1500.5, 64, 0.5 and the cube is placed 9.5 blocks away along
            // x, inside the 32-block radius, so the report counts exactly one cube.
            StandInServer.player.func_70107_b(1500.5D, 64.0D, 0.5D);
            cube.func_70107_b(1510.0D, 64.0D, 0.0D);
            StandInServer.world.func_217376_c(cube);
            String out = GlacierStart.run("glacier debug");
            assertTrue(out.contains("Position: 1500.500, 64.000, 0.500 | Dimension: minecraft:overworld"), out);
            assertTrue(out.contains("Gravity: DOWN @ 1.000x"), out);
            assertTrue(out.contains("Nearby loaded Cubes (32 blocks): 1"), out);
        } finally {
            // The cube is removed and the player moved back home, so the other tests' positions
            // and counts are unaffected.
            cube.func_70106_y();
            StandInServer.player.func_70107_b(home.field_72450_a, home.field_72448_b, home.field_72449_c);
        }
    }

    @Test
    void portalOpensAndClosesATertiaryPortalForAGun() {
        // A name-based UUID gives the same root on every run.
        UUID root = UUID.nameUUIDFromBytes("starttests-tertiary".getBytes());
        UUID companion = TriShotPortalRuntime.companionUuid(root);
        try {
            String out = GlacierStart.run("portal open " + root + " tertiary red 1200.5 65 0.5 floor north");
            assertTrue(out.contains("Opened Tertiary portal."), out);
            assertTrue(TriShotPortalRuntime.isRegisteredRoot(root));
            assertTrue(TriShotPortalRuntime.serverRootsSnapshot().contains(root));
            // The tertiary portal is stored under the companion UUID derived from the root, as
            // that UUID's primary end, not under the root itself.
            PortalEntity portal = PortalManager.getInstance().get(companion, PortalEnd.PRIMARY);
            assertNotNull(portal);
            assertTrue(StandInServer.world.getAllEntities().contains(portal));
            assertEquals("red", portal.getColor());
            // A normal with y equal to 1.0 matches the floor placement, and NORTH matches the
            // requested up direction.
            assertEquals(1.0D, portal.getNormal().y);
            assertEquals(Direction.NORTH, portal.getUpVector());
            assertEquals(1200.5D, portal.func_226277_ct_());

            assertTrue(GlacierStart.run("portal close " + root + " tertiary").contains("Closed Tertiary portal."));
            assertFalse(portal.func_70089_S());
            // A second close finds no portal and reports that instead of closing anything.
            assertTrue(GlacierStart.run("portal close " + root + " tertiary").contains("No Tertiary portal exists"));
            // The root's own primary slot stays empty the whole time.
            assertNull(PortalManager.getInstance().get(root, PortalEnd.PRIMARY));
        } finally {
            // Unregistering in finally keeps the root from staying registered for later tests even
            // if an assertion fails partway through.
            TriShotPortalRuntime.unregisterServerRootAndBroadcast(root);
        }
    }
}
