// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.renderer.entity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends net.minecraft.world.entity.LivingEntity, M extends net.minecraft.client.model.EntityModel<T>> extends EntityRenderer<T> {
    /**
     * Stands in for the mod's GazeHeldRotationMixin, which Mixin would inject at the TAIL of
     * setupRotations; the stand-in applies no mixins, so it makes the same call itself when the
     * mod is on the classpath.
     */
    private static final Method GAZE_TILT = modMethod("ixrivel.extension.client.GazeHeldVisuals", "apply",
            LivingEntity.class, PoseStack.class);
    private final M model;

    public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.f_114477_ = shadowRadius;
    }

    /** getModel */
    public M m_7200_() {
        return model;
    }

    /** render: the model turned to the entity's body, scaled, into the entity's texture type. */
    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
            int packedLight) {
        poseStack.m_85836_();
        m_7523_(entity, poseStack, entity.f_19797_ + partialTick, Mth.m_14189_(partialTick, entity.f_20884_,
                entity.f_20883_), partialTick);
        poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
        m_7546_(entity, poseStack, partialTick);
        poseStack.m_85837_(0.0D, -1.501D, 0.0D);
        model.m_6973_(entity, 0.0F, 0.0F, entity.f_19797_ + partialTick, 0.0F, entity.m_146909_());
        model.m_7695_(poseStack, buffers.m_6299_(RenderType.m_110458_(m_5478_(entity))), packedLight,
                OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTick, poseStack, buffers, packedLight);
    }

    /** setupRotations */
    protected void m_7523_(T entity, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick) {
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - rotationYaw));
        if (GAZE_TILT != null) {
            try {
                GAZE_TILT.invoke(null, entity, poseStack);
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            } catch (InvocationTargetException exception) {
                throw new IllegalStateException(exception.getCause());
            }
        }
    }

    /** scale */
    protected void m_7546_(T entity, PoseStack poseStack, float partialTick) {
    }

    private static Method modMethod(String className, String name, Class<?>... parameters) {
        try {
            return Class.forName(className, false, LivingEntityRenderer.class.getClassLoader())
                    .getMethod(name, parameters);
        } catch (ReflectiveOperationException exception) {
            return null;
        }
    }
}
