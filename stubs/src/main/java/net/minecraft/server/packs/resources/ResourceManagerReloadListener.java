// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener {
    /** onResourceManagerReload. */
    void m_6213_(ResourceManager manager);
}
