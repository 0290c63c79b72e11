/*
 * At the end of each client tick, while the skin bridge is available, registers the root UUID of
 * every portal gun the player carries, so its appearance is broadcast whenever its settings
 * signature changes. Tri-shot guns are skipped here.
 */
package net.ralvazo.client.compat;

import net.ralvazo.item.TriShotPortalGun;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.bridazo.common.sorted.portalgun.PortalGun;

/**
 * Keeps local portal-gun CPGS settings broadcast to other clients while they are carried.
 */
@Mod.EventBusSubscriber(modid = "glacier", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PortalGunCpgsSyncClient {
    private PortalGunCpgsSyncClient() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !CustomizablePortalGunSkinsCompat.isAvailable()) {
            return;
        }
        PlayerEntity player = Minecraft.func_71410_x().field_71439_g;
        if (player == null) {
            return;
        }
        // The main inventory list is scanned, then one further stack from the player is checked
        // separately.
        for (ItemStack stack : player.field_71071_by.field_70462_a) {
            remember(stack);
        }
        remember(player.func_184592_cb());
    }

    private static void remember(ItemStack stack) {
        // Empty stacks, items that are not portal guns, and TriShotPortalGun items are ignored.
        if (stack == null || stack.func_190926_b()
                || !(stack.func_77973_b() instanceof PortalGun) || stack.func_77973_b() instanceof TriShotPortalGun) {
            return;
        }
        // Called every tick, but the root set ignores duplicates and a packet goes out only when
        // the signature changed.
        PortalGun.getUUID(stack).ifPresent(CustomizablePortalGunSkinsCompat::rememberLocalPortalGunRoot);
    }
}
