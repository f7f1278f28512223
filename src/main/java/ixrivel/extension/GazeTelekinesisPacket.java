/*
 * Sends a client gaze sample using the same byte layout as ActiveAbilityKeyDownPacket and feeds it
 * into GazeTelekinesis on the server thread.
 */
package ixrivel.extension;

import java.util.function.Supplier;

import ixrivel.network.packet.ActiveAbilityKeyDownPacket;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class GazeTelekinesisPacket {
    private final ActiveAbilityKeyDownPacket sample;
    public GazeTelekinesisPacket(ActiveAbilityKeyDownPacket sample) { this.sample = sample; }
    public void encode(FriendlyByteBuf buffer) { sample.encode(buffer); }
    public static GazeTelekinesisPacket decode(FriendlyByteBuf buffer) { return new GazeTelekinesisPacket(ActiveAbilityKeyDownPacket.decode(buffer)); }
    /**
     * The apply step is queued to the main thread with enqueueWork, while the packet is marked
     * handled at once.
     */
    public static void handle(GazeTelekinesisPacket message, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context current = context.get();
        current.enqueueWork(() -> applySample(current, message));
        current.setPacketHandled(true);
    }
    private static void applySample(NetworkEvent.Context current, GazeTelekinesisPacket message) {
        ServerPlayer player = current.getSender();
        // A null sender means no server player sent it, so nothing is updated; started is false,
        // so this sample can only continue an aim while the player is already controlling.
        if (player != null) GazeTelekinesis.accept(player, message.sample.gazeDirection(), message.sample.gazeTimestamp(), false);
    }
}
