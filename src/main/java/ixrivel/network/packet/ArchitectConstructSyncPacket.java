/*
 * Tells clients to add, remove or clear architect constructs, each being an id, a blueprint name,
 * a duration in ticks and a list of block positions. All three operations share one fixed wire
 * layout, so remove and clear still send an empty blueprint, zero duration and no blocks, and
 * clear also fills the id with a fixed UUID. On the client, handle passes the decoded packet to
 * ClientPacketHandlers.handleArchitectConstruct on the main thread.
 */
package ixrivel.network.packet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import ixrivel.client.ClientPacketHandlers;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class ArchitectConstructSyncPacket {
    /**
     * Operation codes written as the first byte; decode does not check that the byte is one of
     * these three.
     */
    public static final byte ADD = 0;
    public static final byte REMOVE = 1;
    public static final byte CLEAR = 2;

    public final byte operation;
    public final UUID constructId;
    public final String blueprint;
    public final int durationTicks;
    public final List<BlockPos> blocks;

    private ArchitectConstructSyncPacket(byte operation,
                                         UUID constructId,
                                         String blueprint,
                                         int durationTicks,
                                         List<BlockPos> blocks) {
        this.operation = operation;
        this.constructId = constructId;
        this.blueprint = blueprint;
        this.durationTicks = durationTicks;
        // List.copyOf makes the list unmodifiable and rejects null elements, so a null position
        // fails at construction.
        this.blocks = List.copyOf(blocks);
    }

    public static ArchitectConstructSyncPacket add(UUID constructId,
                                                   String blueprint,
                                                   int durationTicks,
                                                   Collection<BlockPos> blocks) {
        return new ArchitectConstructSyncPacket(ADD, constructId, blueprint, durationTicks, new ArrayList<>(blocks));
    }

    public static ArchitectConstructSyncPacket remove(UUID constructId) {
        return new ArchitectConstructSyncPacket(REMOVE, constructId, "", 0, List.of());
    }

    public static ArchitectConstructSyncPacket clear() {
        return new ArchitectConstructSyncPacket(CLEAR, new UUID(0L, 0L), "", 0, List.of());
    }

    public static void encode(ArchitectConstructSyncPacket packet, FriendlyByteBuf buffer) {
        buffer.writeByte(packet.operation);
        buffer.m_130077_(packet.constructId);
        // The 48 here matches the 48 decode passes when reading the blueprint back.
        buffer.m_130072_(packet.blueprint, 48);
        buffer.m_130130_(packet.durationTicks);
        // The count goes first so decode knows how many positions follow.
        buffer.m_130130_(packet.blocks.size());
        packet.blocks.forEach(buffer::m_130064_);
    }

    public static ArchitectConstructSyncPacket decode(FriendlyByteBuf buffer) {
        byte operation = buffer.readByte();
        UUID constructId = buffer.m_130259_();
        String blueprint = buffer.m_130136_(48);
        int durationTicks = buffer.m_130242_();
        // Caps how many positions are read and how large the list is allocated; for example, a
        // sent count of 10000 yields a list of 8192 blocks.
        int size = Math.min(8192, buffer.m_130242_());
        List<BlockPos> blocks = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            blocks.add(buffer.m_130135_());
        }
        return new ArchitectConstructSyncPacket(operation, constructId, blueprint, durationTicks, blocks);
    }

    public static void handle(ArchitectConstructSyncPacket packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context networkContext = context.get();
        // DistExecutor runs the handler only on the client side, so a server that receives this
        // does nothing.
        networkContext.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPacketHandlers.handleArchitectConstruct(packet)));
        networkContext.setPacketHandled(true);
    }
}
