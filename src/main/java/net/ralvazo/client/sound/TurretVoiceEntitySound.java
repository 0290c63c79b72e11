package net.ralvazo.client.sound;

import net.minecraft.client.audio.TickableSound;
import net.minecraft.entity.Entity;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side voice sound attached to a turret entity. It follows the entity
 * and stops once the entity is gone or the given duration has passed.
 */
@OnlyIn(Dist.CLIENT)
public class TurretVoiceEntitySound extends TickableSound {
    private final Entity entity;
    private final int maxAgeTicks;
    private int age;

    /**
     * Lifetime is the duration plus 5 ticks, with at least 1. For example, 40 gives 45, and -10
     * gives 1.
     */
    public TurretVoiceEntitySound(Entity entity, SoundEvent sound, int durationTicks) {
        super(sound, SoundCategory.HOSTILE);
        this.entity = entity;
        // A few ticks of grace beyond the given duration.
        this.maxAgeTicks = Math.max(1, durationTicks + 5);

        // One-shot semantics: do not repeat when the sound expires.
        this.field_147659_g = false;
        this.field_147665_h = 0;

        this.field_147662_b = 0.35F;
        this.field_147663_c = 1.0F;
        this.updatePosition();
    }

    @Override
    public void func_73660_a() {
        // The post-increment compares the age before counting this tick, so playback lasts
        // maxAgeTicks + 1 ticks unless the entity goes away first.
        if (this.entity == null || !this.entity.func_70089_S()
                || this.entity.field_70128_L
                || this.age++ > this.maxAgeTicks) {
            this.func_239509_o_();
            return;
        }
        this.updatePosition();
    }

    public void stopNow() {
        this.func_239509_o_();
    }

    private void updatePosition() {
        if (this.entity == null) return;
        this.field_147660_d = this.entity.func_226277_ct_();
        // Places the sound at the vertical middle of the entity's bounding box rather than at its
        // feet.
        this.field_147661_e = this.entity.func_226278_cu_() + this.entity.func_213302_cg() * 0.5D;
        this.field_147658_f = this.entity.func_226281_cx_();
    }
}
