// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.cube;

import net.bridazo.common.entities.TestElementEntity;
import net.bridazo.common.sorted.button.SuperButtonBlock;
import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.ai.attributes.AttributeModifierMap;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

/** A test cube: carried by players, presses super buttons, fizzles in fizzlers. */
public class Cube extends TestElementEntity {
    /** Vertical motion at the end of the previous tick. */
    public double oldDeltaY;
    /** Whether the cube was on the ground at the end of the previous tick. */
    public boolean wasOnGround;

    public Cube(EntityType<? extends LivingEntity> type, World world) {
        super(type, world);
    }

    public static AttributeModifierMap.MutableAttribute createAttributes() {
        return new AttributeModifierMap.MutableAttribute();
    }

    /** Damage dealt by a falling or thrown cube. */
    public static DamageSource cube(LivingEntity cube) {
        return new DamageSource("cube");
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        oldDeltaY = func_213322_ci().field_72448_b;
        wasOnGround = func_233570_aj_();
    }

    /** Whether the cube is pressing an active button. */
    public boolean isActive() {
        BlockPos pos = func_233580_cy_();
        for (BlockPos p : new BlockPos[]{pos, pos.func_177972_a(net.minecraft.util.Direction.DOWN)}) {
            BlockState state = field_70170_p.func_180495_p(p);
            if (state.func_177230_c() instanceof SuperButtonBlock && state.func_177229_b(SuperButtonBlock.ACTIVE))
                return true;
        }
        return false;
    }

    /** Impact damage the cube would deal now. */
    public float getDamage() {
        return (float) Math.max(0.0, -oldDeltaY) * 10.0F;
    }

    /** The entity's bounding box moved to the given position. */
    public AxisAlignedBB boundingBoxAtPos(Entity entity, Vector3d pos) {
        return entity.func_174813_aQ().func_191194_a(pos.func_178788_d(entity.func_213303_ch()));
    }

    /** Drops the cube if a player carries it. */
    public void dropIfPickedUp() {
        if (func_184187_bx() instanceof PlayerEntity) func_184210_p();
    }

    public void onSpawnedByPlayer() {
    }

    @Override
    public ItemStack getPickedResult(RayTraceResult target) {
        return ItemStack.field_190927_a;
    }
}
