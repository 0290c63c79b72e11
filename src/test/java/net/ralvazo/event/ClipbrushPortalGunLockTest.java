/*
 * Checks that an inside-mode portal-gun lock on a clip-brush zone blocks only the primary shot,
 * and only while the shooter is within the boundary. A lock mode and a mask naming the primary
 * shot are written into the zone's snapshot. These root keys are passed on to boundary profile 0,
 * the result is applied to the zone, and one world tick runs. The shooter carries the gun and is
 * moved in and out of the field, with an END-phase player tick posted after each move. Each check
 * reads the allowed-shot state from the gun stack itself.
 */
package net.ralvazo.event;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.block.Blocks;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneConfiguration;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneTileEntity;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.ItemInit;
import net.ralvazo.util.PortalGunHammerConfiguration;
import org.junit.jupiter.api.Test;

/** A clip-brush boundary with an inside portal-gun lock stops the primary shot only while the player is in it. Region x 11020-11039. */
class ClipbrushPortalGunLockTest {
    @Test
    void insideLockBlocksThePrimaryShotOnlyWhileThePlayerIsInTheZone() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        BlockPos pos = new BlockPos(11020, 70, 5);
        w.func_175656_a(pos, BlockInit.CLIPBRUSH_ZONE.get().func_176223_P());
        ClipbrushZoneTileEntity zone = (ClipbrushZoneTileEntity) w.func_175625_s(pos);
        ServerPlayerEntity shooter = new ServerPlayerEntity(StandInServer.server, w,
                new GameProfile(UUID.nameUUIDFromBytes("clipbrush-shooter".getBytes()), "Shooter"));
        ItemStack gun = new ItemStack(ItemInit.TRI_SHOT_PORTAL_GUN.get());
        // The gun is placed at index 0 of the inventory list rather than the hand; the checks read
        // this same stack, so the tick handler has to update the stack the player carries.
        shooter.field_71071_by.field_70462_a.set(0, gun);
        try {
            zone.setQuarterField(0, 4, 0, 0, 12, 4, 0);
            CompoundNBT data = ClipbrushZoneConfiguration.snapshot(zone);
            // Mode and mask are edited as plain NBT at the root, storeRootIntoBoundaryProfile then
            // receives that compound with profile 0, and applyHammer is called only after both
            // steps.
            data.func_74768_a(ClipbrushZoneConfiguration.PORTAL_GUN_LOCK_MODE_NBT, ClipbrushZoneConfiguration.PORTAL_GUN_LOCK_MODE_INSIDE);
            data.func_74768_a(ClipbrushZoneConfiguration.PORTAL_GUN_LOCK_MASK_NBT, PortalGunHammerConfiguration.PRIMARY);
            ClipbrushZoneConfiguration.storeRootIntoBoundaryProfile(data, 0);
            ClipbrushZoneConfiguration.applyHammer(zone, data);
            w.tick();

            // x 11022.5 is 2.5 blocks east of the zone block, inside the field that
            // setQuarterField builds.
            shooter.func_70107_b(11022.5, 70.0, 5.5);
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, shooter));
            assertFalse(PortalGunHammerConfiguration.isShotAllowed(gun, PortalGunHammerConfiguration.PRIMARY));
            // The mask names only PRIMARY, so the secondary shot stays allowed even inside the
            // zone.
            assertTrue(PortalGunHammerConfiguration.isShotAllowed(gun, PortalGunHammerConfiguration.SECONDARY));

            // x 11030.5, 10.5 blocks east, is past the field; the same END tick must lift the lock
            // again.
            shooter.func_70107_b(11030.5, 70.0, 5.5);
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, shooter));
            assertTrue(PortalGunHammerConfiguration.isShotAllowed(gun, PortalGunHammerConfiguration.PRIMARY));
        } finally {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(shooter));
            w.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
            w.tick();
        }
    }
}
