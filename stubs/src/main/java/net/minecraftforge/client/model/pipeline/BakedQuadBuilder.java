// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.client.model.pipeline;

import com.google.common.collect.ImmutableList;
import net.minecraft.client.renderer.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.vertex.DefaultVertexFormats;
import net.minecraft.client.renderer.vertex.VertexFormat;
import net.minecraft.client.renderer.vertex.VertexFormatElement;
import net.minecraft.util.Direction;

/** Builds one quad, vertex by vertex, element by element of the block vertex format. */
public class BakedQuadBuilder {
    private static final int SIZE = 4;

    private final VertexFormat format = DefaultVertexFormats.field_176600_a;
    private final float[][][] unpackedData;
    private final TextureAtlasSprite texture;
    private Direction orientation;
    private boolean applyDiffuseLighting = true;
    private int vertices = 0;
    private int elements = 0;
    private boolean full = false;

    public BakedQuadBuilder(TextureAtlasSprite texture) {
        this.texture = texture;
        this.unpackedData = new float[SIZE][format.func_227894_c_().size()][4];
    }

    public VertexFormat getVertexFormat() {
        return format;
    }

    public void setQuadOrientation(Direction orientation) {
        this.orientation = orientation;
    }

    public void setApplyDiffuseLighting(boolean diffuse) {
        this.applyDiffuseLighting = diffuse;
    }

    public void put(int element, float... data) {
        for (int i = 0; i < 4; i++) {
            unpackedData[vertices][element][i] = i < data.length ? data[i] : 0F;
        }
        elements++;
        if (elements == format.func_227894_c_().size()) {
            vertices++;
            elements = 0;
        }
        if (vertices == SIZE) {
            full = true;
        }
    }

    public BakedQuad build() {
        if (!full) {
            throw new IllegalStateException("not enough data");
        }
        ImmutableList<VertexFormatElement> list = format.func_227894_c_();
        int perVertex = list.size() * 4;
        int[] packed = new int[SIZE * perVertex];
        int k = 0;
        for (int v = 0; v < SIZE; v++) {
            for (int e = 0; e < list.size(); e++) {
                for (int i = 0; i < 4; i++) {
                    // Each component is stored as raw float bits, four ints per element, unlike
                    // Forge, which packs each element into the vertex format's own layout.
                    packed[k++] = Float.floatToRawIntBits(unpackedData[v][e][i]);
                }
            }
        }
        // The tint index is fixed at -1 here, while Forge takes it from setQuadTint.
        return new BakedQuad(packed, -1, orientation, texture, applyDiffuseLighting);
    }
}
