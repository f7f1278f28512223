/*
 * Turns an artifact's triangle mesh into a fixed inventory pose. Each vertex is rotated by a
 * per-style view. The larger of the x and y extents is then fitted and centred into a box of
 * half-size 0.43, depth is squeezed into half-size 0.40, and every vertex gets a colour that
 * includes a self-shadow term. prepare walks the source parts twice in the same order: first for
 * positions and bounds, then for normals and colours, writing both into one output array at
 * matching offsets. StudioShadow is built from the finished positions between those two passes.
 */
package ixrivel.client.render.artifact;

import java.util.Arrays;
import java.util.Objects;

/** Fixed inventory transform with one bounded baseline shadow. */
public record ArtifactGuiMesh(float[] vertices, Bounds bounds, View view, float scale, float depthScale) {
    /**
     * Output floats per vertex: three for the scaled position, then three written by the material
     * shading pass.
     */
    public static final int STRIDE = 6;
    /**
     * Half of the target size for the larger of width and height, so that span becomes 0.86 units.
     */
    public static final float HALF_EXTENT = 0.43F;
    /**
     * Upper bound on half the depth; depth is never scaled by more than x and y are.
     */
    public static final float HALF_DEPTH = 0.40F;

    /**
     * Three vertices of STRIDE floats each make 18 floats per triangle.
     */
    public int triangles() { return vertices.length / 18; }

    /** @param source mesh parts to transform   @param style visual style selecting the inventory view */
    public static ArtifactGuiMesh prepare(ArtifactMeshData source, ArtifactVisualStyle style) {
        Objects.requireNonNull(source, "source"); View view = viewFor(Objects.requireNonNull(style, "style"));
        float[] rotation = rotationMatrix(view); int vertexCount = 0;
        // Source vertices use 10 floats: position at 0–2, normal at 3–5, colour at 6–8 and alpha
        // at 9.
        for (ArtifactMeshData.Part part : source.parts()) vertexCount += part.vertices().length / 10;
        if (vertexCount == 0) throw new IllegalArgumentException("An inventory mesh must contain vertices");
        float[] out = new float[vertexCount * STRIDE]; float minX = Float.POSITIVE_INFINITY, minY = minX, minZ = minX, maxX = Float.NEGATIVE_INFINITY, maxY = maxX, maxZ = maxX;
        int write = 0;
        for (ArtifactMeshData.Part part : source.parts()) {
            float[] in = part.vertices();
            for (int read = 0; read < in.length; read += 10) {
                float x = dotRow(rotation, 0, in[read], in[read + 1], in[read + 2]);
                float y = dotRow(rotation, 3, in[read], in[read + 1], in[read + 2]);
                float z = dotRow(rotation, 6, in[read], in[read + 1], in[read + 2]);
                out[write] = x; out[write + 1] = y; out[write + 2] = z;
                minX = Math.min(minX, x); maxX = Math.max(maxX, x); minY = Math.min(minY, y); maxY = Math.max(maxY, y); minZ = Math.min(minZ, z); maxZ = Math.max(maxZ, z);
                write += STRIDE;
            }
        }
        // Only the larger of the x and y spans drives the scale; a zero or non-finite span (NaN
        // included) is rejected.
        float span = Math.max(maxX - minX, maxY - minY); if (span <= 0.0F || !Float.isFinite(span)) throw new IllegalArgumentException("Invalid inventory mesh bounds");
        // Example: a width of 2.0 gives scale 0.86 / 2 = 0.43. A depth span of 3.0 would allow 0.8
        // / 3 ≈ 0.267, which wins, while a depth span of 0.5 allows 1.6 and is capped at 0.43. A
        // zero depth span keeps depthScale equal to scale.
        float scale = (HALF_EXTENT * 2.0F) / span; float depthScale = maxZ > minZ ? Math.min(scale, (HALF_DEPTH * 2.0F) / (maxZ - minZ)) : scale;
        float centerX = (minX + maxX) * 0.5F, centerY = (minY + maxY) * 0.5F, centerZ = (minZ + maxZ) * 0.5F;
        // Centring on the bounding-box midpoint puts the longer of x and y in [-0.43, 0.43] and z
        // within [-0.40, 0.40].
        for (write = 0; write < out.length; write += STRIDE) { out[write] = (out[write] - centerX) * scale; out[write + 1] = (out[write + 1] - centerY) * scale; out[write + 2] = (out[write + 2] - centerZ) * depthScale; }
        // Must follow the centring and scaling, since the shadow reads the final positions; it
        // keeps its own projected copy, so the colours written below do not disturb it.
        StudioShadow shadow = new StudioShadow(out); int normal = 0;
        for (ArtifactMeshData.Part part : source.parts()) { float[] in = part.vertices();
            // normal steps through the output in the same part and vertex order as the first pass,
            // so each colour lands beside its own position.
            for (int read = 0; read < in.length; read += 10, normal += STRIDE) {
                float x = dotRow(rotation, 0, in[read + 3], in[read + 4], in[read + 5]);
                float y = dotRow(rotation, 3, in[read + 3], in[read + 4], in[read + 5]);
                // Positions had z scaled by depthScale instead of scale, so normals get the
                // inverse ratio on z to stay perpendicular to the squashed surfaces before
                // renormalising.
                float z = dotRow(rotation, 6, in[read + 3], in[read + 4], in[read + 5]) * scale / depthScale;
                float inverseLength = 1.0F / (float) Math.sqrt(x * x + y * y + z * z); x *= inverseLength; y *= inverseLength; z *= inverseLength;
                float alpha = in[read + 9]; ArtifactMaterial material = ArtifactMaterial.classify(part.name(), in[read + 6], in[read + 7], in[read + 8], alpha);
                // The shadow factor, 0 to 1, is sampled at the vertex's final position using the
                // normalised normal.
                float shadowLight = shadow.visibility(out[normal], out[normal + 1], out[normal + 2], x, y, z);
                material.shadeStudio(in[read + 6], in[read + 7], in[read + 8], alpha, x, y, z, shadowLight, out, normal + 3);
            }
        }
        // Bounds reuse the extremes found before centring, so they describe the same box the
        // vertices were fitted into.
        return new ArtifactGuiMesh(out, new Bounds((minX - centerX) * scale, (minY - centerY) * scale, (minZ - centerZ) * depthScale, (maxX - centerX) * scale, (maxY - centerY) * scale, (maxZ - centerZ) * depthScale), view, scale, depthScale);
    }

    /**
     * The switch expression must cover every style, so adding a style without a case here stops
     * compilation.
     */
    private static View viewFor(ArtifactVisualStyle style) { return switch (style) {
        case MATERIALIZER -> new View(-24.0F, 14.0F, -4.0F); case CHAMELEON -> new View(-19.0F, 11.0F, 0.0F);
        case GRAVITY_CORE -> new View(-26.0F, 19.0F, -4.0F); case RIFT_ANCHOR -> new View(-23.0F, 13.0F, -5.0F);
        case BLOOD_COMPASS -> new View(-14.0F, 62.0F, -7.0F); case ARCHITECTS_CODEX -> new View(-27.0F, 16.0F, -6.0F);
        case CAUSALITY_SHARD -> new View(-18.0F, 12.0F, -8.0F); case ASTRAL_EYE -> new View(-17.0F, 13.0F, 0.0F);
        case NULL_CROWN -> new View(-24.0F, 22.0F, 0.0F); };
    }

    /**
     * Multiplies one row of the row-major 3x3 matrix (start 0, 3 or 6) by a vector.
     */
    private static float dotRow(float[] matrix, int start, float x, float y, float z) { return matrix[start] * x + matrix[start + 1] * y + matrix[start + 2] * z; }

    private static float[] rotationMatrix(View view) {
        double yaw = Math.toRadians(view.yaw()), pitch = Math.toRadians(view.pitch()), roll = Math.toRadians(view.roll());
        float cy = (float) Math.cos(yaw), sy = (float) Math.sin(yaw), cp = (float) Math.cos(pitch), sp = (float) Math.sin(pitch), cr = (float) Math.cos(roll), sr = (float) Math.sin(roll);
        // Equals Rz(roll)·Rx(pitch)·Ry(yaw) written row by row, so a vector turns by yaw about Y
        // first, then pitch about X, then roll about Z.
        return new float[] { cr*cy - sr*sp*sy, -sr*cp, cr*sy + sr*sp*cy, sr*cy + cr*sp*sy, cr*cp, sr*sy - cr*sp*cy, -cp*sy, sp, cp*cy };
    }

    public record View(float yaw, float pitch, float roll) {}
    public record Bounds(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) { public float width() { return maxX - minX; } public float height() { return maxY - minY; } public float depth() { return maxZ - minZ; } }

    /** Directional shadow map rasterized from the mesh's own triangles. */
    static final class StudioShadow {
        /**
         * Shadow map resolution per side; the KEY coefficients project a position onto the map's u
         * and v axes, and the BACK coefficients give the depth compared per pixel.
         */
        private static final int SIZE = 192; private static final float KEY_X = 0.762F, KEY_Y = 0.466F, KEY_Z = -0.549F, KEY_OUT = 0.647F, KEY_DEPTH = 0.695F;
        private static final float BACK_Y = 0.72F, BACK_Z = 0.53F, BACK_OUT = -0.45F;
        /**
         * depth holds the largest rasterised depth per pixel; minU, minV and pixelsPerUnit map
         * projected coordinates to pixels.
         */
        private final float[] depth = new float[SIZE * SIZE]; private final float minU, minV, pixelsPerUnit;
        StudioShadow(float[] meshVertices) {
            float minProjectedU = Float.POSITIVE_INFINITY, minProjectedV = minProjectedU, maxProjectedU = Float.NEGATIVE_INFINITY, maxProjectedV = maxProjectedU;
            float[] projected = new float[(meshVertices.length / STRIDE) * 3]; int read, write = 0;
            for (read = 0; read < meshVertices.length; read += STRIDE, write += 3) {
                float x = meshVertices[read], y = meshVertices[read + 1], z = meshVertices[read + 2], u = KEY_X*x + KEY_OUT*z, v = KEY_Y*x + KEY_DEPTH*y + KEY_Z*z, d = BACK_OUT*x + BACK_Y*y + BACK_Z*z;
                projected[write] = u; projected[write + 1] = v; projected[write + 2] = d; minProjectedU = Math.min(minProjectedU, u); maxProjectedU = Math.max(maxProjectedU, u); minProjectedV = Math.min(minProjectedV, v); maxProjectedV = Math.max(maxProjectedV, v);
            }
            // The larger projected span fills 188 pixels, leaving a 2-pixel margin on each side
            // through the shifted minima; the 0.001 floor avoids dividing by zero for a collapsed
            // projection.
            pixelsPerUnit = (SIZE - 4.0F) / Math.max(0.001F, Math.max(maxProjectedU - minProjectedU, maxProjectedV - minProjectedV)); minU = minProjectedU - 2.0F / pixelsPerUnit; minV = minProjectedV - 2.0F / pixelsPerUnit;
            // Negative infinity marks pixels no triangle covers, so any receiver there compares as
            // lit.
            java.util.Arrays.fill(depth, Float.NEGATIVE_INFINITY);
            // Every 9 projected floats are one triangle, three vertices of u, v and depth.
            for (int tri = 0; tri < projected.length; tri += 9) {
                float ax = (projected[tri] - minU) * pixelsPerUnit, ay = (projected[tri + 1] - minV) * pixelsPerUnit, bx = (projected[tri + 3] - minU) * pixelsPerUnit, by = (projected[tri + 4] - minV) * pixelsPerUnit, cx = (projected[tri + 6] - minU) * pixelsPerUnit, cy = (projected[tri + 7] - minV) * pixelsPerUnit, denominator = (by - cy) * (ax - cx) + (cx - bx) * (ay - cy);
                // A near-zero denominator means the triangle has no area in the map and is
                // skipped; its pixel box is clamped to the map.
                if (Math.abs(denominator) < 0.00001F) continue; int left = Math.max(0, (int) Math.floor(Math.min(ax, Math.min(bx, cx)))), right = Math.min(SIZE - 1, (int) Math.ceil(Math.max(ax, Math.max(bx, cx)))), top = Math.max(0, (int) Math.floor(Math.min(ay, Math.min(by, cy)))), bottom = Math.min(SIZE - 1, (int) Math.ceil(Math.max(ay, Math.max(by, cy))));
                // Barycentric weights are taken at pixel centres; a negative weight means the
                // pixel is outside the triangle, and inside pixels keep the maximum interpolated
                // depth.
                for (int py = top; py <= bottom; py++) for (int px = left; px <= right; px++) { float wa = ((by - cy) * (px + 0.5F - cx) + (cx - bx) * (py + 0.5F - cy)) / denominator, wb = ((cy - ay) * (px + 0.5F - cx) + (ax - cx) * (py + 0.5F - cy)) / denominator, wc = 1.0F - wa - wb; if (wa < 0.0F || wb < 0.0F || wc < 0.0F) continue; int pixel = py * SIZE + px; depth[pixel] = Math.max(depth[pixel], wa * projected[tri + 2] + wb * projected[tri + 5] + wc * projected[tri + 8]); }
            }
        }
        float visibility(float x, float y, float z, float nx, float ny, float nz) {
            // The bias is 1.4 pixels when the normal faces along the BACK direction and grows to
            // 4.2 as it turns away. For example, a dot product of 0.5 gives 1.4 + 1.4 = 2.8
            // pixels, converted to depth units by dividing by pixelsPerUnit.
            int px = (int)((KEY_X*x + KEY_OUT*z - minU) * pixelsPerUnit), py = (int)((KEY_Y*x + KEY_DEPTH*y + KEY_Z*z - minV) * pixelsPerUnit); float receiverDepth = BACK_OUT*x + BACK_Y*y + BACK_Z*z + (1.4F + 2.8F * (1.0F - Math.max(0.0F, BACK_OUT*nx + BACK_Y*ny + BACK_Z*nz))) / pixelsPerUnit; int visible = 0;
            // A 3x3 neighbourhood filter: a sample counts as lit if it is off the map or the
            // biased receiver depth reaches the stored maximum there.
            for (int oy = -1; oy <= 1; oy++) for (int ox = -1; ox <= 1; ox++) { int cx = px + ox, cy = py + oy; if (cx < 0 || cy < 0 || cx >= SIZE || cy >= SIZE || receiverDepth >= depth[cy * SIZE + cx]) visible++; }
            // The result is in ninths, from 0 with all nine samples blocked to 1.
            return visible / 9.0F;
        }
    }
}
