/*
 * Wraps a buffer source so that first-person skin and artifact geometry is drawn with alpha scaled
 * by an opacity. At opacity 1 or above the original source is returned untouched. Otherwise each
 * requested render type is swapped for a fading one and its consumer is wrapped in AlphaConsumer.
 * The skin wrapper ignores the requested type and draws every request with a type built from the
 * given skin texture.
 */
package ixrivel.extension.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import ixrivel.client.render.artifact.ArtifactMeshRenderer;
import ixrivel.extension.ChameleonVisualMath;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/** Buffer wrappers that fade first-person skin and artifact rendering by an opacity. */
public final class ChameleonFirstPersonBuffers {
    private ChameleonFirstPersonBuffers() {}

    public static MultiBufferSource skin(
            MultiBufferSource buffers, ResourceLocation skin, float opacity) {
        if (opacity >= 1f) return buffers;
        return type -> skinConsumer(buffers, skin, opacity, type);
    }

    public static MultiBufferSource artifact(MultiBufferSource buffers, float opacity) {
        if (opacity >= 1f) return buffers;
        return type -> artifactConsumer(buffers, opacity, type);
    }

    private static VertexConsumer artifactConsumer(
            MultiBufferSource buffers, float opacity, RenderType type) {
        // Quad geometry in the f_85815_ format goes to the private FadedMesh type; any other type
        // is converted by ArtifactMeshRenderer.fadingSurface.
        RenderType fadedType = type.m_110508_() == DefaultVertexFormat.f_85815_
            && type.m_173186_() == VertexFormat.Mode.QUADS ? FadedMesh.TYPE
            : ArtifactMeshRenderer.fadingSurface(type);
        return new AlphaConsumer(buffers.m_6299_(fadedType), opacity);
    }

    private static VertexConsumer skinConsumer(
            MultiBufferSource buffers, ResourceLocation skin, float opacity, RenderType type) {
        return new AlphaConsumer(buffers.m_6299_(RenderType.m_110473_(skin)), opacity);
    }

    /**
     * Subclass used only to reach the protected factory; TYPE has a 16384 buffer and sorts on
     * upload.
     */
    private static final class FadedMesh extends RenderType {
        private static final RenderType TYPE = m_173215_(
            "ixrivel_cloaked_hand_mesh", DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS, 16384, false, true,
            CompositeState.m_110628_()
                .m_173292_(f_173104_).m_110661_(f_110110_)
                .m_110671_(f_110153_).m_110685_(f_110139_).m_110691_(false));

        private FadedMesh(
            String name, VertexFormat format, VertexFormat.Mode mode, int size,
            boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
            super(name, format, mode, size, affectsCrumbling, sortOnUpload, setup, clear);
        }
    }

    /**
     * Multiplies the alpha of every colour call by an opacity passed through
     * ChameleonVisualMath.unit; all other calls pass straight through.
     */
    static final class AlphaConsumer implements VertexConsumer {
        private final VertexConsumer delegate;
        private final float opacity;

        AlphaConsumer(VertexConsumer delegate, float opacity) {
            this.delegate = delegate;
            this.opacity = ChameleonVisualMath.unit(opacity);
        }

        @Override public VertexConsumer m_5483_(double x, double y, double z) {
            delegate.m_5483_(x, y, z); return this;
        }

        @Override public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            // E.g. alpha 255 at opacity 0.4 becomes round(102.0) = 102.
            delegate.m_6122_(red, green, blue, Math.round(alpha * opacity)); return this;
        }

        @Override public VertexConsumer m_7421_(float u, float v) {
            delegate.m_7421_(u, v); return this;
        }

        @Override public VertexConsumer m_7122_(int u, int v) {
            delegate.m_7122_(u, v); return this;
        }

        @Override public VertexConsumer m_7120_(int u, int v) {
            delegate.m_7120_(u, v); return this;
        }

        @Override public VertexConsumer m_5601_(float x, float y, float z) {
            delegate.m_5601_(x, y, z); return this;
        }

        @Override public void m_5752_() { delegate.m_5752_(); }

        @Override public void m_7404_(int red, int green, int blue, int alpha) {
            // The default colour is faded the same way, so vertices without their own colour call
            // also fade.
            delegate.m_7404_(red, green, blue, Math.round(alpha * opacity));
        }

        @Override public void m_141991_() { delegate.m_141991_(); }
    }
}
