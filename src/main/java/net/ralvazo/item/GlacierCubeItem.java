/*
 * A generic spawn egg for cubes, whose entity type supplier, translation key and display name are
 * supplied at construction. Each instance is queued in a static list. register() later maps each
 * queued item's type to it in SpawnEggItem's private map, attaches a dispenser behavior and
 * empties the queue. So register() must run once entity types can be resolved, and it only sees
 * items built before the call. Tooltips go through BasicCubeTooltip, keyed by the description id.
 */
package net.ralvazo.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.ralvazo.util.DyeableStarterNames;
import net.minecraft.block.DispenserBlock;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.dispenser.IBlockSource;
import net.minecraft.dispenser.IDispenseItemBehavior;
import net.minecraft.dispenser.IPosition;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.SpawnReason;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.SpawnEggItem;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.Direction;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.World;
import net.minecraftforge.common.util.Lazy;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

public class GlacierCubeItem extends SpawnEggItem {
	/**
	 * Holds items built but not yet registered; the constructor fills it and register() drains it.
	 */
	protected static final List<GlacierCubeItem> UNADDED = new ArrayList<>();
	private final Lazy<? extends EntityType<?>> entityTypeSupplier;
	private final String descriptionId;
	private final String displayName;

	public GlacierCubeItem(Supplier<? extends EntityType<?>> entityTypeSupplier, String descriptionId, String displayName, Item.Properties properties) {
		// The parent gets a null entity type; the real type comes from the lazily resolved
		// supplier through the override below.
		super(null, 16777215, 16777215, properties);
		// Lazy caches its first result, so the supplier runs once, on first use, rather than
		// during construction.
		this.entityTypeSupplier = Lazy.of(entityTypeSupplier::get);
		this.descriptionId = descriptionId;
		this.displayName = displayName;
		// Queuing happens in the constructor, so subclass instances such as BatteryCubeItem are
		// registered too.
		UNADDED.add(this);
	}

	public static void register() {
		// Vanilla's private spawn egg map, filled in here once the entity types exist
		Map<EntityType<?>, SpawnEggItem> EGGS_BY_ID = ObfuscationReflectionHelper.getPrivateValue(SpawnEggItem.class, null, "field_195987_b");
		ModDefaultDispenseItemBehavior behaviour = new ModDefaultDispenseItemBehavior();
		for (SpawnEggItem spawnEgg : UNADDED) {
			// Each type is looked up with null NBT. If two queued eggs share a type, the later one
			// replaces the earlier one in the map.
			EGGS_BY_ID.put(spawnEgg.func_208076_b(null), spawnEgg);
			// A single behavior instance is shared by every queued egg.
			DispenserBlock.func_199774_a(spawnEgg, behaviour);
		}
		// Clearing the queue means a second call does nothing for items already handled.
		UNADDED.clear();
	}

	@Override
	public EntityType<?> func_208076_b(CompoundNBT nbt) {
		return entityTypeSupplier.get();
	}

	@Override
	public String func_77658_a() {
		return descriptionId;
	}

	@Override
	public String func_77667_c(ItemStack stack) {
		return descriptionId;
	}

	@Override
	public ITextComponent func_200295_i(ItemStack stack) {
		ITextComponent overrideName = DyeableStarterNames.getOverrideName(this);
		// The same override lookup as DyeableStarterBlockItem; without an override, the name is
		// the translation of descriptionId.
		return overrideName != null ? overrideName : new TranslationTextComponent(descriptionId);
	}

	@Override
	public void func_77624_a(ItemStack itemStack, @Nullable World world, List<ITextComponent> list, ITooltipFlag flag) {
		BasicCubeTooltip.addTooltip(list, descriptionId);
	}

	static class ModDefaultDispenseItemBehavior implements IDispenseItemBehavior {
		public ItemStack dispense(IBlockSource source, ItemStack stack) {
			// The facing is read from the dispenser's block state.
			Direction direction = source.func_189992_e().func_177229_b(DispenserBlock.field_176441_a);
			// The cast assumes the dispensed item is a SpawnEggItem, which holds for the items
			// register() attaches this behavior to. The stack tag passed in is ignored by
			// GlacierCubeItem's lookup.
			EntityType<?> entitytype = ((SpawnEggItem) stack.func_77973_b()).func_208076_b(stack.func_77978_p());
			// The entity spawns in the block next to the dispenser in its facing direction. The
			// boolean after DISPENSER is true for every facing except down.
			entitytype.func_220331_a(source.func_197524_h(), stack, null, source.func_180699_d().func_177972_a(direction), SpawnReason.DISPENSER, direction != Direction.DOWN, false);
			// One item is used per dispense, and the same stack is returned with its reduced
			// count.
			stack.func_190918_g(1);
			return stack;
		}

		protected ItemStack execute(IBlockSource source, ItemStack stack) {
			Direction direction = source.func_189992_e().func_177229_b(DispenserBlock.field_176441_a);
			IPosition position = DispenserBlock.func_149939_a(source);
			ItemStack itemstack = stack.func_77979_a(1);
			spawnItem(source.func_197524_h(), itemstack, 6, direction, position);
			return stack;
		}

		public static void spawnItem(World world, ItemStack stack, int speed, Direction direction, IPosition position) {
			double x = position.func_82615_a();
			double y = position.func_82617_b();
			double z = position.func_82616_c();
			// The spawn point is lowered by 0.125 when facing up or down, and by 0.15625 when
			// facing horizontally.
			if (direction.func_176740_k() == Direction.Axis.Y) {
				y = y - 0.125D;
			} else {
				y = y - 0.15625D;
			}

			ItemEntity itementity = new ItemEntity(world, x, y, z, stack);
			// Base speed falls between 0.2 and 0.3 and is applied along the facing's x and z. Each
			// axis also gets Gaussian jitter scaled by 0.0075 times speed; with a speed of 6, that
			// gives a standard deviation of 0.045. The vertical velocity is a fixed 0.2 plus the
			// same jitter.
			double motion = world.field_73012_v.nextDouble() * 0.1D + 0.2D;
			itementity.func_213293_j(world.field_73012_v.nextGaussian() * 0.0075D * (double) speed + (double) direction.func_82601_c() * motion, world.field_73012_v.nextGaussian() * 0.0075D * (double) speed + 0.2D, world.field_73012_v.nextGaussian() * 0.0075D * (double) speed + (double) direction.func_82599_e() * motion);
			world.func_217376_c(itementity);
		}

		protected void playSound(IBlockSource source) {
			source.func_197524_h().func_217379_c(1000, source.func_180699_d(), 0);
		}

		protected void playAnimation(IBlockSource source, Direction direction) {
			source.func_197524_h().func_217379_c(2000, source.func_180699_d(), direction.func_176745_a());
		}
	}
}
