// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.level.chunk;

/** Every position is loaded; the chunk carries no state. */
public class LevelChunk {
}
