// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.level.block;

/** Marks blocks that would hold a block entity (BlockState.m_155947_). */
public interface EntityBlock {
}
