// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Draws a stack through its item's custom renderer (Forge's IClientItemExtensions), as the game
 * does for items with a built-in entity model. Other stacks draw their sprite as a flat quad.
 */
public class ItemRenderer {
    private final BlockEntityWithoutLevelRenderer blockEntityRenderer;
    private final Map<Item, IClientItemExtensions> extensions = new HashMap<>();

    public ItemRenderer(BlockEntityRenderDispatcher blockEntityRenderDispatcher, EntityModelSet entityModels) {
        this.blockEntityRenderer = new BlockEntityWithoutLevelRenderer(blockEntityRenderDispatcher, entityModels);
    }

    public BlockEntityWithoutLevelRenderer getBlockEntityRenderer() {
        return blockEntityRenderer;
    }

    /** renderStatic */
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int packedLight, int packedOverlay,
            PoseStack poseStack, MultiBufferSource buffers, Level level, int seed) {
        render(stack, context, poseStack, buffers, packedLight, packedOverlay);
    }

    /** renderStatic, held by an entity */
    public void m_269491_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
            PoseStack poseStack, MultiBufferSource buffers, Level level, int packedLight, int packedOverlay,
            int seed) {
        render(stack, context, poseStack, buffers, packedLight, packedOverlay);
    }

    private void render(ItemStack stack, ItemDisplayContext context, PoseStack poseStack, MultiBufferSource buffers,
            int packedLight, int packedOverlay) {
        if (stack.m_41619_()) {
            return;
        }
        IClientItemExtensions extensions = extensionsOf(stack.m_41720_());
        if (extensions == IClientItemExtensions.DEFAULT) {
            renderSprite(poseStack, buffers.m_6299_(RenderType.m_110473_(TextureAtlas.f_118259_)), packedLight,
                    packedOverlay);
            return;
        }
        extensions.getCustomRenderer().m_108829_(stack, context, poseStack, buffers, packedLight, packedOverlay);
    }

    /** A plain item's generated model: its sprite as one unit quad facing each way (8 vertices). */
    private static void renderSprite(PoseStack poseStack, VertexConsumer consumer, int packedLight,
            int packedOverlay) {
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Matrix3f normals = poseStack.m_85850_().m_252943_();
        for (int side = 0; side < 2; side++) {
            for (int vertex = 0; vertex < 4; vertex++) {
                float x = vertex == 1 || vertex == 2 ? 1.0F : 0.0F;
                float y = vertex >= 2 ? 1.0F : 0.0F;
                consumer.m_252986_(matrix, x, y, side / 16.0F).m_85950_(1.0F, 1.0F, 1.0F, 1.0F).m_7421_(x, y)
                        .m_86008_(packedOverlay).m_85969_(packedLight).m_252939_(normals, 0.0F, 0.0F, side * 2.0F - 1.0F)
                        .m_5752_();
            }
        }
    }

    /** Forge asks each item once for its client extensions. */
    private IClientItemExtensions extensionsOf(Item item) {
        IClientItemExtensions known = extensions.get(item);
        if (known == null) {
            extensions.put(item, IClientItemExtensions.DEFAULT);
            item.initializeClient(given -> extensions.put(item, given));
            known = extensions.get(item);
        }
        return known;
    }
}
