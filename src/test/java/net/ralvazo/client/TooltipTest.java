/*
 * Posts ItemTooltipEvent for chosen stacks on the Forge event bus and checks the lines the mod's
 * handlers add. tooltip turns the collected text components into plain strings, so the assertions
 * can look for whole lines. One test covers the portal gun's channel line: it shows the UUID
 * stored under PortalGun.UUID_KEY, or Unassigned when none is stored, and it is absent on the
 * tri-shot gun. The other test covers the laser search alias and checks that it appears once per
 * list.
 */
package net.ralvazo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.bridazo.common.sorted.portalgun.PortalGun;
import net.minecraft.client.Minecraft;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.util.text.ITextComponent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.ralvazo.example.GlacierStart;
import net.ralvazo.init.ItemInit;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Tooltip lines added from the tooltip event. */
class TooltipTest {
    @BeforeAll
    static void load() {
        GlacierStart.load();
    }

    private static List<String> tooltip(ItemStack stack) {
        List<ITextComponent> lines = new ArrayList<>();
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(stack, Minecraft.func_71410_x().field_71439_g, lines, null));
        List<String> text = new ArrayList<>();
        for (ITextComponent line : lines) {
            text.add(line.getString());
        }
        return text;
    }

    @Test
    void portalGunTooltipShowsItsChannelOrUnassigned() {
        Item gun = new PortalGun(new Item.Properties(), "blue", "orange", "none");
        ItemStack linked = new ItemStack(gun);
        UUID id = UUID.fromString("12345678-9abc-def0-1234-56789abcdef0");
        linked.func_196082_o().func_186854_a(PortalGun.UUID_KEY, id);
        assertTrue(tooltip(linked).contains("Channel: " + id));
        // The same item without a stored UUID shows Unassigned instead of an id.
        assertTrue(tooltip(new ItemStack(gun)).contains("Channel: Unassigned"));
        ItemStack triShot = new ItemStack(ItemInit.TRI_SHOT_PORTAL_GUN.get());
        triShot.func_196082_o().func_186854_a(PortalGun.UUID_KEY, id);
        // The tri-shot gun gets no Channel line at all, even with a UUID stored under the same
        // key.
        for (String line : tooltip(triShot)) {
            assertFalse(line.startsWith("Channel:"));
        }
    }

    @Test
    void laserRelatedGlacierItemsGetTheSearchAliasOnce() {
        String alias = "laser thermal discouragement beam";
        assertTrue(tooltip(new ItemStack(ItemInit.LASER_EMITTER.get())).contains(alias));
        assertTrue(tooltip(new ItemStack(ItemInit.RED_STAINED_GLASS_CUBE.get())).contains(alias));
        assertFalse(tooltip(new ItemStack(ItemInit.TRI_SHOT_PORTAL_GUN.get())).contains(alias));

        List<ITextComponent> lines = new ArrayList<>();
        // This event has a null player, so the alias must be added without one.
        ItemTooltipEvent event = new ItemTooltipEvent(new ItemStack(ItemInit.LASER_CATCHER.get()), null, lines, null);
        MinecraftForge.EVENT_BUS.post(event);
        // The same event and line list are posted twice. The handler must find its alias already
        // present and not add it again, so the count stays at 1.
        MinecraftForge.EVENT_BUS.post(event);
        int aliases = 0;
        for (ITextComponent line : lines) {
            aliases += alias.equals(line.getString()) ? 1 : 0;
        }
        assertEquals(1, aliases);
    }
}
