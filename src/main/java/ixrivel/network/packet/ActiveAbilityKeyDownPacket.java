/*
 * Carries a press of the active-ability key from client to server, with an optional gaze direction
 * and timestamp. encode writes a presence flag and, only when it is set, three doubles and a long;
 * decode reads them back in the same order, so the two must change together. On the server, handle
 * queues applyKeyDown onto the main thread, which hands the gaze to GazeTelekinesis and then lets
 * AbilityManager run the key-down.
 */
package ixrivel.network.packet;

import java.util.function.Supplier;

import ixrivel.IxriVelMod;
import ixrivel.ability.AbilityManager;
import ixrivel.config.IxriVelConfig;
import ixrivel.extension.GazeTelekinesis;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public final class ActiveAbilityKeyDownPacket {
    /**
     * When false, the other gaze fields hold zeros and are not written to the buffer.
     */
    private final boolean hasGazeDirection;
    private final double gazeDirectionX;
    private final double gazeDirectionY;
    private final double gazeDirectionZ;
    private final long gazeTimestamp;

    public ActiveAbilityKeyDownPacket() {
        this(false, 0.0D, 0.0D, 0.0D, 0L);
    }

    /**
     * The vector is read at once, so passing null fails here; use the no-argument constructor for
     * a packet without gaze.
     */
    public ActiveAbilityKeyDownPacket(Vec3 gazeDirection, long gazeTimestamp) {
        this(true, gazeDirection.f_82479_, gazeDirection.f_82480_, gazeDirection.f_82481_, gazeTimestamp);
    }

    private ActiveAbilityKeyDownPacket(boolean hasGazeDirection,
                                       double gazeDirectionX,
                                       double gazeDirectionY,
                                       double gazeDirectionZ,
                                       long gazeTimestamp) {
        this.hasGazeDirection = hasGazeDirection;
        this.gazeDirectionX = gazeDirectionX;
        this.gazeDirectionY = gazeDirectionY;
        this.gazeDirectionZ = gazeDirectionZ;
        this.gazeTimestamp = gazeTimestamp;
    }

    /**
     * Size example: without gaze this writes one byte, with gaze 1 + 3 × 8 + 8 = 33 bytes.
     */
    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(this.hasGazeDirection);
        if (this.hasGazeDirection) {
            buffer.writeDouble(this.gazeDirectionX);
            buffer.writeDouble(this.gazeDirectionY);
            buffer.writeDouble(this.gazeDirectionZ);
            buffer.writeLong(this.gazeTimestamp);
        }
    }

    public static ActiveAbilityKeyDownPacket decode(FriendlyByteBuf buffer) {
        if (!buffer.readBoolean()) {
            return new ActiveAbilityKeyDownPacket();
        }
        // Java evaluates arguments left to right, which keeps the reads in the X, Y, Z, timestamp
        // order that encode wrote.
        return new ActiveAbilityKeyDownPacket(true,
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readDouble(),
                buffer.readLong());
    }

    public Vec3 gazeDirection() {
        // Returns null, not a zero vector, when no gaze was sent, and applyKeyDown forwards that
        // null unchanged.
        return this.hasGazeDirection ? new Vec3(this.gazeDirectionX, this.gazeDirectionY, this.gazeDirectionZ) : null;
    }

    public long gazeTimestamp() {
        return this.gazeTimestamp;
    }

    public static void handle(ActiveAbilityKeyDownPacket packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context networkContext = context.get();
        // The work runs later on the main thread, while the packet is marked handled at once.
        networkContext.enqueueWork(() -> applyKeyDown(networkContext, packet));
        networkContext.setPacketHandled(true);
    }

    private static void applyKeyDown(NetworkEvent.Context context, ActiveAbilityKeyDownPacket packet) {
        ServerPlayer player = context.getSender();
        // Without a sending player there is no one to apply the key press to, so the packet is
        // dropped.
        if (player == null) {
            return;
        }

        if (IxriVelConfig.DEBUG_LOG_ABILITY_PACKETS.get()) {
            IxriVelMod.LOGGER.info("Active key down from {}", player.m_36316_().getName());
        }
        Vec3 gazeDirection = packet.gazeDirection();
        // Telekinesis receives the gaze before the ability handler runs, so both act on the same
        // direction, which may be null.
        GazeTelekinesis.accept(player, gazeDirection, packet.gazeTimestamp(), true);
        AbilityManager.handleActiveKeyDown(player, gazeDirection);
    }
}
