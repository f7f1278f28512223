/*
 * Signals the client to open the artifact menu; the packet has no fields, so encode writes nothing
 * and decode returns a fresh instance.
 */
package ixrivel.network.packet;

import java.util.function.Supplier;

import ixrivel.client.ClientPacketHandlers;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class OpenArtifactMenuPacket {
	public void encode(FriendlyByteBuf buffer) {}

	public static OpenArtifactMenuPacket decode(FriendlyByteBuf buffer) {
		return new OpenArtifactMenuPacket();
	}

	public static void handle(OpenArtifactMenuPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// Runs on the main thread and only on the client distribution, so on a dedicated server
		// the queued task does nothing.
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.handleOpenArtifactMenu(packet)));
		context.setPacketHandled(true);
	}
}
