/*
 * Draws a materialized block's carried state as a spinning block model. It applies a smoothed
 * render offset chosen by mode, lifts the model to the entity's visual centre, and for a held
 * block first turns it to the interpolated yaw and to a damped pitch. Both modes then spin on two
 * axes, thrown blocks far faster, and the model is centred on its own middle before drawing.
 */
package ixrivel.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import ixrivel.client.motion.SmoothMotionSystem;
import ixrivel.config.IxriVelConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.phys.Vec3;

public final class MaterializedBlockRenderer extends EntityRenderer<MaterializedBlockEntity> {
    public MaterializedBlockRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.45F;
    }

    @Override
    public void m_7392_(MaterializedBlockEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Only states with a block model are drawn; other shapes skip straight to the base render.
        if (entity.getBlockState().m_60799_() == RenderShape.MODEL) {
            poseStack.m_85836_();
            Vec3 offset = SmoothMotionSystem.renderOffset(entity, partialTick, entity.getMode() == MaterializedBlockEntity.MODE_THROWN
                    ? SmoothMotionSystem.Profile.PROJECTILE
                    : SmoothMotionSystem.Profile.HELD_BLOCK);
            poseStack.m_85837_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
            float base = IxriVelConfig.ACTIVE_HELD_BLOCK_ROTATION_SPEED.get().floatValue();
            // Spin grows with age plus the partial tick, so it stays smooth between ticks: base 2
            // at age 10 and partial 0.5 gives 21 degrees held and 100.8 thrown.
            float spin = (entity.f_19797_ + partialTick) * (entity.getMode() == MaterializedBlockEntity.MODE_THROWN ? base * 4.8F : base);
            poseStack.m_85837_(0.0D, MaterializedBlockEntity.VISUAL_CENTER_Y, 0.0D);
            if (entity.getMode() == MaterializedBlockEntity.MODE_HELD) {
                // Held blocks follow the owner's gaze, with pitch scaled to 0.6 so they tilt less
                // than the view.
                poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14189_(partialTick, entity.f_19859_, entity.m_146908_())));
                poseStack.m_252781_(Axis.f_252529_.m_252977_(Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_()) * 0.6F));
            }
            poseStack.m_252781_(Axis.f_252436_.m_252977_(spin));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(spin * 0.45F));
            // The block model spans 0 to 1, so shifting by half a block makes the rotations turn
            // about its centre.
            poseStack.m_85837_(-0.5D, -0.5D, -0.5D);
            Minecraft.m_91087_().m_91289_().m_110912_(entity.getBlockState(), poseStack, bufferSource, packedLight, OverlayTexture.f_118083_);
            poseStack.m_85849_();
        }
        // The base render still runs after the pose is restored, whatever the render shape.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(MaterializedBlockEntity entity) {
        // The block model draws from the block atlas, so that is the texture reported.
        return TextureAtlas.f_118259_;
    }
}
