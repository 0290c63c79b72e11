/*
 * Cube spawn item whose tooltip and display name depend on a battery flag and on timer info read
 * from the stack.
 */
package net.ralvazo.item;

import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.ralvazo.util.CubeTimerConfig;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.EntityType;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.World;

public class TimedCubeItem extends GlacierCubeItem {
    private final boolean battery;
    private final String baseName;

    public TimedCubeItem(Supplier<? extends EntityType<?>> entityTypeSupplier,
            String descriptionId, String name, boolean battery, Item.Properties properties) {
        super(entityTypeSupplier, descriptionId, name, properties);
        this.battery = battery;
        this.baseName = name;
    }

    @Override
    public void func_77624_a(ItemStack stack, @Nullable World world, List<ITextComponent> list, ITooltipFlag flag) {
        // Battery variants replace the parent tooltip entirely rather than adding to it.
        if (battery) {
            BasicCubeTooltip.addBatteryCubeTooltip(list);
        } else {
            super.func_77624_a(stack, world, list, flag);
        }
    }

    @Override
    public ITextComponent func_200295_i(ItemStack stack) {
        // With no timer info, the plain base name is shown. A permanent timer gives "Permanent
        // <name>", otherwise the seconds are prefixed, e.g. 30 gives "30s <name>". The name is a
        // literal string and is not translated.
        CubeTimerConfig.TimerItemInfo info = CubeTimerConfig.readItemInfo(stack, battery);
        if (info == null) {
            return new StringTextComponent(baseName);
        }
        return new StringTextComponent(info.permanent
                ? "Permanent " + baseName
                : info.seconds + "s " + baseName);
    }
}
