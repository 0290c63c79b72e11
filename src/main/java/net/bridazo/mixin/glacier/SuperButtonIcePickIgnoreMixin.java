package net.bridazo.mixin.glacier;

import java.util.List;
import java.util.function.Predicate;

import net.ralvazo.collision.ModelCubeCollisionResolver;
import net.ralvazo.util.IcePickConfig;
import net.minecraft.entity.Entity;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "net.bridazo.common.sorted.button.SuperButtonBlock", remap = false)
public abstract class SuperButtonIcePickIgnoreMixin {

    /// How far the entity query is widened around the trigger box, so cubes whose
    /// model extends beyond their bounding box are still found.
    @Unique
    private static final double glacier$modelButtonQueryMargin = 8.0D;

    /// Contact tolerance between a cube's physical body and the trigger box.
    @Unique
    private static final double glacier$modelButtonContactTolerance = 0.025D;

    /**
     * Widens the query box, then filters each entity on its own shape; ignored entities never
     * press the button.
     */
    @Redirect(method = "isBeingPressed(Lnet/minecraft/world/World;Lnet/minecraft/util/math/BlockPos;)Z",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/World;getEntitiesOfClass(Ljava/lang/Class;Lnet/minecraft/util/math/AxisAlignedBB;Ljava/util/function/Predicate;)Ljava/util/List;", remap = true),
            require = 1, remap = false)
    private <T extends Entity> List<T> glacier$filterIgnoredButtonPressers(World world,
            Class<? extends T> entityClass, AxisAlignedBB trigger,
            Predicate<? super T> originalPredicate) {
        AxisAlignedBB broadQuery = trigger.func_186662_g(glacier$modelButtonQueryMargin);
        Predicate<T> filtered = entity -> {
            if(!originalPredicate.test(entity) || IcePickConfig.ignoresButtons(entity)) return false;
            if(entity instanceof Cube) {
                /// Cubes press the button only when a physical body part touches the trigger.
                return ModelCubeCollisionResolver.isPhysicalBodyTouching(
                        (Cube) entity, trigger, glacier$modelButtonContactTolerance);
            }
            // Entities that are not cubes still need their bounding box to touch the real trigger,
            // since the query box was widened.
            return entity.func_174813_aQ().func_72326_a(trigger);
        };
        return world.func_175647_a(entityClass, broadQuery, filtered);
    }
}
