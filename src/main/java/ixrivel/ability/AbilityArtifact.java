/*
 * Identifies an artifact by id and tests item stacks against it.
 */
package ixrivel.ability;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public interface AbilityArtifact {
    ResourceLocation id();

    boolean matches(ItemStack stack);
}
