/*
 * Sends a list of combat replay entries, each with a type, text, amount, age and color, to the
 * client for ClientPacketHandlers.handleCombatReplay. encode writes a count and then each entry's
 * five fields. decode reads back at most 32 entries in that same field order. The entry list is
 * kept unmodifiable from construction onward.
 */
package ixrivel.network.packet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import ixrivel.client.ClientPacketHandlers;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class CombatReplayPacket {
	/**
	 * One replay line. type is limited to 24 and text to 180 by the matching string calls in
	 * encode and decode.
	 */
	public record Entry(String type, String text, float amount, int ageTicks, int color) {
	}

	public final List<Entry> entries;

	public CombatReplayPacket(List<Entry> entries) {
		// List.copyOf makes the list unmodifiable, and it throws if the list itself or any element
		// is null.
		this.entries = List.copyOf(entries);
	}

	public static void encode(CombatReplayPacket packet, FriendlyByteBuf buf) {
		buf.m_130130_(packet.entries.size());
		for (Entry entry : packet.entries) {
			buf.m_130072_(entry.type, 24);
			buf.m_130072_(entry.text, 180);
			buf.writeFloat(entry.amount);
			buf.m_130130_(entry.ageTicks);
			buf.writeInt(entry.color);
		}
	}

	public static CombatReplayPacket decode(FriendlyByteBuf buf) {
		// The incoming count is capped at 32, so a count of 40 produces only 32 Entry objects.
		int count = Math.min(32, buf.m_130242_());
		List<Entry> entries = new ArrayList<>(count);
		for (int i = 0; i < count; i++) {
			// Each Entry's fields are read in the same order encode writes them: type, text,
			// amount, age, color.
			entries.add(new Entry(
					buf.m_130136_(24),
					buf.m_130136_(180),
					buf.readFloat(),
					buf.m_130242_(),
					buf.readInt()));
		}
		return new CombatReplayPacket(entries);
	}

	public static void handle(CombatReplayPacket packet, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		// The handler runs later on the main thread through the queue; the packet is flagged
		// handled right away.
		context.enqueueWork(() -> runWhenOnClient(packet));
		context.setPacketHandled(true);
	}

	private static void runWhenOnClient(CombatReplayPacket packet) {
		DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> createClientTask(packet));
	}

	private static Runnable createClientTask(CombatReplayPacket packet) {
		return () -> invokeClientHandler(packet);
	}

	private static void invokeClientHandler(CombatReplayPacket packet) {
		ClientPacketHandlers.handleCombatReplay(packet);
	}
}
