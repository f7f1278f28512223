/*
 * Sends a charge-up state for one owner to the client particle handler: a position, a progress
 * value, a phase and a block state id. encode and decode share one field order, with the owner
 * UUID first through m_130077_ and m_130259_. handle moves the work onto the main thread and calls
 * the handler only on the client.
 */
package ixrivel.network.packet;

import java.util.UUID;
import java.util.function.Supplier;

import ixrivel.client.ClientPacketHandlers;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class MaterializerChargeParticlesPacket {
	public final UUID ownerId;
	public final double x;
	public final double y;
	public final double z;
	public final float progress;
	public final int phase;
	public final int blockStateId;

	public MaterializerChargeParticlesPacket(UUID ownerId, double x, double y, double z, float progress, int phase, int blockStateId) {
		this.ownerId = ownerId;
		this.x = x;
		this.y = y;
		this.z = z;
		this.progress = progress;
		this.phase = phase;
		this.blockStateId = blockStateId;
	}

	public void encode(FriendlyByteBuf buffer) {
		buffer.m_130077_(this.ownerId);
		buffer.writeDouble(this.x);
		buffer.writeDouble(this.y);
		buffer.writeDouble(this.z);
		buffer.writeFloat(this.progress);
		buffer.m_130130_(this.phase);
		buffer.m_130130_(this.blockStateId);
	}

	public static MaterializerChargeParticlesPacket decode(FriendlyByteBuf buffer) {
		return new MaterializerChargeParticlesPacket(
				buffer.m_130259_(),
				buffer.readDouble(),
				buffer.readDouble(),
				buffer.readDouble(),
				buffer.readFloat(),
				buffer.m_130242_(),
				buffer.m_130242_());
	}

	/**
	 * setPacketHandled(true) is set at once, before the queued task runs, so the network layer
	 * does not treat the packet as unhandled.
	 */
	public static void handle(MaterializerChargeParticlesPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.handleChargeParticles(packet)));
		context.setPacketHandled(true);
	}
}
