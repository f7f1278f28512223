// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Draws a stack through its item's custom renderer (Forge's IClientItemExtensions), as the game
 * does for items with a built-in entity model. Items have no baked models in the stand-in, so
 * other stacks draw nothing.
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
        extensionsOf(stack.m_41720_()).getCustomRenderer()
                .m_108829_(stack, context, poseStack, buffers, packedLight, packedOverlay);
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
