// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class EntityRenderer<T extends net.minecraft.world.entity.Entity> {
    /** shadowRadius */
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    /** render: asks Forge whether to show the name tag; the stand-in draws no name tags. */
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
            int packedLight) {
        MinecraftForge.EVENT_BUS.post(new RenderNameTagEvent(entity, partialTick));
    }

    /** getTextureLocation */
    public abstract ResourceLocation m_5478_(T entity);
}
