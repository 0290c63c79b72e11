package net.ralvazo.common.sorted.clipbrush;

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
import net.minecraftforge.event.world.WorldEvent;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.example.StandInServer;
import net.ralvazo.init.BlockInit;
import net.ralvazo.init.ItemInit;
import net.ralvazo.util.PortalGunHammerConfiguration;
import org.junit.jupiter.api.Test;

/** Unloading a world makes its clip-brush zones stop acting. Region x 11050-11059. */
class ClipbrushZoneLifecycleTest {
    @Test
    void zonesOfAnUnloadedWorldNoLongerLockPortalGuns() {
        GlacierStart.load();
        ServerWorld w = StandInServer.world;
        BlockPos pos = new BlockPos(11050, 70, 5);
        w.func_175656_a(pos, BlockInit.CLIPBRUSH_ZONE.get().func_176223_P());
        ClipbrushZoneTileEntity zone = (ClipbrushZoneTileEntity) w.func_175625_s(pos);
        ServerPlayerEntity player = new ServerPlayerEntity(StandInServer.server, w,
                new GameProfile(UUID.nameUUIDFromBytes("clipbrush-unload".getBytes()), "Unloader"));
        ItemStack gun = new ItemStack(ItemInit.TRI_SHOT_PORTAL_GUN.get());
        // The gun goes into index 0 of the player's inventory list rather than the hand, and the
        // same stack reference is read back by both checks.
        player.field_71071_by.field_70462_a.set(0, gun);
        try {
            // These arguments are used as they stand; the test relies only on the resulting field
            // covering x 11052.5, 2.5 blocks east of the zone block, where the player later
            // stands.
            zone.setQuarterField(0, 4, 0, 0, 12, 4, 0);
            CompoundNBT data = ClipbrushZoneConfiguration.snapshot(zone);
            // The lock mode and mask are written at the root of the snapshot, then
            // storeRootIntoBoundaryProfile is handed the same compound for profile 0, and only
            // after that does applyHammer receive it.
            data.func_74768_a(ClipbrushZoneConfiguration.PORTAL_GUN_LOCK_MODE_NBT, ClipbrushZoneConfiguration.PORTAL_GUN_LOCK_MODE_INSIDE);
            data.func_74768_a(ClipbrushZoneConfiguration.PORTAL_GUN_LOCK_MASK_NBT, PortalGunHammerConfiguration.PRIMARY);
            ClipbrushZoneConfiguration.storeRootIntoBoundaryProfile(data, 0);
            ClipbrushZoneConfiguration.applyHammer(zone, data);
            player.func_70107_b(11052.5, 70.0, 5.5);
            // Permission is read right after this END-phase tick, so the tick handler is where the
            // gun's state is expected to change.
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            // The mask names only PRIMARY, so the primary shot is the one checked for the lock.
            assertFalse(PortalGunHammerConfiguration.isShotAllowed(gun, PortalGunHammerConfiguration.PRIMARY));

            MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(w));
            // Same player, same position and same kind of tick as before; only the unload event
            // differs, so a passing check below ties the lifted lock to the unload.
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            assertTrue(PortalGunHammerConfiguration.isShotAllowed(gun, PortalGunHammerConfiguration.PRIMARY));
        } finally {
            // Runs even when an assertion fails, so the logout and the zone reset always happen
            // before the next test uses the shared world.
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
            w.func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
            w.tick();
        }
    }
}
