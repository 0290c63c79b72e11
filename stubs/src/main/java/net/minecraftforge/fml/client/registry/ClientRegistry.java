// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.fml.client.registry;

import net.minecraft.client.renderer.tileentity.TileEntityRenderer;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class ClientRegistry {
    private static final List<KeyBinding> KEY_BINDINGS = new ArrayList<KeyBinding>();
    private static final Map<TileEntityType<?>, Function<? super TileEntityRendererDispatcher, ?>> TILE_RENDERERS =
            new LinkedHashMap<TileEntityType<?>, Function<? super TileEntityRendererDispatcher, ?>>();

    public static synchronized void registerKeyBinding(KeyBinding key) {
        // The binding is only kept in this list. Forge appends it to the game settings' array of
        // key bindings.
        KEY_BINDINGS.add(key);
    }

    public static synchronized <T extends TileEntity> void bindTileEntityRenderer(TileEntityType<T> tileEntityType,
            Function<? super TileEntityRendererDispatcher, ? extends TileEntityRenderer<? super T>> rendererFactory) {
        // The factory is only recorded and never called. Forge applies it to the renderer
        // dispatcher at once and installs the resulting renderer for the type.
        TILE_RENDERERS.put(tileEntityType, rendererFactory);
    }

    public static List<KeyBinding> getKeyBindings() {
        return Collections.unmodifiableList(KEY_BINDINGS);
    }

    /** The renderer factory bound to each tile entity type, in binding order. */
    public static Map<TileEntityType<?>, Function<? super TileEntityRendererDispatcher, ?>> getTileEntityRenderers() {
        return Collections.unmodifiableMap(TILE_RENDERERS);
    }
}
