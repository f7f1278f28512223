/*
 * Sends a bare "ultimate key pressed" signal from client to server with no payload: encode writes
 * nothing and decode just returns a new instance. On the server, handle moves the work onto the
 * main thread with enqueueWork, finds the sending player, logs if the debug config flag is on, and
 * passes that player to AbilityManager.handleUltimateKeyPressed.
 */
package ixrivel.network.packet;

import java.util.function.Supplier;

import ixrivel.IxriVelMod;
import ixrivel.ability.AbilityManager;
import ixrivel.config.IxriVelConfig;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class UltimateAbilityKeyPressedPacket {

    public void encode(FriendlyByteBuf buffer) {
    }

    public static UltimateAbilityKeyPressedPacket decode(FriendlyByteBuf buffer) {
        return new UltimateAbilityKeyPressedPacket();
    }

    /**
     * The packet is marked handled at once, while the queued lambda runs later; if getSender()
     * gives null, the lambda returns before both the log line and the AbilityManager call.
     */
    public static void handle(UltimateAbilityKeyPressedPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender == null) {
                return;
            }

            // The config flag is read again for each packet, so logging follows its current value.
            if (IxriVelConfig.DEBUG_LOG_ABILITY_PACKETS.get()) {
                IxriVelMod.LOGGER.info("Ultimate key pressed from {}", sender.m_36316_().getName());
            }
            AbilityManager.handleUltimateKeyPressed(sender);
        });
        context.setPacketHandled(true);
    }
}
