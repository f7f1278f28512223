/*
 * Turns a screen blackout on or off on the client, with an opacity, a fade-out length and optional
 * text, and routes it to the blackout handler on the client's main thread only. Fields are written
 * in declaration order, and decode rebuilds them in that order in one constructor call.
 */
package ixrivel.network.packet;

import java.util.function.Supplier;

import ixrivel.client.ClientPacketHandlers;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class TelekinesisBlackoutPacket {
	public final boolean active;
	public final float alpha;
	public final int fadeOutTicks;
	public final boolean showText;
	public final String text;

	public TelekinesisBlackoutPacket(boolean active, float alpha, int fadeOutTicks, boolean showText, String text) {
		this.active = active;
		this.alpha = alpha;
		this.fadeOutTicks = fadeOutTicks;
		this.showText = showText;
		this.text = text;
	}

	public void encode(FriendlyByteBuf buffer) {
		buffer.writeBoolean(this.active);
		buffer.writeFloat(this.alpha);
		buffer.m_130130_(this.fadeOutTicks);
		buffer.writeBoolean(this.showText);
		// The text is written even when showText is false, so decode can always read a string as
		// the last field.
		buffer.m_130070_(this.text);
	}

	public static TelekinesisBlackoutPacket decode(FriendlyByteBuf buffer) {
		return new TelekinesisBlackoutPacket(buffer.readBoolean(), buffer.readFloat(), buffer.m_130242_(), buffer.readBoolean(), buffer.m_130277_());
	}

	public static void handle(TelekinesisBlackoutPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.handleTelekinesisBlackout(packet)));
		context.setPacketHandled(true);
	}
}
