/*
 * Draws the boundary fields and passage markers of a clipbrush zone tile entity, only while the
 * client player holds the hammer or a wrench. The render entry point picks a box for each boundary
 * and hands it to renderField. That box is the saved one, or the live preview while that boundary
 * is being edited. renderField splits each of the six faces into unit-cell spans and cuts out
 * passage areas through remainingRects and subtractRectangles. Each remaining span becomes a
 * sprite quad from the shared fieldModel, translated inside its own push/pop of the matrix stack.
 * Passages are then drawn as tinted patches, skipping any boundary shape or passage slot that
 * ClipbrushZoneSelectionClient reports as under edit.
 */
package net.ralvazo.client.render.clipbrush;

import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.ArrayList;
import java.util.List;

import net.ralvazo.common.sorted.clipbrush.ClipbrushPassage;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneSelectionClient;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneTileEntity;
import net.ralvazo.init.ItemInit;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.model.BakedQuad;
import net.minecraft.client.renderer.tileentity.TileEntityRenderer;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.bridazo.common.items.WrenchItem;

public class ClipbrushZoneRenderer extends TileEntityRenderer<ClipbrushZoneTileEntity> {

    /**
     * Texture for the outward-facing surface of a field; only entrance passages are cut from this
     * side.
     */
    private static final ResourceLocation OUTSIDE =
            new ResourceLocation("glacier", "block/clipbrush_zone_field_outside");
    /**
     * Texture for the inward-facing surface, drawn on the same plane with the opposite facing;
     * only exit passages are cut from this side.
     */
    private static final ResourceLocation INSIDE =
            new ResourceLocation("glacier", "block/clipbrush_zone_field_inside");

    /**
     * Shared by every zone drawn through this renderer instance; its quads are baked from OUTSIDE
     * and INSIDE at the start of each render call, before any getQuad lookup.
     */
    private final ClipbrushFieldBakedModel fieldModel = new ClipbrushFieldBakedModel();

    public ClipbrushZoneRenderer(TileEntityRendererDispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public boolean func_188185_a(ClipbrushZoneTileEntity be) {
        // Answers true for every zone, whatever its state.
        return true;
    }

    @Override
    public void func_225616_a_(ClipbrushZoneTileEntity be, float partialTicks,
                               MatrixStack matrixStack, IRenderTypeBuffer renderBuffer,
                               int light, int overlay) {
        PlayerEntity player = Minecraft.func_71410_x().field_71439_g;
        // Nothing is drawn unless one of the two checked held stacks is the hammer or a wrench is
        // held; a missing client player also stops here.
        if (player == null || (player.func_184614_ca().func_77973_b() != ItemInit.HAMMER.get() &&
                player.func_184592_cb().func_77973_b() != ItemInit.HAMMER.get() &&
                !WrenchItem.holdingWrench(player))) {
            return;
        }

        // Has to run before renderField, because every quad drawn below comes from
        // fieldModel.getQuad.
        fieldModel.bakeQuadsOnce(OUTSIDE, INSIDE);

        boolean selecting = ClipbrushZoneSelectionClient.isSelecting(be);
        // -1 stands for no edited boundary and never matches a loop index, so saved boxes are used
        // throughout.
        int editingBoundary = selecting ? ClipbrushZoneSelectionClient.boundaryIndex() : -1;
        AxisAlignedBB preview = selecting ? ClipbrushZoneSelectionClient.getBox() : null;

        boolean rendered = false;
        for (int boundary = 0; boundary < be.getBoundaryCount(); ++boundary) {
            // The edited boundary shows the live preview instead of its saved box; a boundary with
            // neither box is skipped.
            AxisAlignedBB aabb = boundary == editingBoundary && preview != null ? preview : be.getField(boundary);
            if (aabb == null) continue;
            boolean enabled = be.isBoundaryEnabled(boundary);
            // Disabled boundaries are dimmed to 0.34 in every channel and packed with block light
            // 5 instead of 15, with sky light 0 in both cases.
            float tint = enabled ? 1.0F : 0.34F;
            int fieldLight = enabled ? LightTexture.func_228451_a_(15, 0) : LightTexture.func_228451_a_(5, 0);
            renderField(aabb, be, boundary, matrixStack, renderBuffer, fieldLight, overlay, tint);
            rendered = true;
        }
        // If no boundary yielded a box, the preview alone is drawn; Math.max turns a negative
        // edited index into 0 for the enabled lookup.
        if (!rendered && preview != null) {
            int boundary = Math.max(0, editingBoundary);
            boolean enabled = be.isBoundaryEnabled(boundary);
            float tint = enabled ? 1.0F : 0.34F;
            int fieldLight = enabled ? LightTexture.func_228451_a_(15, 0) : LightTexture.func_228451_a_(5, 0);
            renderField(preview, be, boundary, matrixStack, renderBuffer, fieldLight, overlay, tint);
        }

        boolean holdingHammer = player.func_184614_ca().func_77973_b() == ItemInit.HAMMER.get()
                || player.func_184592_cb().func_77973_b() == ItemInit.HAMMER.get();
        boolean holdingWrench = WrenchItem.holdingWrench(player);
        if (!holdingHammer && !holdingWrench) {
            return;
        }

        // Passages use full block and sky light, so unlike fields they are not dimmed for disabled
        // boundaries.
        int passageLight = LightTexture.func_228451_a_(15, 15);
        // True only while the boundary's own box is being reshaped, as opposed to one of its
        // passages.
        boolean editingBoundaryShape = selecting && ClipbrushZoneSelectionClient.mode() == ClipbrushZoneSelectionClient.Mode.BOUNDARY;
        for (int boundary = 0; boundary < be.getBoundaryCount(); ++boundary) {
            // Hide saved passages for the selected boundary while
            // its dimensions are being edited.
            if (editingBoundaryShape && boundary == editingBoundary) continue;
            int entranceIndex = 0;
            int exitIndex = 0;
            for (ClipbrushPassage passage : be.getPassages(boundary)) {
                if (passage == null) continue;
                // Entrances and exits are numbered separately in list order, counting only
                // non-null passages. The counter advances before the edit check, so later slots
                // keep their numbers. remainingRects numbers them the same way, so the slot hidden
                // here is also left uncut in the field.
                int typeIndex = passage.getType() == ClipbrushPassage.Type.ENTRANCE
                        ? entranceIndex++ : exitIndex++;
                if (ClipbrushZoneSelectionClient.isEditingPassageSlot(be, boundary, passage.getType(), typeIndex)) continue;
                if (passage.getType() == ClipbrushPassage.Type.ENTRANCE) {
                    // Entrances get the tint (0.1, 1.0, 0.18) and exits (1.0, 0.1, 0.1).
                    renderPassage(passage, be, boundary, matrixStack, renderBuffer, passageLight, overlay, 0.1F, 1.0F, 0.18F);
                } else {
                    renderPassage(passage, be, boundary, matrixStack, renderBuffer, passageLight, overlay, 1.0F, 0.1F, 0.1F);
                }
            }
        }
    }

    /**
     * Draws the field's faces cell by cell, leaving out the parts covered by
     * entrance/exit passages on each face.
     */
    private void renderField(AxisAlignedBB aabb, ClipbrushZoneTileEntity be, int boundary,
                             MatrixStack stack, IRenderTypeBuffer buffer, int light,
                             int overlay, float tint) {
        float x0 = (float) aabb.field_72340_a;
        float y0 = (float) aabb.field_72338_b;
        float z0 = (float) aabb.field_72339_c;
        float x1 = (float) aabb.field_72336_d;
        float y1 = (float) aabb.field_72337_e;
        float z1 = (float) aabb.field_72334_f;

        // Faces are walked in unit cells so each quad fits one cell-sized sprite. For example y
        // from 0.5 to 2.25 gives cells 0, 1 and 2 with spans [0.5,1], [1,2] and [2,2.25], passed
        // on as local [0.5,1], [0,1] and [0,0.25] after the cell origin is subtracted.
        for (int iy = floorCell(y0); iy < ceilCell(y1); ++iy) {
            float ly0 = Math.max(y0, iy);
            float ly1 = Math.min(y1, iy + 1.0F);
            for (int iz = floorCell(z0); iz < ceilCell(z1); ++iz) {
                float lz0 = Math.max(z0, iz);
                float lz1 = Math.min(z1, iz + 1.0F);
                // On the x0 plane the WEST-facing OUTSIDE quad is cut only by entrances and the
                // EAST-facing INSIDE quad only by exits. The inside quad is translated to x0 - 1,
                // the same shift renderPassageFace applies to an east-facing quad, so both sides
                // share the x0 plane.
                for (FaceRect rect : remainingRects(be, boundary, Direction.WEST, ClipbrushPassage.Type.ENTRANCE, ly0, ly1, lz0, lz1)) {
                    // Rect spans are in box coordinates (a = y, b = z on X faces) and are moved
                    // into the cell by subtracting iy and iz.
                    renderQuad(buffer, stack, light, overlay, tint, x0, iy, iz, 0, 1, rect.a0 - iy, rect.a1 - iy, rect.b0 - iz, rect.b1 - iz, Direction.WEST, OUTSIDE);
                }
                for (FaceRect rect : remainingRects(be, boundary, Direction.WEST, ClipbrushPassage.Type.EXIT, ly0, ly1, lz0, lz1)) {
                    renderQuad(buffer, stack, light, overlay, tint, x0 - 1.0F, iy, iz, 0, 1, rect.a0 - iy, rect.a1 - iy, rect.b0 - iz, rect.b1 - iz, Direction.EAST, INSIDE);
                }
                // The x1 plane mirrors this: OUTSIDE faces EAST from x1 - 1, and INSIDE faces WEST
                // from x1.
                for (FaceRect rect : remainingRects(be, boundary, Direction.EAST, ClipbrushPassage.Type.ENTRANCE, ly0, ly1, lz0, lz1)) {
                    renderQuad(buffer, stack, light, overlay, tint, x1 - 1.0F, iy, iz, 0, 1, rect.a0 - iy, rect.a1 - iy, rect.b0 - iz, rect.b1 - iz, Direction.EAST, OUTSIDE);
                }
                for (FaceRect rect : remainingRects(be, boundary, Direction.EAST, ClipbrushPassage.Type.EXIT, ly0, ly1, lz0, lz1)) {
                    renderQuad(buffer, stack, light, overlay, tint, x1, iy, iz, 0, 1, rect.a0 - iy, rect.a1 - iy, rect.b0 - iz, rect.b1 - iz, Direction.WEST, INSIDE);
                }
            }
        }
        // Y faces use a = x and b = z, matching the Y case of the projection in remainingRects.
        for (int iz = floorCell(z0); iz < ceilCell(z1); ++iz) {
            float lz0 = Math.max(z0, iz);
            float lz1 = Math.min(z1, iz + 1.0F);
            for (int ix = floorCell(x0); ix < ceilCell(x1); ++ix) {
                float lx0 = Math.max(x0, ix);
                float lx1 = Math.min(x1, ix + 1.0F);
                for (FaceRect rect : remainingRects(be, boundary, Direction.DOWN, ClipbrushPassage.Type.ENTRANCE, lx0, lx1, lz0, lz1)) {
                    renderQuad(buffer, stack, light, overlay, tint, ix, y0, iz, rect.a0 - ix, rect.a1 - ix, 0, 1, rect.b0 - iz, rect.b1 - iz, Direction.DOWN, OUTSIDE);
                }
                for (FaceRect rect : remainingRects(be, boundary, Direction.DOWN, ClipbrushPassage.Type.EXIT, lx0, lx1, lz0, lz1)) {
                    renderQuad(buffer, stack, light, overlay, tint, ix, y0 - 1.0F, iz, rect.a0 - ix, rect.a1 - ix, 0, 1, rect.b0 - iz, rect.b1 - iz, Direction.UP, INSIDE);
                }
                for (FaceRect rect : remainingRects(be, boundary, Direction.UP, ClipbrushPassage.Type.ENTRANCE, lx0, lx1, lz0, lz1)) {
                    renderQuad(buffer, stack, light, overlay, tint, ix, y1 - 1.0F, iz, rect.a0 - ix, rect.a1 - ix, 0, 1, rect.b0 - iz, rect.b1 - iz, Direction.UP, OUTSIDE);
                }
                for (FaceRect rect : remainingRects(be, boundary, Direction.UP, ClipbrushPassage.Type.EXIT, lx0, lx1, lz0, lz1)) {
                    renderQuad(buffer, stack, light, overlay, tint, ix, y1, iz, rect.a0 - ix, rect.a1 - ix, 0, 1, rect.b0 - iz, rect.b1 - iz, Direction.DOWN, INSIDE);
                }
            }
        }
        // Z faces use a = x and b = y, matching the default case of the projection in
        // remainingRects.
        for (int iy = floorCell(y0); iy < ceilCell(y1); ++iy) {
            float ly0 = Math.max(y0, iy);
            float ly1 = Math.min(y1, iy + 1.0F);
            for (int ix = floorCell(x0); ix < ceilCell(x1); ++ix) {
                float lx0 = Math.max(x0, ix);
                float lx1 = Math.min(x1, ix + 1.0F);
                for (FaceRect rect : remainingRects(be, boundary, Direction.NORTH, ClipbrushPassage.Type.ENTRANCE, lx0, lx1, ly0, ly1)) {
                    renderQuad(buffer, stack, light, overlay, tint, ix, iy, z0, rect.a0 - ix, rect.a1 - ix, rect.b0 - iy, rect.b1 - iy, 0, 1, Direction.NORTH, OUTSIDE);
                }
                for (FaceRect rect : remainingRects(be, boundary, Direction.NORTH, ClipbrushPassage.Type.EXIT, lx0, lx1, ly0, ly1)) {
                    renderQuad(buffer, stack, light, overlay, tint, ix, iy, z0 - 1.0F, rect.a0 - ix, rect.a1 - ix, rect.b0 - iy, rect.b1 - iy, 0, 1, Direction.SOUTH, INSIDE);
                }
                for (FaceRect rect : remainingRects(be, boundary, Direction.SOUTH, ClipbrushPassage.Type.ENTRANCE, lx0, lx1, ly0, ly1)) {
                    renderQuad(buffer, stack, light, overlay, tint, ix, iy, z1 - 1.0F, rect.a0 - ix, rect.a1 - ix, rect.b0 - iy, rect.b1 - iy, 0, 1, Direction.SOUTH, OUTSIDE);
                }
                for (FaceRect rect : remainingRects(be, boundary, Direction.SOUTH, ClipbrushPassage.Type.EXIT, lx0, lx1, ly0, ly1)) {
                    renderQuad(buffer, stack, light, overlay, tint, ix, iy, z1, rect.a0 - ix, rect.a1 - ix, rect.b0 - iy, rect.b1 - iy, 0, 1, Direction.NORTH, INSIDE);
                }
            }
        }
    }

    /**
     * Starts from the whole span of one cell face and removes every passage patch on that face of
     * the given type, returning the pieces that are left.
     */
    private List<FaceRect> remainingRects(ClipbrushZoneTileEntity be, int boundary, Direction face,
                                          ClipbrushPassage.Type cutType,
                                          float a0, float a1, float b0, float b1) {
        ArrayList<FaceRect> rects = new ArrayList<>();
        rects.add(new FaceRect(a0, a1, b0, b1));
        // Invalid input leaves the span uncut instead of failing.
        if (be == null || boundary < 0 || boundary >= be.getBoundaryCount()) return rects;
        // While the selected boundary's shape is being edited, no passages
        // are cut out of its field.
        if (ClipbrushZoneSelectionClient.isSelecting(be)
                && ClipbrushZoneSelectionClient.mode() == ClipbrushZoneSelectionClient.Mode.BOUNDARY
                && ClipbrushZoneSelectionClient.boundaryIndex() == boundary) return rects;
        // Patches are computed from the saved field, never the preview box; a boundary without a
        // saved field keeps its faces whole.
        AxisAlignedBB field = be.getField(boundary);
        if (field == null) return rects;
        ArrayList<ClipbrushPassage> cuts = new ArrayList<>();
        int entranceIndex = 0;
        int exitIndex = 0;
        for (ClipbrushPassage saved : be.getPassages(boundary)) {
            if (saved == null) continue;
            int typeIndex = saved.getType() == ClipbrushPassage.Type.ENTRANCE
                    ? entranceIndex++ : exitIndex++;
            // Uses the same per-type numbering as the passage loop in the render method, so the
            // slot being edited leaves no hole.
            if (ClipbrushZoneSelectionClient.isEditingPassageSlot(be, boundary, saved.getType(), typeIndex)) continue;
            cuts.add(saved);
        }
        for (ClipbrushPassage passage : cuts) {
            if (passage == null || passage.getFace() != face || passage.getType() != cutType) continue;
            AxisAlignedBB patch = passage.getLocalPatch(field);
            if (patch == null) continue;
            FaceRect cut;
            // Projects the patch onto the face plane by dropping the face's own axis, giving the
            // same (a, b) axes renderField passed in.
            switch (face.func_176740_k()) {
                case X: cut = new FaceRect((float) patch.field_72338_b, (float) patch.field_72337_e, (float) patch.field_72339_c, (float) patch.field_72334_f); break;
                case Y: cut = new FaceRect((float) patch.field_72340_a, (float) patch.field_72336_d, (float) patch.field_72339_c, (float) patch.field_72334_f); break;
                default: cut = new FaceRect((float) patch.field_72340_a, (float) patch.field_72336_d, (float) patch.field_72338_b, (float) patch.field_72337_e); break;
            }
            rects = subtractRectangles(rects, cut);
            // Once nothing is left, further cuts cannot change the result.
            if (rects.isEmpty()) return rects;
        }
        return rects;
    }

    /**
     * Removes cut from each rect, splitting a hit rect into up to four non-overlapping pieces:
     * strips left and right of the overlap over the full b range, then pieces below and above it
     * over the overlap's a range only. For example [0,1]x[0,1] minus [0.25,0.75]x[0.5,2] leaves
     * [0,0.25]x[0,1], [0.75,1]x[0,1] and [0.25,0.75]x[0,0.5]. Nothing remains above the overlap,
     * because the cut reaches b = 1.
     */
    private static ArrayList<FaceRect> subtractRectangles(List<FaceRect> input, FaceRect cut) {
        ArrayList<FaceRect> out = new ArrayList<>();
        // The tolerance keeps float error from producing slivers, and keeps edges that only touch
        // from counting as overlap.
        final float eps = 0.00001F;
        for (FaceRect r : input) {
            float ca0 = Math.max(r.a0, cut.a0);
            float ca1 = Math.min(r.a1, cut.a1);
            float cb0 = Math.max(r.b0, cut.b0);
            float cb1 = Math.min(r.b1, cut.b1);
            // A rect the cut misses is kept whole; a cut covering a rect entirely emits none of
            // the four pieces, so that rect disappears.
            if (ca1 <= ca0 + eps || cb1 <= cb0 + eps) { out.add(r); continue; }
            if (ca0 > r.a0 + eps) out.add(new FaceRect(r.a0, ca0, r.b0, r.b1));
            if (ca1 < r.a1 - eps) out.add(new FaceRect(ca1, r.a1, r.b0, r.b1));
            if (cb0 > r.b0 + eps) out.add(new FaceRect(ca0, ca1, r.b0, cb0));
            if (cb1 < r.b1 - eps) out.add(new FaceRect(ca0, ca1, cb1, r.b1));
        }
        return out;
    }

    /**
     * Rectangle on a face plane, spanning a0..a1 on its first in-plane axis and b0..b1 on its
     * second; which world axes these are depends on the face.
     */
    private static final class FaceRect {
        private final float a0, a1, b0, b1;
        private FaceRect(float a0, float a1, float b0, float b1) {
            this.a0 = a0; this.a1 = a1; this.b0 = b0; this.b1 = b1;
        }
    }

    private static int floorCell(float value) {
        // The bias keeps a value just under an integer on that integer: 2.999999 floors to 3, so
        // float error adds no extra cell below.
        return (int) Math.floor(value + 0.00001F);
    }

    private static int ceilCell(float value) {
        // Mirror of floorCell: 3.000001 rounds up to 3 rather than 4, so no empty cell is added on
        // top.
        return (int) Math.ceil(value - 0.00001F);
    }

    /** Renders a quad with one tint for all colour channels. */
    private void renderQuad(IRenderTypeBuffer buffer, MatrixStack stack, int light, int overlay,
                            float tint, float x, float y, float z,
                            float minX, float maxX, float minY, float maxY,
                            float minZ, float maxZ, Direction face, ResourceLocation texture) {
        renderQuadColor(buffer, stack, light, overlay, tint, tint, tint,
                x, y, z, minX, maxX, minY, maxY, minZ, maxZ, face, texture);
    }

    /** Emits one patch of a baked sprite, with per-channel tint. */
    private void renderQuadColor(IRenderTypeBuffer buffer, MatrixStack stack, int light,
                                 int overlay, float r, float g, float b,
                                 float x, float y, float z,
                                 float minX, float maxX, float minY, float maxY,
                                 float minZ, float maxZ, Direction face,
                                 ResourceLocation texture) {
        // The translation is scoped to this one quad; without the matching pop it would build up
        // across every quad drawn in the frame.
        stack.func_227860_a_();
        stack.func_227861_a_(x, y, z);

        BakedQuad quad = fieldModel.getQuad(face, texture,
                minX, maxX, minY, maxY, minZ, maxZ);
        // A null result from getQuad is skipped without drawing anything.
        if (quad != null) {
            // Colour, light and overlay are passed per call here, which lets one baked sprite
            // serve every tint and both light levels.
            buffer.getBuffer(RenderType.func_239269_g_()).func_227889_a_(
                    stack.func_227866_c_(), quad, r, g, b, light, overlay);
        }
        stack.func_227865_b_();
    }

    /**
     * Draws a passage on both sides of the field, OUTSIDE facing the passage's face and INSIDE
     * facing the opposite way. Both use the 0.012 offset, three times the 0.004 that renderPassage
     * uses.
     */
    private void renderPassagePreview(ClipbrushPassage passage, ClipbrushZoneTileEntity be,
                                      int boundary, MatrixStack stack,
                                      IRenderTypeBuffer buffer, int light, int overlay) {
        if (passage == null || be == null || boundary < 0 || boundary >= be.getBoundaryCount()) return;
        AxisAlignedBB patch = passage.getLocalPatch(be.getField(boundary));
        if (patch == null) return;

        Direction outside = passage.getFace();
        boolean exit = passage.getType() == ClipbrushPassage.Type.EXIT;
        float r = exit ? 1.0F : 0.1F;
        float g = exit ? 0.1F : 1.0F;
        float b = exit ? 0.1F : 0.18F;
        renderPassageFace(patch, outside, outside, OUTSIDE, stack, buffer, light, overlay, r, g, b, 0.012F);
        renderPassageFace(patch, outside, outside.func_176734_d(), INSIDE, stack, buffer, light, overlay, r, g, b, 0.012F);
    }

    /**
     * Renders the area a passage cuts out of the field, tinted with the given
     * colour and offset slightly from the field plane.
     */
    private void renderPassage(ClipbrushPassage passage, ClipbrushZoneTileEntity be,
                               int boundary, MatrixStack stack,
                               IRenderTypeBuffer buffer, int light, int overlay,
                               float r, float g, float b) {
        if (passage == null || be == null || boundary < 0 || boundary >= be.getBoundaryCount()) return;
        AxisAlignedBB patch = passage.getLocalPatch(be.getField(boundary));
        if (patch == null) return;

        Direction boundaryFace = passage.getFace();
        boolean exit = passage.getType() == ClipbrushPassage.Type.EXIT;
        // An exit is drawn on the inward side with INSIDE, and an entrance on the outward side
        // with OUTSIDE, matching the side of the field each type is cut from in renderField.
        Direction visibleFace = exit ? boundaryFace.func_176734_d() : boundaryFace;
        ResourceLocation texture = exit ? INSIDE : OUTSIDE;

        renderPassageFace(patch, boundaryFace, visibleFace, texture, stack, buffer, light, overlay, r, g, b, 0.004F);
    }

    /**
     * Places the patch on its boundary plane, nudged by offset along the visible face's normal,
     * and tiles it in unit cells as renderField does, except that cell-local spans are computed
     * before the call.
     */
    private void renderPassageFace(AxisAlignedBB patch, Direction boundaryFace,
                                   Direction visibleFace, ResourceLocation texture,
                                   MatrixStack stack, IRenderTypeBuffer buffer,
                                   int light, int overlay, float r, float g, float b,
                                   float offset) {
        float x0 = (float) patch.field_72340_a;
        float y0 = (float) patch.field_72338_b;
        float z0 = (float) patch.field_72339_c;
        float x1 = (float) patch.field_72336_d;
        float y1 = (float) patch.field_72337_e;
        float z1 = (float) patch.field_72334_f;

        // Only the visible face's own axis has a non-zero step, so exactly one of nx, ny and nz is
        // non-zero.
        float nx = visibleFace.func_82601_c() * offset;
        float ny = visibleFace.func_96559_d() * offset;
        float nz = visibleFace.func_82599_e() * offset;

        if (boundaryFace.func_176740_k() == Direction.Axis.X) {
            float plane = x0 + nx;
            for (int iy = floorCell(y0); iy < ceilCell(y1); ++iy) {
                float ly0 = Math.max(y0, iy) - iy;
                float ly1 = Math.min(y1, iy + 1.0F) - iy;
                for (int iz = floorCell(z0); iz < ceilCell(z1); ++iz) {
                    float lz0 = Math.max(z0, iz) - iz;
                    float lz1 = Math.min(z1, iz + 1.0F) - iz;
                    // A west-facing quad starts at the plane and any other facing starts one cell
                    // back. For example an entrance on WEST with x0 = 4 gives plane 3.996 and base
                    // 3.996. An exit there is visible EAST, giving plane 4.004 and base 3.004.
                    float base = visibleFace == Direction.WEST ? plane : plane - 1.0F;
                    renderQuadColor(buffer, stack, light, overlay, r, g, b, base, iy, iz, 0, 1, ly0, ly1, lz0, lz1, visibleFace, texture);
                }
            }
        } else if (boundaryFace.func_176740_k() == Direction.Axis.Y) {
            float plane = y0 + ny;
            for (int iz = floorCell(z0); iz < ceilCell(z1); ++iz) {
                float lz0 = Math.max(z0, iz) - iz;
                float lz1 = Math.min(z1, iz + 1.0F) - iz;
                for (int ix = floorCell(x0); ix < ceilCell(x1); ++ix) {
                    float lx0 = Math.max(x0, ix) - ix;
                    float lx1 = Math.min(x1, ix + 1.0F) - ix;
                    // Same rule on Y: a DOWN-facing quad starts at the plane, an UP-facing one a
                    // cell lower.
                    float base = visibleFace == Direction.DOWN ? plane : plane - 1.0F;
                    renderQuadColor(buffer, stack, light, overlay, r, g, b, ix, base, iz, lx0, lx1, 0, 1, lz0, lz1, visibleFace, texture);
                }
            }
        } else {
            float plane = z0 + nz;
            for (int iy = floorCell(y0); iy < ceilCell(y1); ++iy) {
                float ly0 = Math.max(y0, iy) - iy;
                float ly1 = Math.min(y1, iy + 1.0F) - iy;
                for (int ix = floorCell(x0); ix < ceilCell(x1); ++ix) {
                    float lx0 = Math.max(x0, ix) - ix;
                    float lx1 = Math.min(x1, ix + 1.0F) - ix;
                    // Same rule on Z: a NORTH-facing quad starts at the plane, a SOUTH-facing one
                    // a cell back.
                    float base = visibleFace == Direction.NORTH ? plane : plane - 1.0F;
                    renderQuadColor(buffer, stack, light, overlay, r, g, b, ix, iy, base, lx0, lx1, ly0, ly1, 0, 1, visibleFace, texture);
                }
            }
        }
    }
}
