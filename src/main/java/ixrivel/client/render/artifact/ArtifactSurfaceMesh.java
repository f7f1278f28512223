/*
 * Computes texture coordinates that map each mesh triangle into a cell of a material atlas eight
 * 64-pixel tiles wide and four tall. prepare keeps the source parts and pairs each with a uv array
 * of two floats per vertex. light raises a packed light value by a vertex's emission, boosted by a
 * pulse.
 */
package ixrivel.client.render.artifact;

import java.util.ArrayList;
import java.util.List;

/**
 * A material is selected once per triangle and picks the atlas column. Each
 * vertex is projected along the triangle's dominant normal axis into that
 * cell, and the emission channel selects the row.
 */
public record ArtifactSurfaceMesh(List<Part> parts) {
    public static final int TILE = 64;
    public static final int COLUMNS = 8;
    public static final int ROWS = 4;
    public static final int WIDTH = TILE * COLUMNS;
    public static final int HEIGHT = TILE * ROWS;

    public static ArtifactSurfaceMesh prepare(ArtifactMeshData raw) {
        List<Part> parts = new ArrayList<>(raw.parts().size());
        for (ArtifactMeshData.Part part : raw.parts()) {
            float[] vertices = part.vertices();
            float[] uv = new float[vertices.length / 10 * 2];
            // Material, row and projection axis are taken from the first vertex of each triangle
            // and shared by all three corners.
            for (int v = 0; v < vertices.length; v += 30) {
                int material = ArtifactMaterial.classify(
                    part.name(), vertices[v + 6], vertices[v + 7], vertices[v + 8],
                    vertices[v + 9]).ordinal();
                int row = emissionRow(vertices[v + 9]);
                float normalX = vertices[v + 3];
                float normalY = vertices[v + 4];
                float normalZ = vertices[v + 5];
                // The largest normal component wins, and ties go to the later axis, so |x| = |y| >
                // |z| picks Y.
                int axis = Math.abs(normalX) > Math.abs(normalY)
                    && Math.abs(normalX) > Math.abs(normalZ) ? 0
                    : Math.abs(normalY) > Math.abs(normalZ) ? 1 : 2;
                for (int corner = 0; corner < 3; corner++) {
                    int base = v + corner * 10;
                    int uvBase = base / 10 * 2;
                    float x = vertices[base];
                    float y = vertices[base + 1];
                    float z = vertices[base + 2];
                    float u = axis == 0 ? normalX < 0f ? z : -z
                        : axis == 2 && normalZ < 0f ? -x : x;
                    float vv = axis == 1 ? normalY < 0f ? -z : z : -y;
                    // Local coordinates lie within 1.5 of zero (enforced by
                    // ArtifactMeshData.read), so u / 3 + 0.5 stays in [0, 1] and the texel lands
                    // inside the cell's 55-pixel window starting 4.5 pixels in; for material 2 and
                    // u = 0 this gives (128 + 32) / 512 = 0.3125.
                    uv[uvBase] = (material * TILE + 4.5f + (u / 3f + 0.5f) * 55f) / WIDTH;
                    uv[uvBase + 1] = (row * TILE + 4.5f + (vv / 3f + 0.5f) * 55f) / HEIGHT;
                }
            }
            parts.add(new Part(part, uv));
        }
        return new ArtifactSurfaceMesh(List.copyOf(parts));
    }

    public static int emissionRow(float emission) {
        // For example, emission 0.5 falls in row 2.
        return emission < 0.08f ? 0 : emission < 0.4f ? 1 : emission < 0.7f ? 2 : 3;
    }

    public static int light(int entityLight, float emission, float pulse) {
        if (emission <= 0f) return entityLight;
        // Only bits 4 to 7 change, and only upward: emission 0.5 with pulse 1 gives lit 0.69 and
        // level 10, so 0x00F00050 becomes 0x00F000A0.
        float lit = Math.max(0f, Math.min(1f, emission * (1f + Math.max(0f, pulse) * 0.38f)));
        return (entityLight & 0xFFFFFF0F)
            | (Math.max((entityLight >> 4) & 15, Math.round(lit * 15f)) << 4);
    }

    public record Part(ArtifactMeshData.Part geometry, float[] uv) {
    }
}
