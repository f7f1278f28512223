/*
 * Connects entity rendering to GazeHeldVisuals: once m_7523_ of LivingEntityRenderer has applied
 * its own rotations, the same pose stack is passed on so any tracked tilt lands on top of them.
 */
package ixrivel.extension.client.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import ixrivel.extension.client.GazeHeldVisuals;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Appends the tracked gaze tilt to an entity's render pose at the end of setupRotations. */
@Mixin(LivingEntityRenderer.class)
public abstract class GazeHeldRotationMixin
{
    @Inject(
        method = "m_7523_",
        at = @At("TAIL")
    )
    private void ixrivel$gazeTilt(LivingEntity entity, PoseStack poseStack, float ageInTicks,
        float rotationYaw, float partialTicks, CallbackInfo callback)
    {
        // Runs for every rendered living entity; apply leaves the pose untouched unless a fresh
        // entry matches this entity's id and UUID.
        GazeHeldVisuals.apply(entity, poseStack);
    }
}
