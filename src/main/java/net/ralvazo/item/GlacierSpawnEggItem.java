package net.ralvazo.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.block.DispenserBlock;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.dispenser.IDispenseItemBehavior;
import net.minecraft.entity.EntityType;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.SpawnEggItem;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.World;
import net.minecraftforge.common.util.Lazy;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

/**
 * Spawn egg for Glacier's non-cube entities (the turrets), twin of {@link GlacierCubeItem}: the
 * entity type is resolved lazily, and each instance adds itself to a pending list on construction
 * that register() links to vanilla afterwards. The tooltip lists the given translation keys once
 * CTRL is held.
 */
public class GlacierSpawnEggItem extends SpawnEggItem {
	/**
	 * This list is shared and static. It holds every egg built since the last register() call.
	 */
	protected static final List<GlacierSpawnEggItem> UNADDED = new ArrayList<>();
	private final Lazy<? extends EntityType<?>> entityTypeSupplier;
	private final String[] tooltipKeys;

	public GlacierSpawnEggItem(Supplier<? extends EntityType<?>> entityTypeSupplier, Item.Properties properties, String... tooltipKeys) {
		// The entity type may not exist yet, so the super constructor gets null and the lazy
		// supplier resolves it on first use.
		super(null, 16777215, 16777215, properties);
		// The supplier runs at most once, on the first get(), and the result is kept.
		this.entityTypeSupplier = Lazy.of(entityTypeSupplier::get);
		// The varargs array is stored as passed, so a caller that passes its own array shares it.
		this.tooltipKeys = tooltipKeys;
		// Eggs built after register() has run stay unlinked until register() is called again.
		UNADDED.add(this);
	}

	/**
	 * Must run after the entity types are registered, because each put resolves the lazy type.
	 * The list is cleared afterwards, so a second call handles only newly created items.
	 */
	public static void register() {
		// This is SpawnEggItem's private map from entity type to egg, read by its field name.
		Map<EntityType<?>, SpawnEggItem> EGGS_BY_ID = ObfuscationReflectionHelper.getPrivateValue(SpawnEggItem.class, null, "field_195987_b");
		// The cube eggs' dispense behaviour: spawn the entity in the faced block, use up one egg.
		IDispenseItemBehavior behaviour = new GlacierCubeItem.ModDefaultDispenseItemBehavior();
		for (SpawnEggItem spawnEgg : UNADDED) {
			// The nbt argument is ignored by the override, so null is fine. This resolves the lazy
			// type and fails if that entity type is not registered yet.
			EGGS_BY_ID.put(spawnEgg.func_208076_b(null), spawnEgg);
			// Every egg shares one behaviour instance.
			DispenserBlock.func_199774_a(spawnEgg, behaviour);
		}
		UNADDED.clear();
	}

	@Override
	public EntityType<?> func_208076_b(CompoundNBT nbt) {
		return entityTypeSupplier.get();
	}

	@Override
	public void func_77624_a(ItemStack itemStack, @Nullable World world, List<ITextComponent> list, ITooltipFlag flag) {
		// Without CTRL only the hint line is shown. With CTRL and no keys, nothing is added.
		if (!Screen.func_231172_r_()) {
			list.add(new TranslationTextComponent("tooltip.glacier.hold_control", "CTRL"));
			return;
		}

		for (String key : tooltipKeys) {
			list.add(new TranslationTextComponent(key));
		}
	}
}
