// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    /**
     * The only buffer source of the stand-in: every buffer counts the vertices ended into it, per
     * render type. Ending a batch draws nothing and keeps the counts; the host clears them.
     */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Integer> vertices = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return new CountingConsumer(renderType);
        }

        /** endBatch: all types. */
        public void m_109911_() {
        }

        /** endBatch: one type. */
        public void m_109912_(RenderType renderType) {
        }

        /** Host: vertices ended per render type since the last {@link #clearCounts()}. */
        public Map<RenderType, Integer> vertexCounts() {
            return new LinkedHashMap<>(vertices);
        }

        /** Host: forgets the counts. */
        public void clearCounts() {
            vertices.clear();
        }

        private final class CountingConsumer implements VertexConsumer {
            private final RenderType renderType;

            private CountingConsumer(RenderType renderType) {
                this.renderType = renderType;
            }

            @Override
            public VertexConsumer m_5483_(double x, double y, double z) {
                return this;
            }

            @Override
            public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
                return this;
            }

            @Override
            public VertexConsumer m_7421_(float u, float v) {
                return this;
            }

            @Override
            public VertexConsumer m_7122_(int u, int v) {
                return this;
            }

            @Override
            public VertexConsumer m_7120_(int u, int v) {
                return this;
            }

            @Override
            public VertexConsumer m_5601_(float x, float y, float z) {
                return this;
            }

            @Override
            public void m_5752_() {
                vertices.merge(renderType, 1, Integer::sum);
            }

            @Override
            public void m_7404_(int red, int green, int blue, int alpha) {
            }

            @Override
            public void m_141991_() {
            }
        }
    }
}
