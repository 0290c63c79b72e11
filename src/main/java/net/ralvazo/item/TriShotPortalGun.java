/*
 * Portal gun with a third, tertiary portal color on top of the parent's two, defaulting to lime.
 * Every inventory tick registers the stack's UUID root with the tri-shot runtime: the client
 * registers locally and tells the skin compat layer, while the server registers and broadcasts.
 * The tooltip shows three colors chosen from the fire mask in the hammer configuration and the
 * last-fired portal, then the channel, then the detail lines when Ctrl is held.
 */
package net.ralvazo.item;

import java.util.List;

import javax.annotation.Nullable;

import net.ralvazo.client.compat.CustomizablePortalGunSkinsCompat;
import net.ralvazo.portal.TriShotPortalRuntime;
import net.ralvazo.util.PortalGunHammerConfiguration;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.Entity;
import net.minecraft.item.DyeColor;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.text.Color;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.Style;
import net.minecraft.util.text.TextFormatting;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.World;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.bridazo.common.sorted.portal.PortalColors;
import net.bridazo.common.sorted.portalgun.PortalGun;
import net.bridazo.core.util.Colour;
import net.bridazo.core.util.ModUtil;

public class TriShotPortalGun extends PortalGun {
    public static final String TERTIARY_COLOR_KEY = "TertiaryColor";
    public static final String DEFAULT_TERTIARY_COLOR = "lime";

    public TriShotPortalGun(Item.Properties properties) {
        super(properties, "blue", "orange", "none");
    }

    @Override
    public void func_77663_a(ItemStack itemStack, World level, Entity entity, int slot, boolean selected) {
        super.func_77663_a(itemStack, level, entity, slot, selected);
        // Runs only when the stack has a UUID, and repeats every tick, so registration is expected
        // to tolerate the same root many times.
        getUUID(itemStack).ifPresent(root -> {
            if (level.field_72995_K) {
                TriShotPortalRuntime.registerRoot(root);
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> CustomizablePortalGunSkinsCompat.rememberLocalTriShotRoot(root));
            } else {
                TriShotPortalRuntime.registerServerRootAndBroadcast(root);
            }
        });
    }

    @Override
    public void addDefaultNbt(CompoundNBT nbt) {
        super.addDefaultNbt(nbt);
        // An existing tertiary color is kept; only a missing key gets the default.
        if (!nbt.func_74764_b(TERTIARY_COLOR_KEY)) {
            nbt.func_74778_a(TERTIARY_COLOR_KEY, DEFAULT_TERTIARY_COLOR);
        }
    }

    /**
     * Null NBT or a missing key gives LIME. A stored name is resolved with LIME as the fallback,
     * and a NullPointerException during the lookup is swallowed, so the result is never null.
     */
    public static DyeColor getTertiaryDyeColour(CompoundNBT nbt) {
        DyeColor color = DyeColor.LIME;
        if (nbt != null && nbt.func_74764_b(TERTIARY_COLOR_KEY)) {
            try {
                color = DyeColor.func_204271_a(nbt.func_74779_i(TERTIARY_COLOR_KEY), color);
            } catch (NullPointerException ignored) {
            }
        }
        return color;
    }

    public static Colour getTertiaryColour(CompoundNBT nbt) {
        return PortalColors.getColour(getTertiaryDyeColour(nbt).func_176762_d());
    }

    @Override
    public void func_77624_a(ItemStack itemStack, @Nullable World world, List<ITextComponent> list, ITooltipFlag flag) {
        // The tag is created if absent, so every color getter below receives a compound.
        CompoundNBT nbt = itemStack.func_196082_o();
        int fireMask = PortalGunHammerConfiguration.getFireMask(itemStack);
        String primaryColorName = getLeftDyeColour(nbt).toString();
        String secondaryColorName = getRightDyeColour(nbt).toString();
        String realTertiaryColorName = getTertiaryDyeColour(nbt).toString();
        // The displayed colors can differ from the stored ones; disabled barrels are masked out by
        // the fire mask.
        String[] displayColors = getTooltipDisplayColors(nbt, fireMask, primaryColorName, secondaryColorName, realTertiaryColorName);
        String leftColorName = displayColors[0];
        String rightColorName = displayColors[1];
        String tertiaryColorName = displayColors[2];
        int leftRgb = getTooltipDisplayRgb(leftColorName);
        int rightRgb = getTooltipDisplayRgb(rightColorName);
        int tertiaryRgb = getTooltipDisplayRgb(tertiaryColorName);
        list.add(ModUtil.tooltipComponent("tooltip.bridazo.portalgun.colors"));
        // One line with the three color names joined by gray " & ", each tinted with its own RGB
        // value.
        list.add(new TranslationTextComponent("tooltip.bridazo.colors." + leftColorName).func_230530_a_(
                Style.field_240709_b_.func_240718_a_(Color.func_240743_a_(leftRgb))
        ).func_240702_b_("§7 & ").func_230529_a_(
                new TranslationTextComponent("tooltip.bridazo.colors." + rightColorName).func_230530_a_(
                        Style.field_240709_b_.func_240718_a_(Color.func_240743_a_(rightRgb))
                )
        ).func_240702_b_("§7 & ").func_230529_a_(
                new TranslationTextComponent("tooltip.bridazo.colors." + tertiaryColorName).func_230530_a_(
                        Style.field_240709_b_.func_240718_a_(Color.func_240743_a_(tertiaryRgb))
                )
        ));
        String channel = PortalGunHammerConfiguration.channelForDisplay(itemStack);
        // An empty channel is shown as "Unassigned" in dark gray.
        list.add(new StringTextComponent("Channel: " + (channel.isEmpty() ? "Unassigned" : channel))
                .func_240699_a_(channel.isEmpty() ? TextFormatting.DARK_GRAY : TextFormatting.AQUA));
        if (!Screen.func_231172_r_()) {
            list.add(new TranslationTextComponent("tooltip.glacier.hold_control", "CTRL"));
            return;
        }
        list.add(new StringTextComponent(""));
        list.add(ModUtil.tooltipComponent("tooltip.bridazo.portalgun_1"));
        list.add(ModUtil.tooltipComponent("tooltip.bridazo.portalgun_2"));
        list.add(ModUtil.tooltipComponent("tooltip.glacier.tri_shot_portal_gun.control"));
        list.add(ModUtil.tooltipComponent("tooltip.bridazo.portalgun_3"));
        list.add(ModUtil.tooltipComponent("tooltip.bridazo.portalgun_4"));
        list.add(ModUtil.tooltipComponent("tooltip.bridazo.portalgun_5"));
        list.add(ModUtil.tooltipComponent("tooltip.glacier.tri_shot_portal_gun.tertiary_crafting"));
        list.add(ModUtil.tooltipComponent("tooltip.bridazo.portalgun_6"));
        list.add(ModUtil.tooltipComponent("tooltip.bridazo.portalgun_7"));
    }

    /**
     * Only the low three bits count: bit 0 is primary, bit 1 secondary and bit 2 tertiary, so
     * 0b1000 reduces to 0 and shows all three as locked. Example: mask 0b101 enables primary and
     * tertiary, count 2; with LastPortal 2 it returns {primary, tertiary, tertiary}, otherwise
     * {primary, primary, tertiary}. A single enabled color fills all three slots, and all three
     * enabled returns the real colors.
     */
    private static String[] getTooltipDisplayColors(CompoundNBT nbt, int fireMask, String primary, String secondary, String tertiary) {
        int clean = fireMask & 0b111;
        boolean p = (clean & 0b001) != 0;
        boolean s = (clean & 0b010) != 0;
        boolean t = (clean & 0b100) != 0;
        int count = (p ? 1 : 0) + (s ? 1 : 0) + (t ? 1 : 0);

        if (count == 0) {
            return new String[]{"locked", "locked", "locked"};
        }
        if (count == 1) {
            String only = p ? primary : s ? secondary : tertiary;
            return new String[]{only, only, only};
        }
        if (count == 2) {
            // A missing LastPortal is treated as 0.
            int lastPortal = nbt != null && nbt.func_74764_b("LastPortal") ? nbt.func_74762_e("LastPortal") : 0;
            if (p && t) {
                String lastActive = lastPortal == 2 ? tertiary : primary;
                return new String[]{primary, lastActive, tertiary};
            }
            if (s && t) {
                String lastActive = lastPortal == 2 ? tertiary : secondary;
                return new String[]{lastActive, secondary, tertiary};
            }
            // The remaining pair is primary and secondary; the tertiary slot mirrors the secondary
            // when LastPortal is 1, and the primary otherwise.
            String lastActive = lastPortal == 1 ? secondary : primary;
            return new String[]{primary, secondary, lastActive};
        }
        return new String[]{primary, secondary, tertiary};
    }

    private static int getTooltipDisplayRgb(String colorName) {
        // The "locked" placeholder is drawn light gray; any other name is resolved through
        // PortalColors.
        if ("locked".equals(colorName)) {
            return net.minecraft.item.DyeColor.LIGHT_GRAY.getColorValue();
        }
        return PortalColors.getColor(colorName).getRGB();
    }
}
