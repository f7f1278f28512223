/*
 * Sends a named moment with an intensity and a duration to the client for
 * ClientPacketHandlers.handleCinematicMoment. The name is written and read with the same limit of
 * 32, followed by the float and then the duration. handle queues the call and runs it only on the
 * client dist.
 */
package ixrivel.network.packet;

import java.util.function.Supplier;

import ixrivel.client.ClientPacketHandlers;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class CinematicMomentPacket {
	public final String moment;
	public final float intensity;
	public final int durationTicks;

	public CinematicMomentPacket(String moment, float intensity, int durationTicks) {
		this.moment = moment;
		this.intensity = intensity;
		this.durationTicks = durationTicks;
	}

	public static void encode(CinematicMomentPacket packet, FriendlyByteBuf buf) {
		// Both ends pass 32 as the string limit; changing one side without the other would make
		// sender and receiver disagree on the accepted length.
		buf.m_130072_(packet.moment, 32);
		buf.writeFloat(packet.intensity);
		buf.m_130130_(packet.durationTicks);
	}

	public static CinematicMomentPacket decode(FriendlyByteBuf buf) {
		// Reads happen left to right in the order encode wrote them: string, float, then duration.
		return new CinematicMomentPacket(
				buf.m_130136_(32),
				buf.readFloat(),
				buf.m_130242_());
	}

	public static void handle(CinematicMomentPacket packet, Supplier<NetworkEvent.Context> ctx) {
		NetworkEvent.Context context = ctx.get();
		// Deferring to the main thread keeps client-side effects off the network thread; the
		// packet is marked handled immediately.
		context.enqueueWork(() -> runWhenOnClient(packet));
		context.setPacketHandled(true);
	}

	private static void runWhenOnClient(CinematicMomentPacket packet) {
		DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> createClientTask(packet));
	}

	private static Runnable createClientTask(CinematicMomentPacket packet) {
		return () -> invokeClientHandler(packet);
	}

	private static void invokeClientHandler(CinematicMomentPacket packet) {
		ClientPacketHandlers.handleCinematicMoment(packet);
	}
}
