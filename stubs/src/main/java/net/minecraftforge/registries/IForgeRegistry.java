// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    /** The value under the id, or the registry's default (air for blocks and items) if none; null only without a default. */
    V getValue(ResourceLocation key);

    /** The id the value was registered under, or null. */
    ResourceLocation getKey(V value);

    /** Host: adds a value (vanilla constants and DeferredRegister entries). */
    void register(ResourceLocation key, V value);
}
