/*
 * Tells the client to switch an astral projection state on or off, with a duration in ticks. The
 * wire format is a boolean followed by the duration, and handle forwards the decoded packet to
 * ClientPacketHandlers.handleAstralProjection on the client's main thread only.
 */
package ixrivel.network.packet;

import java.util.function.Supplier;

import ixrivel.client.ClientPacketHandlers;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class AstralProjectionPacket {
    public final boolean active;
    /**
     * Sent as given; neither side here clamps or checks it.
     */
    public final int durationTicks;

    public AstralProjectionPacket(boolean active, int durationTicks) {
        this.active = active;
        this.durationTicks = durationTicks;
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(this.active);
        buffer.m_130130_(this.durationTicks);
    }

    public static AstralProjectionPacket decode(FriendlyByteBuf buffer) {
        return new AstralProjectionPacket(buffer.readBoolean(), buffer.m_130242_());
    }

    public static void handle(AstralProjectionPacket packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context networkContext = context.get();
        networkContext.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandlers.handleAstralProjection(packet)));
        networkContext.setPacketHandled(true);
    }
}
