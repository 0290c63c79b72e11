/*
 * Draws each lettering tile as a single textured quad on the side named by the block's FACING
 * property. The texture path is built from the letter id, and the quad is tinted with the dye
 * colour's RGB and lit at FULL_BRIGHT when glowing. Scale and offsets pick a sub-square of the
 * face in sixteenths, and the whole letter texture is stretched over that square. The three quad
 * helpers differ only in which axis is held fixed, and each emits four vertices through vertex.
 */
package net.bridazo.common.sorted.lettering;

import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import net.minecraft.block.BlockState;
import net.minecraft.client.renderer.IRenderTypeBuffer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.tileentity.TileEntityRenderer;
import net.minecraft.client.renderer.tileentity.TileEntityRendererDispatcher;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.vector.Matrix3f;
import net.minecraft.util.math.vector.Matrix4f;

public class LetteringTileEntityRenderer extends TileEntityRenderer<LetteringTileEntity> {

    private static final int FULL_BRIGHT = 0x00F000F0;
    /**
     * Quads are inset by EPS from the face plane, e.g. at z = 0.998 for SOUTH instead of 1.0, so
     * they sit just inside the block bounds.
     */
    private static final float EPS = 0.002f;

    public LetteringTileEntityRenderer(TileEntityRendererDispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void func_225616_a_(LetteringTileEntity tile, float partialTicks, MatrixStack matrixStack, IRenderTypeBuffer buffer, int packedLight, int packedOverlay) {
        BlockState state = tile.func_195044_w();
        // The FACING lookup below needs a LetteringBlock state, so any other block draws nothing.
        if (!(state.func_177230_c() instanceof LetteringBlock)) {
            return;
        }

        Direction facing = state.func_177229_b(LetteringBlock.FACING);
        ResourceLocation texture = new ResourceLocation("glacier", "textures/block/lettering/lettering_" + tile.getLetterId() + ".png");
        IVertexBuilder builder = buffer.getBuffer(RenderType.func_228644_e_(texture));

        int rgb = tile.getColorRgb();
        // Unpacks 8-bit channels to 0..1, e.g. 0xFF8000 gives r 1.0, g about 0.502, b 0.0.
        float r = ((rgb >> 16) & 0xFF) / 255.0f;
        float g = ((rgb >> 8) & 0xFF) / 255.0f;
        float b = (rgb & 0xFF) / 255.0f;
        int light = tile.isGlowing() ? FULL_BRIGHT : packedLight;

        // Scale is re-clamped here even though the tile already clamps it, which keeps the UV
        // range within 0..1.
        int scale = Math.max(1, Math.min(16, tile.getScale()));
        // The offsets select the square's position, e.g. offsetX 6 and scale 4 span 0.375 to 0.625
        // along the face.
        float minUPos = tile.getOffsetX() / 16.0f;
        float maxUPos = (tile.getOffsetX() + scale) / 16.0f;
        float minVPos = tile.getOffsetY() / 16.0f;
        float maxVPos = (tile.getOffsetY() + scale) / 16.0f;

        MatrixStack.Entry entry = matrixStack.func_227866_c_();
        Matrix4f pose = entry.func_227870_a_();
        Matrix3f normal = entry.func_227872_b_();

        switch (facing) {
            case SOUTH:
                quad(builder, pose, normal, minUPos, minVPos, 1.0f - EPS, maxUPos, maxVPos, 1.0f - EPS, 0, 0, 1, r, g, b, light);
                break;
            case EAST:
                // The east and west quads take the horizontal range along Z, so offsetX moves the
                // letter along Z on those faces.
                quadX(builder, pose, normal, 1.0f - EPS, minUPos, minVPos, maxUPos, maxVPos, 1, 0, 0, r, g, b, light);
                break;
            case WEST:
                quadX(builder, pose, normal, EPS, minUPos, minVPos, maxUPos, maxVPos, -1, 0, 0, r, g, b, light);
                break;
            case UP:
                // For up and down faces the horizontal range maps to X and the vertical range to
                // Z.
                quadY(builder, pose, normal, 1.0f - EPS, minUPos, minVPos, maxUPos, maxVPos, 0, 1, 0, r, g, b, light);
                break;
            case DOWN:
                quadY(builder, pose, normal, EPS, minUPos, minVPos, maxUPos, maxVPos, 0, -1, 0, r, g, b, light);
                break;
            case NORTH:
            default:
                quad(builder, pose, normal, minUPos, minVPos, EPS, maxUPos, maxVPos, EPS, 0, 0, -1, r, g, b, light);
                break;
        }
    }

    /**
     * Vertex order is top-left, top-right, bottom-right, bottom-left, with v = 0 at maxY so the
     * texture's top row sits at the higher edge. Every call passes the same value for topZ and
     * bottomZ.
     */
    private void quad(IVertexBuilder builder, Matrix4f pose, Matrix3f normal, float minX, float minY, float topZ, float maxX, float maxY, float bottomZ, int nx, int ny, int nz, float r, float g, float b, int light) {
        vertex(builder, pose, normal, minX, maxY, topZ, 0, 0, nx, ny, nz, r, g, b, light);
        vertex(builder, pose, normal, maxX, maxY, topZ, 1, 0, nx, ny, nz, r, g, b, light);
        vertex(builder, pose, normal, maxX, minY, bottomZ, 1, 1, nx, ny, nz, r, g, b, light);
        vertex(builder, pose, normal, minX, minY, bottomZ, 0, 1, nx, ny, nz, r, g, b, light);
    }

    /**
     * Same winding as quad, with u running from minZ to maxZ.
     */
    private void quadX(IVertexBuilder builder, Matrix4f pose, Matrix3f normal, float x, float minZ, float minY, float maxZ, float maxY, int nx, int ny, int nz, float r, float g, float b, int light) {
        vertex(builder, pose, normal, x, maxY, minZ, 0, 0, nx, ny, nz, r, g, b, light);
        vertex(builder, pose, normal, x, maxY, maxZ, 1, 0, nx, ny, nz, r, g, b, light);
        vertex(builder, pose, normal, x, minY, maxZ, 1, 1, nx, ny, nz, r, g, b, light);
        vertex(builder, pose, normal, x, minY, minZ, 0, 1, nx, ny, nz, r, g, b, light);
    }

    /**
     * The plane is fixed at y, with u along X and v along Z.
     */
    private void quadY(IVertexBuilder builder, Matrix4f pose, Matrix3f normal, float y, float minX, float minZ, float maxX, float maxZ, int nx, int ny, int nz, float r, float g, float b, int light) {
        vertex(builder, pose, normal, minX, y, minZ, 0, 0, nx, ny, nz, r, g, b, light);
        vertex(builder, pose, normal, maxX, y, minZ, 1, 0, nx, ny, nz, r, g, b, light);
        vertex(builder, pose, normal, maxX, y, maxZ, 1, 1, nx, ny, nz, r, g, b, light);
        vertex(builder, pose, normal, minX, y, maxZ, 0, 1, nx, ny, nz, r, g, b, light);
    }

    /**
     * Vertex fields are supplied in the builder chain's order and ended once per vertex; the
     * fourth colour component is fixed at 1.0.
     */
    private void vertex(IVertexBuilder builder, Matrix4f pose, Matrix3f normal, float x, float y, float z, float u, float v, int nx, int ny, int nz, float r, float g, float b, int light) {
        builder.func_227888_a_(pose, x, y, z)
                .func_227885_a_(r, g, b, 1.0f)
                .func_225583_a_(u, v)
                .func_227891_b_(OverlayTexture.field_229196_a_)
                .func_227886_a_(light)
                .func_227887_a_(normal, nx, ny, nz)
                .func_181675_d();
    }
}
