/*
 * Replaces the crosshair with a three-row tri-shot indicator while a TriShotPortalGun is held, by
 * drawing it and then cancelling the crosshair overlay event. onRenderCrosshair checks the element
 * type and shouldReplaceBridaZoCrosshair. render then reads the gun's UUID root and sets an
 * enabled flag per row, from a portalable-surface ray test or from which portals exist, then masks
 * the flags with the fire-mask bits and picks each row's dye texture or RGB tint. renderPart and
 * the two last-shot dot methods bind a texture and call blit, which turns pixel rectangles into
 * UVs for innerBlit's single textured quad. Each drawing helper disables blend before its draw and
 * re-enables it afterwards.
 */
package net.ralvazo.client.portalgun;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Optional;
import java.util.UUID;

import net.ralvazo.client.compat.CustomizablePortalGunSkinsCompat;
import net.ralvazo.item.TriShotPortalGun;
import net.ralvazo.portal.TriShotPortalRuntime;
import net.ralvazo.util.PortalGunHammerConfiguration;
import net.minecraft.client.MainWindow;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BufferBuilder;
import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.WorldVertexBufferUploader;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.DyeColor;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockRayTraceResult;
import net.minecraft.util.math.RayTraceContext;
import net.minecraft.util.math.vector.Matrix4f;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.world.GameType;
import net.minecraft.world.World;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.bridazo.common.blocks.PortalableBlock;
import net.bridazo.common.sorted.portal.ClientPortalManager;
import net.bridazo.common.sorted.portal.PortalEnd;
import net.bridazo.common.sorted.portal.PortalEntity;
import net.bridazo.common.sorted.portalgun.PortalGun;
import net.bridazo.core.config.BridaZoConfigManager;

/**
 * Renders the tri-shot portal gun crosshair.
 *
 * <p>The crosshair is made of three rows:</p>
 *
 * <ul>
 *   <li>primary row;</li>
 *   <li>secondary row;</li>
 *   <li>tertiary row.</li>
 * </ul>
 *
 * <p>Each row uses two sprite columns: disabled at x-offset 0 and enabled at
 * x-offset 33.</p>
 */
@Mod.EventBusSubscriber(modid = "glacier", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class TriShotPortalGunCrosshairRenderer {
    /**
     * Texture path prefix in the "glacier" namespace; renderPart appends "white" when an RGB tint
     * applies, otherwise the dye's name, then ".png".
     */
    private static final String BASE = "textures/gui/crosshair/portalgun_crosshair_";

    /**
     * Each sprite cell is 33 by 33 pixels, so the sheet is two cells wide (66: disabled column
     * plus enabled column) and three cells tall (99: one per row); blit divides by these sizes to
     * get UVs.
     */
    private static final int SOURCE_PART_SIZE = 33;
    private static final int TEXTURE_WIDTH = 66;
    private static final int TEXTURE_HEIGHT = 99;

    private static final int DRAW_SIZE = 33;
    /**
     * Added to half the window size so the 33-pixel quad sits around the centre; if the width
     * value is 427, integer division gives 213, and the quad spans x 196 to 229.
     */
    private static final int DRAW_OFFSET = -17;

    /** The tertiary row is drawn one pixel lower. */
    private static final int TERTIARY_Y_NUDGE = 1;

    /** Last-shot dot offsets and sprite region; the dot textures come from BridaZo. */
    private static final int LAST_DOT_PRIMARY_X = 5;
    private static final int LAST_DOT_PRIMARY_Y = 20;
    private static final int LAST_DOT_SECONDARY_X = 6;
    private static final int LAST_DOT_SECONDARY_Y = 2;
    private static final int LAST_DOT_PIXEL_WIDTH = 5;
    private static final int LAST_DOT_PIXEL_HEIGHT = 7;
    private static final int LAST_DOT_PRIMARY_U = 0;
    private static final int LAST_DOT_PRIMARY_V = 12;

    /** Offset of the tertiary last-shot dot from the crosshair origin. */
    private static final int LAST_DOT_TERTIARY_X = 14;
    private static final int LAST_DOT_TERTIARY_Y = -7;

    /**
     * Row indices are multiplied by SOURCE_PART_SIZE to get the v coordinate, so the tertiary
     * sprite is at the top of the sheet (v 0), secondary at v 33 and primary at v 66.
     */
    private static final int TERTIARY_ROW = 0;
    private static final int SECONDARY_ROW = 1;
    private static final int PRIMARY_ROW = 2;

    private TriShotPortalGunCrosshairRenderer() {}

    /**
     * Runs ahead of the parent mod's crosshair drawing; cancelling the crosshair element keeps
     * the two-row BridaZo crosshair (and the vanilla one) from being drawn under this one.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRenderCrosshair(RenderGameOverlayEvent.Pre event) {
        // Other overlay elements, and frames where the gun isn't held, return without cancelling,
        // so the usual crosshair still draws.
        if (event.getType() != RenderGameOverlayEvent.ElementType.CROSSHAIRS || !shouldReplaceBridaZoCrosshair()) {
            return;
        }
        render(event.getMatrixStack());
        // The event is cancelled even when render returns early, for example when the stack has no
        // UUID; in that case no crosshair shows at all.
        event.setCanceled(true);
    }

    /**
     * True only when mc.field_71439_g is set and the stack from its func_184614_ca call holds a
     * TriShotPortalGun item.
     */
    public static boolean shouldReplaceBridaZoCrosshair() {
        Minecraft mc = Minecraft.func_71410_x();
        return mc.field_71439_g != null && mc.field_71439_g.func_184614_ca().func_77973_b() instanceof TriShotPortalGun;
    }

    public static void render(MatrixStack matrixStack) {
        Minecraft mc = Minecraft.func_71410_x();
        // The ray test uses the level, the stack comes from the player and the game type from
        // field_71442_b, so if any of them is null the frame is skipped.
        if (mc.field_71441_e == null || mc.field_71439_g == null || mc.field_71442_b == null) return;

        ItemStack itemStack = mc.field_71439_g.func_184614_ca();
        // Besides the item check, nothing draws when the func_243192_a options check fails or the
        // game type is spectator.
        if (!(itemStack.func_77973_b() instanceof TriShotPortalGun)
                || !mc.field_71474_y.func_243230_g().func_243192_a()
                || mc.field_71442_b.func_178889_l() == GameType.SPECTATOR) {
            return;
        }

        Optional<UUID> rootOptional = PortalGun.getUUID(itemStack);
        // Without a UUID there is no root for portal lookups or synced colours, so nothing is
        // drawn.
        if (!rootOptional.isPresent()) return;
        UUID root = rootOptional.get();

        // Both calls run on every drawn frame, before any lookup, and pass the root to
        // TriShotPortalRuntime and the skins compat layer.
        TriShotPortalRuntime.registerRoot(root);
        CustomizablePortalGunSkinsCompat.rememberLocalTriShotRoot(root);

        boolean primary;
        boolean secondary;
        boolean tertiary;

        // With the BridaZo crosshair option on, all three rows show whether the looked-at block
        // is portalable; otherwise each row shows whether its own portal is placed and alive.
        if (BridaZoConfigManager.CROSSHAIR.get()) {
            boolean portalable = isLookingAtPortalableSurface(mc.field_71439_g, mc.field_71441_e);
            primary = portalable;
            secondary = portalable;
            tertiary = portalable;
        } else {
            ClientPortalManager manager = ClientPortalManager.getInstance();
            primary = isPlaced(manager.get(root, PortalEnd.PRIMARY));
            secondary = isPlaced(manager.get(root, PortalEnd.SECONDARY));
            // The tertiary portal is looked up as the PRIMARY end of the id that companionUuid
            // derives from the root, not as a third end of the root itself.
            tertiary = isPlaced(manager.get(TriShotPortalRuntime.companionUuid(root), PortalEnd.PRIMARY));
        }

        CompoundNBT nbt = itemStack.func_196082_o();
        // Bit 0 gates primary, bit 1 secondary and bit 2 tertiary. The mask can only turn rows
        // off: a mask of 5 (binary 101) keeps primary and tertiary as computed and forces
        // secondary off.
        int fireMask = PortalGunHammerConfiguration.getFireMask(itemStack);
        primary &= (fireMask & 1) != 0;
        secondary &= (fireMask & 2) != 0;
        tertiary &= (fireMask & 4) != 0;

        DyeColor primaryDye = PortalGun.getLeftDyeColour(nbt);
        DyeColor secondaryDye = PortalGun.getRightDyeColour(nbt);
        DyeColor tertiaryDye = TriShotPortalGun.getTertiaryDyeColour(nbt);
        // Primary and secondary prefer the local RGB for their end and fall back to the synced
        // value at index 1 or 2. Tertiary only has the synced value at index 3. A null result
        // means no tint, so the dye texture is used.
        Integer primaryCpgsRgb = CustomizablePortalGunSkinsCompat.getLocalPortalRgb(PortalEnd.PRIMARY);
        if (primaryCpgsRgb == null) {
            primaryCpgsRgb = CustomizablePortalGunSkinsCompat.getSyncedTriShotPortalRgb(root, 1);
        }
        Integer secondaryCpgsRgb = CustomizablePortalGunSkinsCompat.getLocalPortalRgb(PortalEnd.SECONDARY);
        if (secondaryCpgsRgb == null) {
            secondaryCpgsRgb = CustomizablePortalGunSkinsCompat.getSyncedTriShotPortalRgb(root, 2);
        }
        Integer tertiaryCpgsRgb = CustomizablePortalGunSkinsCompat.getSyncedTriShotPortalRgb(root, 3);

        renderPart(matrixStack, PRIMARY_ROW, primaryDye, primary, primaryCpgsRgb);
        renderPart(matrixStack, SECONDARY_ROW, secondaryDye, secondary, secondaryCpgsRgb);
        renderPart(matrixStack, TERTIARY_ROW, tertiaryDye, tertiary, tertiaryCpgsRgb);

        // The dot needs the crosshair option on and a tag that is non-null and contains
        // LastPortal. A value of -1 selects primary, 1 secondary and 2 tertiary; any other value,
        // such as 0, draws no dot.
        if (BridaZoConfigManager.CROSSHAIR.get()) {
            CompoundNBT tag = itemStack.func_77978_p();
            if (tag != null && tag.func_74764_b("LastPortal")) {
                int lastPortal = tag.func_74762_e("LastPortal");
                if (lastPortal == -1) {
                    renderLastShotDot(matrixStack, PortalEnd.PRIMARY, primaryDye, primaryCpgsRgb);
                } else if (lastPortal == 1) {
                    renderLastShotDot(matrixStack, PortalEnd.SECONDARY, secondaryDye, secondaryCpgsRgb);
                } else if (lastPortal == 2) {
                    renderTertiaryLastShotDot(matrixStack, tertiaryDye, tertiaryCpgsRgb);
                }
            }
        }
    }

    /**
     * A portal counts as placed only when the manager returned an entity and func_70089_S is true
     * for it.
     */
    private static boolean isPlaced(PortalEntity portal) {
        return portal != null && portal.func_70089_S();
    }

    private static boolean isLookingAtPortalableSurface(PlayerEntity player, World level) {
        Minecraft mc = Minecraft.func_71410_x();
        // The ray starts at func_174824_e(0.0F) and runs along func_70676_i(0.0F), scaled by the
        // renderer's func_205001_m value, with partial tick 0.
        Vector3d rayPath = player.func_70676_i(0.0F).func_186678_a(mc.field_71460_t.func_205001_m());
        Vector3d from = player.func_174824_e(0.0F);
        Vector3d to = from.func_178787_e(rayPath);
        RayTraceContext rayCtx = new RayTraceContext(
                from,
                to,
                RayTraceContext.BlockMode.COLLIDER,
                RayTraceContext.FluidMode.ANY,
                null
        );
        // PortalGun.customClip traces with collider block shapes and any fluid. The hit's block
        // state and the result's func_216354_b value then go to PortalableBlock.isPortalable,
        // whose answer is returned unchanged.
        BlockRayTraceResult rayTrace = PortalGun.customClip(level, rayCtx);
        return PortalableBlock.isPortalable(
                level.func_180495_p(rayTrace.func_216350_a()),
                rayTrace.func_216354_b(),
                level
        );
    }

    private static void renderLastShotDot(MatrixStack matrixStack, PortalEnd end, DyeColor dyeColor, Integer ignoredRgb) {
        // The tint comes from a fresh local lookup for this end. When that lookup is null, the
        // dye-named dot texture is drawn with white vertex colour.
        Integer liveCpgsRgb = CustomizablePortalGunSkinsCompat.getLocalPortalRgb(end);
        boolean cpgsTinted = liveCpgsRgb != null;
        ResourceLocation texture = new ResourceLocation("bridazo", "textures/gui/crosshair/portalgun_crosshair_dots_" + (cpgsTinted ? "white" : dyeColor.func_176762_d()) + ".png");
        float[] rgb = rgb(liveCpgsRgb);
        MainWindow window = Minecraft.func_71410_x().func_228018_at_();
        RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
        Minecraft.func_71410_x().func_110434_K().func_110577_a(texture);
        // The primary dot sits 5 right and 20 down from the quad corner, the secondary 6 right and
        // 2 down; with a width value of 427 the primary dot starts at x 196 + 5 = 201.
        int xOffset = (end == PortalEnd.PRIMARY) ? LAST_DOT_PRIMARY_X : LAST_DOT_SECONDARY_X;
        int yOffset = (end == PortalEnd.PRIMARY) ? LAST_DOT_PRIMARY_Y : LAST_DOT_SECONDARY_Y;
        blit(matrixStack,
                window.func_198107_o() / 2 + DRAW_OFFSET + xOffset,
                window.func_198087_p() / 2 + DRAW_OFFSET + yOffset,
                0,
                0.0F,
                (end == PortalEnd.PRIMARY) ? 0.0F : 33.0F,
                SOURCE_PART_SIZE,
                SOURCE_PART_SIZE,
                SOURCE_PART_SIZE,
                SOURCE_PART_SIZE,
                33,
                66,
                rgb[0],
                rgb[1],
                rgb[2]);
        // Restores blend and resets the colour to opaque white after the draw.
        RenderSystem.enableBlend();
        RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private static void renderTertiaryLastShotDot(MatrixStack matrixStack, DyeColor dyeColor, Integer cpgsRgb) {
        boolean cpgsTinted = cpgsRgb != null;
        ResourceLocation texture = new ResourceLocation("bridazo", "textures/gui/crosshair/portalgun_crosshair_dots_" + (cpgsTinted ? "white" : dyeColor.func_176762_d()) + ".png");
        // This dot is tinted with the synced tertiary RGB passed in by render.
        float[] rgb = rgb(cpgsRgb);
        MainWindow window = Minecraft.func_71410_x().func_228018_at_();
        RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
        Minecraft.func_71410_x().func_110434_K().func_110577_a(texture);
        // This draws only a 5x7 region at u 0, v 12 of the BridaZo dot texture, placed 14 right
        // and 7 up from the crosshair origin.
        blit(matrixStack,
                window.func_198107_o() / 2 + DRAW_OFFSET + LAST_DOT_TERTIARY_X,
                window.func_198087_p() / 2 + DRAW_OFFSET + LAST_DOT_TERTIARY_Y,
                0,
                LAST_DOT_PRIMARY_U,
                LAST_DOT_PRIMARY_V,
                LAST_DOT_PIXEL_WIDTH,
                LAST_DOT_PIXEL_HEIGHT,
                LAST_DOT_PIXEL_WIDTH,
                LAST_DOT_PIXEL_HEIGHT,
                33,
                66,
                rgb[0],
                rgb[1],
                rgb[2]);
        RenderSystem.enableBlend();
        RenderSystem.color4f(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Null gives white, which means no tint. Otherwise the low 24 bits are split into channels, so
     * 0xFF8000 gives 1.0, about 0.502 and 0.0; any high byte is dropped.
     */
    private static float[] rgb(Integer cpgsRgb) {
        if (cpgsRgb == null) return new float[] {1.0F, 1.0F, 1.0F};
        int value = cpgsRgb & 0xFFFFFF;
        return new float[] {
                ((value >> 16) & 0xFF) / 255.0F,
                ((value >> 8) & 0xFF) / 255.0F,
                (value & 0xFF) / 255.0F
        };
    }

    /**
     * When enabled, the sprite comes from the right column (u 33), otherwise from the left (u 0).
     * For an enabled primary row this reads pixels 33..66 by 66..99, giving UVs 0.5..1.0 and about
     * 0.667..1.0.
     */
    private static void renderPart(MatrixStack matrixStack, int row, DyeColor dyeColor, boolean enabled, Integer cpgsRgb) {
        boolean cpgsTinted = cpgsRgb != null;
        ResourceLocation texture = new ResourceLocation("glacier", BASE + (cpgsTinted ? "white" : dyeColor.func_176762_d()) + ".png");
        float red = 1.0F;
        float green = 1.0F;
        float blue = 1.0F;
        // Uses the same channel split as rgb(). With no tint the vertex colour stays white, so the
        // dye texture shows unchanged.
        if (cpgsTinted) {
            int rgb = cpgsRgb & 0xFFFFFF;
            red = ((rgb >> 16) & 0xFF) / 255.0F;
            green = ((rgb >> 8) & 0xFF) / 255.0F;
            blue = (rgb & 0xFF) / 255.0F;
        }
        MainWindow window = Minecraft.func_71410_x().func_228018_at_();
        int u = enabled ? SOURCE_PART_SIZE : 0;
        int v = row * SOURCE_PART_SIZE;

        RenderSystem.disableBlend();
        Minecraft.func_71410_x().func_110434_K().func_110577_a(texture);
        // Disabled sprites are drawn one pixel further left, and the tertiary row one pixel lower,
        // than the shared centred position.
        int disabledXCorrection = enabled ? 0 : -1;
        blit(matrixStack,
                window.func_198107_o() / 2 + DRAW_OFFSET + disabledXCorrection,
                window.func_198087_p() / 2 + DRAW_OFFSET + ((row == TERTIARY_ROW) ? TERTIARY_Y_NUDGE : 0),
                0,
                u,
                v,
                SOURCE_PART_SIZE,
                SOURCE_PART_SIZE,
                SOURCE_PART_SIZE,
                SOURCE_PART_SIZE,
                TEXTURE_WIDTH,
                TEXTURE_HEIGHT,
                red,
                green,
                blue);
        RenderSystem.enableBlend();
    }

    /**
     * Divides the pixel source rectangle by the sheet size to get UVs, and sizes the quad from (x,
     * y) by drawWidth and drawHeight. Source and draw sizes are separate parameters, but every
     * call here passes equal values, so nothing is stretched.
     */
    private static void blit(MatrixStack matrixStack, int x, int y, int z, float u0, float v0, int sourceWidth, int sourceHeight, int drawWidth, int drawHeight, int textureWidth, int textureHeight, float red, float green, float blue) {
        innerBlit(matrixStack.func_227866_c_().func_227870_a_(),
                x, x + drawWidth,
                y, y + drawHeight,
                z,
                u0 / textureWidth, (u0 + sourceWidth) / textureWidth,
                v0 / textureHeight, (v0 + sourceHeight) / textureHeight,
                red, green, blue);
    }

    /**
     * Builds one quad of four vertices, each with position, colour (alpha fixed at 1.0) and
     * texture coordinates, in the order (x0,y1), (x1,y1), (x1,y0), (x0,y0). It then finishes and
     * uploads the buffer, drawing with whatever texture and blend state the caller set.
     */
    private static void innerBlit(Matrix4f matrix, int x0, int x1, int y0, int y1, int z, float u0, float u1, float v0, float v1, float red, float green, float blue) {
        BufferBuilder buffer = Tessellator.func_178181_a().func_178180_c();
        buffer.func_181668_a(7, DefaultVertexFormats.field_227851_o_);
        buffer.func_227888_a_(matrix, x0, y1, z).func_227885_a_(red, green, blue, 1.0F).func_225583_a_(u0, v1).func_181675_d();
        buffer.func_227888_a_(matrix, x1, y1, z).func_227885_a_(red, green, blue, 1.0F).func_225583_a_(u1, v1).func_181675_d();
        buffer.func_227888_a_(matrix, x1, y0, z).func_227885_a_(red, green, blue, 1.0F).func_225583_a_(u1, v0).func_181675_d();
        buffer.func_227888_a_(matrix, x0, y0, z).func_227885_a_(red, green, blue, 1.0F).func_225583_a_(u0, v0).func_181675_d();
        buffer.func_178977_d();
        // Alpha testing is enabled just before upload and left on afterwards.
        RenderSystem.enableAlphaTest();
        WorldVertexBufferUploader.func_181679_a(buffer);
    }
}
