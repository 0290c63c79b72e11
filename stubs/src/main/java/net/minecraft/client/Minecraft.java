// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client;

import java.io.File;
import java.util.function.Function;

import net.minecraft.client.audio.SoundHandler;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.LoadingGui;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.multiplayer.PlayerController;
import net.minecraft.client.particle.ParticleManager;
import net.minecraft.client.renderer.BlockRendererDispatcher;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.client.renderer.RenderTypeBuffers;
import net.minecraft.client.renderer.WorldRenderer;
import net.minecraft.client.renderer.color.BlockColors;
import net.minecraft.client.renderer.color.ItemColors;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.client.renderer.texture.AtlasTexture;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.world.ClientWorld;
import net.minecraft.resources.IResourceManager;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.RayTraceResult;

/**
 * The client singleton. Start code and tests set {@link #field_71439_g} (player) and
 * {@link #field_71441_e} (world); {@link #func_147108_a(Screen)} opens a screen and runs its init.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** player */
    public ClientPlayerEntity field_71439_g;
    /** world */
    public ClientWorld field_71441_e;
    /** player controller */
    public PlayerController field_71442_b = new PlayerController();
    /** settings */
    public final GameSettings field_71474_y = new GameSettings();
    /** what the mouse is over */
    public RayTraceResult field_71476_x;
    /** current screen */
    public Screen field_71462_r;
    /** font */
    public final FontRenderer field_71466_p = new FontRenderer();
    /** game renderer */
    public final GameRenderer field_71460_t = new GameRenderer();
    /** world renderer */
    public final WorldRenderer field_71438_f = new WorldRenderer();
    /** texture manager */
    public final TextureManager field_71446_o = new TextureManager();
    /** mouse helper */
    public final MouseHelper field_71417_B = new MouseHelper();
    /** loading overlay */
    public LoadingGui field_213279_p;
    /** particle manager */
    public final ParticleManager field_71452_i = new ParticleManager();
    /** game directory */
    public File field_71412_D = new File(".");

    private final MainWindow window = new MainWindow();
    private final SoundHandler soundHandler = new SoundHandler();
    private final EntityRendererManager entityRendererManager = new EntityRendererManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final BlockRendererDispatcher blockRendererDispatcher = new BlockRendererDispatcher();
    private final RenderTypeBuffers renderTypeBuffers = new RenderTypeBuffers();
    private final BlockColors blockColors = new BlockColors();
    private final ItemColors itemColors = new ItemColors();
    private final AtlasTexture blockAtlas = new AtlasTexture(AtlasTexture.field_110575_b);
    private IResourceManager resourceManager;
    /** right-click delay (read by reflection) */
    private int field_71467_ac;
    /**
     * Nothing here ever changes this from 0, whereas Minecraft's render partial ticks move between
     * 0 and 1 each frame.
     */
    private float partialTicks;
    /**
     * Likewise fixed at 1 here, while Minecraft updates its tick length from the game timer.
     */
    private float tickLength = 1.0F;

    /** instance */
    public static Minecraft func_71410_x() {
        return INSTANCE;
    }

    /** display a screen (null closes): sets it current and runs its init at the window's scaled size */
    public void func_147108_a(Screen screen) {
        Screen old = this.field_71462_r;
        if (old != null && old != screen) old.func_231164_f_();
        // Null clears the screen outright here; Minecraft instead puts up its main menu when there
        // is no world and a death screen when the player is dead, and it also frees or grabs the
        // mouse, which this stub leaves untouched.
        this.field_71462_r = screen;
        if (screen != null) screen.func_231158_b_(this, window.func_198107_o(), window.func_198087_p());
    }

    /** sound handler */
    public SoundHandler func_147118_V() { return soundHandler; }
    /** entity renderer manager */
    public EntityRendererManager func_175598_ae() { return entityRendererManager; }
    /** item renderer */
    public ItemRenderer func_175599_af() { return itemRenderer; }
    /** block renderer dispatcher */
    public BlockRendererDispatcher func_175602_ab() { return blockRendererDispatcher; }
    /** texture manager */
    public TextureManager func_110434_K() { return field_71446_o; }
    /** partial ticks */
    public float func_184121_ak() { return partialTicks; }
    /** tick length */
    public float func_193989_ak() { return tickLength; }
    /** window */
    public MainWindow func_228018_at_() { return window; }
    /** render type buffers */
    public RenderTypeBuffers func_228019_au_() { return renderTypeBuffers; }
    /** sprite lookup of an atlas */
    public Function<ResourceLocation, TextureAtlasSprite> func_228015_a_(ResourceLocation atlas) {
        // The atlas argument is ignored and the block atlas always answers, whereas Minecraft
        // looks up the atlas named by that location.
        return blockAtlas::func_195424_a;
    }
    /** resource manager: no resources ship, so every lookup fails with FileNotFoundException */
    public IResourceManager func_195551_G() {
        if (resourceManager == null) {
            resourceManager = (IResourceManager) java.lang.reflect.Proxy.newProxyInstance(
                    IResourceManager.class.getClassLoader(), new Class<?>[] {IResourceManager.class},
                    (proxy, method, args) -> {
                        if (method.getDeclaringClass() == Object.class) {
                            switch (method.getName()) {
                                case "equals": return proxy == args[0];
                                case "hashCode": return System.identityHashCode(proxy);
                                default: return "EmptyResourceManager";
                            }
                        }
                        for (Class<?> ex : method.getExceptionTypes()) {
                            if (ex.isAssignableFrom(java.io.FileNotFoundException.class)) {
                                throw new java.io.FileNotFoundException(args == null || args.length == 0 ? "" : String.valueOf(args[0]));
                            }
                        }
                        Class<?> r = method.getReturnType();
                        if (r == boolean.class) return false;
                        if (r.isPrimitive() && r != void.class) return 0;
                        if (r == java.util.List.class || r == java.util.Collection.class) return java.util.Collections.emptyList();
                        if (r == java.util.Set.class) return java.util.Collections.emptySet();
                        if (r == java.util.stream.Stream.class) return java.util.stream.Stream.empty();
                        return null;
                    });
        }
        return resourceManager;
    }

    /** block colours */
    public BlockColors func_184125_al() { return blockColors; }
    /** item colours */
    public ItemColors getItemColors() { return itemColors; }
}
