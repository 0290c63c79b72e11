/*
 * Renders a copy cube by drawing the model, texture and tint of whatever entity it currently
 * copies, or a cross-fade between two such looks while the copied texture is changing. The main
 * render method works out each look's alpha and hands it to renderVisualState. That method sorts
 * the copied id into glass, orbit, hopping, bunny or plain handling and draws the body plus any
 * glow layer. Every model pass runs inside renderModelWithType or the orbit method, and both push
 * and pop their own matrix frame, so no pass leaks transforms into the next. The four model
 * instances are shared by all cubes this renderer draws, so the normal, bunny and orbit models
 * have their animation angles set right before each draw.
 */
package net.bridazo.common.sorted.cube.glacier;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.systems.RenderSystem;

import net.ralvazo.client.CubeRotationInterpolation;
import net.ralvazo.client.GravityRenderCompat;
import net.ralvazo.compat.GravityModCompat;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererManager;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.item.DyeColor;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.vector.Vector3d;
import net.minecraft.util.math.vector.Vector3f;
import net.bridazo.common.sorted.portal.PortalRenderer;

public class CopyCubeRenderer extends EntityRenderer<CopyCubeBase> {
    /**
     * Texture reported by func_110775_a only; the visible look comes from the cube's own texture
     * getters.
     */
    private static final ResourceLocation COPY_CUBE_TEXTURE = new ResourceLocation("glacier", "textures/entity/cube/copy_cube.png");
    /**
     * Fixed solid and pane textures for the plain and reflective glass looks; stained variants
     * build their paths on demand in the glass texture helpers.
     */
    private static final ResourceLocation GLASS_CUBE_SOLID_TEXTURE = new ResourceLocation("glacier", "textures/entity/cube/glass_cube_solid.png");
    private static final ResourceLocation GLASS_CUBE_GLASS_TEXTURE = new ResourceLocation("glacier", "textures/entity/cube/glass_cube_glass.png");
    private static final ResourceLocation REFLECTIVE_GLASS_CUBE_SOLID_TEXTURE = new ResourceLocation("glacier", "textures/entity/cube/reflective_glass_cube_solid.png");
    private static final ResourceLocation REFLECTIVE_GLASS_CUBE_GLASS_TEXTURE = new ResourceLocation("glacier", "textures/entity/cube/reflective_glass_cube_glass.png");
    /**
     * Reused for every cube; renderModelWithType picks the hopping, bunny or normal model from its
     * flags, and the orbit model is drawn only by renderCopiedOrbitCubeState.
     */
    private final CopyCubeModel normalModel = new CopyCubeModel();
    private final HoppingCubeModel hoppingModel = new HoppingCubeModel();
    private final BunnyCubeModel bunnyModel = new BunnyCubeModel();
    private final OrbitCubeModel orbitModel = new OrbitCubeModel();

    public CopyCubeRenderer(EntityRendererManager manager) {
        super(manager);
        // Starting shadow radius; each render call overwrites it with 0.5 times the copied size
        // scale.
        this.field_76989_e = 0.5F;
    }

    @Override
    public void func_225623_a_(CopyCubeBase cube, float entityYaw, float partialTicks, MatrixStack matrixStack, IRenderTypeBuffer buffer, int packedLight) {
        // Invisible cubes skip every model pass but still go through the superclass render.
        if (CustomCubeRenderState.isInvisibleToLocalPlayer(cube)) {
            super.func_225623_a_(cube, entityYaw, partialTicks, matrixStack, buffer, packedLight);
            return;
        }
        // Light used for all model passes; the superclass call at the end still receives the
        // original packedLight.
        int fizzleLight = CustomCubeRenderState.getFizzleLight(cube, packedLight);

        // Yaw for this frame, interpolated by partialTicks between the previous and current yaw
        // and passed to every model pass.
        float wrappedYaw = CubeRotationInterpolation.lerpDegrees(partialTicks, cube.field_70126_B, cube.field_70177_z);
        // Shadow follows the currently copied identity even mid-transition, e.g. big_cube gives
        // 0.5 × 2.0 = 1.0.
        this.field_76989_e = 0.5F * getCopiedModelScale(cube.getCopiedEntityId());

        // While the copied texture changes, the old look fades out as the background pass and the
        // new look fades in as the foreground pass; a blend of 0.25 draws the old look at alpha
        // 0.75 and the new one at 0.25.
        if (cube.isCopyTextureTransitioning()) {
            float alphaIn = cube.getCopyTextureBlend(partialTicks);
            float alphaOut = 1.0F - alphaIn;
            // Old look goes first with foregroundPass false, so it is scaled down slightly and
            // stays behind the incoming look.
            renderVisualState(
                    cube,
                    cube.getTransitionBaseEntityId(),
                    cube.getTransitionBaseTexture(),
                    cube.getTransitionBaseGlowTexture(cube.isActive()),
                    cube.getTransitionBaseDyedCubeColor(),
                    alphaOut,
                    wrappedYaw,
                    partialTicks,
                    matrixStack,
                    buffer,
                    fizzleLight,
                    false
            );
            renderVisualState(
                    cube,
                    cube.getCopiedEntityId(),
                    cube.getRenderTexture(),
                    cube.getRenderGlowTexture(cube.isActive()),
                    cube.getCopiedDyedCubeColor(),
                    alphaIn,
                    wrappedYaw,
                    partialTicks,
                    matrixStack,
                    buffer,
                    fizzleLight,
                    true
            );
        } else {
            // Steady state: only the current look, fully opaque apart from any fizzle fade.
            renderVisualState(
                    cube,
                    cube.getCopiedEntityId(),
                    cube.getRenderTexture(),
                    cube.getRenderGlowTexture(cube.isActive()),
                    cube.getCopiedDyedCubeColor(),
                    1.0F,
                    wrappedYaw,
                    partialTicks,
                    matrixStack,
                    buffer,
                    fizzleLight,
                    true
            );
        }

        // Battery charge billboard is drawn after the body and is left out while the cube fizzles.
        if (cube.isCopiedBatteryCubeProfile() && !cube.isFizzling()) {
            BatteryCubeIndicatorLayer.renderBillboard(cube, cube.getCopiedBatteryBillboardChargeStage(), partialTicks, matrixStack, buffer, this.field_76990_c);
        }

        super.func_225623_a_(cube, entityYaw, partialTicks, matrixStack, buffer, packedLight);
    }

    /**
     * Draws one complete look at the given alpha. It resolves scale, model kind, tint and fizzle
     * factors from the copied id, then hands off to the glass or orbit path, both of which return
     * early, or else to the ordinary model plus an optional glow layer.
     */
    private void renderVisualState(CopyCubeBase cube, ResourceLocation copiedEntityId, ResourceLocation texture, ResourceLocation glowTexture, DyeColor dyedGlowColor, float alpha, float entityYaw, float partialTicks, MatrixStack matrixStack, IRenderTypeBuffer buffer, int packedLight, boolean foregroundPass) {
        // Passes with near-zero alpha or no texture are dropped, so a cross-fade near either end
        // costs one pass instead of two.
        if (alpha <= 0.003F || texture == null) {
            return;
        }

        float scale = getCopiedModelScale(copiedEntityId);
        boolean useHoppingModel = isHoppingModel(copiedEntityId);
        boolean useBunnyModel = isBunnyModel(copiedEntityId);
        // Glass identity is taken from the entity id first and the texture second; a non-null
        // result switches to glass rendering.
        String copiedGlassCubeId = getCopiedGlassCubeTextureId(copiedEntityId, texture);
        boolean copiedGlassFamily = copiedGlassCubeId != null;
        // Glass looks stay untinted; other identities get the disguise tint, which is white for
        // null or reset copy cube ids.
        float[] copyTint = copiedGlassFamily ? new float[] {1.0F, 1.0F, 1.0F} : getCopyDisguiseTint(copiedEntityId);
        float fizzleBrightness = cube.getCopyCubeFizzleBrightness(partialTicks);
        float fizzleAlpha = cube.getCopyCubeFizzleAlpha(partialTicks);
        // Fizzle factors multiply on top of the transition alpha and tint, e.g. tint red 0.955 at
        // fizzle brightness 0.5 gives 0.4775, and alpha 0.75 at fizzle alpha 0.8 gives 0.6.
        float finalAlpha = alpha * fizzleAlpha;
        float finalRed = copyTint[0] * fizzleBrightness;
        float finalGreen = copyTint[1] * fizzleBrightness;
        float finalBlue = copyTint[2] * fizzleBrightness;

        boolean redirectionTextureFlip = false;
        // Glass looks draw their own glow inside renderCopiedGlassCubeState, so returning here
        // keeps the generic glow below from being drawn a second time.
        if (copiedGlassFamily) {
            renderCopiedGlassCubeState(
                    cube,
                    getCopiedGlassGlowTexture(copiedGlassCubeId, cube.isActive()),
                    getCopiedGlassSolidTexture(copiedGlassCubeId),
                    getCopiedGlassPaneTexture(copiedGlassCubeId),
                    scale,
                    finalAlpha,
                    finalRed,
                    finalGreen,
                    finalBlue,
                    entityYaw,
                    partialTicks,
                    matrixStack,
                    buffer,
                    packedLight,
                    foregroundPass
            );
            return;
        }

        // Orbit looks skip the size scale and the generic glow; the orbit method applies its own
        // orientation and ring.
        if (isOrbitModel(copiedEntityId)) {
            renderCopiedOrbitCubeState(
                    cube,
                    texture,
                    finalAlpha,
                    finalRed,
                    finalGreen,
                    finalBlue,
                    entityYaw,
                    partialTicks,
                    matrixStack,
                    buffer,
                    packedLight,
                    foregroundPass
            );
            return;
        }

        renderModel(
                cube,
                useHoppingModel,
                useBunnyModel,
                redirectionTextureFlip,
                texture,
                scale,
                finalAlpha,
                finalRed,
                finalGreen,
                finalBlue,
                entityYaw,
                partialTicks,
                matrixStack,
                buffer,
                packedLight,
                foregroundPass
        );

        // A dyed color replaces the supplied glow texture with a generated glow for that color and
        // the cube's active state.
        ResourceLocation finalGlow = (dyedGlowColor != null)
                ? DyeableCubeDynamicGlowTextures.getGlow(dyedGlowColor, cube.isActive())
                : glowTexture;

        if (finalGlow != null) {
            // Wire mesh glow is fully bright; other glows keep the surrounding light but raise
            // block and sky light to at least 9, e.g. block 3 and sky 12 become 9 and 12.
            int glowLight = isWireMeshCube(copiedEntityId)
                    ? LightTexture.func_228451_a_(15, 15)
                    : LightTexture.func_228451_a_(Math.max(LightTexture.func_228450_a_(packedLight), 9), Math.max(LightTexture.func_228454_b_(packedLight), 9));
            // Wire mesh glow uses the render type of the glass solid pass, other glows the one
            // used for ordinary bodies; the glow reuses the body's model, tint and alpha.
            RenderType glowRenderType = isWireMeshCube(copiedEntityId) ? RenderType.func_228640_c_(finalGlow) : RenderType.func_228644_e_(finalGlow);
            renderModelWithType(
                    cube,
                    useHoppingModel,
                    useBunnyModel,
                    redirectionTextureFlip,
                    glowRenderType,
                    scale,
                    finalAlpha,
                    finalRed,
                    finalGreen,
                    finalBlue,
                    entityYaw,
                    partialTicks,
                    matrixStack,
                    buffer,
                    glowLight,
                    foregroundPass
            );
        }
    }

    /**
     * Draws the body with the ordinary texture render type; only the render type differs from
     * calling renderModelWithType directly.
     */
    private void renderModel(CopyCubeBase cube, boolean hopping, boolean bunny, boolean redirectionTextureFlip, ResourceLocation texture, float scale, float alpha, float red, float green, float blue, float entityYaw, float partialTicks, MatrixStack matrixStack, IRenderTypeBuffer buffer, int packedLight, boolean foregroundPass) {
        renderModelWithType(cube, hopping, bunny, redirectionTextureFlip, RenderType.func_228644_e_(texture), scale, alpha, red, green, blue, entityYaw, partialTicks, matrixStack, buffer, packedLight, foregroundPass);
    }

    /**
     * Draws one model pass in its own matrix frame: gravity orientation, yaw, size and depth nudge
     * are applied, then one of three models is posed and rendered into the buffer for renderType.
     */
    private void renderModelWithType(CopyCubeBase cube, boolean hopping, boolean bunny, boolean redirectionTextureFlip, RenderType renderType, float scale, float alpha, float red, float green, float blue, float entityYaw, float partialTicks, MatrixStack matrixStack, IRenderTypeBuffer buffer, int packedLight, boolean foregroundPass) {
        matrixStack.func_227860_a_();
        // Gravity transform goes first so the yaw turn and scaling below happen in the cube's
        // gravity-relative frame.
        GravityRenderCompat.apply(cube, partialTicks, matrixStack);

        if (redirectionTextureFlip) {
            matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(-90.0F));
        }

        // Turns about the vertical axis by 180 minus the yaw; the bunny model gets a further half
        // turn below.
        matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(180.0F - entityYaw));
        if (bunny) {
            matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(180.0F));
        }
        // Slightly grow the foreground pass and shrink the background one so overlapping passes don't z-fight
        float depthNudge = foregroundPass ? 1.0008F : 0.9992F;
        float finalScale = scale * depthNudge;
        // The lift of 1.5 times finalScale, followed by the negative X and Y scale, puts a model
        // built in the upside-down entity model space right way up at the entity's feet; a
        // big_cube foreground pass gets finalScale 2.0016 and a lift of 3.0024.
        matrixStack.func_227861_a_(0.0D, 1.5D * finalScale, 0.0D);
        matrixStack.func_227862_a_(-finalScale, -finalScale, finalScale);
        // Blending is on for every pass so the alpha from transitions and fizzles takes effect.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // The hopping model is rendered without setting animation angles; the bunny and normal
        // models are posed from ticks existed plus partialTicks.
        if (hopping) {
            hoppingModel.func_225598_a_(matrixStack, buffer.getBuffer(renderType), packedLight, OverlayTexture.field_229196_a_, red, green, blue, alpha);
        } else if (bunny) {
            bunnyModel.func_225597_a_(cube, 0.0F, 0.0F, cube.field_70173_aa + partialTicks, 0.0F, 0.0F);
            bunnyModel.func_225598_a_(matrixStack, buffer.getBuffer(renderType), packedLight, OverlayTexture.field_229196_a_, red, green, blue, alpha);
        } else {
            normalModel.func_225597_a_(cube, 0.0F, 0.0F, cube.field_70173_aa + partialTicks, 0.0F, 0.0F);
            normalModel.func_225598_a_(matrixStack, buffer.getBuffer(renderType), packedLight, OverlayTexture.field_229196_a_, red, green, blue, alpha);
        }

        // Must match the push above, or these transforms would stay on the stack for everything
        // drawn afterwards.
        matrixStack.func_227865_b_();
    }

    /**
     * Draws the orbit look: the planet always, the ring only while portals are being rendered. It
     * uses its own gravity orientation and a turn of 360 minus the yaw, and the depth nudge stands
     * in for the whole scale, so the copied size scale has no effect.
     */
    private void renderCopiedOrbitCubeState(CopyCubeBase cube, ResourceLocation texture, float alpha, float red, float green, float blue, float entityYaw, float partialTicks, MatrixStack matrixStack, IRenderTypeBuffer buffer, int packedLight, boolean foregroundPass) {
        matrixStack.func_227860_a_();
        applyGravityOrientation(cube, matrixStack);
        matrixStack.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(360.0F - entityYaw));

        // Same nudge as renderModelWithType but used as the full scale, e.g. 1.0008 lifts the
        // model by 1.5012.
        float depthNudge = foregroundPass ? 1.0008F : 0.9992F;
        matrixStack.func_227861_a_(0.0D, 1.5D * depthNudge, 0.0D);
        matrixStack.func_227862_a_(-depthNudge, -depthNudge, depthNudge);

        orbitModel.func_225597_a_(cube, 0.0F, 0.0F, cube.field_70173_aa + partialTicks, 0.0F, 0.0F);
        orbitModel.renderPlanet(matrixStack, buffer.getBuffer(RenderType.func_228644_e_(texture)), packedLight, OverlayTexture.field_229196_a_, red, green, blue, alpha);

        // Ring alpha is the pass alpha times the cube's ring visibility; the ring is drawn only
        // when the shared PortalRenderer is in its portal pass and this alpha exceeds 0.001.
        float ringAlpha = alpha * cube.getRingVisibility(partialTicks);
        if (PortalRenderer.getInstance().currentlyRenderingPortals && ringAlpha > 0.001F) {
            orbitModel.renderRing(matrixStack, buffer.getBuffer(GlacierCubeRenderTypes.itemEntityTranslucentNoCullNoDepth(texture)), packedLight, OverlayTexture.field_229196_a_, red, green, blue, ringAlpha);
        }

        matrixStack.func_227865_b_();
    }

    /**
     * Draws a glass look in up to four passes with the same transform: the solid texture, the
     * glass pane at full alpha, the pane again through a second translucent render type at 28%
     * alpha, and a full-bright glow when a glow texture exists.
     */
    private void renderCopiedGlassCubeState(
            CopyCubeBase cube,
            ResourceLocation glowTexture,
            ResourceLocation solidTexture,
            ResourceLocation glassTexture,
            float scale,
            float alpha,
            float red,
            float green,
            float blue,
            float entityYaw,
            float partialTicks,
            MatrixStack matrixStack,
            IRenderTypeBuffer buffer,
            int packedLight,
            boolean foregroundPass
    ) {
        renderModelWithType(
                cube,
                false,
                false,
                false,
                RenderType.func_228640_c_(solidTexture),
                scale,
                alpha,
                red,
                green,
                blue,
                entityYaw,
                partialTicks,
                matrixStack,
                buffer,
                packedLight,
                foregroundPass
        );
        renderModelWithType(
                cube,
                false,
                false,
                false,
                GlacierCubeRenderTypes.itemEntityTranslucentCullNoDepth(glassTexture),
                scale,
                alpha,
                red,
                green,
                blue,
                entityYaw,
                partialTicks,
                matrixStack,
                buffer,
                packedLight,
                foregroundPass
        );
        // Faded second pane pass, e.g. alpha 0.75 becomes 0.21.
        renderModelWithType(
                cube,
                false,
                false,
                false,
                GlacierCubeRenderTypes.itemEntityTranslucentNoCullNoDepth(glassTexture),
                scale,
                alpha * 0.28F,
                red,
                green,
                blue,
                entityYaw,
                partialTicks,
                matrixStack,
                buffer,
                packedLight,
                foregroundPass
        );

        // Glow ignores world light and uses block and sky light 15.
        if (glowTexture != null) {
            renderModelWithType(
                    cube,
                    false,
                    false,
                    false,
                    RenderType.func_228640_c_(glowTexture),
                    scale,
                    alpha,
                    red,
                    green,
                    blue,
                    entityYaw,
                    partialTicks,
                    matrixStack,
                    buffer,
                    LightTexture.func_228451_a_(15, 15),
                    foregroundPass
            );
        }
    }

    /**
     * Copied identities other than the copy cube's own get a faint cool tint of 0.955, 0.985, 1.0;
     * null or reset ids draw untinted.
     */
    private float[] getCopyDisguiseTint(ResourceLocation copiedEntityId) {
        if (copiedEntityId == null || isResetCopyCubeIdentity(copiedEntityId)) {
            return new float[] {1.0F, 1.0F, 1.0F};
        }
        return new float[] {0.955F, 0.985F, 1.0F};
    }

    /**
     * Matches on the path only, so any namespace counts; an empty path also counts as reset.
     */
    private boolean isResetCopyCubeIdentity(ResourceLocation copiedEntityId) {
        String path = copiedEntityId.func_110623_a();
        return path == null || path.isEmpty()
                || "copy_cube".equals(path)
                || "copy_cube_5s".equals(path)
                || "copy_cube_10s".equals(path)
                || "copy_cube_15s".equals(path)
                || "copy_cube_20s".equals(path)
                || "copy_cube_30s".equals(path)
                || "permanent_copy_cube".equals(path);
    }

    /**
     * Turns the orbit model so its down axis follows gravity: the cube's local down vector is
     * mapped to world space and matched against the axis it mostly points along.
     */
    private void applyGravityOrientation(CopyCubeBase entity, MatrixStack matrixStack) {
        Vector3d gravityDown = GravityModCompat.localToWorld(entity, new Vector3d(0.0D, -1.0D, 0.0D));
        // Vectors with squared length below 0.5, including a zero vector, leave the orientation
        // unchanged.
        if (gravityDown.func_189985_c() < 0.5D) {
            return;
        }

        gravityDown = gravityDown.func_72432_b();
        // Checks run Y, then Z, then X, and the first component past 0.5 wins; normal gravity (0,
        // -1, 0) matches no branch and adds no rotation, while upward gravity flips 180 degrees
        // about Z.
        if (gravityDown.field_72448_b > 0.5D) {
            matrixStack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(180.0F));
        } else if (gravityDown.field_72449_c < -0.5D) {
            matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(90.0F));
        } else if (gravityDown.field_72449_c > 0.5D) {
            matrixStack.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(-90.0F));
        } else if (gravityDown.field_72450_a > 0.5D) {
            matrixStack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(90.0F));
        } else if (gravityDown.field_72450_a < -0.5D) {
            matrixStack.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(-90.0F));
        }
    }

    /**
     * Unlike the hopping and bunny checks, this one also requires the glacier namespace.
     */
    private boolean isOrbitModel(ResourceLocation copiedEntityId) {
        return copiedEntityId != null && "glacier".equals(copiedEntityId.func_110624_b()) && "orbit_cube".equals(copiedEntityId.func_110623_a());
    }

    /**
     * Matches on the path only; the namespace is not checked.
     */
    private boolean isHoppingModel(ResourceLocation copiedEntityId) {
        if (copiedEntityId == null) {
            return false;
        }
        String path = copiedEntityId.func_110623_a();
        return "hopping_cube".equals(path);
    }

    /**
     * True for any path containing redirection_cube, and for the schrodingers_cube path.
     */
    private boolean isRedirectionCube(ResourceLocation copiedEntityId) {
        if (copiedEntityId == null) {
            return false;
        }
        String path = copiedEntityId.func_110623_a();
        return path != null && (path.contains("redirection_cube") || "schrodingers_cube".equals(path));
    }

    /**
     * The entity id wins; the texture is consulted only when the id yields no glass identity.
     */
    private String getCopiedGlassCubeTextureId(ResourceLocation copiedEntityId, ResourceLocation copiedTexture) {
        String id = getGlassCubeIdFromEntityId(copiedEntityId);
        if (id != null) {
            return id;
        }
        return getGlassCubeIdFromTexture(copiedTexture);
    }

    private String getGlassCubeIdFromEntityId(ResourceLocation copiedEntityId) {
        if (copiedEntityId == null || !"glacier".equals(copiedEntityId.func_110624_b())) {
            return null;
        }
        return normalizeGlassCubeId(copiedEntityId.func_110623_a());
    }

    /**
     * Recovers the glass id from a texture path, e.g.
     * glacier:textures/entity/cube/red_stained_glass_cube_solid.png gives the stem
     * red_stained_glass_cube_solid, which is trimmed to red_stained_glass_cube and normalizes to
     * itself.
     */
    private String getGlassCubeIdFromTexture(ResourceLocation copiedTexture) {
        if (copiedTexture == null || !"glacier".equals(copiedTexture.func_110624_b())) {
            return null;
        }
        String path = copiedTexture.func_110623_a();
        if (path == null || !path.startsWith("textures/entity/cube/") || !path.endsWith(".png")) {
            return null;
        }

        String stem = path.substring("textures/entity/cube/".length(), path.length() - ".png".length());
        // At most one suffix is stripped, with _solid checked before _glass.
        if (stem.endsWith("_solid")) {
            stem = stem.substring(0, stem.length() - "_solid".length());
        } else if (stem.endsWith("_glass")) {
            stem = stem.substring(0, stem.length() - "_glass".length());
        }

        return normalizeGlassCubeId(stem);
    }

    private String normalizeGlassCubeId(String path) {
        if (path == null) {
            return null;
        }
        // Accepts plain glass, reflective glass and any id ending in _stained_glass_cube; anything
        // else counts as not glass.
        if ("glass_cube".equals(path) || "reflective_glass_cube".equals(path) || path.endsWith("_stained_glass_cube")) {
            return path;
        }
        return null;
    }

    /**
     * The two fixed glass looks use the constants; stained ids build
     * textures/entity/cube/<id>_solid.png in the glacier namespace.
     */
    private ResourceLocation getCopiedGlassSolidTexture(String cubeId) {
        if ("reflective_glass_cube".equals(cubeId)) {
            return REFLECTIVE_GLASS_CUBE_SOLID_TEXTURE;
        }
        if ("glass_cube".equals(cubeId)) {
            return GLASS_CUBE_SOLID_TEXTURE;
        }
        return new ResourceLocation("glacier", "textures/entity/cube/" + cubeId + "_solid.png");
    }

    /**
     * Same rule as the solid lookup, with the _glass suffix.
     */
    private ResourceLocation getCopiedGlassPaneTexture(String cubeId) {
        if ("reflective_glass_cube".equals(cubeId)) {
            return REFLECTIVE_GLASS_CUBE_GLASS_TEXTURE;
        }
        if ("glass_cube".equals(cubeId)) {
            return GLASS_CUBE_GLASS_TEXTURE;
        }
        return new ResourceLocation("glacier", "textures/entity/cube/" + cubeId + "_glass.png");
    }

    /**
     * Chooses the active or idle glass cube glow texture.
     */
    private ResourceLocation getCopiedGlassGlowTexture(String cubeId, boolean active) {
        return new ResourceLocation("glacier", "textures/entity/cube/glass_cube" + (active ? "_active_glow.png" : "_glow.png"));
    }

    /**
     * Requires both the glacier namespace and one of the two wire mesh paths.
     */
    private boolean isWireMeshCube(ResourceLocation copiedEntityId) {
        if (copiedEntityId == null || !"glacier".equals(copiedEntityId.func_110624_b())) {
            return false;
        }
        String path = copiedEntityId.func_110623_a();
        return "wire_mesh_cube".equals(path) || "dirty_wire_mesh_cube".equals(path);
    }

    private boolean isBunnyModel(ResourceLocation copiedEntityId) {
        if (copiedEntityId == null) {
            return false;
        }
        String path = copiedEntityId.func_110623_a();
        return "bunny_cube".equals(path);
    }

    /**
     * Size multiplier from the copied path alone, 1.0 for null or unknown ids; it drives both the
     * model scale and the shadow radius.
     */
    private float getCopiedModelScale(ResourceLocation copiedEntityId) {
        if (copiedEntityId == null) {
            return 1.0F;
        }

        switch (copiedEntityId.func_110623_a()) {
            case "quarter_cube":
                return 0.25F;
            case "small_cube":
                return 0.5F;
            case "point_eight_five_cube":
                return 0.85F;
            case "medium_cube":
                return 1.5F;
            case "one_point_eight_five_cube":
                return 1.85F;
            case "big_cube":
                return 2.0F;
            case "huge_cube":
                return 3.0F;
            default:
                return 1.0F;
        }
    }

    /**
     * Always the copy cube texture, whatever look is being copied.
     */
    @Override
    public ResourceLocation func_110775_a(CopyCubeBase entity) {
        return COPY_CUBE_TEXTURE;
    }
}
