/*
 * After the parent tick, and only while field_72995_K is false, fizzles other cubes whose physical
 * bodies touch this one. Candidates are gathered from the physical bounds, or func_174813_aQ when
 * there are none, grown by 0.84. Only those that pass func_70089_S and touch within 0.04 are kept.
 * Each kept cube that is neither protected nor already fizzling gets onTouchingFizzler.
 */
package net.bridazo.common.sorted.cube.glacier;

import java.util.List;

import net.ralvazo.collision.ModelCubeCollisionResolver;
import net.ralvazo.init.ItemInit;
import net.ralvazo.util.IcePickConfig;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;
import net.bridazo.common.sorted.cube.fizzleproof.FizzleProofCube;

public class FizzleCube extends Cube {
    private static final double CONTACT_EPSILON = 0.04D;

    public FizzleCube(EntityType<? extends LivingEntity> type, World world) {
        super(type, world);
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (field_70170_p.field_72995_K || isFizzling() || IcePickConfig.isFunctionalityDisabled(this)) {
            return;
        }

        AxisAlignedBB physicalBounds = ModelCubeCollisionResolver.getPhysicalBounds(this);
        AxisAlignedBB checkBox = (physicalBounds != null ? physicalBounds : this.func_174813_aQ()).func_186662_g(0.8400000000000001D);
        List<Cube> cubes = field_70170_p.func_175647_a(
                Cube.class,
                checkBox,
                candidate -> candidate != this
                        && candidate.func_70089_S()
                        && ModelCubeCollisionResolver.arePhysicalBodiesTouching(this, candidate, CONTACT_EPSILON));

        for (Cube cube : cubes) {
            // Meeting another FizzleCube fizzles both and ends the loop. Cubes later in the list
            // are spared this tick, while cubes earlier in the list have already been fizzled.
            if (cube instanceof FizzleCube) {
                if (!cube.isFizzling()) {
                    cube.onTouchingFizzler();
                }
                if (!isFizzling()) {
                    onTouchingFizzler();
                }
                break;
            }
            if (isFizzleProtected(cube) || cube.isFizzling()) {
                continue;
            }

            cube.onTouchingFizzler();
        }
    }

    /**
     * Protection comes from being a FizzleProofCube, from being a CopyCubeBase holding a copied
     * fizzle-proof profile, or from the config's ignoresFizzlers, checked in that order.
     */
    private static boolean isFizzleProtected(Cube cube) {
        if (cube instanceof FizzleProofCube) {
            return true;
        }

        if (cube instanceof CopyCubeBase && ((CopyCubeBase)cube).isCopiedFizzleProofProfile()) {
            return true;
        }

        return IcePickConfig.ignoresFizzlers(cube);
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target) {
        return new ItemStack(ItemInit.FIZZLE_CUBE.get());
    }
}
