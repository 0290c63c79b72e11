// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.entities;

import net.minecraft.nbt.CompoundNBT;
import java.util.ArrayList;
import java.util.List;

import net.bridazo.common.sorted.faithplate.Flingable;
import net.bridazo.common.sorted.fizzler.Fizzler;
import net.bridazo.common.sorted.gel.IGelAffected;
import net.bridazo.common.sorted.portal.ITeleportable2;
import net.bridazo.core.math.Vec3;
import net.minecraft.block.BlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;

/**
 * Base of cubes and turrets: can be carried by a player (as a passenger) and fizzles in fizzler fields
 * (fizzleTicks counts up to maxFizzleTime, then the entity is removed).
 */
public class TestElementEntity extends LivingEntity implements ITeleportable2, IGelAffected, Flingable {
    public int maxFizzleTime = 40;
    public Vec3 serverOldPos;
    protected boolean fizzling;
    protected int fizzleTicks;
    protected int hurtTime;
    private boolean fromDropper;
    private boolean horizontalBounced;
    private Vector3d lastDeltaMovement = Vector3d.field_186680_a;
    private boolean flinging;
    private int justUsedPortal = -1;

    public TestElementEntity(EntityType<? extends LivingEntity> type, World world) {
        super(type, world);
    }

    @Override
    public void func_70071_h_() {
        lastDeltaMovement = func_213322_ci();
        super.func_70071_h_();
        if (hurtTime > 0) hurtTime--;
        if (fizzling) {
            fizzleTick();
        } else if (shouldCheckForFizzlers()) {
            checkForFizzlers(this);
        }
        if (!field_70170_p.field_72995_K) serverOldPos = new Vec3(func_213303_ch());
    }

    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        boolean hurt = super.func_70097_a(source, amount);
        if (hurt) hurtTime = 10;
        return hurt;
    }

    public int getHurtTime() {
        return hurtTime;
    }

    // --- fizzling ---

    public boolean isFizzling() {
        return fizzling;
    }

    public int getFizzleTicks() {
        return fizzleTicks;
    }

    public void startFizzling() {
        if (fizzling) return;
        fizzling = true;
        fizzleTicks = 0;
        if (func_184218_aH()) func_184210_p();
        func_189654_d(true);
        func_213317_d(func_213322_ci().func_186678_a(0.2));
    }

    public void fizzleTick() {
        fizzleTicks++;
        if (fizzleTicks >= maxFizzleTime && !field_70170_p.field_72995_K) func_70106_y();
    }

    public void onTouchingFizzler() {
        startFizzling();
    }

    public boolean shouldCheckForFizzlers() {
        return !fizzling;
    }

    /** Fizzles this element when the entity's box is inside an active fizzler field. */
    public void checkForFizzlers(Entity entity) {
        AxisAlignedBB box = entity.func_174813_aQ();
        int x0 = MathHelper.func_76128_c(box.field_72340_a), x1 = MathHelper.func_76128_c(box.field_72336_d);
        int y0 = MathHelper.func_76128_c(box.field_72338_b), y1 = MathHelper.func_76128_c(box.field_72337_e);
        int z0 = MathHelper.func_76128_c(box.field_72339_c), z1 = MathHelper.func_76128_c(box.field_72334_f);
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = entity.field_70170_p.func_180495_p(pos);
                    if (Fizzler.isActiveFizzler(state) && isInsideFizzler(pos, state, box)) {
                        onTouchingFizzler();
                        return;
                    }
                }
    }

    public boolean isInsideFizzler(BlockPos pos, BlockState state, AxisAlignedBB box) {
        return state.func_177230_c() instanceof Fizzler && ((Fizzler) state.func_177230_c()).isInsideField(box, pos, state);
    }

    /** Light while fizzling fades towards dark. */
    public int getFizzleLight(int packedLight) {
        if (!fizzling) return packedLight;
        float progress = Math.min(1.0F, fizzleTicks / (float) Math.max(1, maxFizzleTime));
        int block = (packedLight & 0xFFFF) >> 4;
        int sky = (packedLight >> 20) & 0xF;
        block = (int) (block * (1.0F - progress));
        sky = (int) (sky * (1.0F - progress));
        return (block << 4) | (sky << 20);
    }

    // --- carrying ---

    public boolean isHoldable() {
        return !fizzling;
    }

    public static boolean isHoldable(Entity entity) {
        return entity instanceof TestElementEntity && ((TestElementEntity) entity).isHoldable();
    }

    /** The player picks this element up (it rides the player). */
    public boolean pickUp(PlayerEntity player) {
        return isHoldable() && func_184205_a(player, true);
    }

    /** Drops every element the player carries. */
    public static void dropHeldEntities(PlayerEntity player, boolean yeet, boolean nullifyMomentum, ItemStack stack) {
        List<Entity> passengers = new ArrayList<>(player.func_184188_bt());
        for (Entity passenger : passengers) {
            if (!(passenger instanceof TestElementEntity)) continue;
            passenger.func_184210_p();
            if (nullifyMomentum) passenger.func_213317_d(Vector3d.field_186680_a);
            else if (yeet) passenger.func_213317_d(player.func_70040_Z().func_186678_a(1.0));
        }
    }

    public void setFromDropper(boolean fromDropper) {
        this.fromDropper = fromDropper;
    }

    // --- ITeleportable2 / IGelAffected / Flingable ---

    @Override
    public boolean hasJustUsedPortal() {
        return justUsedPortal >= 0;
    }

    @Override
    public int getJustUsedPortal() {
        return justUsedPortal;
    }

    @Override
    public boolean getHorizontalBounced() {
        return horizontalBounced;
    }

    @Override
    public void setHorizontalBounced(boolean bounced) {
        this.horizontalBounced = bounced;
    }

    @Override
    public Vector3d getLastDeltaMovement() {
        return lastDeltaMovement;
    }

    @Override
    public boolean isFlinging() {
        return flinging;
    }

    @Override
    public void setFlinging(boolean flinging) {
        this.flinging = flinging;
    }

    @Override
    public void func_213281_b(CompoundNBT nbt) {
        super.func_213281_b(nbt);
        nbt.func_74757_a("Fizzling", fizzling);
        nbt.func_74768_a("FizzleTicks", fizzleTicks);
        nbt.func_74757_a("FromDropper", fromDropper);
    }

    @Override
    public void func_70037_a(CompoundNBT nbt) {
        super.func_70037_a(nbt);
        fizzling = nbt.func_74767_n("Fizzling");
        fizzleTicks = nbt.func_74762_e("FizzleTicks");
        fromDropper = nbt.func_74767_n("FromDropper");
    }
}
