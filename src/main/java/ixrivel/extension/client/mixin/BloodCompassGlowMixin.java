/*
 * Client mixin on Minecraft: at the head of m_91314_ it asks BloodCompassOutline for the entity's
 * color and forces a true result when one is given, skipping the rest of that method.
 */
package ixrivel.extension.client.mixin;

import ixrivel.extension.client.BloodCompassOutline;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes every entity that {@link BloodCompassOutline} gives a color appear glowing on the client.
 */
@Mixin(Minecraft.class)
public abstract class BloodCompassGlowMixin
{
    @Inject(method = "m_91314_", at = @At("HEAD"), cancellable = true)
    private void ixrivel$bloodScan(Entity entity, CallbackInfoReturnable<Boolean> callback)
    {
        // A negative color means no outline, and only then does the vanilla body run and decide
        // the result.
        if (BloodCompassOutline.color(entity) >= 0) callback.setReturnValue(true);
    }
}
