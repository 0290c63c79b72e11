/*
 * Attaches an item renderer to Item.Properties only on the client distribution. It reaches
 * setISTER by reflection and names the renderer class as a string, so server code never links
 * against it.
 */
package net.ralvazo.item;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import net.minecraft.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class ServerSafeItemRendererProperties {
  private ServerSafeItemRendererProperties() {
  }

  public static Item.Properties withClientItemRenderer(Item.Properties properties, String rendererClassName) {
    if (FMLEnvironment.dist != Dist.CLIENT) {
      // On a dedicated server no renderer factory is set.
      return properties;
    }

    try {
      Method setIster = Item.Properties.class.getMethod("setISTER", Supplier.class);
      // Nothing loads here. The class lookup and its no-argument constructor run only when the
      // callable is called, so their failures surface then rather than in this catch.
      Supplier<Callable<Object>> rendererFactory = () -> () ->
          Class.forName(rendererClassName).getConstructor().newInstance();
      setIster.invoke(properties, rendererFactory);
      return properties;
    } catch (ReflectiveOperationException exception) {
      throw new IllegalStateException(
          "Failed to attach client item renderer: " + rendererClassName,
          exception
      );
    }
  }
}
