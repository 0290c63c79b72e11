// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.items;

import net.bridazo.core.init.SoundInit;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.Item;
import net.minecraft.util.Hand;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

/** Configuration tool for test elements. */
public class WrenchItem extends Item {
    public WrenchItem(Item.Properties properties) {
        super(properties);
    }

    public static boolean holdingWrench(Entity entity) {
        if (!(entity instanceof PlayerEntity)) return false;
        PlayerEntity player = (PlayerEntity) entity;
        return player.func_184614_ca().func_77973_b() instanceof WrenchItem
                || player.func_184592_cb().func_77973_b() instanceof WrenchItem;
    }

    /** Whether the player used a wrench with that hand. */
    public static boolean usedWrench(PlayerEntity player, Hand hand) {
        return player.func_184586_b(hand).func_77973_b() instanceof WrenchItem;
    }

    private static BlockPos at(Vector3d pos) {
        return new BlockPos(MathHelper.func_76128_c(pos.field_72450_a), MathHelper.func_76128_c(pos.field_72448_b),
                MathHelper.func_76128_c(pos.field_72449_c));
    }

    public static void playUseSound(World world, Vector3d pos) {
        world.func_184133_a(null, at(pos), SoundInit.WRENCH_USE.get(), SoundCategory.PLAYERS, 1.0F, 1.0F);
    }

    public static void playUseSound(PlayerEntity player, World world, Vector3d pos) {
        world.func_184133_a(player, at(pos), SoundInit.WRENCH_USE.get(), SoundCategory.PLAYERS, 1.0F, 1.0F);
    }

    public static void playFailSound(World world, Vector3d pos) {
        world.func_184133_a(null, at(pos), SoundInit.WRENCH_FAIL.get(), SoundCategory.PLAYERS, 1.0F, 1.0F);
    }
}
