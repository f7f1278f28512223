/*
 * Carries a release or a cancellation of the active-ability key to the server. It reuses a
 * key-down packet only for its optional gaze encoding, so the wire format is a cancellation flag
 * followed by that packet's bytes. On the server a cancellation goes straight to
 * handleActiveKeyCancelled, skipping logging and gaze; a normal release forwards the gaze to
 * GazeTelekinesis only while it reports control, then calls handleActiveKeyUp.
 */
package ixrivel.network.packet;

import java.util.function.Supplier;

import ixrivel.IxriVelMod;
import ixrivel.ability.AbilityManager;
import ixrivel.config.IxriVelConfig;
import ixrivel.extension.GazeTelekinesis;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public final class ActiveAbilityKeyUpPacket {
    /**
     * Only its gaze data is used here; the wrapped packet is never handled as a key-down.
     */
    private final ActiveAbilityKeyDownPacket gaze;
    private final boolean cancellation;

    public ActiveAbilityKeyUpPacket() {
        this(new ActiveAbilityKeyDownPacket());
    }

    public ActiveAbilityKeyUpPacket(ActiveAbilityKeyDownPacket gaze) {
        this(gaze, false);
    }

    private ActiveAbilityKeyUpPacket(ActiveAbilityKeyDownPacket gaze, boolean cancellation) {
        this.gaze = gaze;
        this.cancellation = cancellation;
    }

    public static ActiveAbilityKeyUpPacket cancelled() {
        // A cancellation carries an empty gaze, since applyKeyUp returns before reading it.
        return new ActiveAbilityKeyUpPacket(new ActiveAbilityKeyDownPacket(), true);
    }

    public boolean isCancellation() {
        return this.cancellation;
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeBoolean(this.cancellation);
        this.gaze.encode(buffer);
    }

    public static ActiveAbilityKeyUpPacket decode(FriendlyByteBuf buffer) {
        // The flag is read first because encode wrote it ahead of the nested gaze bytes.
        boolean cancellation = buffer.readBoolean();
        return new ActiveAbilityKeyUpPacket(ActiveAbilityKeyDownPacket.decode(buffer), cancellation);
    }

    public static void handle(ActiveAbilityKeyUpPacket packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context networkContext = context.get();
        networkContext.enqueueWork(() -> applyKeyUp(networkContext, packet));
        networkContext.setPacketHandled(true);
    }

    private static void applyKeyUp(NetworkEvent.Context context, ActiveAbilityKeyUpPacket packet) {
        ServerPlayer player = context.getSender();
        if (player == null) {
            return;
        }

        if (packet.cancellation) {
            AbilityManager.handleActiveKeyCancelled(player);
            return;
        }

        if (IxriVelConfig.DEBUG_LOG_ABILITY_PACKETS.get()) {
            IxriVelMod.LOGGER.info("Active key up from {}", player.m_36316_().getName());
        }
        // Without active control, the release gaze is not passed on at all.
        if (GazeTelekinesis.controlling(player)) {
            GazeTelekinesis.accept(player, packet.gaze.gazeDirection(), packet.gaze.gazeTimestamp(), true);
        }
        AbilityManager.handleActiveKeyUp(player);
    }
}
