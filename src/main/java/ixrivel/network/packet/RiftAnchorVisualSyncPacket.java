/*
 * Syncs rift anchor and recall visuals for one owner to the client, with an operation byte
 * selecting the kind of update. Instances come only from the static factories, which fill every
 * field even when an operation ignores some, because encode always writes the full layout. decode
 * clamps the duration before the client handler sees it, and handle runs that handler on the main
 * thread, on the client only.
 */
package ixrivel.network.packet;

import java.util.UUID;
import java.util.function.Supplier;

import ixrivel.client.ClientPacketHandlers;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class RiftAnchorVisualSyncPacket {
	/**
	 * Operation codes, each sent as a single byte at the start of the packet.
	 */
	public static final byte ANCHOR = 0;
	public static final byte CLEAR_ANCHOR = 1;
	public static final byte RECALL_BEGIN = 2;
	public static final byte TRANSIT = 3;
	public static final byte CLEAR_TRANSIENT = 4;

	public final byte operation;
	public final UUID ownerId;
	public final ResourceLocation sourceDimension;
	public final ResourceLocation targetDimension;
	public final Vec3 source;
	public final Vec3 target;
	public final int durationTicks;
	public final boolean manualAnchor;

	private RiftAnchorVisualSyncPacket(byte operation, UUID ownerId, ResourceLocation sourceDimension, ResourceLocation targetDimension, Vec3 source, Vec3 target, int durationTicks, boolean manualAnchor) {
		this.operation = operation;
		this.ownerId = ownerId;
		this.sourceDimension = sourceDimension;
		this.targetDimension = targetDimension;
		this.source = source;
		this.target = target;
		this.durationTicks = durationTicks;
		this.manualAnchor = manualAnchor;
	}

	public static RiftAnchorVisualSyncPacket anchor(UUID ownerId, ResourceLocation dimension, Vec3 position, boolean manualAnchor) {
		// An anchor has one place, so the same dimension and position go into both source and
		// target, and the duration is 0.
		return new RiftAnchorVisualSyncPacket(ANCHOR, ownerId, dimension, dimension, position, position, 0, manualAnchor);
	}

	public static RiftAnchorVisualSyncPacket clearAnchor(UUID ownerId) {
		// Clearing needs no location, but encode writes both dimensions and both vectors, so fixed
		// values fill them.
		ResourceLocation dimension = new ResourceLocation("minecraft", "overworld");
		return new RiftAnchorVisualSyncPacket(CLEAR_ANCHOR, ownerId, dimension, dimension, Vec3.f_82478_, Vec3.f_82478_, 0, false);
	}

	/**
	 * Filled the same way as clearAnchor; only the operation code differs.
	 */
	public static RiftAnchorVisualSyncPacket clearTransient(UUID ownerId) {
		ResourceLocation dimension = new ResourceLocation("minecraft", "overworld");
		return new RiftAnchorVisualSyncPacket(CLEAR_TRANSIENT, ownerId, dimension, dimension, Vec3.f_82478_, Vec3.f_82478_, 0, false);
	}

	public static RiftAnchorVisualSyncPacket recall(UUID ownerId, ResourceLocation sourceDimension, ResourceLocation targetDimension, Vec3 source, Vec3 target, int durationTicks) {
		// The duration is raised to at least 1, so a request of 0 or a negative value becomes 1
		// tick; transit does the same.
		return new RiftAnchorVisualSyncPacket(RECALL_BEGIN, ownerId, sourceDimension, targetDimension, source, target, Math.max(1, durationTicks), false);
	}

	public static RiftAnchorVisualSyncPacket transit(UUID ownerId, ResourceLocation sourceDimension, ResourceLocation targetDimension, Vec3 source, Vec3 target, int durationTicks) {
		return new RiftAnchorVisualSyncPacket(TRANSIT, ownerId, sourceDimension, targetDimension, source, target, Math.max(1, durationTicks), false);
	}

	public static void encode(RiftAnchorVisualSyncPacket packet, FriendlyByteBuf buffer) {
		buffer.writeByte(packet.operation);
		buffer.m_130077_(packet.ownerId);
		buffer.m_130085_(packet.sourceDimension);
		buffer.m_130085_(packet.targetDimension);
		writeVec(buffer, packet.source);
		writeVec(buffer, packet.target);
		buffer.m_130130_(packet.durationTicks);
		buffer.writeBoolean(packet.manualAnchor);
	}

	public static RiftAnchorVisualSyncPacket decode(FriendlyByteBuf buffer) {
		// The duration read back is clamped to 0..1200, so a sent 5000 becomes 1200 and a negative
		// value becomes 0. The argument order matches the write order in encode, including the
		// source vector before the target vector.
		return new RiftAnchorVisualSyncPacket(buffer.readByte(), buffer.m_130259_(), buffer.m_130281_(), buffer.m_130281_(), readVec(buffer), readVec(buffer), Math.min(1200, Math.max(0, buffer.m_130242_())), buffer.readBoolean());
	}

	public static void handle(RiftAnchorVisualSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.handleRiftAnchorVisual(packet)));
		context.setPacketHandled(true);
	}

	/**
	 * Writes the three coordinates as doubles; readVec reads them back in the same order.
	 */
	private static void writeVec(FriendlyByteBuf buffer, Vec3 vec) {
		buffer.writeDouble(vec.f_82479_);
		buffer.writeDouble(vec.f_82480_);
		buffer.writeDouble(vec.f_82481_);
	}

	private static Vec3 readVec(FriendlyByteBuf buffer) {
		return new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
	}
}
