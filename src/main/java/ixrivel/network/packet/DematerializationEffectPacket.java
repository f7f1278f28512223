/*
 * Sends a position and an entity id to the client for
 * ClientPacketHandlers.handleDematerializationEffect. The three doubles come first on the wire,
 * followed by the id written with m_130130_. decode reads them back in that order. handle queues
 * the call and runs it only when on the client dist.
 */
package ixrivel.network.packet;

import java.util.function.Supplier;

import ixrivel.client.ClientPacketHandlers;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class DematerializationEffectPacket {
	public final double x;
	public final double y;
	public final double z;
	public final int entityId;

	public DematerializationEffectPacket(double x, double y, double z, int entityId) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.entityId = entityId;
	}

	public void encode(FriendlyByteBuf buf) {
		buf.writeDouble(this.x);
		buf.writeDouble(this.y);
		buf.writeDouble(this.z);
		// The id follows the coordinates on the wire, and decode depends on that fixed order to
		// read it last.
		buf.m_130130_(this.entityId);
	}

	public static DematerializationEffectPacket decode(FriendlyByteBuf buf) {
		// Arguments are evaluated left to right, so x, y and z are read in sequence before the id.
		return new DematerializationEffectPacket(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.m_130242_());
	}

	public static void handle(DematerializationEffectPacket packet, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		// Work is queued for the main thread, and the packet is marked handled immediately on the
		// network thread.
		context.enqueueWork(() -> runWhenOnClient(packet));
		context.setPacketHandled(true);
	}

	private static void runWhenOnClient(DematerializationEffectPacket packet) {
		DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> createClientTask(packet));
	}

	private static Runnable createClientTask(DematerializationEffectPacket packet) {
		return () -> invokeClientHandler(packet);
	}

	private static void invokeClientHandler(DematerializationEffectPacket packet) {
		ClientPacketHandlers.handleDematerializationEffect(packet);
	}
}
