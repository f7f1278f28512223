// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.network;

/** One object per player connection; only its identity matters. */
public class Connection {
    public Connection() {
    }
}
