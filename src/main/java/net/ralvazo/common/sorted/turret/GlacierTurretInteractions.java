/*
 * Counts laser hits on a turret in its persistent NBT, on the server side only, and removes the
 * turret with a sound and particles once enough hits pile up. onLaserContact adds at most one hit
 * per game tick and sets a pending flag at the threshold. tick lets the count fall away when hits
 * stop and finishes any pending pop. While CubeLockdown.isDisabledElement reports the turret, both
 * wipe the state and do nothing else.
 */
package net.ralvazo.common.sorted.turret;

import net.ralvazo.util.CubeLockdown;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;
import net.bridazo.common.sorted.turret.TurretEntity;
import net.bridazo.common.sorted.turret.TurretState;

/**
 * Tracks laser contact on live turrets and safely pops them after sustained exposure.
 */
public final class GlacierTurretInteractions {
    /**
     * Keys in the turret's persistent data, so the count, last hit time and pending flag stay with
     * the entity between calls.
     */
    private static final String LASER_CONTACT_TICKS = "GlacierTurretLaserContactTicks";
    private static final String LAST_LASER_CONTACT_GAME_TIME = "GlacierTurretLastLaserContactGameTime";
    private static final String PENDING_SAFE_EXPLOSION = "GlacierTurretPendingSafeLaserExplosion";
    private static final String NEXT_LASER_PAIN_GAME_TIME = "GlacierTurretNextLaserPainGameTime";

    /**
     * Hits needed to pop; one counts per game tick, so 100 unbroken ticks of contact are enough.
     */
    private static final int CONTACTS_TO_EXPLODE = 100;
    /**
     * Hits lost on each check once more than two ticks have passed since the last hit.
     */
    private static final int CONTACT_DECAY_PER_MISSED_UPDATE = 3;

    private GlacierTurretInteractions() {
    }

    public static void tick(TurretEntity turret) {
        if (turret == null || turret.field_70170_p == null || turret.field_70170_p.field_72995_K) {
            return;
        }

        CompoundNBT persistent = turret.getPersistentData();
        if (CubeLockdown.isDisabledElement(turret)) {
            clearLaserContactState(persistent);
            return;
        }

        // A flag left pending by an earlier contact is retried here before any decay.
        if (persistent.func_74767_n(PENDING_SAFE_EXPLOSION)) {
            safeLaserPop(turret);
            return;
        }

        int contactTicks = persistent.func_74762_e(LASER_CONTACT_TICKS);
        if (contactTicks <= 0) {
            return;
        }

        long now = turret.field_70170_p.func_82737_E();
        long lastContact = persistent.func_74763_f(LAST_LASER_CONTACT_GAME_TIME);
        // A gap of more than two ticks counts as lost contact; each such call takes off three
        // hits, so 10 falls to 7, 4, 1, then 0, and at 0 the pain time key is dropped too.
        if (lastContact < now - 2L) {
            int decayed = Math.max(0, contactTicks - CONTACT_DECAY_PER_MISSED_UPDATE);
            persistent.func_74768_a(LASER_CONTACT_TICKS, decayed);
            if (decayed <= 0) {
                persistent.func_82580_o(NEXT_LASER_PAIN_GAME_TIME);
            }
        }
    }

    /**
     * Returns true on every path, whether or not the hit was counted.
     */
    public static boolean onLaserContact(TurretEntity turret) {
        if (turret == null || turret.field_70170_p == null || turret.field_70170_p.field_72995_K) {
            return true;
        }

        if (CubeLockdown.isDisabledElement(turret)) {
            clearLaserContactState(turret.getPersistentData());
            return true;
        }

        // Dead, falling, fizzling or no-longer-alive turrets take no hits.
        if (!turret.func_70089_S() || turret.getState() == TurretState.FALLING ||
                turret.getState() == TurretState.DEAD || turret.isFizzling()) {
            return true;
        }

        World world = turret.field_70170_p;
        CompoundNBT persistent = turret.getPersistentData();
        if (persistent.func_74767_n(PENDING_SAFE_EXPLOSION)) {
            return true;
        }

        long now = world.func_82737_E();
        // A second hit in the same game tick is ignored, which caps the rate at one hit per tick.
        if (persistent.func_74763_f(LAST_LASER_CONTACT_GAME_TIME) == now) {
            return true;
        }

        int contactTicks = persistent.func_74762_e(LASER_CONTACT_TICKS);
        long lastContact = persistent.func_74763_f(LAST_LASER_CONTACT_GAME_TIME);
        // Decay for a gap is applied before the new hit is counted, the same rule tick uses; 50
        // hits after a five-tick gap become 48.
        if (lastContact < now - 2L) {
            contactTicks = Math.max(0, contactTicks - CONTACT_DECAY_PER_MISSED_UPDATE);
        }

        contactTicks++;
        persistent.func_74768_a(LASER_CONTACT_TICKS, contactTicks);
        persistent.func_74772_a(LAST_LASER_CONTACT_GAME_TIME, now);
        turret.func_70015_d(1);

        if (contactTicks >= CONTACTS_TO_EXPLODE) {
            // The flag is written before the pop, so if the pop returns early, tick sees the flag
            // and tries again.
            persistent.func_74757_a(PENDING_SAFE_EXPLOSION, true);
            safeLaserPop(turret);
        }

        return true;
    }

    private static void clearLaserContactState(CompoundNBT persistent) {
        persistent.func_82580_o(PENDING_SAFE_EXPLOSION);
        persistent.func_82580_o(NEXT_LASER_PAIN_GAME_TIME);
        persistent.func_82580_o(LAST_LASER_CONTACT_GAME_TIME);
        persistent.func_74768_a(LASER_CONTACT_TICKS, 0);
    }

    /**
     * Clears the count and flags but keeps the last hit time, plays a sound, spawns particles 0.45
     * above the turret's base on a ServerWorld, then removes the entity; no explosion or damage is
     * created.
     */
    private static void safeLaserPop(TurretEntity turret) {
        if (turret == null || turret.field_70170_p == null || turret.field_70170_p.field_72995_K || !turret.func_70089_S()) {
            return;
        }

        World world = turret.field_70170_p;
        CompoundNBT persistent = turret.getPersistentData();
        persistent.func_82580_o(PENDING_SAFE_EXPLOSION);
        persistent.func_82580_o(NEXT_LASER_PAIN_GAME_TIME);
        persistent.func_74768_a(LASER_CONTACT_TICKS, 0);

        double x = turret.func_226277_ct_();
        double y = turret.func_226278_cu_() + 0.45D;
        double z = turret.func_226281_cx_();
        world.func_184148_a(null, x, y, z, SoundEvents.field_187539_bB,
                SoundCategory.HOSTILE, 0.85F, 1.0F);

        if (world instanceof ServerWorld) {
            ((ServerWorld) world).func_195598_a(ParticleTypes.field_197627_t, x, y, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            ((ServerWorld) world).func_195598_a(ParticleTypes.field_197601_L, x, y, z, 10, 0.16D, 0.22D, 0.16D, 0.025D);
        }

        turret.func_70106_y();
    }
}
