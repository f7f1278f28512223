// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;

/** Fired twice per tick, phase START then END. */
public abstract class TickEvent extends net.minecraftforge.eventbus.api.Event {
    public final Phase phase;

    protected TickEvent(Phase phase) {
        this.phase = phase;
    }

    public enum Phase {
        START,
        END
    }

    public static class ServerTickEvent extends TickEvent {
        private final MinecraftServer server;

        public ServerTickEvent(Phase phase, MinecraftServer server) {
            super(phase);
            this.server = server;
        }

        public MinecraftServer getServer() {
            return server;
        }
    }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(phase);
        }
    }
}
