/*
 * Tells clients whether a given player holds a block, with an entity id and a block state id, and
 * passes this to the held-block client handler. The four fields travel in declaration order, and
 * decode reads them back in that order in one constructor call. As with the other client packets,
 * handle queues the work and only the client distribution runs it.
 */
package ixrivel.network.packet;

import java.util.UUID;
import java.util.function.Supplier;

import ixrivel.client.ClientPacketHandlers;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class MaterializerHeldBlockSyncPacket {
	public final UUID playerId;
	public final boolean hasBlock;
	public final int entityId;
	public final int blockStateId;

	public MaterializerHeldBlockSyncPacket(UUID playerId, boolean hasBlock, int entityId, int blockStateId) {
		this.playerId = playerId;
		this.hasBlock = hasBlock;
		this.entityId = entityId;
		this.blockStateId = blockStateId;
	}

	public void encode(FriendlyByteBuf buffer) {
		buffer.m_130077_(this.playerId);
		buffer.writeBoolean(this.hasBlock);
		// Both ids are written even when hasBlock is false, so the layout stays fixed and decode
		// can always read four fields.
		buffer.m_130130_(this.entityId);
		buffer.m_130130_(this.blockStateId);
	}

	public static MaterializerHeldBlockSyncPacket decode(FriendlyByteBuf buffer) {
		return new MaterializerHeldBlockSyncPacket(buffer.m_130259_(), buffer.readBoolean(), buffer.m_130242_(), buffer.m_130242_());
	}

	public static void handle(MaterializerHeldBlockSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.handleHeldBlock(packet)));
		context.setPacketHandled(true);
	}
}
