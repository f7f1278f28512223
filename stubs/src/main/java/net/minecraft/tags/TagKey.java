// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

/** A tag name; membership is decided by the holder (only fluid tags are used). */
public record TagKey<T>(ResourceLocation location) {
}
