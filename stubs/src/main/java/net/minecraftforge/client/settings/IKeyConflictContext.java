// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.client.settings;

public interface IKeyConflictContext {
    boolean isActive();
}
