// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
