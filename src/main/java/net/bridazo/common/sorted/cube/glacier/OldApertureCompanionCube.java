/*
 * A Cube that now and then deals 1 damage of DamageSource.field_76377_j to a nearby player. Each
 * tick after Cube's tick, it passes the side, fizzling and func_184218_aH guards, then counts down
 * a 200-tick cooldown and rolls a random chance. On a hit, it damages one randomly chosen
 * qualifying player and restarts the cooldown.
 */
package net.bridazo.common.sorted.cube.glacier;

import java.util.List;

import net.ralvazo.init.ItemInit;
import net.minecraft.entity.EntityType;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.Cube;

public class OldApertureCompanionCube extends Cube {

   /**
    * The chance applies per eligible tick, so a hit comes about once every 3,333 eligible ticks on
    * average (1 / 0.0003).
    */
   private static final float STAB_CHANCE_PER_TICK = 3E-4f;
   private int stabCooldown = 0;

   public OldApertureCompanionCube(EntityType<? extends LivingEntity> entityType, World level) {
      super((EntityType) entityType, level);
   }

   @Override
   public void func_70071_h_() {
      super.func_70071_h_();

      if (field_70170_p.field_72995_K || isFizzling())
         return;

      if (func_184218_aH())
         return;

      if (stabCooldown > 0) {
         stabCooldown--;
         return;
      }

      // The roll happens only once the cooldown reaches 0. If no player qualifies, the cooldown
      // stays 0 and the next tick rolls again.
      if (field_70146_Z.nextFloat() >= STAB_CHANCE_PER_TICK)
         return;

      AxisAlignedBB stabBox = func_174813_aQ().func_72314_b(0.35, 0.25, 0.35);
      List<PlayerEntity> players = field_70170_p.func_175647_a(PlayerEntity.class, stabBox,
              player -> player != null && !player.func_175149_v() && player.func_70089_S());
      if (players.isEmpty())
         return;

      PlayerEntity target = players.get(field_70146_Z.nextInt(players.size()));
      target.func_70097_a(DamageSource.field_76377_j, 1);
      stabCooldown = 200;
   }

   @Override
   public ItemStack getPickedResult(RayTraceResult target) {
      return new ItemStack(ItemInit.OLD_APERTURE_COMPANION_CUBE.get());
   }
}
