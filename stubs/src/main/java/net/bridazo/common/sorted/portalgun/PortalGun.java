// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.portalgun;

import java.util.Optional;
import java.util.UUID;

import net.bridazo.common.sorted.portal.PortalEnd;
import net.bridazo.common.sorted.portal.PortalPlacer;
import net.bridazo.core.math.Vec3;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.item.DyeColor;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;

/** Portal gun: its UUID (NBT gunUUID) names the pair of portals it opens (LeftColor/RightColor). */
public class PortalGun extends Item {
    public static final String UUID_KEY = "gunUUID";
    private final String defaultLeftColor;
    private final String defaultRightColor;
    private final String defaultLock;

    public PortalGun(Item.Properties properties, String defaultLeftColor, String defaultRightColor, String defaultLock) {
        super(properties);
        this.defaultLeftColor = defaultLeftColor;
        this.defaultRightColor = defaultRightColor;
        this.defaultLock = defaultLock;
    }

    /** Writes the colours (and lock) a new gun starts with. */
    public void addDefaultNbt(CompoundNBT nbt) {
        if (!nbt.func_74764_b("LeftColor")) nbt.func_74778_a("LeftColor", defaultLeftColor);
        if (!nbt.func_74764_b("RightColor")) nbt.func_74778_a("RightColor", defaultRightColor);
        if (!nbt.func_74764_b("Lock")) nbt.func_74778_a("Lock", defaultLock);
    }

    public static Optional<UUID> getUUID(ItemStack stack) {
        CompoundNBT nbt = stack.func_77978_p();
        if (nbt == null || !nbt.func_186855_b(UUID_KEY)) return Optional.empty();
        return Optional.of(nbt.func_186857_a(UUID_KEY));
    }

    /** Gives the gun a UUID if it has none. */
    public static void addUUID(ItemStack stack) {
        CompoundNBT nbt = stack.func_196082_o();
        if (!nbt.func_186855_b(UUID_KEY)) nbt.func_186854_a(UUID_KEY, UUID.randomUUID());
    }

    public static DyeColor getLeftDyeColour(CompoundNBT nbt) {
        return DyeColor.func_204271_a(nbt == null ? null : nbt.func_74779_i("LeftColor"), DyeColor.BLUE);
    }

    public static DyeColor getRightDyeColour(CompoundNBT nbt) {
        return DyeColor.func_204271_a(nbt == null ? null : nbt.func_74779_i("RightColor"), DyeColor.ORANGE);
    }

    /** Ray trace used for portal shots. */
    public static BlockRayTraceResult customClip(World world, RayTraceContext context) {
        return world.func_217299_a(context);
    }

    /** Opens the given end of this gun's pair on the block face that was hit. */
    public static void placePortal(PlayerEntity player, World world, PortalEnd end, ItemStack stack, BlockRayTraceResult hit) {
        if (world.field_72995_K || hit == null || hit.func_216346_c() != RayTraceResult.Type.BLOCK) return;
        addUUID(stack);
        CompoundNBT nbt = stack.func_196082_o();
        if (stack.func_77973_b() instanceof PortalGun) ((PortalGun) stack.func_77973_b()).addDefaultNbt(nbt);
        Direction normal = hit.func_216354_b();
        Direction up = normal.func_176740_k() == Direction.Axis.Y ? player.func_174811_aO() : Direction.UP;
        String color = (end == PortalEnd.SECONDARY ? getRightDyeColour(nbt) : getLeftDyeColour(nbt)).func_176762_d();
        Vec3 pos = new Vec3(hit.func_216347_e());
        PortalPlacer.placePortal(world, end, color, getUUID(stack).get(), pos, normal, up, false, null,
                player instanceof ServerPlayerEntity ? (ServerPlayerEntity) player : null);
    }
}
