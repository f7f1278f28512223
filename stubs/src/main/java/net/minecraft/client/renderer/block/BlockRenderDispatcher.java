// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/** Draws a block as one unit cube (24 vertices) into its block's render layer. */
public class BlockRenderDispatcher {
    /**
     * Unlike the game, only MODEL shapes are drawn, always as the same cube whatever the block's
     * model; ENTITYBLOCK_ANIMATED blocks draw nothing here.
     */
    private final BlockModelShaper blockModelShaper = new BlockModelShaper();

    /** getBlockModelShaper */
    public BlockModelShaper m_110907_() {
        return blockModelShaper;
    }

    /** renderSingleBlock */
    public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource buffers, int packedLight,
            int packedOverlay) {
        if (state.m_60799_() != RenderShape.MODEL) {
            return;
        }
        VertexConsumer consumer = buffers.m_6299_(ItemBlockRenderTypes.renderType(state.m_60734_()));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Matrix3f normals = poseStack.m_85850_().m_252943_();
        float[] corner = new float[3];
        for (int face = 0; face < 6; face++) {
            int axis = face / 2;
            float side = face % 2;
            float[] normal = new float[3];
            normal[axis] = side * 2.0F - 1.0F;
            for (int vertex = 0; vertex < 4; vertex++) {
                corner[axis] = side;
                corner[(axis + 1) % 3] = vertex == 1 || vertex == 2 ? 1.0F : 0.0F;
                corner[(axis + 2) % 3] = vertex >= 2 ? 1.0F : 0.0F;
                // Colour is fixed white with no block tint, and UVs span the whole atlas, not the
                // sprite.
                consumer.m_252986_(matrix, corner[0], corner[1], corner[2]).m_85950_(1.0F, 1.0F, 1.0F, 1.0F)
                        .m_7421_(corner[(axis + 1) % 3], corner[(axis + 2) % 3]).m_86008_(packedOverlay)
                        .m_85969_(packedLight).m_252939_(normals, normal[0], normal[1], normal[2]).m_5752_();
            }
        }
    }
}
