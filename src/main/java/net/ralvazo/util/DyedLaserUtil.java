/*
 * Maps dyed laser blocks and items to a DyeColor by reading their registry path, and turns a color
 * into packed 0xRRGGBB values for beams and texture tints. Every lookup goes through
 * getColorForDyedLaserPath, which first checks that the path ends in an emitter, catcher or relay
 * suffix and then matches a color-name prefix. The typed and shape-specific checks add further
 * suffix tests on top of that result. Color output splits into two kinds: beam RGB comes from a
 * fixed table in getBeamRgb, and tint RGB is derived from DyedFizzlerUtil. The red, green and blue
 * helpers scale the tint into 0..1 floats.
 */
package net.ralvazo.util;

import net.ralvazo.init.BlockInit;
import net.minecraft.block.Block;
import net.minecraft.item.DyeColor;
import net.minecraft.item.Item;
import net.minecraft.util.ResourceLocation;

public final class DyedLaserUtil
{
  /**
   * Beam color used for a null or unlisted DyeColor and also for RED.
   */
  public static final int VANILLA_DEFAULT_LASER_BEAM_RGB = 0xFF0000;
  /**
   * Kept as a named constant so isBlackLaserRgb can recognize a black beam by exact match.
   */
  private static final int BLACK_LASER_BEAM_RGB = 0x1d1d21;

  private DyedLaserUtil() {}

  /**
   * Returns null for a null block, for a block without a registry name, or for a path that is not
   * a dyed laser path.
   */
  public static DyeColor getColorForLaserBlock( Block block )
  {
    if ( block == null )
    {
      return null;
    }
    final ResourceLocation id = block.getRegistryName();
    return getColorForDyedLaserPath( id == null ? null : id.func_110623_a() );
  }

  public static DyeColor getColorForLaserEmitterBlock( Block block )
  {
    final DyeColor color = getColorForLaserBlock( block );
    // A non-null color means the block and its registry name were non-null, so this chained call
    // cannot see null. The extra suffix test narrows the result to emitters; the catcher and relay
    // variants below follow the same pattern.
    return color != null && isLaserEmitterPath( block.getRegistryName().func_110623_a() ) ? color : null;
  }

  public static DyeColor getColorForLaserCatcherBlock( Block block )
  {
    final DyeColor color = getColorForLaserBlock( block );
    return color != null && isLaserCatcherPath( block.getRegistryName().func_110623_a() ) ? color : null;
  }

  public static DyeColor getColorForLaserRelayBlock( Block block )
  {
    final DyeColor color = getColorForLaserBlock( block );
    return color != null && isLaserRelayPath( block.getRegistryName().func_110623_a() ) ? color : null;
  }

  public static DyeColor getColorForLaserItem( Item item )
  {
    if ( item == null )
    {
      return null;
    }
    final ResourceLocation id = item.getRegistryName();
    return getColorForDyedLaserPath( id == null ? null : id.func_110623_a() );
  }

  public static boolean isDyedLaserBlock( Block block )
  {
    return getColorForLaserBlock( block ) != null;
  }

  public static boolean isDyedLaserItem( Item item )
  {
    return getColorForLaserItem( item ) != null;
  }

  public static boolean isDyedLaserEmitterBlock( Block block )
  {
    return getColorForLaserEmitterBlock( block ) != null;
  }

  public static boolean isDyedLaserCatcherBlock( Block block )
  {
    return getColorForLaserCatcherBlock( block ) != null;
  }

  public static boolean isDyedLaserRelayBlock( Block block )
  {
    return getColorForLaserRelayBlock( block ) != null;
  }

  public static boolean isFullDyedLaserEmitterBlock( Block block )
  {
    final ResourceLocation id = block == null ? null : block.getRegistryName();
    if ( id == null || getColorForDyedLaserPath( id.func_110623_a() ) == null )
    {
      return false;
    }
    final String path = id.func_110623_a();
    // Full means not a wall variant. For a path with a matching color prefix, one ending
    // _laser_emitter_lowered gives true, while one containing _wall_laser_emitter gives false.
    return !path.contains( "_wall_laser_emitter" )
      && ( path.endsWith( "_laser_emitter" ) || path.endsWith( "_laser_emitter_lowered" ) );
  }

  public static boolean isFullLoweredDyedLaserEmitterBlock( Block block )
  {
    final ResourceLocation id = block == null ? null : block.getRegistryName();
    if ( id == null || getColorForDyedLaserPath( id.func_110623_a() ) == null )
    {
      return false;
    }
    // Wall variants are excluded because they share the _laser_emitter_lowered ending.
    return id.func_110623_a().endsWith( "_laser_emitter_lowered" )
      && !id.func_110623_a().contains( "_wall_laser_emitter_lowered" );
  }

  public static boolean isWallDyedLaserEmitterBlock( Block block )
  {
    final ResourceLocation id = block == null ? null : block.getRegistryName();
    if ( id == null || getColorForDyedLaserPath( id.func_110623_a() ) == null )
    {
      return false;
    }
    // Uses contains rather than endsWith, so both the plain and the lowered wall emitters count.
    return id.func_110623_a().contains( "_wall_laser_emitter" );
  }

  public static boolean isWallLoweredDyedLaserEmitterBlock( Block block )
  {
    final ResourceLocation id = block == null ? null : block.getRegistryName();
    if ( id == null || getColorForDyedLaserPath( id.func_110623_a() ) == null )
    {
      return false;
    }
    return id.func_110623_a().endsWith( "_wall_laser_emitter_lowered" );
  }

  public static boolean isFullLoweredDyedLaserCatcherBlock( Block block )
  {
    final ResourceLocation id = block == null ? null : block.getRegistryName();
    if ( id == null || getColorForDyedLaserPath( id.func_110623_a() ) == null )
    {
      return false;
    }
    return id.func_110623_a().endsWith( "_laser_catcher_lowered" )
      && !id.func_110623_a().contains( "_wall_laser_catcher_lowered" );
  }

  public static boolean isWallLoweredDyedLaserCatcherBlock( Block block )
  {
    final ResourceLocation id = block == null ? null : block.getRegistryName();
    if ( id == null || getColorForDyedLaserPath( id.func_110623_a() ) == null )
    {
      return false;
    }
    return id.func_110623_a().endsWith( "_wall_laser_catcher_lowered" );
  }

  public static boolean isWallDyedLaserCatcherBlock( Block block )
  {
    final ResourceLocation id = block == null ? null : block.getRegistryName();
    if ( id == null || getColorForDyedLaserPath( id.func_110623_a() ) == null )
    {
      return false;
    }
    // Uses contains, so the plain and lowered wall catchers both count.
    return id.func_110623_a().contains( "_wall_laser_catcher" );
  }

  public static int getLaserBlockColor( Block block )
  {
    return getTextureTintRgb( getColorForLaserBlock( block ) );
  }

  public static int getLaserItemColor( Item item )
  {
    return getTextureTintRgb( getColorForLaserItem( item ) );
  }

  /**
   * Delegates to getBeamRgb, so it returns the beam color, not the texture tint.
   */
  public static int getRgb( DyeColor color )
  {
    return getBeamRgb( color );
  }

  public static int getBeamRgb( DyeColor color )
  {
    if ( color == null )
    {
      return VANILLA_DEFAULT_LASER_BEAM_RGB;
    }
    switch ( color )
    {
      case WHITE:
        return 0xFFFFFF;
      case ORANGE:
        return 0xFF8A00;
      case MAGENTA:
        return 0xFF00FF;
      case LIGHT_BLUE:
        return 0x55CCFF;
      case YELLOW:
        return 0xFFFF00;
      case LIME:
        return 0x80FF00;
      case PINK:
        return 0xFF66AA;
      case GRAY:
        return 0x7A8588;
      case LIGHT_GRAY:
        return 0xC8C8C0;
      case CYAN:
        return 0x00FFFF;
      case PURPLE:
        return 0xAA00FF;
      case BLUE:
        return 0x0055FF;
      case BROWN:
        return 0xA85A24;
      case GREEN:
        return 0x00B000;
      case RED:
        // RED shares the default value, so a red beam and an uncolored beam cannot be told apart
        // by RGB.
        return VANILLA_DEFAULT_LASER_BEAM_RGB;
      case BLACK:
        return BLACK_LASER_BEAM_RGB;
      default:
        return VANILLA_DEFAULT_LASER_BEAM_RGB;
    }
  }

  public static int getDefaultLaserBeamRgb()
  {
    // Takes red from DyedFizzlerUtil rather than from getBeamRgb, so the result follows that
    // class's table.
    return DyedFizzlerUtil.getRgb( DyeColor.RED );
  }

  /**
   * Texture tint differs from beam color. Null and WHITE leave the texture unchanged, BLACK uses a
   * fixed dark tint, and every other color brightens DyedFizzlerUtil's RGB by a factor of 1.2.
   */
  public static int getTextureTintRgb( DyeColor color )
  {
    if ( color == null || color == DyeColor.WHITE )
    {
      return 0xFFFFFF;
    }
    if ( color == DyeColor.BLACK )
    {
      return 0x33333A;
    }
    return brightenRgb( DyedFizzlerUtil.getRgb( color ), 1.2F );
  }

  private static int brightenRgb( int rgb, float factor )
  {
    // Each channel is scaled and clamped on its own so an overflow cannot spill into the next
    // channel. For example, 0x80 (128) becomes round(153.6) = 154, while 0xFF gives 306 and is
    // clamped to 255.
    final int r = Math.min( 255, Math.round( ( ( rgb >> 16 ) & 0xFF ) * factor ) );
    final int g = Math.min( 255, Math.round( ( ( rgb >> 8 ) & 0xFF ) * factor ) );
    final int b = Math.min( 255, Math.round( ( rgb & 0xFF ) * factor ) );
    return ( r << 16 ) | ( g << 8 ) | b;
  }

  public static boolean isBlackLaserRgb( int colorRgb )
  {
    // Masks off the bits above the low 24, so an ARGB value with any alpha still matches.
    return ( colorRgb & 0xFFFFFF ) == BLACK_LASER_BEAM_RGB;
  }

  public static float red( DyeColor color )
  {
    // Dividing the channel by 255 gives a value in 0..1. A null color tints white, so all three
    // channel helpers return 1.0 for it.
    return ( ( getTextureTintRgb( color ) >> 16 ) & 0xFF ) / 255.0F;
  }

  public static float green( DyeColor color )
  {
    return ( ( getTextureTintRgb( color ) >> 8 ) & 0xFF ) / 255.0F;
  }

  public static float blue( DyeColor color )
  {
    return ( getTextureTintRgb( color ) & 0xFF ) / 255.0F;
  }

  /**
   * The block and item overloads resolve the color first, so a non-laser input gets a null color
   * and therefore 1.0.
   */
  public static float red( Block block )
  {
    return red( getColorForLaserBlock( block ) );
  }

  public static float green( Block block )
  {
    return green( getColorForLaserBlock( block ) );
  }

  public static float blue( Block block )
  {
    return blue( getColorForLaserBlock( block ) );
  }

  public static float red( Item item )
  {
    return red( getColorForLaserItem( item ) );
  }

  public static float green( Item item )
  {
    return green( getColorForLaserItem( item ) );
  }

  public static float blue( Item item )
  {
    return blue( getColorForLaserItem( item ) );
  }

  public static DyeColor getColorForDyedLaserPath( String path )
  {
    if ( path == null )
    {
      return null;
    }
    if ( !isAnyDyedLaserPath( path ) )
    {
      return null;
    }
    // The first color in BlockInit.DYED_LASER_DYE_ORDER whose name plus an underscore starts the
    // path wins. A color absent from that list never matches, and in that case the method returns
    // null.
    for ( DyeColor color : BlockInit.DYED_LASER_DYE_ORDER )
    {
      final String prefix = color.func_176762_d() + "_";
      if ( path.startsWith( prefix ) )
      {
        return color;
      }
    }
    return null;
  }

  private static boolean isAnyDyedLaserPath( String path )
  {
    return isLaserEmitterPath( path ) || isLaserCatcherPath( path ) || isLaserRelayPath( path );
  }

  private static boolean isLaserEmitterPath( String path )
  {
    // The wall suffixes also end with the shorter ones, so any path ending _laser_emitter or
    // _laser_emitter_lowered passes.
    return path != null && ( path.endsWith( "_laser_emitter" )
      || path.endsWith( "_laser_emitter_lowered" )
      || path.endsWith( "_wall_laser_emitter" )
      || path.endsWith( "_wall_laser_emitter_lowered" ) );
  }

  private static boolean isLaserCatcherPath( String path )
  {
    return path != null && ( path.endsWith( "_laser_catcher" )
      || path.endsWith( "_laser_catcher_lowered" )
      || path.endsWith( "_wall_laser_catcher" )
      || path.endsWith( "_wall_laser_catcher_lowered" ) );
  }

  private static boolean isLaserRelayPath( String path )
  {
    // Relays have only this one form; no lowered or wall suffix is accepted.
    return path != null && path.endsWith( "_laser_relay" );
  }
}
