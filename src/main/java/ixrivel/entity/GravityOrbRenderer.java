/*
 * Draws the orb as an item model spinning in place at the entity, shifted by SmoothMotionSystem's
 * projectile offset for the partial tick. It is drawn larger once the synced deployed flag is set.
 * All transforms sit inside a push and pop pair, so the base renderer called afterwards sees the
 * pose untouched.
 */
package ixrivel.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import ixrivel.client.motion.SmoothMotionSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

public final class GravityOrbRenderer extends EntityRenderer<GravityOrbEntity> {
    /**
     * One shared stack is reused for every orb and every frame.
     */
    private static final ItemStack ORB_STACK = new ItemStack(Items.f_42545_);

    public GravityOrbRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(GravityOrbEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        Vec3 offset = SmoothMotionSystem.renderOffset(entity, partialTick, SmoothMotionSystem.Profile.PROJECTILE);
        poseStack.m_85837_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
        // Deployed orbs draw at 0.9 scale and flying ones at 0.55.
        float scale = entity.isDeployed() ? 0.9F : 0.55F;
        poseStack.m_85841_(scale, scale, scale);
        // Spins 12 degrees per tick, a full turn every 30 ticks. partialTick smooths the spin
        // between ticks, and the next line adds a fixed 25-degree tilt.
        poseStack.m_252781_(Axis.f_252436_.m_252977_((entity.f_19797_ + partialTick) * 12.0F));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(25.0F));
        // Drawn in the ground display context, with the entity's id passed as the final argument.
        Minecraft.m_91087_().m_91291_().m_269128_(ORB_STACK, ItemDisplayContext.GROUND, packedLight, OverlayTexture.f_118083_, poseStack, buffer, entity.m_9236_(), entity.m_19879_());
        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(GravityOrbEntity entity) {
        // Returns the shared atlas location, because the orb is drawn through the item renderer
        // rather than from a texture of its own.
        return TextureAtlas.f_118259_;
    }
}
