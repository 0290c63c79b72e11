/*
 * Defines two shared damage sources, one for fizzling and one for lasers. Each is a private
 * DamageSource subclass that overrides func_151519_b to build its own translated death message,
 * passing the victim's func_145748_c_ component as the argument.
 */
package net.ralvazo.util;

import net.minecraft.entity.LivingEntity;
import net.minecraft.util.DamageSource;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;

public final class GlacierDamageSources
{
  public static final DamageSource FIZZLED = new FizzledDamageSource( "glacier.fizzle" ).func_76348_h().func_151518_m();
  public static final DamageSource LASER = new LaserDamageSource( "glacier.laser" ).func_76348_h();

  private GlacierDamageSources() {}

  private static class LaserDamageSource extends DamageSource
  {
    private LaserDamageSource( String damageTypeIn )
    {
      super( damageTypeIn );
    }

    @Override
    public ITextComponent func_151519_b( LivingEntity entityLivingBaseIn )
    {
      return new TranslationTextComponent( "death.attack.glacier.laser", entityLivingBaseIn.func_145748_c_() );
    }
  }

  private static class FizzledDamageSource extends DamageSource
  {
    private FizzledDamageSource( String damageTypeIn )
    {
      super( damageTypeIn );
    }

    @Override
    public ITextComponent func_151519_b( LivingEntity entityLivingBaseIn )
    {
      // Picks one of two translation keys with even odds using the victim's func_70681_au random
      // source, so repeated fizzle deaths can show different messages.
      final String key = entityLivingBaseIn.func_70681_au().nextBoolean() ? "death.attack.glacier.fizzle" : "death.attack.glacier.fizzle.grill";
      return new TranslationTextComponent( key, entityLivingBaseIn.func_145748_c_() );
    }
  }
}
