// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.event.level;

import net.minecraft.world.level.LevelAccessor;

public abstract class LevelEvent extends net.minecraftforge.eventbus.api.Event {
    private final LevelAccessor level;

    protected LevelEvent(LevelAccessor level) {
        this.level = level;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    /** Fired when a level is unloaded (on the client, when the player leaves the world). */
    public static class Unload extends LevelEvent {
        public Unload(LevelAccessor level) {
            super(level);
        }
    }
}
