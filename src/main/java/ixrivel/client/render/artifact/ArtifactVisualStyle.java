/*
 * Lowercased constant names name the mesh files under meshes/artifacts.
 */
package ixrivel.client.render.artifact;

public enum ArtifactVisualStyle {
    MATERIALIZER,
    CHAMELEON,
    GRAVITY_CORE,
    RIFT_ANCHOR,
    BLOOD_COMPASS,
    ARCHITECTS_CODEX,
    CAUSALITY_SHARD,
    ASTRAL_EYE,
    NULL_CROWN
}
