/*
 * Maps an item stack to its fixed render profile. Shattered variants are checked first through
 * ShatteredArtifactProfiles; then each artifact item is tested in turn against its constant, and
 * the first match wins. Every constant here has an icon of item/<id> with no shattered/ segment,
 * so the renderer resolves these profiles to the plain mesh files.
 */
package ixrivel.client.render.artifact;

import ixrivel.registry.ModItems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.joml.Vector3f;

public final class ArtifactRenderProfiles {
    /**
     * Each profile pairs a style with three block choices and a particle colour given as three
     * floats in the 0 to 1 range.
     */
    private static final ArtifactRenderProfile MATERIALIZER = new ArtifactRenderProfile(
        artifactLocation("materializer"), ArtifactVisualStyle.MATERIALIZER,
        Blocks.f_50203_, Blocks.f_50735_, Blocks.f_152490_, new Vector3f(0.15F, 0.75F, 1.0F));
    private static final ArtifactRenderProfile CHAMELEON = new ArtifactRenderProfile(
        artifactLocation("chameleon"), ArtifactVisualStyle.CHAMELEON,
        Blocks.f_50205_, Blocks.f_152501_, Blocks.f_50268_, new Vector3f(0.1F, 0.95F, 0.55F));
    private static final ArtifactRenderProfile GRAVITY_CORE = new ArtifactRenderProfile(
        artifactLocation("gravity_core"), ArtifactVisualStyle.GRAVITY_CORE,
        Blocks.f_50723_, Blocks.f_50074_, Blocks.f_50568_, new Vector3f(0.35F, 0.2F, 1.0F));
    private static final ArtifactRenderProfile RIFT_ANCHOR = new ArtifactRenderProfile(
        artifactLocation("rift_anchor"), ArtifactVisualStyle.RIFT_ANCHOR,
        Blocks.f_50210_, Blocks.f_50080_, Blocks.f_152490_, new Vector3f(0.7F, 0.12F, 1.0F));
    private static final ArtifactRenderProfile BLOOD_COMPASS = new ArtifactRenderProfile(
        artifactLocation("blood_compass"), ArtifactVisualStyle.BLOOD_COMPASS,
        Blocks.f_50330_, Blocks.f_50074_, Blocks.f_50451_, new Vector3f(0.95F, 0.02F, 0.03F));
    /**
     * MATERIALIZER, GRAVITY_CORE, RIFT_ANCHOR and ARCHITECTS_CODEX are the styles whose shattered_
     * meshes the renderer preloads on reload.
     */
    private static final ArtifactRenderProfile ARCHITECTS_CODEX = new ArtifactRenderProfile(
        artifactLocation("architects_codex"), ArtifactVisualStyle.ARCHITECTS_CODEX,
        Blocks.f_50379_, Blocks.f_50074_, Blocks.f_50203_, new Vector3f(0.12F, 0.85F, 1.0F));
    private static final ArtifactRenderProfile CAUSALITY_SHARD = new ArtifactRenderProfile(
        artifactLocation("causality_shard"), ArtifactVisualStyle.CAUSALITY_SHARD,
        Blocks.f_50723_, Blocks.f_50074_, Blocks.f_50203_, new Vector3f(0.25F, 0.85F, 1.0F));
    private static final ArtifactRenderProfile NULL_CROWN = new ArtifactRenderProfile(
        artifactLocation("null_crown"), ArtifactVisualStyle.NULL_CROWN,
        Blocks.f_50505_, Blocks.f_50735_, Blocks.f_50210_, new Vector3f(0.72F, 0.08F, 1.0F));
    private static final ArtifactRenderProfile ASTRAL_EYE = new ArtifactRenderProfile(
        artifactLocation("astral_eye"), ArtifactVisualStyle.ASTRAL_EYE,
        Blocks.f_50203_, Blocks.f_50074_, Blocks.f_50379_, new Vector3f(0.18F, 0.85F, 1.0F));

    private ArtifactRenderProfiles() {
    }

    /**
     * Returns null for a stack that matches no artifact, so callers must check the result before
     * rendering.
     */
    public static ArtifactRenderProfile forStack(ItemStack stack) {
        // Any non-null result here returns before the plain checks run.
        ArtifactRenderProfile shattered = ShatteredArtifactProfiles.forStack(stack);
        if (shattered != null) return shattered;
        // Each test compares the stack against one registered item.
        if (stack.m_150930_(ModItems.MATERIALIZER.get())) return MATERIALIZER;
        if (stack.m_150930_(ModItems.CHAMELEON.get())) return CHAMELEON;
        if (stack.m_150930_(ModItems.GRAVITY_CORE.get())) return GRAVITY_CORE;
        if (stack.m_150930_(ModItems.RIFT_ANCHOR.get())) return RIFT_ANCHOR;
        if (stack.m_150930_(ModItems.BLOOD_COMPASS.get())) return BLOOD_COMPASS;
        if (stack.m_150930_(ModItems.ARCHITECTS_CODEX.get())) return ARCHITECTS_CODEX;
        if (stack.m_150930_(ModItems.CAUSALITY_SHARD.get())) return CAUSALITY_SHARD;
        if (stack.m_150930_(ModItems.NULL_CROWN.get())) return NULL_CROWN;
        if (stack.m_150930_(ModItems.ASTRAL_EYE.get())) return ASTRAL_EYE;
        return null;
    }

    /**
     * Builds "ixrivel:item/<id>". The id is also the lowercased style name used for mesh
     * files.
     */
    private static ResourceLocation artifactLocation(String id) {
        return new ResourceLocation("ixrivel", "item/" + id);
    }
}
