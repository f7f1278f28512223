// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/** Recorded only: the action and the player's UUID. */
public class ClientboundPlayerInfoUpdatePacket implements net.minecraft.network.protocol.Packet<ClientGamePacketListener> {
    public final Action action;
    public final UUID playerId;

    public ClientboundPlayerInfoUpdatePacket(Action action, ServerPlayer player) {
        this.action = action;
        this.playerId = player.m_20148_();
    }

    @Override
    public String toString() {
        return "PlayerInfoUpdate{" + this.action + ", " + this.playerId + "}";
    }

    public enum Action {
        ADD_PLAYER,
        INITIALIZE_CHAT,
        UPDATE_GAME_MODE,
        UPDATE_LISTED,
        UPDATE_LATENCY,
        UPDATE_DISPLAY_NAME
    }
}
