// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.network.syncher;

/** Names the type of a synced value; the stand-in holds values in memory and never serializes them. */
public interface EntityDataSerializer<T> {
}
