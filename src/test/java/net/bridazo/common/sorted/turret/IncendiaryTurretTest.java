package net.bridazo.common.sorted.turret;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import net.bridazo.common.sorted.cube.CubeWorld;
import net.bridazo.common.sorted.turret.glacier.IncendiaryTurretEntity;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.DamageSource;
import net.minecraft.world.Difficulty;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.EntityInit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** T2 incendiary turret. */
class IncendiaryTurretTest {
    private final CubeWorld w = new CubeWorld();
    private final Set<Entity> hurt = new HashSet<>();
    /**
     * JUnit builds a new instance for each test method, so this captures the difficulty in force
     * just before that test, and cleanUp puts it back.
     */
    private final Difficulty difficultyBefore = StandInServer.world.func_175659_aa();

    @AfterEach
    void cleanUp() {
        w.cleanUp();
        StandInServer.world.setDifficulty(difficultyBefore);
    }

    /** A turret at (x, z) looking along +z, placed by the operator. */
    private IncendiaryTurretEntity turret(double x, double z) {
        IncendiaryTurretEntity turret = w.spawn(EntityInit.INCENDIARY_TURRET, x, 64, z);
        turret.onSpawnedByPlayer(StandInServer.player);
        return turret;
    }

    private ServerPlayerEntity player(double x, double z) {
        ServerPlayerEntity player = w.track(new ServerPlayerEntity(StandInServer.server, StandInServer.world,
                new GameProfile(UUID.randomUUID(), "Target")) {
            @Override
            public boolean func_70097_a(DamageSource source, float amount) {
                // The player is recorded before the real damage handling runs, so hurt holds it
                // even when the super call turns the damage down.
                hurt.add(this);
                return super.func_70097_a(source, amount);
            }
        });
        player.func_70012_b(x, 64, z, 0, 0);
        StandInServer.world.func_217376_c(player);
        return player;
    }

    @Test
    void incendiaryTurretSetsItsTargetOnFireUnlessACubeIsInTheWay() {
        // Two lanes ten blocks apart on x share one floor. The first turret, at z 2.5, has a clear
        // line to a player at z 6.5. The second has a big cube at z 4.5, midway between it and its
        // target.
        w.floor(8500, 8520, 64, 0, 10);
        turret(8500.5, 2.5);
        ServerPlayerEntity burnt = player(8500.5, 6.5);
        IncendiaryTurretEntity blocked = turret(8510.5, 2.5);
        ServerPlayerEntity shielded = player(8510.5, 6.5);
        w.spawn(EntityInit.BIG_CUBE, 8510.5, 64, 4.5);
        w.tick(40);
        // The blocked turret still reaches SHOOTING, so the shielded player stays unharmed because
        // the cube stops the shots, not because the turret never saw a target.
        assertEquals(TurretState.SHOOTING, blocked.getState());
        assertTrue(burnt.func_70027_ad(), "the target should burn");
        assertTrue(hurt.contains(burnt));
        assertFalse(shielded.func_70027_ad(), "a cube should block the shots");
        assertFalse(hurt.contains(shielded));
    }

    @Test
    void incendiaryTurretLeavesPlayersAloneOnPeaceful() {
        // cleanUp restores the earlier difficulty through difficultyBefore.
        StandInServer.world.setDifficulty(Difficulty.PEACEFUL);
        w.floor(8500, 8520, 64, 20, 30);
        IncendiaryTurretEntity turret = turret(8500.5, 22.5);
        ServerPlayerEntity player = player(8500.5, 26.5);
        w.tick(40);
        // The turret still goes to SHOOTING on peaceful; what is checked is that its shots neither
        // light nor hurt the player.
        assertEquals(TurretState.SHOOTING, turret.getState());
        assertFalse(player.func_70027_ad());
        assertFalse(hurt.contains(player));
    }
}
