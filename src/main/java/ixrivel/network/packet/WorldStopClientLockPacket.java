/*
 * Carries a view-lock state from server to client: an active flag, a yaw and pitch, a duration in
 * ticks, and two freeze flags. encode and decode pass the six fields in one fixed order. handle
 * queues the work on the main thread and runs ClientPacketHandlers.handleWorldStopClientLock only
 * on the client dist, so the client-only handler class is not touched on a dedicated server.
 */
package ixrivel.network.packet;

import java.util.function.Supplier;

import ixrivel.client.ClientPacketHandlers;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class WorldStopClientLockPacket {

    public final boolean active;
    public final float yaw;
    public final float pitch;
    public final int durationTicks;
    public final boolean freezeInput;
    public final boolean freezeCamera;

    public WorldStopClientLockPacket(boolean active, float yaw, float pitch, int durationTicks, boolean freezeInput, boolean freezeCamera) {
        this.active = active;
        this.yaw = yaw;
        this.pitch = pitch;
        this.durationTicks = durationTicks;
        this.freezeInput = freezeInput;
        this.freezeCamera = freezeCamera;
    }

    /**
     * Builds the "off" message: active is false and every other field is zero or false, so a
     * receiver can end a lock with this packet.
     */
    public static WorldStopClientLockPacket clear() {
        return new WorldStopClientLockPacket(false, 0.0f, 0.0f, 0, false, false);
    }

    /**
     * Write order is active, yaw, pitch, duration, freezeInput, freezeCamera; adding or moving a
     * field means changing decode in the same way, or every later field is read from the wrong
     * bytes.
     */
    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(this.active);
        buffer.writeFloat(this.yaw);
        buffer.writeFloat(this.pitch);
        buffer.m_130130_(this.durationTicks);
        buffer.writeBoolean(this.freezeInput);
        buffer.writeBoolean(this.freezeCamera);
    }

    /**
     * Java evaluates constructor arguments from left to right, so the reads fill the constructor
     * parameters in the same order that encode wrote them.
     */
    public static WorldStopClientLockPacket decode(FriendlyByteBuf buffer) {
        return new WorldStopClientLockPacket(
                buffer.readBoolean(),
                buffer.readFloat(),
                buffer.readFloat(),
                buffer.m_130242_(),
                buffer.readBoolean(),
                buffer.readBoolean()
        );
    }

    /**
     * The double lambda keeps ClientPacketHandlers from being referenced until DistExecutor has
     * confirmed the client dist.
     */
    public static void handle(WorldStopClientLockPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandlers.handleWorldStopClientLock(packet)));
        context.setPacketHandled(true);
    }
}
