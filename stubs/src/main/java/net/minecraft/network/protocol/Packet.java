// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.network.protocol;

/** A vanilla packet; the stand-in only records them. */
public interface Packet<T> {
}
