/*
 * Transfers the parameters of a gravity singularity effect to the client for drawing: centre,
 * outer and inner radius, height, phase, age, duration and a seed. The wire layout is six doubles,
 * then three ints through m_130130_, then a long, and decode mirrors it exactly by reading in
 * argument order. handle queues the client handler on the main thread, and on a dedicated server
 * the queued task does nothing.
 */
package ixrivel.network.packet;

import java.util.function.Supplier;

import ixrivel.client.ClientPacketHandlers;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class GravitySingularityVisualPacket {
	public final double x;
	public final double y;
	public final double z;
	public final double outerRadius;
	public final double innerRadius;
	public final double height;
	public final int phase;
	public final int age;
	public final int duration;
	/**
	 * Sent as a full 8-byte long, unlike the int fields, which go through m_130130_.
	 */
	public final long seed;

	public GravitySingularityVisualPacket(double x, double y, double z, double outerRadius, double innerRadius, double height, int phase, int age, int duration, long seed) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.outerRadius = outerRadius;
		this.innerRadius = innerRadius;
		this.height = height;
		this.phase = phase;
		this.age = age;
		this.duration = duration;
		this.seed = seed;
	}

	public void encode(FriendlyByteBuf buffer) {
		buffer.writeDouble(this.x);
		buffer.writeDouble(this.y);
		buffer.writeDouble(this.z);
		buffer.writeDouble(this.outerRadius);
		buffer.writeDouble(this.innerRadius);
		buffer.writeDouble(this.height);
		buffer.m_130130_(this.phase);
		buffer.m_130130_(this.age);
		buffer.m_130130_(this.duration);
		buffer.writeLong(this.seed);
	}

	public static GravitySingularityVisualPacket decode(FriendlyByteBuf buffer) {
		return new GravitySingularityVisualPacket(
				buffer.readDouble(),
				buffer.readDouble(),
				buffer.readDouble(),
				buffer.readDouble(),
				buffer.readDouble(),
				buffer.readDouble(),
				buffer.m_130242_(),
				buffer.m_130242_(),
				buffer.m_130242_(),
				buffer.readLong());
	}

	/**
	 * The nested lambdas let DistExecutor reach ClientPacketHandlers only on the client, so server
	 * code never needs that class loaded.
	 */
	public static void handle(GravitySingularityVisualPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.handleGravitySingularityVisual(packet)));
		context.setPacketHandled(true);
	}
}
