// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.eventbus.api;

/** Listener order on a bus: HIGHEST first, LOWEST last. */
public enum EventPriority {
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
