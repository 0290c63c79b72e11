package net.ralvazo.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.util.Direction;
import net.minecraft.util.math.vector.Vector3d;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J30/J31: with Gravity Mod and Pehkui absent, entities keep normal gravity and scale. */
class OptionalModFallbackTest {
    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    @Test
    void absentGravityModAndPehkuiLeaveNormalGravityAndScale() {
        Vector3d move = new Vector3d(0.25D, -1.0D, 2.0D);
        assertFalse(GravityModCompat.isLoaded());
        assertEquals(Direction.DOWN, GravityModCompat.getDirection(StandInServer.player));
        assertFalse(GravityModCompat.isNonDownGravity(StandInServer.player));
        assertSame(move, GravityModCompat.localToWorld(StandInServer.player, move));
        assertSame(move, GravityModCompat.worldToLocal(StandInServer.player, move));
        assertEquals(Vector3d.field_186680_a, GravityModCompat.localToWorld(StandInServer.player, null));
        assertSame(move, GravityModCompat.getEffectiveMoveDelta(StandInServer.player, move));
        assertEquals(1.0D, GravityModCompat.getStrength(StandInServer.player));
        assertEquals(0.0D, GravityModCompat.getMinStrengthLimit());
        assertEquals(10.0D, GravityModCompat.getMaxStrengthLimit());
        GravityModCompat.setDirection(StandInServer.player, Direction.UP, true);
        assertEquals(Direction.DOWN, GravityModCompat.getDirection(StandInServer.player));

        assertFalse(PehkuiCompat.isLoaded());
        assertEquals(0.75F, PehkuiCompat.getScale(StandInServer.player, 0.75F));
        PehkuiCompat.setScale(StandInServer.player, 2.0F, 0);
        assertEquals(1.0F, PehkuiCompat.getScale(StandInServer.player, 1.0F));
    }
}
