// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    /** Host: the one registry access every level shares (damage types and blocks). */
    RegistryAccess BUILTIN = new BuiltinRegistryAccess();

    /** registryOrThrow. */
    <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key);
}
