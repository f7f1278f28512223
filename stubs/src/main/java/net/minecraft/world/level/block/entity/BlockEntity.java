// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.level.block.entity;

/** No block has a block entity in the stand-in. */
public abstract class BlockEntity {
}
