// Stand-in for Minecraft's client (not served): only what glacier uses.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.IVertexBuilder;

public interface IRenderTypeBuffer {
    IVertexBuilder getBuffer(RenderType type);

    /** A buffer source that hands out one builder per render type. */
    class Impl implements IRenderTypeBuffer {
        private final Map<RenderType, BufferBuilder> builders = new HashMap<>();

        @Override
        public IVertexBuilder getBuffer(RenderType type) {
            BufferBuilder b = builders.get(type);
            if (b == null) {
                b = new BufferBuilder(256);
                builders.put(type, b);
            }
            // Always mode 7 (quads); Minecraft uses the render type's own mode.
            if (!b.isBuilding()) b.func_181668_a(7, type == null ? null : type.func_228663_p_());
            return b;
        }

        /** finish all */
        public void func_228461_a_() {
            for (BufferBuilder b : builders.values()) b.func_178977_d();
        }

        /** finish one */
        public void func_228462_a_(RenderType type) {
            BufferBuilder b = builders.get(type);
            if (b != null) b.func_178977_d();
        }
    }
}
