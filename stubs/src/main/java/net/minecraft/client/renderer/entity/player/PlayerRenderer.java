// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

/** Draws a player between Forge's RenderPlayerEvent.Pre and Post; a cancelled Pre draws nothing. */
public class PlayerRenderer extends net.minecraft.client.renderer.entity.LivingEntityRenderer<net.minecraft.client.player.AbstractClientPlayer, net.minecraft.client.model.PlayerModel<net.minecraft.client.player.AbstractClientPlayer>> {
    /**
     * Unlike the game's PlayerRenderer, no render layers such as armour, held items or cape are
     * drawn, and no part visibility is set from the player's options.
     */
    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context, new PlayerModel<>(context.m_174023_(slim ? ModelLayers.f_171166_ : ModelLayers.f_171162_), slim),
                0.5F);
    }

    @Override
    public void m_7392_(AbstractClientPlayer player, float yaw, float partialTick, PoseStack poseStack,
            MultiBufferSource buffers, int packedLight) {
        if (MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, this, partialTick, poseStack, buffers,
                packedLight))) {
            return;
        }
        super.m_7392_(player, yaw, partialTick, poseStack, buffers, packedLight);
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, this, partialTick, poseStack, buffers,
                packedLight));
    }

    @Override
    public ResourceLocation m_5478_(AbstractClientPlayer player) {
        return player.m_108560_();
    }

    /** renderRightHand */
    public void m_117770_(PoseStack poseStack, MultiBufferSource buffers, int packedLight, AbstractClientPlayer player) {
        // The game resets the model's pose and zeroes each part's x rotation before drawing a
        // hand; here the parts keep whatever pose they hold.
        m_7200_().f_102811_.m_104301_(poseStack, buffers.m_6299_(RenderType.m_110458_(player.m_108560_())), packedLight,
                OverlayTexture.f_118083_);
        m_7200_().f_103375_.m_104301_(poseStack, buffers.m_6299_(RenderType.m_110473_(player.m_108560_())), packedLight,
                OverlayTexture.f_118083_);
    }

    /** renderLeftHand */
    public void m_117813_(PoseStack poseStack, MultiBufferSource buffers, int packedLight, AbstractClientPlayer player) {
        m_7200_().f_102812_.m_104301_(poseStack, buffers.m_6299_(RenderType.m_110458_(player.m_108560_())), packedLight,
                OverlayTexture.f_118083_);
        m_7200_().f_103374_.m_104301_(poseStack, buffers.m_6299_(RenderType.m_110473_(player.m_108560_())), packedLight,
                OverlayTexture.f_118083_);
    }
}
