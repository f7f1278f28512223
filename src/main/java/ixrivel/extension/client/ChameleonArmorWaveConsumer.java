/*
 * Wraps a vertex consumer and scales each vertex's alpha by the part of a surface wave that has
 * not yet covered that vertex. Each position is transformed into body space and passed to
 * ChameleonSurfaceWave.coverage, and the visibility this gives applies to the colour calls that
 * follow until the next vertex. A cached default colour is reissued per vertex so that it fades as
 * well.
 */
package ixrivel.extension.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import ixrivel.extension.ChameleonSurfaceWave;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Fades translucent armour quads through the leaving camouflage wave, driven by their actual emitted vertices. */
public final class ChameleonArmorWaveConsumer implements VertexConsumer {
    private final VertexConsumer out;
    private final Matrix4f toBody;
    private final float progress;
    private final Vector3f point = new Vector3f();
    /**
     * Visibility of the most recent vertex; 1 before any vertex is seen.
     */
    private float visible = 1f;
    private boolean hasDefaultColor;
    private int red, green, blue, alpha;

    public ChameleonArmorWaveConsumer(VertexConsumer out, Matrix4f toBody, float progress) {
        this.out = out;
        this.toBody = toBody;
        this.progress = progress;
    }

    @Override public VertexConsumer m_5483_(double x, double y, double z) {
        toBody.transformPosition(point.set((float)x, (float)y, (float)z));
        // Converts body units to sixteenths with y measured down from 24; e.g. a body y of 1.5
        // becomes 24 - 24 = 0.
        visible = 1f - ChameleonSurfaceWave.coverage(progress, point.x * 16f, 24f - point.y * 16f, point.z * 16f);
        // Reapply the cached default colour with this vertex's fade.
        if (hasDefaultColor) out.m_7404_(red, green, blue, Math.round(alpha * visible));
        out.m_5483_(x, y, z);
        return this;
    }

    @Override public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        // Uses the visibility computed for the preceding position, so the position call must come
        // before the colour call.
        out.m_6122_(red, green, blue, Math.round(alpha * visible));
        return this;
    }

    @Override public VertexConsumer m_7421_(float u, float v) { out.m_7421_(u, v); return this; }
    @Override public VertexConsumer m_7122_(int u, int v) { out.m_7122_(u, v); return this; }
    @Override public VertexConsumer m_7120_(int u, int v) { out.m_7120_(u, v); return this; }
    @Override public VertexConsumer m_5601_(float x, float y, float z) { out.m_5601_(x, y, z); return this; }
    @Override public void m_5752_() { out.m_5752_(); }
    /**
     * Stores the unfaded colour so that each later vertex can fade it again by its own visibility.
     */
    @Override public void m_7404_(int red, int green, int blue, int alpha) {
        hasDefaultColor = true;
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
        out.m_7404_(red, green, blue, Math.round(alpha * visible));
    }
    /**
     * Stops the per-vertex reissue of the default colour.
     */
    @Override public void m_141991_() { hasDefaultColor = false; out.m_141991_(); }
}
