/*
 * Sends an on/off flag, a duration, a greyscale flag and its strength to the client for
 * ClientPacketHandlers.handleBloodHuntVisual. encode writes the four fields in constructor order,
 * and decode reads them back in the same order. Values pass through unchanged in both directions.
 * handle queues the call and runs it only on the client dist.
 */
package ixrivel.network.packet;

import java.util.function.Supplier;

import ixrivel.client.ClientPacketHandlers;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class BloodHuntVisualPacket {
	public final boolean active;
	public final int durationTicks;
	public final boolean greyscale;
	public final float greyscaleStrength;

	public BloodHuntVisualPacket(boolean active, int durationTicks, boolean greyscale, float greyscaleStrength) {
		this.active = active;
		this.durationTicks = durationTicks;
		this.greyscale = greyscale;
		this.greyscaleStrength = greyscaleStrength;
	}

	public void encode(FriendlyByteBuf buf) {
		buf.writeBoolean(this.active);
		buf.m_130130_(this.durationTicks);
		buf.writeBoolean(this.greyscale);
		buf.writeFloat(this.greyscaleStrength);
	}

	public static BloodHuntVisualPacket decode(FriendlyByteBuf buf) {
		// Arguments are evaluated left to right, so the reads occur in exactly the order encode
		// wrote the fields.
		return new BloodHuntVisualPacket(
				buf.readBoolean(),
				buf.m_130242_(),
				buf.readBoolean(),
				buf.readFloat());
	}

	public static void handle(BloodHuntVisualPacket packet, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		// Queued rather than called directly so the client handler executes on the main thread;
		// the packet is marked handled straight away.
		context.enqueueWork(() -> runWhenOnClient(packet));
		context.setPacketHandled(true);
	}

	private static void runWhenOnClient(BloodHuntVisualPacket packet) {
		DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> createClientTask(packet));
	}

	private static Runnable createClientTask(BloodHuntVisualPacket packet) {
		return () -> invokeClientHandler(packet);
	}

	private static void invokeClientHandler(BloodHuntVisualPacket packet) {
		ClientPacketHandlers.handleBloodHuntVisual(packet);
	}
}
