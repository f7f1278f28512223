/*
 * Carries a timed reveal of entity ids, with a through-walls flag and a color, to the client. The
 * constructor clamps the duration and filters the id list. decode rejects out-of-range wire values
 * before building the packet. encode writes duration, count, ids, flag and color in exactly the
 * order decode reads them. handle queues the work on the network context, and only on the client
 * dist does the helper chain reach ClientPacketHandlers.handleAstralReveal.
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

public final class AstralRevealPacket {
	/**
	 * Cap shared by sanitizeEntityIds, which stops copying at 256, and decode, which throws on any
	 * larger incoming count.
	 */
	private static final int MAX_ENTITY_IDS = 256;
	private static final int MAX_DURATION_TICKS = 12000;

	public final int durationTicks;
	public final List<Integer> entityIds;
	public final boolean throughWalls;
	public final int color;

	public AstralRevealPacket(int durationTicks, List<Integer> entityIds, boolean throughWalls, int color) {
		// Clamping here keeps encode from ever writing a duration that decode would reject: 15000
		// becomes 12000 and -5 becomes 0.
		this.durationTicks = clampDurationTicks(durationTicks);
		this.entityIds = sanitizeEntityIds(entityIds);
		this.throughWalls = throughWalls;
		this.color = color;
	}

	public static void encode(AstralRevealPacket packet, FriendlyByteBuf buf) {
		buf.m_130130_(packet.durationTicks);
		buf.m_130130_(packet.entityIds.size());
		for (int entityId : packet.entityIds) {
			buf.m_130130_(entityId);
		}
		buf.writeBoolean(packet.throughWalls);
		buf.writeInt(packet.color);
	}

	public static AstralRevealPacket decode(FriendlyByteBuf buf) {
		int durationTicks = buf.m_130242_();
		int count = buf.m_130242_();
		// Unlike the constructor, which clamps, decode throws on an out-of-range duration, so a
		// malformed buffer fails instead of being quietly corrected.
		if (durationTicks < 0 || durationTicks > MAX_DURATION_TICKS) {
			throw new IllegalArgumentException("Astral reveal duration is out of range: " + durationTicks);
		}
		// The count is checked before it sizes the ArrayList, so a huge or negative count never
		// reaches the allocation.
		if (count < 0 || count > MAX_ENTITY_IDS) {
			throw new IllegalArgumentException("Astral reveal entity count is out of range: " + count);
		}

		List<Integer> entityIds = new ArrayList<>(count);
		for (int i = 0; i < count; i++) {
			int entityId = buf.m_130242_();
			// A negative id on the wire is an error here, whereas the constructor would simply
			// drop it.
			if (entityId < 0) {
				throw new IllegalArgumentException("Astral reveal contains an invalid entity id");
			}
			entityIds.add(entityId);
		}
		// Java evaluates arguments left to right, so the boolean is read before the int, matching
		// the order encode wrote them.
		return new AstralRevealPacket(durationTicks, entityIds, buf.readBoolean(), buf.readInt());
	}

	private static int clampDurationTicks(int requestedDuration) {
		return Math.max(0, Math.min(MAX_DURATION_TICKS, requestedDuration));
	}

	/**
	 * Returns an unmodifiable list. Null or empty input gives List.of(), and null or negative
	 * entries are skipped. Copying stops once 256 ids are kept, so [3, null, -1, 7] becomes [3,
	 * 7].
	 */
	private static List<Integer> sanitizeEntityIds(List<Integer> source) {
		if (source == null || source.isEmpty()) {
			return List.of();
		}

		List<Integer> copy = new ArrayList<>(Math.min(MAX_ENTITY_IDS, source.size()));
		for (Integer entityId : source) {
			if (entityId == null || entityId < 0) {
				continue;
			}
			copy.add(entityId);
			if (copy.size() >= MAX_ENTITY_IDS) {
				break;
			}
		}
		return List.copyOf(copy);
	}

	public static void handle(AstralRevealPacket packet, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		// enqueueWork defers the handler to the main thread, while setPacketHandled is called
		// immediately on the network thread.
		context.enqueueWork(() -> runWhenOnClient(packet));
		context.setPacketHandled(true);
	}

	private static void runWhenOnClient(AstralRevealPacket packet) {
		// The runnable is only built and run when the current dist is CLIENT, so on a server
		// nothing reaches the client handler.
		DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> createClientTask(packet));
	}

	private static Runnable createClientTask(AstralRevealPacket packet) {
		return () -> invokeClientHandler(packet);
	}

	private static void invokeClientHandler(AstralRevealPacket packet) {
		ClientPacketHandlers.handleAstralReveal(packet);
	}
}
