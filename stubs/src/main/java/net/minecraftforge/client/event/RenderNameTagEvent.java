// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.client.event;

import net.minecraft.world.entity.Entity;

/** Fired when an entity's name tag may be drawn; the result DENY hides it. */
public class RenderNameTagEvent extends net.minecraftforge.eventbus.api.Event {
    private final Entity entity;
    private final float partialTick;

    public RenderNameTagEvent(Entity entity, float partialTick) {
        this.entity = entity;
        this.partialTick = partialTick;
    }

    public Entity getEntity() {
        return entity;
    }

    public float getPartialTick() {
        return partialTick;
    }
}
