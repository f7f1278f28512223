/*
 * Draws TrainingDummyEntity with a PlayerModel built from ModelLayers.f_171162_ and a texture
 * chosen by passing the entity's id to DefaultPlayerSkin. The shadow size is 0.45, and only
 * dummies in MOB_LIKE mode are scaled up.
 */
package ixrivel.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import ixrivel.entity.TrainingDummyEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public final class TrainingDummyRenderer extends MobRenderer<TrainingDummyEntity, PlayerModel<TrainingDummyEntity>> {
    public TrainingDummyRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.45F);
    }

    @Override
    public ResourceLocation m_5478_(TrainingDummyEntity entity) {
        return DefaultPlayerSkin.m_118627_(entity.m_20148_());
    }

    @Override
    protected void m_7546_(TrainingDummyEntity entity, PoseStack poseStack, float partialTickTime) {
        // MOB_LIKE dummies are drawn 8% larger on every axis; other modes keep the model's own
        // size.
        if (entity.getDummyMode() == TrainingDummyEntity.DummyMode.MOB_LIKE) {
            poseStack.m_85841_(1.08F, 1.08F, 1.08F);
        }
    }
}
