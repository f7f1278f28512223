/*
 * Release counterpart of the key-pressed packet, again with an empty body on the wire. handle
 * queues work on the main thread that resolves the sender, optionally logs, and calls
 * AbilityManager.handleUltimateKeyUp, leaving any pairing of press and release to AbilityManager.
 * Press and release arrive as separate packets, so each is handled on its own.
 */
package ixrivel.network.packet;

import java.util.function.Supplier;

import ixrivel.IxriVelMod;
import ixrivel.ability.AbilityManager;
import ixrivel.config.IxriVelConfig;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class UltimateAbilityKeyUpPacket {

    public void encode(FriendlyByteBuf buffer) {
    }

    public static UltimateAbilityKeyUpPacket decode(FriendlyByteBuf buffer) {
        return new UltimateAbilityKeyUpPacket();
    }

    /**
     * Same flow as the pressed packet: a null sender skips everything inside the queued lambda,
     * but the packet still counts as handled.
     */
    public static void handle(UltimateAbilityKeyUpPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender == null) {
                return;
            }

            if (IxriVelConfig.DEBUG_LOG_ABILITY_PACKETS.get()) {
                IxriVelMod.LOGGER.info("Ultimate key up from {}", sender.m_36316_().getName());
            }
            AbilityManager.handleUltimateKeyUp(sender);
        });
        context.setPacketHandled(true);
    }
}
