/*
 * Carries a reveal request for a list of entity ids, with a source tag, a duration, a colour and
 * display flags, to the client reveal handler. Unlike most packets here, encode is static and
 * takes the packet as an argument. The id list is prefixed by its size, and decode bounds how many
 * ids it keeps.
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

public final class OwnerOnlyRevealPacket {
	public final String source;
	public final int durationTicks;
	public final List<Integer> entityIds;
	public final boolean throughWalls;
	public final int color;
	public final boolean showBox;

	public OwnerOnlyRevealPacket(String source, int durationTicks, List<Integer> entityIds, boolean throughWalls, int color, boolean showBox) {
		this.source = source;
		this.durationTicks = durationTicks;
		// List.copyOf makes an unmodifiable copy, so later changes to the caller's list do not
		// reach the packet, and a null list or null element throws.
		this.entityIds = List.copyOf(entityIds);
		this.throughWalls = throughWalls;
		this.color = color;
		this.showBox = showBox;
	}

	public static void encode(OwnerOnlyRevealPacket packet, FriendlyByteBuf buffer) {
		// decode passes the same 48 to m_130136_, so a change here must be made there too.
		buffer.m_130072_(packet.source, 48);
		buffer.m_130130_(packet.durationTicks);
		buffer.m_130130_(packet.entityIds.size());
		for (int id : packet.entityIds) {
			buffer.m_130130_(id);
		}
		buffer.writeBoolean(packet.throughWalls);
		buffer.writeInt(packet.color);
		buffer.writeBoolean(packet.showBox);
	}

	public static OwnerOnlyRevealPacket decode(FriendlyByteBuf buffer) {
		String source = buffer.m_130136_(48);
		int duration = buffer.m_130242_();
		// At most 4096 ids are kept, which also caps the list capacity allocated below.
		int total = buffer.m_130242_();
		int count = Math.min(4096, total);
		List<Integer> ids = new ArrayList<>(count);
		// The loop reads all total ids, even those past count, so the trailing boolean, int and
		// boolean come from the right position; for total 5000, 4096 ids are kept and 904 are read
		// and dropped.
		for (int i = 0; i < total; i++) {
			int id = buffer.m_130242_();
			if (i < count) {
				ids.add(id);
			}
		}
		return new OwnerOnlyRevealPacket(source, duration, ids, buffer.readBoolean(), buffer.readInt(), buffer.readBoolean());
	}

	public static void handle(OwnerOnlyRevealPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.handleOwnerOnlyReveal(packet)));
		context.setPacketHandled(true);
	}
}
