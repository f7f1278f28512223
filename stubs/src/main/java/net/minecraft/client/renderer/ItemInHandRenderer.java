// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    private final ItemRenderer itemRenderer;

    /**
     * Only the item renderer is taken here, while the game's constructor also takes the client and
     * the entity render dispatcher.
     */
    public ItemInHandRenderer(ItemRenderer itemRenderer) {
        this.itemRenderer = itemRenderer;
    }

    /** renderItem */
    public void m_269530_(LivingEntity entity, ItemStack stack, ItemDisplayContext context, boolean leftHand,
            PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        if (!stack.m_41619_()) {
            itemRenderer.m_269491_(entity, stack, context, leftHand, poseStack, buffers, entity.m_9236_(), packedLight,
                    OverlayTexture.f_118083_, entity.m_19879_() + context.ordinal());
        }
    }
}
