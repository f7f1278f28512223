/*
 * Parses and checks a binary artifact mesh: a header int, a part count, then for each part a name,
 * a motion byte, a triangle count and flat vertex data. Any bound that fails raises IOException,
 * so a successful read yields only well-formed geometry for the renderer and the surface mapper.
 */
package ixrivel.client.render.artifact;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public record ArtifactMeshData(List<Part> parts, int triangles) {
    private static final int MAGIC = 0x4d414d31; // MAM1

    public static ArtifactMeshData read(DataInputStream input) throws IOException {
        if (input.readInt() != MAGIC) {
            throw new IOException("Invalid MAM1 header");
        }
        int partCount = input.readInt();
        if (partCount < 1 || partCount > 32) {
            throw new IOException("Invalid mesh part count");
        }
        List<Part> parts = new ArrayList<>(partCount);
        int total = 0;
        for (int part = 0; part < partCount; part++) {
            String name = input.readUTF();
            int motion = input.readUnsignedByte();
            int triangles = input.readInt();
            total += triangles;
            // Every part needs 1 to 16000 triangles, and the running sum is capped as well: parts
            // of 10000 and 7000 triangles fail on the second part, because the total reaches
            // 17000.
            if (!name.matches("[a-z_]{1,64}") || motion > 4 || triangles < 1 || triangles > 16_000 || total > 16_000) {
                throw new IOException("Invalid mesh part");
            }
            // Each vertex takes ten floats and each triangle three vertices: position, unit
            // normal, then four byte channels scaled to 0..1.
            float[] vertices = new float[triangles * 3 * 10];
            for (int v = 0; v < vertices.length; v += 10) {
                for (int f = 0; f < 6; f++) {
                    float value = input.readFloat();
                    // Positions may reach 1.5 in magnitude, but normal components only 1.001.
                    float limit = f < 3 ? 1.5f : 1.001f;
                    if (!Float.isFinite(value) || Math.abs(value) > limit) {
                        throw new IOException("Non-finite or out-of-bounds mesh vertex");
                    }
                    vertices[v + f] = value;
                }
                float normalSq = vertices[v + 3] * vertices[v + 3]
                    + vertices[v + 4] * vertices[v + 4] + vertices[v + 5] * vertices[v + 5];
                if (normalSq < 0.98f || normalSq > 1.02f) {
                    throw new IOException("Invalid mesh normal");
                }
                for (int f = 6; f < 10; f++) {
                    vertices[v + f] = input.readUnsignedByte() / 255f;
                }
            }
            parts.add(new Part(name, motion, vertices));
        }
        // The stream must end exactly after the last part.
        if (input.read() != -1) {
            throw new IOException("Trailing mesh data");
        }
        return new ArtifactMeshData(List.copyOf(parts), total);
    }

    public record Part(String name, int motion, float[] vertices) {
    }
}
