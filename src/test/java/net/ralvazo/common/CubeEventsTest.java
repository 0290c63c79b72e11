package net.ralvazo.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.bridazo.common.sorted.cube.Cube;
import net.minecraft.entity.item.BoatEntity;
import net.minecraft.util.DamageSource;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.ralvazo.GlacierConfig;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import org.junit.jupiter.api.Test;

/** Cube event handlers: boats, lava, dropped-cube yaw. Region x 4140-4159. */
class CubeEventsTest {
    private static Cube cube(ServerWorld w, double x) {
        Cube cube = net.bridazo.core.init.EntityInit.STORAGE_CUBE.get().func_200721_a(w);
        cube.func_189654_d(true);
        cube.func_70107_b(x, 70.0, 5.5);
        w.func_217376_c(cube);
        return cube;
    }

    @Test
    void cubesCannotBoardBoatsAndAreEjectedFromThem() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        Cube cube = cube(w, 4140.5);
        BoatEntity boat = new BoatEntity(null, w);
        try {
            EntityMountEvent mount = new EntityMountEvent(cube, boat, w, true);
            assertTrue(MinecraftForge.EVENT_BUS.post(mount));
            cube.func_184205_a(boat, true);
            MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(cube));
            assertNull(cube.func_184187_bx());
        } finally {
            cube.func_70106_y();
        }
    }

    /** Lava damage is always refused; fire damage only while in lava. */
    @Test
    void cubesIgnoreLavaDamage() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        Cube cube = cube(w, 4145.5);
        try {
            assertTrue(MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(cube, DamageSource.field_76371_c, 4.0F)));
            assertFalse(MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(cube, DamageSource.field_76372_a, 1.0F)));
        } finally {
            cube.func_70106_y();
        }
    }

    @Test
    void droppedCubeTakesItsBodyYawUnlessTheFixIsOff() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        Cube cube = cube(w, 4150.5);
        boolean fixes = GlacierConfig.ENABLE_BRIDAZO_CUBE_DROP_FIXES.get();
        try {
            GlacierConfig.ENABLE_BRIDAZO_CUBE_DROP_FIXES.set(true);
            cube.field_70761_aq = 90.0F;
            cube.field_70177_z = 10.0F;
            MinecraftForge.EVENT_BUS.post(new EntityMountEvent(cube, StandInServer.player, w, false));
            assertEquals(90.0F, cube.field_70177_z);
            assertEquals(90.0F, cube.field_70759_as);

            GlacierConfig.ENABLE_BRIDAZO_CUBE_DROP_FIXES.set(false);
            cube.field_70761_aq = 45.0F;
            MinecraftForge.EVENT_BUS.post(new EntityMountEvent(cube, StandInServer.player, w, false));
            assertEquals(90.0F, cube.field_70177_z);
        } finally {
            GlacierConfig.ENABLE_BRIDAZO_CUBE_DROP_FIXES.set(fixes);
            cube.func_70106_y();
        }
    }
}
