/*
 * Checks the tri-shot gun's middle-click handling on the client. middle posts a raw mouse event
 * for the middle button and reports whether a handler cancelled it. With the gun in the main hand
 * and the player looking straight down at a block, a press is cancelled whether or not a screen is
 * open. It fires a primary portal under the gun's root UUID only when no screen is open. The
 * release and the pick-block click are also swallowed, while holding the hammer leaves the press
 * alone. The player's item, the player's position and the floor block are restored in finally.
 */
package net.ralvazo.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import net.bridazo.common.sorted.portal.PortalEnd;
import net.bridazo.common.sorted.portal.PortalEntity;
import net.bridazo.common.sorted.portal.PortalManager;
import net.bridazo.common.sorted.portalgun.PortalGun;
import net.minecraft.block.Blocks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.item.ItemStack;
import net.minecraft.util.Hand;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.init.ItemInit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class TriShotMiddleClickTest {
    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    private static boolean middle(int action) {
        InputEvent.RawMouseEvent event = new InputEvent.RawMouseEvent(GLFW.GLFW_MOUSE_BUTTON_MIDDLE, action, 0);
        MinecraftForge.EVENT_BUS.post(event);
        return event.isCanceled();
    }

    @Test
    void middleClickWithTheTriShotGunShootsAtTheLookedAtBlockAndEatsPickBlock() {
        Minecraft mc = Minecraft.func_71410_x();
        ClientPlayerEntity player = mc.field_71439_g;
        UUID root = UUID.randomUUID();
        ItemStack gun = new ItemStack(ItemInit.TRI_SHOT_PORTAL_GUN.get());
        // The root UUID written under PortalGun.UUID_KEY is the key PortalManager uses for the
        // shot portal, as the lookups below show.
        gun.func_196082_o().func_186854_a(PortalGun.UUID_KEY, root);
        BlockPos floor = new BlockPos(6080, 63, 10);
        ItemStack before = player.func_184614_ca();
        double x = player.func_226277_ct_(), y = player.func_226278_cu_(), z = player.func_226281_cx_();
        mc.field_71441_e.func_175656_a(floor, Blocks.field_150335_W.func_176223_P());
        // serverGun, made from gun, is the stack handed to asEditor, while gun itself goes into
        // the client player's main hand.
        ItemStack serverGun = gun.func_77946_l();
        ClientTestSupport.asEditor(floor, serverGun, ItemStack.field_190927_a, () -> {
            try {
                player.func_184611_a(Hand.MAIN_HAND, gun);
                // Stands the player over the block at floor; a pitch of 90 looks straight down, so
                // the look ray hits that block.
                ClientTestSupport.place(player, 6080.5, 64, 10.5, 0.0F, 90.0F);
                // An empty anonymous Screen is opened to show that a press made while a screen is
                // open is eaten without shooting.
                mc.func_147108_a(new Screen(new StringTextComponent("open")) { });
                assertTrue(middle(GLFW.GLFW_PRESS));
                assertNull(PortalManager.getInstance().get(root, PortalEnd.PRIMARY));
                mc.func_147108_a(null);
                assertTrue(middle(GLFW.GLFW_PRESS));
                PortalEntity portal = PortalManager.getInstance().get(root, PortalEnd.PRIMARY);
                assertNotNull(portal);
                // The portal is removed at once, so later shots or tests do not find it.
                portal.func_70106_y();
                assertTrue(middle(GLFW.GLFW_RELEASE));

                // Button 2 is the pick-block click. It must be cancelled without a hand swing, so
                // middle-clicking with the gun never picks a block.
                InputEvent.ClickInputEvent pick = new InputEvent.ClickInputEvent(2, null, Hand.MAIN_HAND);
                MinecraftForge.EVENT_BUS.post(pick);
                assertTrue(pick.isCanceled());
                assertFalse(pick.shouldSwingHand());

                player.func_184611_a(Hand.MAIN_HAND, new ItemStack(ItemInit.HAMMER.get()));
                // With the hammer in hand, the press passes through uncancelled.
                assertFalse(middle(GLFW.GLFW_PRESS));
            } finally {
                player.func_184611_a(Hand.MAIN_HAND, before);
                player.func_70107_b(x, y, z);
                mc.field_71441_e.func_175656_a(floor, Blocks.field_150350_a.func_176223_P());
            }
        });
    }
}
