// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.inventory.EquipmentSlotType;
import net.minecraft.item.ItemStack;
import net.minecraft.util.CombatTracker;
import net.minecraft.util.DamageSource;
import net.minecraft.util.Hand;
import net.minecraft.util.HandSide;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import uk.co.mysterymayhem.gravitymod.api.EnumGravityDirection;
import uk.co.mysterymayhem.gravitymod.capability.GravityAPI;

/**
 * Unlike Minecraft, max health is a fixed 20 with no attributes, armor and effects never reduce
 * damage, and while the hurt timer is above 10 every hit is refused, rather than a larger hit
 * dealing the difference. Knockback ignores resistance. Blocking is always false, and the main
 * hand is always right. Travel applies only the simple drag and gravity shown, with no input,
 * fluids or flying.
 */
public class LivingEntity extends Entity {
    public float field_70761_aq;
    public float field_70760_ar;
    public float field_70759_as;
    public float field_70758_at;
    public int field_70172_ad;
    private final Map<EquipmentSlotType, ItemStack> equipment = new EnumMap<>(EquipmentSlotType.class);
    private final CombatTracker combatTracker = new CombatTracker();
    private float health = 20.0F;

    public LivingEntity(EntityType<? extends LivingEntity> type, World world) {
        super(type, world);
    }

    /** Forge's living update comes first; cancelling it skips the tick. */
    @Override
    public void func_70071_h_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(this))) {
            return;
        }
        super.func_70071_h_();
        this.field_70760_ar = this.field_70761_aq;
        this.field_70758_at = this.field_70759_as;
        if (this.field_70172_ad > 0) {
            this.field_70172_ad--;
        }
        this.func_70636_d();
    }

    public void func_70636_d() {
        this.func_213352_e(Vector3d.field_186680_a);
    }

    /**
     * Moves by the current motion, then applies gravity (unless disabled) and air or ground drag. The
     * gravity mod: gravity and drag act in the entity's own frame (its gravity direction), gravity
     * scaled by its strength.
     */
    public void func_213352_e(Vector3d travel) {
        this.func_213315_a(MoverType.SELF, this.func_213322_ci());
        EnumGravityDirection direction = GravityAPI.getDirection(this);
        Vector3d m = direction.inverseAdjustVec(this.func_213322_ci());
        double gravity = this.func_189652_ae() ? 0.0D : 0.08D * GravityAPI.getStrength(this);
        double drag = this.func_233570_aj_() ? 0.6D * 0.91D : 0.91D;
        this.func_213317_d(direction.adjustVec(new Vector3d(m.field_72450_a * drag, (m.field_72448_b - gravity) * 0.98D, m.field_72449_c * drag)));
    }

    @Override
    protected float func_213316_a(Pose pose, EntitySize size) {
        return this.func_213348_b(pose, size);
    }

    protected float func_213348_b(Pose pose, EntitySize size) {
        return size.field_220316_b * 0.85F;
    }

    public boolean func_225503_b_(float distance, float damageMultiplier) {
        int damage = (int) Math.ceil((distance - 3.0F) * damageMultiplier);
        if (damage > 0) {
            this.func_70097_a(new DamageSource("fall"), (float) damage);
            return true;
        }
        return false;
    }

    public boolean func_184585_cz() {
        return false;
    }

    public Random func_70681_au() {
        return this.field_70146_Z;
    }

    public void func_70606_j(float health) {
        this.health = Math.max(0.0F, Math.min(health, this.func_110138_aP()));
    }

    public float func_110138_aP() {
        return 20.0F;
    }

    @Override
    public boolean func_70089_S() {
        return !this.field_70128_L && this.health > 0.0F;
    }

    /** Forge's LivingAttackEvent comes first; cancelling it refuses the damage. */
    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        if (this.field_70170_p == null || this.field_70170_p.field_72995_K || this.field_70128_L || this.health <= 0.0F) {
            return false;
        }
        if (this.field_70172_ad > 10) {
            return false;
        }
        float before = this.health;
        this.field_70172_ad = 20;
        this.func_70606_j(this.health - amount);
        this.combatTracker.func_94547_a(source, before, amount);
        return true;
    }

    public void func_233627_a_(float strength, double x, double z) {
        double length = Math.sqrt(x * x + z * z);
        if (length < 1.0E-7D) {
            return;
        }
        Vector3d motion = this.func_213322_ci();
        this.func_213293_j(motion.field_72450_a / 2.0D - x / length * strength, this.func_233570_aj_() ? Math.min(0.4D, motion.field_72448_b / 2.0D + strength) : motion.field_72448_b,
                motion.field_72449_c / 2.0D - z / length * strength);
    }

    public HandSide func_184591_cq() {
        return HandSide.RIGHT;
    }

    public ItemStack func_184582_a(EquipmentSlotType slot) {
        ItemStack stack = this.equipment.get(slot);
        return stack == null ? ItemStack.field_190927_a : stack;
    }

    public void func_184201_a(EquipmentSlotType slot, ItemStack stack) {
        this.equipment.put(slot, stack);
    }

    public ItemStack func_184586_b(Hand hand) {
        return this.func_184582_a(hand == Hand.OFF_HAND ? EquipmentSlotType.OFFHAND : EquipmentSlotType.MAINHAND);
    }

    public void func_184611_a(Hand hand, ItemStack stack) {
        this.func_184201_a(hand == Hand.OFF_HAND ? EquipmentSlotType.OFFHAND : EquipmentSlotType.MAINHAND, stack);
    }

    public ItemStack func_184614_ca() {
        return this.func_184586_b(Hand.MAIN_HAND);
    }

    public ItemStack func_184592_cb() {
        return this.func_184586_b(Hand.OFF_HAND);
    }
}
