/*
 * Goes from client to server when the ultimate key is pressed and carries no data; the server side
 * passes the sending player to AbilityManager.
 */
package ixrivel.network.packet;

import java.util.function.Supplier;

import ixrivel.IxriVelMod;
import ixrivel.ability.AbilityManager;
import ixrivel.config.IxriVelConfig;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class UltimateAbilityKeyDownPacket {
	public void encode(FriendlyByteBuf buf) {}

	public static UltimateAbilityKeyDownPacket decode(FriendlyByteBuf buf) {
		return new UltimateAbilityKeyDownPacket();
	}

	public static void handle(UltimateAbilityKeyDownPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> handleOnServer(context));
		context.setPacketHandled(true);
	}

	private static void handleOnServer(NetworkEvent.Context context) {
		ServerPlayer player = context.getSender();
		// getSender is null when the packet did not come from a player connection, so nothing runs
		// in that case.
		if (player == null) {
			return;
		}
		// A config flag gates the logging, so the key press is recorded only when that debug
		// option is on.
		if (IxriVelConfig.DEBUG_LOG_ABILITY_PACKETS.get()) {
			IxriVelMod.LOGGER.info("Ultimate key down from {}", player.m_36316_().getName());
		}
		AbilityManager.handleUltimateKeyDown(player);
	}
}
