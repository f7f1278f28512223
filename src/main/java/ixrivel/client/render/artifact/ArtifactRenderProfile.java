/*
 * Bundles the visuals for one artifact: the icon location, the mesh style, three block states and
 * a particle colour. The second constructor takes Block values and converts each one to a
 * BlockState before delegating.
 */
package ixrivel.client.render.artifact;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

public record ArtifactRenderProfile(ResourceLocation icon, ArtifactVisualStyle style,
                                    BlockState core, BlockState frame, BlockState accent,
                                    Vector3f particleColor) {
    public ArtifactRenderProfile(ResourceLocation icon, ArtifactVisualStyle style,
                                 Block core, Block frame, Block accent, Vector3f particleColor) {
        this(icon, style, core.m_49966_(), frame.m_49966_(), accent.m_49966_(), particleColor);
    }
}
