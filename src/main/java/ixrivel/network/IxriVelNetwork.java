/*
 * Sets up the mod's single Forge SimpleChannel, registers every packet type on it, and offers
 * helpers that send a packet to one player, to every player on the server, or to the players of
 * one level within a radius of a point. register() gives each packet class a numeric id from a
 * shared counter in call order, along with an encoder, a decoder and a handler. 24 types travel
 * server-to-client and are handled on the main thread, while 8 travel client-to-server and run on
 * the network thread behind ServerPacketGuard. register() has to run before any send, because a
 * class not yet on the channel has no id to be sent under. Both bulk send helpers reduce to
 * sendToPlayer, with one send per chosen player.
 */
package ixrivel.network;


import ixrivel.extension.GazeHeldVisualPacket;
import ixrivel.extension.GazeTelekinesisPacket;
import ixrivel.extension.ReleaseVariantProtocol;
import ixrivel.extension.ServerPacketGuard;
import ixrivel.network.packet.ActiveAbilityKeyDownPacket;
import ixrivel.network.packet.ActiveAbilityKeyUpPacket;
import ixrivel.network.packet.ArchitectCodexSelectPacket;
import ixrivel.network.packet.ArchitectConstructSyncPacket;
import ixrivel.network.packet.ArtifactConfigSyncPacket;
import ixrivel.network.packet.ArtifactHudStateSyncPacket;
import ixrivel.network.packet.ArtifactTuningActionPacket;
import ixrivel.network.packet.ArtifactWorldVfxPacket;
import ixrivel.network.packet.AstralProjectionPacket;
import ixrivel.network.packet.AstralRevealPacket;
import ixrivel.network.packet.BloodCompassHighlightPulsePacket;
import ixrivel.network.packet.BloodHuntVisualPacket;
import ixrivel.network.packet.ChameleonDecoyBurstPacket;
import ixrivel.network.packet.ChameleonStateSyncPacket;
import ixrivel.network.packet.CinematicMomentPacket;
import ixrivel.network.packet.CombatReplayPacket;
import ixrivel.network.packet.DematerializationEffectPacket;
import ixrivel.network.packet.DematerializerZonePacket;
import ixrivel.network.packet.GravitySingularityVisualPacket;
import ixrivel.network.packet.MaterializerChargeParticlesPacket;
import ixrivel.network.packet.MaterializerHeldBlockSyncPacket;
import ixrivel.network.packet.OpenArchitectCodexMenuPacket;
import ixrivel.network.packet.OpenArtifactMenuPacket;
import ixrivel.network.packet.OwnerOnlyRevealPacket;
import ixrivel.network.packet.RiftAnchorVisualSyncPacket;
import ixrivel.network.packet.TelekinesisBlackoutPacket;
import ixrivel.network.packet.UltimateAbilityKeyDownPacket;
import ixrivel.network.packet.UltimateAbilityKeyPressedPacket;
import ixrivel.network.packet.UltimateAbilityKeyUpPacket;
import ixrivel.network.packet.WorldStopClientLockPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class IxriVelNetwork {
    /**
     * Built once from ReleaseVariantProtocol.protocol(8), this string is both the version this
     * side reports and the only version either side accepts. It must stay declared above CHANNEL:
     * static fields initialize top to bottom, and the bound references PROTOCOL::equals evaluate
     * PROTOCOL at that moment, so a null there would throw NullPointerException during class
     * initialization.
     */
    private static final String PROTOCOL = ReleaseVariantProtocol.protocol(8);
    /**
     * Both acceptance checks use exact string equality, so the remote side must report the same
     * string character for character. Any other value is rejected, including the markers Forge
     * uses when the remote side has no such channel, and Forge then refuses the connection.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("ixrivel", "main"), IxriVelNetwork::protocolVersion, PROTOCOL::equals, PROTOCOL::equals);

    /**
     * Holds the next discriminator to hand out. Each registration takes the current value and then
     * increments it, so ids follow call order starting from 0. The counter is never reset, which
     * makes the order in register() part of the wire format: inserting a packet in the middle
     * renumbers every later one, and both sides must run the same order for the ids to line up.
     */
    private static int id;

    /**
     * Private and empty, because the class only holds static state and static helpers.
     */
    private IxriVelNetwork() {
    }

    /**
     * Registers 32 packet types with ids 0 through 31: GazeHeldVisualPacket gets 0,
     * GazeTelekinesisPacket gets 1 and ArtifactWorldVfxPacket gets 31. Each builder call names the
     * direction the packet may travel, then that class's static encode, decode and handle methods.
     * add() commits the entry.
     */
    public static void register() {
        // Client-bound entries use consumerMainThread, which in Forge queues the handler onto the
        // game thread and marks the packet handled, so these handlers can touch client state
        // directly.
        CHANNEL.messageBuilder(GazeHeldVisualPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(GazeHeldVisualPacket::encode)
                .decoder(GazeHeldVisualPacket::decode)
                .consumerMainThread(GazeHeldVisualPacket::handle)
                .add();
        // Server-bound entries use consumerNetworkThread, so the wrapped handler runs on the
        // network thread as soon as the packet arrives. ServerPacketGuard.guard wraps the handle
        // method with two arguments, here 40 and 30.0. Forge does not switch threads on this path,
        // so any work on the server world has to be queued by the guard or by the handler itself.
        CHANNEL.messageBuilder(GazeTelekinesisPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(GazeTelekinesisPacket::encode)
                .decoder(GazeTelekinesisPacket::decode)
                .consumerNetworkThread(ServerPacketGuard.guard(40, 30.0, GazeTelekinesisPacket::handle))
                .add();
        // The five ability key packets all pass 24 and 24.0 to the guard, the same as
        // ArchitectCodexSelectPacket further down. Only the gaze and tuning packets use other
        // values.
        CHANNEL.messageBuilder(ActiveAbilityKeyDownPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ActiveAbilityKeyDownPacket::encode)
                .decoder(ActiveAbilityKeyDownPacket::decode)
                .consumerNetworkThread(ServerPacketGuard.guard(24, 24.0, ActiveAbilityKeyDownPacket::handle))
                .add();
        CHANNEL.messageBuilder(ActiveAbilityKeyUpPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ActiveAbilityKeyUpPacket::encode)
                .decoder(ActiveAbilityKeyUpPacket::decode)
                .consumerNetworkThread(ServerPacketGuard.guard(24, 24.0, ActiveAbilityKeyUpPacket::handle))
                .add();
        CHANNEL.messageBuilder(UltimateAbilityKeyDownPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(UltimateAbilityKeyDownPacket::encode)
                .decoder(UltimateAbilityKeyDownPacket::decode)
                .consumerNetworkThread(ServerPacketGuard.guard(24, 24.0, UltimateAbilityKeyDownPacket::handle))
                .add();
        CHANNEL.messageBuilder(UltimateAbilityKeyUpPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(UltimateAbilityKeyUpPacket::encode)
                .decoder(UltimateAbilityKeyUpPacket::decode)
                .consumerNetworkThread(ServerPacketGuard.guard(24, 24.0, UltimateAbilityKeyUpPacket::handle))
                .add();
        CHANNEL.messageBuilder(UltimateAbilityKeyPressedPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(UltimateAbilityKeyPressedPacket::encode)
                .decoder(UltimateAbilityKeyPressedPacket::decode)
                .consumerNetworkThread(ServerPacketGuard.guard(24, 24.0, UltimateAbilityKeyPressedPacket::handle))
                .add();
        CHANNEL.messageBuilder(MaterializerChargeParticlesPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(MaterializerChargeParticlesPacket::encode)
                .decoder(MaterializerChargeParticlesPacket::decode)
                .consumerMainThread(MaterializerChargeParticlesPacket::handle)
                .add();
        CHANNEL.messageBuilder(MaterializerHeldBlockSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(MaterializerHeldBlockSyncPacket::encode)
                .decoder(MaterializerHeldBlockSyncPacket::decode)
                .consumerMainThread(MaterializerHeldBlockSyncPacket::handle)
                .add();
        CHANNEL.messageBuilder(DematerializerZonePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(DematerializerZonePacket::encode)
                .decoder(DematerializerZonePacket::decode)
                .consumerMainThread(DematerializerZonePacket::handle)
                .add();
        CHANNEL.messageBuilder(DematerializationEffectPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(DematerializationEffectPacket::encode)
                .decoder(DematerializationEffectPacket::decode)
                .consumerMainThread(DematerializationEffectPacket::handle)
                .add();
        CHANNEL.messageBuilder(ChameleonStateSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ChameleonStateSyncPacket::encode)
                .decoder(ChameleonStateSyncPacket::decode)
                .consumerMainThread(ChameleonStateSyncPacket::handle)
                .add();
        CHANNEL.messageBuilder(ChameleonDecoyBurstPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ChameleonDecoyBurstPacket::encode)
                .decoder(ChameleonDecoyBurstPacket::decode)
                .consumerMainThread(ChameleonDecoyBurstPacket::handle)
                .add();
        CHANNEL.messageBuilder(TelekinesisBlackoutPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TelekinesisBlackoutPacket::encode)
                .decoder(TelekinesisBlackoutPacket::decode)
                .consumerMainThread(TelekinesisBlackoutPacket::handle)
                .add();
        CHANNEL.messageBuilder(WorldStopClientLockPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(WorldStopClientLockPacket::encode)
                .decoder(WorldStopClientLockPacket::decode)
                .consumerMainThread(WorldStopClientLockPacket::handle)
                .add();
        CHANNEL.messageBuilder(GravitySingularityVisualPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(GravitySingularityVisualPacket::encode)
                .decoder(GravitySingularityVisualPacket::decode)
                .consumerMainThread(GravitySingularityVisualPacket::handle)
                .add();
        CHANNEL.messageBuilder(BloodHuntVisualPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(BloodHuntVisualPacket::encode)
                .decoder(BloodHuntVisualPacket::decode)
                .consumerMainThread(BloodHuntVisualPacket::handle)
                .add();
        CHANNEL.messageBuilder(BloodCompassHighlightPulsePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(BloodCompassHighlightPulsePacket::encode)
                .decoder(BloodCompassHighlightPulsePacket::decode)
                .consumerMainThread(BloodCompassHighlightPulsePacket::handle)
                .add();
        CHANNEL.messageBuilder(AstralRevealPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(AstralRevealPacket::encode)
                .decoder(AstralRevealPacket::decode)
                .consumerMainThread(AstralRevealPacket::handle)
                .add();
        CHANNEL.messageBuilder(AstralProjectionPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(AstralProjectionPacket::encode)
                .decoder(AstralProjectionPacket::decode)
                .consumerMainThread(AstralProjectionPacket::handle)
                .add();
        CHANNEL.messageBuilder(ArtifactHudStateSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ArtifactHudStateSyncPacket::encode)
                .decoder(ArtifactHudStateSyncPacket::decode)
                .consumerMainThread(ArtifactHudStateSyncPacket::handle)
                .add();
        CHANNEL.messageBuilder(OpenArtifactMenuPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenArtifactMenuPacket::encode)
                .decoder(OpenArtifactMenuPacket::decode)
                .consumerMainThread(OpenArtifactMenuPacket::handle)
                .add();
        CHANNEL.messageBuilder(OpenArchitectCodexMenuPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenArchitectCodexMenuPacket::encode)
                .decoder(OpenArchitectCodexMenuPacket::decode)
                .consumerMainThread(OpenArchitectCodexMenuPacket::handle)
                .add();
        // A server-bound entry placed among client-bound ones. Its id, 23, depends only on how
        // many registrations come before it, not on direction.
        CHANNEL.messageBuilder(ArchitectCodexSelectPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ArchitectCodexSelectPacket::encode)
                .decoder(ArchitectCodexSelectPacket::decode)
                .consumerNetworkThread(ServerPacketGuard.guard(24, 24.0, ArchitectCodexSelectPacket::handle))
                .add();
        CHANNEL.messageBuilder(ArtifactConfigSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ArtifactConfigSyncPacket::encode)
                .decoder(ArtifactConfigSyncPacket::decode)
                .consumerMainThread(ArtifactConfigSyncPacket::handle)
                .add();
        // At 4 and 2.0, these guard arguments are the smallest of any server-bound packet here.
        // The entry takes id 25.
        CHANNEL.messageBuilder(ArtifactTuningActionPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ArtifactTuningActionPacket::encode)
                .decoder(ArtifactTuningActionPacket::decode)
                .consumerNetworkThread(ServerPacketGuard.guard(4, 2.0, ArtifactTuningActionPacket::handle))
                .add();
        CHANNEL.messageBuilder(OwnerOnlyRevealPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OwnerOnlyRevealPacket::encode)
                .decoder(OwnerOnlyRevealPacket::decode)
                .consumerMainThread(OwnerOnlyRevealPacket::handle)
                .add();
        CHANNEL.messageBuilder(CombatReplayPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CombatReplayPacket::encode)
                .decoder(CombatReplayPacket::decode)
                .consumerMainThread(CombatReplayPacket::handle)
                .add();
        CHANNEL.messageBuilder(CinematicMomentPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(CinematicMomentPacket::encode)
                .decoder(CinematicMomentPacket::decode)
                .consumerMainThread(CinematicMomentPacket::handle)
                .add();
        CHANNEL.messageBuilder(ArchitectConstructSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ArchitectConstructSyncPacket::encode)
                .decoder(ArchitectConstructSyncPacket::decode)
                .consumerMainThread(ArchitectConstructSyncPacket::handle)
                .add();
        CHANNEL.messageBuilder(RiftAnchorVisualSyncPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(RiftAnchorVisualSyncPacket::encode)
                .decoder(RiftAnchorVisualSyncPacket::decode)
                .consumerMainThread(RiftAnchorVisualSyncPacket::handle)
                .add();
        // This is the last entry, with id 31, so the counter holds 32 once register() returns.
        CHANNEL.messageBuilder(ArtifactWorldVfxPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ArtifactWorldVfxPacket::encode)
                .decoder(ArtifactWorldVfxPacket::decode)
                .consumerMainThread(ArtifactWorldVfxPacket::handle)
                .add();
    }

    /**
     * Targets a single connection through PacketDistributor.PLAYER. Forge reads the supplier when
     * it resolves the target, and asPlayer hands back the same player that was passed in.
     */
    public static void sendToPlayer(ServerPlayer player, Object packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> asPlayer(player)), packet);
    }

    /**
     * Loops over the players returned by server.m_6846_().m_11314_(). If that collection is empty,
     * nothing is sent.
     */
    public static void sendToAll(MinecraftServer server, Object packet) {
        // Each player gets a separate send through sendToPlayer, so one packet object is sent
        // once per player.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            sendToPlayer(player, packet);
        }
    }

    public static void sendToNearby(ServerLevel level, Vec3 origin, double radius, Object packet) {
        // Squaring the radius once lets every player be tested against a squared bound with no
        // square root per player; for example, radius 16 gives 256. A negative radius squares to
        // the same bound as its absolute value.
        double radiusSqr = radius * radius;
        for (ServerPlayer player : level.m_6907_()) {
            // The test is <=, so a player whose m_20238_(origin) result equals radiusSqr is still
            // included. Only players from level.m_6907_() are checked, so players in other levels
            // are never reached even when their coordinates are close.
            if (player.m_20238_(origin) <= radiusSqr) {
                sendToPlayer(player, packet);
            }
        }
    }

    /**
     * Identity helper used as the PLAYER target supplier; it returns its argument unchanged.
     */
    private static ServerPlayer asPlayer(ServerPlayer player) {
        return player;
    }

    /**
     * Version supplier for the channel. It returns the same string that both acceptance checks
     * compare against, so this side always accepts its own version.
     */
    private static String protocolVersion() {
        return PROTOCOL;
    }
}
