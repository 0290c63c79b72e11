// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.item;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.SpawnReason;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.ActionResultType;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.server.ServerWorld;

public class SpawnEggItem extends Item {
    private static final Map<EntityType<?>, SpawnEggItem> field_195987_b = new IdentityHashMap<>();
    private final EntityType<?> typeIn;

    public SpawnEggItem(EntityType<?> typeIn, int primaryColor, int secondaryColor, Properties builder) {
        super(builder);
        this.typeIn = typeIn;
        field_195987_b.put(typeIn, this);
    }

    /**
     * Ignores the NBT, where Minecraft reads an EntityTag id.
     */
    public EntityType<?> func_208076_b(@Nullable CompoundNBT nbt) {
        return typeIn;
    }

    /** Used on a block: on the server, spawns the item's type in front of the clicked face and uses up one item. */
    @Override
    public ActionResultType func_195939_a(ItemUseContext context) {
        if (!(context.func_195991_k() instanceof ServerWorld)) return ActionResultType.SUCCESS;
        ItemStack stack = context.func_195996_i();
        Direction face = context.func_196000_l();
        // Always uses the neighbouring block; Minecraft also fills clicked spawners and spawns
        // inside blocks without collision.
        BlockPos pos = context.func_195995_a().func_177972_a(face);
        if (func_208076_b(stack.func_77978_p()).func_220331_a((ServerWorld) context.func_195991_k(), stack, context.func_195999_j(), pos,
                SpawnReason.SPAWN_EGG, false, false) != null) {
            stack.func_190918_g(1);
        }
        return ActionResultType.CONSUME;
    }
}
