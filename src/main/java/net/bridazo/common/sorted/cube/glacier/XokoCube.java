/*
 * A cube that, on the server, occasionally plays the UWU sound while touching a live NullCube.
 * After the inherited tick it counts its cooldown down. Then, every 20th tick, it rolls an 8%
 * chance when any non-fizzling NullCube overlaps its box grown by 0.08.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.ralvazo.init.ItemInit;
import net.ralvazo.init.SoundInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;

public class XokoCube extends Cube
{
    /**
     * Ticks left before the sound may play again; 0 means ready.
     */
    private int uwuCooldown = 0;

    public XokoCube(EntityType<? extends LivingEntity> entityType, World level)
    {
        super((EntityType) entityType, level);
    }

    @Override
    public void func_70071_h_()
    {
        super.func_70071_h_();

        if (this.uwuCooldown > 0)
        {
            this.uwuCooldown--;
        }

        if (!this.field_70170_p.field_72995_K && this.uwuCooldown <= 0 && !this.isFizzling())
        {
            boolean touchingNullCube = !this.field_70170_p.func_175647_a(
                    NullCube.class,
                    this.func_174813_aQ().func_186662_g(0.08D),
                    cube -> cube != null && !cube.isFizzling()
            ).isEmpty();

            if (touchingNullCube && this.field_70173_aa % 20 == 0 && this.field_70146_Z.nextInt(100) < 8)
            {
                this.field_70170_p.func_184148_a(
                        null,
                        this.func_226277_ct_(), this.func_226278_cu_(), this.func_226281_cx_(),
                        SoundInit.UWU.get(), SoundCategory.NEUTRAL, 0.5F, 1.0F
                );
                // nextInt(160) yields 0 to 159, so the next sound waits between 80 and 239 ticks.
                this.uwuCooldown = 80 + this.field_70146_Z.nextInt(160);
            }
        }
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target)
    {
        return new ItemStack(ItemInit.XOKO_CUBE.get());
    }
}
