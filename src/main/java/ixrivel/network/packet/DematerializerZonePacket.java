/*
 * Carries a dematerializer zone's position, radius, height, charge ticks, age and a sphere flag to
 * the client-side handler. encode writes the fields in a fixed order and decode reads them back in
 * that same order, so the two methods must change together. handle defers the work to the main
 * thread and runs it only on the client distribution.
 */
package ixrivel.network.packet;

import java.util.function.Supplier;

import ixrivel.client.ClientPacketHandlers;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class DematerializerZonePacket {
	public final double x;
	public final double y;
	public final double z;
	public final float radius;
	public final float height;
	public final int chargeTicks;
	public final int age;
	public final boolean sphere;

	public DematerializerZonePacket(double x, double y, double z, float radius, float height, int chargeTicks, int age, boolean sphere) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.radius = radius;
		this.height = height;
		this.chargeTicks = chargeTicks;
		this.age = age;
		this.sphere = sphere;
	}

	public void encode(FriendlyByteBuf buffer) {
		buffer.writeDouble(this.x);
		buffer.writeDouble(this.y);
		buffer.writeDouble(this.z);
		buffer.writeFloat(this.radius);
		buffer.writeFloat(this.height);
		buffer.m_130130_(this.chargeTicks);
		buffer.m_130130_(this.age);
		buffer.writeBoolean(this.sphere);
	}

	/**
	 * Java evaluates constructor arguments left to right, so the reads below line up with the
	 * writes in encode field for field.
	 */
	public static DematerializerZonePacket decode(FriendlyByteBuf buffer) {
		return new DematerializerZonePacket(
				buffer.readDouble(),
				buffer.readDouble(),
				buffer.readDouble(),
				buffer.readFloat(),
				buffer.readFloat(),
				buffer.m_130242_(),
				buffer.m_130242_(),
				buffer.readBoolean());
	}

	public static void handle(DematerializerZonePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.handleDematerializerZone(packet)));
		context.setPacketHandled(true);
	}
}
