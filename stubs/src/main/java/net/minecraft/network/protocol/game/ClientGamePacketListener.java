// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
