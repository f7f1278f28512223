// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;

/** Mod-bus event, fired after registration and before any modded living entity is made. */
public class EntityAttributeCreationEvent extends net.minecraftforge.eventbus.api.Event {
    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier map) {
        AttributeSupplier.registerFor(entity, map);
    }
}
