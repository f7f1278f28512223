// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER,
    PLAY_TO_CLIENT
}
