// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.core.util;

import java.util.List;
import java.util.Random;

import net.minecraft.entity.Entity;
import net.minecraft.item.BlockItemUseContext;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.Direction;
import net.minecraft.util.Rotation;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;

public class ModUtil {
    private static final Random RANDOM = new Random();

    /** Number of clockwise quarter turns of a rotation (0..3). */
    public static int getRotationAmount(Rotation rotation) {
        Direction rotated = rotation.func_185831_a(Direction.NORTH);
        int turns = 0;
        Direction d = Direction.NORTH;
        while (d != rotated && turns < 4) {
            d = d.func_176746_e();
            turns++;
        }
        return turns % 4;
    }

    public static float randomSoundPitch() {
        return 0.8F + RANDOM.nextFloat() * 0.4F;
    }

    public static float randomSlightSoundPitch() {
        return 0.9F + RANDOM.nextFloat() * 0.2F;
    }

    /** Position of the entity at the end of the previous tick. */
    public static Vector3d getOldPos(Entity entity) {
        return new Vector3d(entity.field_70142_S, entity.field_70137_T, entity.field_70136_U);
    }

    /** Whether the block at pos may be replaced by the placement. */
    public static boolean canPlaceAt(BlockItemUseContext context, BlockPos pos) {
        return context.func_195991_k().func_180495_p(pos).func_196953_a(context);
    }

    public static ITextComponent tooltipComponent(String key) {
        return new TranslationTextComponent(key);
    }

    public static void addTooltip(String name, List<ITextComponent> tooltip) {
        tooltip.add(tooltipComponent("tooltip.bridazo." + name));
    }
}
