/*
 * Checks that holding the tri-shot portal gun makes its own crosshair replace the HUD's stock one.
 * HUD pre-render events are posted for single element types, and the test watches whether they are
 * cancelled. The same crosshair event is also what registers the gun's root id with the portal
 * runtime and the skins compat. Whatever item the player held before is restored afterwards.
 */
package net.ralvazo.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import com.mojang.blaze3d.matrix.MatrixStack;
import net.bridazo.common.sorted.portalgun.PortalGun;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.util.Hand;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.ralvazo.client.compat.CustomizablePortalGunSkinsCompat;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.init.ItemInit;
import net.ralvazo.portal.TriShotPortalRuntime;
import org.junit.jupiter.api.Test;

/** The tri-shot gun's crosshair replaces the crosshair element of the HUD. */
class CrosshairTest {
    /**
     * Posts a pre-render HUD event for one element type and returns whether a listener cancelled
     * it; a cancelled crosshair event means the stock crosshair is not drawn.
     */
    private static boolean postCrosshair(RenderGameOverlayEvent.ElementType type) {
        RenderGameOverlayEvent.Pre event = new RenderGameOverlayEvent.Pre(new MatrixStack(), 0.0F, type);
        MinecraftForge.EVENT_BUS.post(event);
        return event.isCanceled();
    }

    @Test
    void triShotGunInHandDrawsItsOwnCrosshairInsteadOfTheStockOne() {
        GlacierStart.load();
        ClientPlayerEntity player = Minecraft.func_71410_x().field_71439_g;
        ItemStack before = player.func_184614_ca();
        try {
            ItemStack gun = new ItemStack(ItemInit.TRI_SHOT_PORTAL_GUN.get());
            UUID root = UUID.randomUUID();
            // A fresh random root id under the gun's id key keeps the registration checks from
            // being satisfied by another test's gun.
            gun.func_196082_o().func_186854_a(PortalGun.UUID_KEY, root);
            player.func_184611_a(Hand.MAIN_HAND, gun);
            // A hotbar event is neither cancelled nor able to register the root; only the
            // crosshair event does both.
            assertFalse(postCrosshair(RenderGameOverlayEvent.ElementType.HOTBAR));
            assertFalse(TriShotPortalRuntime.isRegisteredRoot(root));
            assertTrue(postCrosshair(RenderGameOverlayEvent.ElementType.CROSSHAIRS));
            assertTrue(TriShotPortalRuntime.isRegisteredRoot(root));
            assertTrue(CustomizablePortalGunSkinsCompat.isLocalTriShotRoot(root));

            // Once another item is in hand, the crosshair event is no longer cancelled.
            player.func_184611_a(Hand.MAIN_HAND, new ItemStack(Items.field_151114_aO));
            assertFalse(postCrosshair(RenderGameOverlayEvent.ElementType.CROSSHAIRS));
        } finally {
            player.func_184611_a(Hand.MAIN_HAND, before);
        }
    }
}
