/*
 * Sends a named tuning action from a client to the server, where ArtifactTuningActions.apply runs
 * it for the sending player on the main thread.
 */
package ixrivel.network.packet;

import java.util.function.Supplier;

import ixrivel.config.ArtifactTuningActions;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class ArtifactTuningActionPacket {
    public final String action;

    public ArtifactTuningActionPacket(String action) {
        this.action = action;
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_130070_(this.action);
    }

    public static ArtifactTuningActionPacket decode(FriendlyByteBuf buffer) {
        return new ArtifactTuningActionPacket(buffer.m_130277_());
    }

    public static void handle(ArtifactTuningActionPacket packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context networkContext = context.get();
        networkContext.enqueueWork(() -> {
            ServerPlayer player = networkContext.getSender();
            // The action runs only when a sending player exists and its m_20310_(2) check returns
            // true; otherwise the packet is dropped silently.
            if (player == null || !player.m_20310_(2)) {
                return;
            }
            ArtifactTuningActions.apply(player, packet.action);
        });
        networkContext.setPacketHandled(true);
    }
}
