/*
 * Asks the client to open the codex menu, in ultimate mode or not and with an optional selected
 * id, by calling the client handler on the main thread.
 */
package ixrivel.network.packet;

import java.util.function.Supplier;

import ixrivel.client.ClientPacketHandlers;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class OpenArchitectCodexMenuPacket {
	public final boolean ultimate;
	public final String selectedId;

	public OpenArchitectCodexMenuPacket(boolean ultimate, String selectedId) {
		this.ultimate = ultimate;
		this.selectedId = selectedId;
	}

	public void encode(FriendlyByteBuf buf) {
		buf.writeBoolean(this.ultimate);
		// A null id is sent as an empty string, so a decoded packet never holds null in selectedId
		// and the receiver sees an empty string instead.
		buf.m_130070_(this.selectedId == null ? "" : this.selectedId);
	}

	public static OpenArchitectCodexMenuPacket decode(FriendlyByteBuf buf) {
		return new OpenArchitectCodexMenuPacket(buf.readBoolean(), buf.m_130277_());
	}

	public static void handle(OpenArchitectCodexMenuPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.handleOpenArchitectCodexMenu(packet)));
		context.setPacketHandled(true);
	}
}
