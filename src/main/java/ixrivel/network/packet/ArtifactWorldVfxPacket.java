/*
 * Tells clients to play one artifact visual effect at a point in a given dimension. The kind byte
 * selects the effect from the five constants, and the packet also carries a scale, a duration in
 * ticks and a seed. encode and decode are static and share one field order: kind, dimension, three
 * coordinates, scale, duration, seed. On the client, handle passes the packet to
 * ClientPacketHandlers.handleArtifactWorldVfx on the main thread.
 */
package ixrivel.network.packet;

import java.util.function.Supplier;

import ixrivel.client.ClientPacketHandlers;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class ArtifactWorldVfxPacket {
    /**
     * Effect codes sent as the packet's first byte; decode passes any byte through without
     * checking it against these.
     */
    public static final byte CAUSALITY_START = 0;
    public static final byte CAUSALITY_RELEASE = 1;
    public static final byte NULL_PULSE = 2;
    public static final byte GREAT_NULL_START = 3;
    public static final byte GREAT_NULL_END = 4;

    public final byte kind;
    public final ResourceLocation dimension;
    public final double x;
    public final double y;
    public final double z;
    public final float scale;
    public final int durationTicks;
    /**
     * Carried unchanged from sender to the client handler; the packet itself never reads it.
     */
    public final long seed;

    public ArtifactWorldVfxPacket(byte kind,
                                  ResourceLocation dimension,
                                  double x,
                                  double y,
                                  double z,
                                  float scale,
                                  int durationTicks,
                                  long seed) {
        this.kind = kind;
        this.dimension = dimension;
        this.x = x;
        this.y = y;
        this.z = z;
        this.scale = scale;
        this.durationTicks = durationTicks;
        this.seed = seed;
    }

    /**
     * Builds exactly the same packet as the public constructor.
     */
    public static ArtifactWorldVfxPacket at(byte kind,
                                            ResourceLocation dimension,
                                            double x,
                                            double y,
                                            double z,
                                            float scale,
                                            int durationTicks,
                                            long seed) {
        return new ArtifactWorldVfxPacket(kind, dimension, x, y, z, scale, durationTicks, seed);
    }

    public static void encode(ArtifactWorldVfxPacket packet, FriendlyByteBuf buffer) {
        buffer.writeByte(packet.kind);
        buffer.m_130085_(packet.dimension);
        buffer.writeDouble(packet.x);
        buffer.writeDouble(packet.y);
        buffer.writeDouble(packet.z);
        buffer.writeFloat(packet.scale);
        buffer.m_130130_(packet.durationTicks);
        buffer.writeLong(packet.seed);
    }

    public static ArtifactWorldVfxPacket decode(FriendlyByteBuf buffer) {
        return new ArtifactWorldVfxPacket(
                buffer.readByte(),
                buffer.m_130281_(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readFloat(),
                buffer.m_130242_(),
                buffer.readLong());
    }

    public static void handle(ArtifactWorldVfxPacket packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context networkContext = context.get();
        // The handler runs only on the client side, so a server that receives this does nothing.
        networkContext.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandlers.handleArtifactWorldVfx(packet)));
        networkContext.setPacketHandled(true);
    }
}
