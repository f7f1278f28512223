/*
 * Sends a world position and a block state id to the client so
 * ClientPacketHandlers.handleChameleonDecoyBurst can act on them. The three coordinates travel as
 * doubles, and the id goes through m_130130_. decode reads them back in the same order. handle
 * defers the handler onto the context's work queue and skips it on any non-client dist.
 */
package ixrivel.network.packet;

import java.util.function.Supplier;

import ixrivel.client.ClientPacketHandlers;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class ChameleonDecoyBurstPacket {
	public final double x;
	public final double y;
	public final double z;
	public final int blockStateId;

	public ChameleonDecoyBurstPacket(double x, double y, double z, int blockStateId) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.blockStateId = blockStateId;
	}

	public void encode(FriendlyByteBuf buf) {
		buf.writeDouble(this.x);
		buf.writeDouble(this.y);
		buf.writeDouble(this.z);
		buf.m_130130_(this.blockStateId);
	}

	/**
	 * The reads must stay in the order x, y, z, then the id, because the buffer carries no field
	 * markers to realign a mismatch.
	 */
	public static ChameleonDecoyBurstPacket decode(FriendlyByteBuf buf) {
		return new ChameleonDecoyBurstPacket(
				buf.readDouble(),
				buf.readDouble(),
				buf.readDouble(),
				buf.m_130242_());
	}

	public static void handle(ChameleonDecoyBurstPacket packet, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		// The packet is handled on the main thread via the queue, not on the network thread that
		// decoded it.
		context.enqueueWork(() -> runWhenOnClient(packet));
		context.setPacketHandled(true);
	}

	private static void runWhenOnClient(ChameleonDecoyBurstPacket packet) {
		DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> createClientTask(packet));
	}

	private static Runnable createClientTask(ChameleonDecoyBurstPacket packet) {
		return () -> invokeClientHandler(packet);
	}

	private static void invokeClientHandler(ChameleonDecoyBurstPacket packet) {
		ClientPacketHandlers.handleChameleonDecoyBurst(packet);
	}
}
