// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;

public abstract class EntityEvent extends net.minecraftforge.eventbus.api.Event {
    private final Entity entity;

    protected EntityEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return entity;
    }
}
