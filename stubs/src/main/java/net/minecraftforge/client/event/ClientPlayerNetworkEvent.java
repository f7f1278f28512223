// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.client.event;

public class ClientPlayerNetworkEvent extends net.minecraftforge.eventbus.api.Event {
    /** Fired when the client leaves the world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
