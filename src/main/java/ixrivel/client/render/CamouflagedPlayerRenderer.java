/*
 * Draws a player-shaped figure from scaled copies of a block's model, and provides the entity
 * renderer for decoy entities. renderEntitySilhouette turns the pose to the viewer's interpolated
 * yaw and bobs it for decoys. It then builds a torso, a head, two arms and two legs through
 * drawBlockBox, each a unit block model translated and scaled into a box. Matching push/pop pairs
 * keep every transform local, so the caller's PoseStack comes back unchanged.
 */
package ixrivel.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import ixrivel.client.render.chameleon.ChameleonRealPlayerMorphRenderer;
import ixrivel.entity.ChameleonDecoyEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

public final class CamouflagedPlayerRenderer {
    private CamouflagedPlayerRenderer() {
    }

    public static final class DecoyRenderer extends EntityRenderer<ChameleonDecoyEntity> {
        public DecoyRenderer(EntityRendererProvider.Context context) {
            super(context);
            this.f_114477_ = 0.0F;
        }

        @Override
        public void m_7392_(ChameleonDecoyEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
            // Decoy drawing is handed to ChameleonRealPlayerMorphRenderer with the entity's own
            // block state before the base renderer runs.
            ChameleonRealPlayerMorphRenderer.renderDecoy(entity, poseStack, buffer, packedLight, partialTick, entity.getBlockState());
            super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
        }

        @Override
        public ResourceLocation m_5478_(ChameleonDecoyEntity entity) {
            return TextureAtlas.f_118259_;
        }
    }

    public static void renderEntitySilhouette(Entity viewer,
                                              BlockState camouflage,
                                              PoseStack poseStack,
                                              MultiBufferSource buffer,
                                              int packedLight,
                                              float partialTick,
                                              float scale,
                                              boolean decoy) {
        // Only RenderShape.MODEL states are drawn, since each box is rendered from the block's
        // model through the dispatcher.
        if (camouflage.m_60799_() != RenderShape.MODEL) return;
        poseStack.m_85836_();
        float yaw = Mth.m_14189_(partialTick, viewer.f_19859_, viewer.m_146908_());
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - yaw));
        boolean viewerIsSelf = false;
        boolean invisible = false;
        boolean sleeping = false;
        if (decoy && !invisible) {
            // A bob of ±0.03 on y with a period of about 35 ticks (2π/0.18), driven by
            // viewer.f_19797_ plus partialTick.
            double bob = Math.sin((viewer.f_19797_ + partialTick) * 0.18D) * 0.03D;
            poseStack.m_85837_(0.0D, bob, 0.0D);
        }
        float a = scale;
        // Box centres are fixed and only sizes take scale; at scale 1 the torso spans y 0.80 to
        // 1.56 and the head spans y 1.55 to 2.01.
        drawBlockBox(poseStack, buffer, packedLight, camouflage, 0.0D, 1.18D, 0.0D, 0.56F * a, 0.76F * a, 0.28F * a);
        float head = 0.46F * a;
        drawBlockBox(poseStack, buffer, packedLight, camouflage, 0.0D, 1.78D, 0.0D, head, head, head);
        // Arm and leg swing; stronger for decoys.
        float arm = !viewerIsSelf && !sleeping
                ? (float) Math.sin((viewer.f_19797_ + partialTick) * 0.28D) * (decoy ? 0.12F : 0.04F)
                : 0.0F;
        // Each arm moves opposite its same-side leg, and the legs move half as far; the swing
        // period is about 22 ticks (2π/0.28), with amplitude 0.12 for decoys or 0.04 otherwise.
        drawBlockBox(poseStack, buffer, packedLight, camouflage, -0.43D, 1.17D + arm, 0.0D, 0.22F * a, 0.72F * a, 0.22F * a);
        drawBlockBox(poseStack, buffer, packedLight, camouflage, 0.43D, 1.17D - arm, 0.0D, 0.22F * a, 0.72F * a, 0.22F * a);
        drawBlockBox(poseStack, buffer, packedLight, camouflage, -0.17D, 0.43D - arm * 0.5F, 0.0D, 0.22F * a, 0.78F * a, 0.22F * a);
        drawBlockBox(poseStack, buffer, packedLight, camouflage, 0.17D, 0.43D + arm * 0.5F, 0.0D, 0.22F * a, 0.78F * a, 0.22F * a);
        poseStack.m_85849_();
    }

    private static void drawBlockBox(PoseStack poseStack,
                                     MultiBufferSource buffer,
                                     int packedLight,
                                     BlockState state,
                                     double x,
                                     double y,
                                     double z,
                                     float width,
                                     float height,
                                     float depth) {
        BlockRenderDispatcher dispatcher = Minecraft.m_91087_().m_91289_();
        poseStack.m_85836_();
        // Moves to the box's minimum corner so that the unit block model, spanning 0 to 1 per
        // axis, ends up centred on (x, y, z); width 0.56 at x 0 starts at -0.28.
        poseStack.m_85837_(x - width * 0.5D, y - height * 0.5D, z - depth * 0.5D);
        // Scaling after the translation sizes the box without moving that corner.
        poseStack.m_85841_(width, height, depth);
        // Uses the caller's packed light and OverlayTexture.f_118083_ for every box.
        dispatcher.m_110912_(state, poseStack, buffer, packedLight, OverlayTexture.f_118083_);
        poseStack.m_85849_();
    }
}
