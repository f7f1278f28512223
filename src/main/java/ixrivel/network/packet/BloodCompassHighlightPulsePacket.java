/*
 * Sends a highlight pulse to the client: a duration, a bounded list of entity ids, a through-walls
 * flag and a color, consumed by ClientPacketHandlers.handleBloodCompassHighlight. Construction
 * clamps and filters, while decode validates strictly and throws on bad wire data. handle queues
 * the client call and runs it only on the client dist.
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

public final class BloodCompassHighlightPulsePacket {
	private static final int MAX_ENTITY_IDS = 256;
	/**
	 * Evaluates to 12000, the same limit AstralRevealPacket uses; the constructor clamps to it and
	 * decode throws above it.
	 */
	private static final int MAX_DURATION_TICKS = 20 * 60 * 10;

	public final int durationTicks;
	public final List<Integer> entityIds;
	public final boolean throughWalls;
	public final int color;

	public BloodCompassHighlightPulsePacket(int durationTicks, List<Integer> entityIds, boolean throughWalls, int color) {
		this.durationTicks = clampDurationTicks(durationTicks);
		this.entityIds = sanitizeEntityIds(entityIds);
		this.throughWalls = throughWalls;
		this.color = color;
	}

	/**
	 * This is an instance method, unlike AstralRevealPacket's static encode, but the field order
	 * is the same contract that decode follows.
	 */
	public void encode(FriendlyByteBuf buf) {
		buf.m_130130_(this.durationTicks);
		buf.m_130130_(this.entityIds.size());
		for (int id : this.entityIds) {
			buf.m_130130_(id);
		}
		buf.writeBoolean(this.throughWalls);
		buf.writeInt(this.color);
	}

	public static BloodCompassHighlightPulsePacket decode(FriendlyByteBuf buf) {
		int durationTicks = buf.m_130242_();
		int count = buf.m_130242_();
		// Both bounds are checked before any id is read, so the loop below never runs with a count
		// above 256 or below 0.
		if (durationTicks < 0 || durationTicks > MAX_DURATION_TICKS) {
			throw new IllegalArgumentException("Blood Compass highlight duration is out of range: " + durationTicks);
		}
		if (count < 0 || count > MAX_ENTITY_IDS) {
			throw new IllegalArgumentException("Blood Compass highlight entity count is out of range: " + count);
		}

		List<Integer> entityIds = new ArrayList<>(count);
		for (int i = 0; i < count; i++) {
			int entityId = buf.m_130242_();
			// Decode refuses negative ids outright, because passing them to the constructor would
			// drop them silently and shift the list.
			if (entityId < 0) {
				throw new IllegalArgumentException("Blood Compass highlight contains an invalid entity id");
			}
			entityIds.add(entityId);
		}
		// The flag and color come after the ids on the wire, so they must be read only after the
		// loop has consumed every id.
		return new BloodCompassHighlightPulsePacket(durationTicks, entityIds, buf.readBoolean(), buf.readInt());
	}

	private static int clampDurationTicks(int requestedDuration) {
		return Math.max(0, Math.min(MAX_DURATION_TICKS, requestedDuration));
	}

	/**
	 * Nulls and negatives are skipped and at most 256 ids are kept, so a 300-element list of valid
	 * ids keeps only its first 256. The result is immutable via List.copyOf.
	 */
	private static List<Integer> sanitizeEntityIds(List<Integer> source) {
		if (source == null || source.isEmpty()) {
			return List.of();
		}

		List<Integer> clamped = new ArrayList<>(Math.min(MAX_ENTITY_IDS, source.size()));
		for (Integer value : source) {
			if (value == null || value < 0) {
				continue;
			}
			clamped.add(value);
			if (clamped.size() >= MAX_ENTITY_IDS) {
				break;
			}
		}
		return List.copyOf(clamped);
	}

	public static void handle(BloodCompassHighlightPulsePacket packet, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		// The work is queued so that the client code runs on the main thread; the packet is marked
		// handled at once, whatever happens later.
		context.enqueueWork(() -> runWhenOnClient(packet));
		context.setPacketHandled(true);
	}

	private static void runWhenOnClient(BloodCompassHighlightPulsePacket packet) {
		// DistExecutor evaluates the supplier only on Dist.CLIENT, so classes used only on the
		// client are not touched on a server.
		DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> createClientTask(packet));
	}

	private static Runnable createClientTask(BloodCompassHighlightPulsePacket packet) {
		return () -> invokeClientHandler(packet);
	}

	private static void invokeClientHandler(BloodCompassHighlightPulsePacket packet) {
		ClientPacketHandlers.handleBloodCompassHighlight(packet);
	}
}
