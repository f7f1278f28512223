// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** A player's connection: vanilla packets are only recorded; teleports really move the player. */
public class ServerGamePacketListenerImpl {
    public final Connection f_9742_;
    public ServerPlayer f_9743_;
    private final MinecraftServer server;
    /** Host: every vanilla packet sent to the player, in order. */
    public final List<Packet<?>> sentVanillaPackets = new ArrayList<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        this.server = server;
        this.f_9742_ = connection;
        this.f_9743_ = player;
    }

    /** teleport: moves the player to the position and rotation. */
    public void m_9774_(double x, double y, double z, float yaw, float pitch) {
        this.f_9743_.m_19890_(x, y, z, yaw, pitch);
    }

    /** send: recorded only. */
    public void m_9829_(Packet<?> packet) {
        this.sentVanillaPackets.add(packet);
    }
}
