/*
 * Base cube that tracks whether a laser is passing through it. Each call to
 * markLaserPassingThrough sets a short local countdown and, on the server, a synced boolean that
 * clients can read. Every tick the countdown drops by one, and the server clears the flag once the
 * countdown reaches zero. The state therefore lapses about three ticks after the last mark.
 */
package net.bridazo.common.sorted.cube.glacier;

import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;

public abstract class AbstractLaserPassThroughCube extends Cube {
  /**
   * Boolean synced from server to clients, registered with a false default in the data definition
   * override.
   */
  private static final DataParameter<Boolean> LASER_ACTIVE_DATA = EntityDataManager.func_187226_a(
      AbstractLaserPassThroughCube.class,
      DataSerializers.field_187198_h
  );

  /**
   * Server and client each keep their own countdown; this value is never synced.
   */
  private int laserActiveTicks = 0;

  public AbstractLaserPassThroughCube(EntityType<? extends LivingEntity> entityType, World level) {
    super((EntityType) entityType, level);
  }

  @Override
  protected void func_70088_a() {
    super.func_70088_a();
    this.field_70180_af.func_187214_a(LASER_ACTIVE_DATA, false);
  }

  @Override
  public void func_70071_h_() {
    super.func_70071_h_();

    this.laserActiveTicks = Math.max(0, this.laserActiveTicks - 1);
    if (!this.field_70170_p.field_72995_K && this.laserActiveTicks <= 0 && this.field_70180_af.func_187225_a(LASER_ACTIVE_DATA)) {
      this.field_70180_af.func_187227_b(LASER_ACTIVE_DATA, false);
    }
  }

  public void markLaserPassingThrough() {
    // Keeps a longer remaining count if one already exists. Only the server writes the synced
    // flag, and it skips the write when the flag is already true.
    this.laserActiveTicks = Math.max(this.laserActiveTicks, 3);
    if (!this.field_70170_p.field_72995_K && !this.field_70180_af.func_187225_a(LASER_ACTIVE_DATA)) {
      this.field_70180_af.func_187227_b(LASER_ACTIVE_DATA, true);
    }
  }

  public boolean isLaserPassingThrough() {
    // On a client, the synced flag reflects the server's marks, while the local counter reflects
    // marks made on the client itself.
    return this.field_70180_af.func_187225_a(LASER_ACTIVE_DATA) || this.laserActiveTicks > 0;
  }

  @Override
  public boolean isActive() {
    return super.isActive();
  }
}
