/*
 * Checks the mod's network channel: refusal of other protocol versions, per-connection burst
 * limits on server-bound packets, the 4096-id cap on reveal packets, ServerPacketGuard's direction
 * and sender checks, and the tuning sync sent at login. Packets go out through
 * IxriVelNetwork.CHANNEL or sendToPlayer, and results are observed through the host player's
 * action-bar messages and the packets recorded for a player. The rate-limit test sleeps before and
 * after sending, so the connection's budgets are full for it and for later tests.
 */
package ixrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;
import java.util.stream.IntStream;

import ixrivel.config.IxriVelConfig;
import ixrivel.extension.GazeTelekinesis;
import ixrivel.extension.GazeTelekinesisPacket;
import ixrivel.extension.ReleaseVariantProtocol;
import ixrivel.extension.ServerPacketGuard;
import ixrivel.network.IxriVelNetwork;
import ixrivel.network.packet.ActiveAbilityKeyDownPacket;
import ixrivel.network.packet.ArtifactConfigSyncPacket;
import ixrivel.network.packet.ArtifactTuningActionPacket;
import ixrivel.network.packet.OwnerOnlyRevealPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.Test;

class NetworkTest extends WorldTest {
    @Test
    void aServerOrClientOfAnotherProtocolVersionIsRefused() {
        String other = ReleaseVariantProtocol.protocol(7);
        // Refused with both values of the flag, so a mismatched version is not accepted in either
        // direction.
        assertFalse(IxriVelNetwork.CHANNEL.acceptsRemoteHost(other, true));
        assertFalse(IxriVelNetwork.CHANNEL.acceptsRemoteHost(other, false));
    }

    @Test
    void eachServerBoundPacketGetsItsBurstAndTheExcessIsDroppedSilently() throws InterruptedException {
        ServerPlayer dev = host().player;
        ItemStack offhand = dev.m_150109_().f_35976_.get(0);
        try {
            // With the offhand empty, every accepted key-down still leaves one action-bar message,
            // so the test counts messages to see how many packets got through.
            dev.m_150109_().f_35976_.set(0, ItemStack.f_41583_);
            // Every budget of this connection is full again after two seconds (and is left so).
            Thread.sleep(2100L);
            int messages = dev.actionBarMessages.size();
            for (int i = 0; i < 30; i++) {
                IxriVelNetwork.CHANNEL.sendToServer(new ActiveAbilityKeyDownPacket());
            }
            // The burst, give or take what the budget refills while the loop runs (24/s).
            assertBetween(24, 26, dev.actionBarMessages.size() - messages);
            messages = dev.actionBarMessages.size();
            for (int i = 0; i < 6; i++) {
                IxriVelNetwork.CHANNEL.sendToServer(new ArtifactTuningActionPacket("noop"));
            }
            // Tuning actions have a much smaller burst: 4 or 5 of 6 get through, and each one
            // reports the unknown action.
            assertBetween(4, 5, dev.actionBarMessages.size() - messages);
            assertEquals("Unknown artifact tuning action: noop", lastActionBar(dev));

            // An accepted gaze sample ends an aim that no hold backs; a dropped one leaves it.
            dev.m_150109_().f_35976_.set(0, stack("materializer"));
            int accepted = 0;
            for (int i = 0; i < 45; i++) {
                GazeTelekinesis.accept(dev, dev.m_20154_(), System.nanoTime(), true);
                IxriVelNetwork.CHANNEL.sendToServer(new GazeTelekinesisPacket(new ActiveAbilityKeyDownPacket(dev.m_20154_(), System.nanoTime())));
                accepted += GazeTelekinesis.engaged(dev) ? 0 : 1;
            }
            // Close to 40 of 45 samples ending the aim shows the gaze packets have their own
            // budget, separate from the key-down packets sent earlier.
            assertBetween(40, 42, accepted);
        } finally {
            // Clears the aim, gives back the offhand, and waits for the budgets to refill, so
            // later tests on this connection are not throttled.
            GazeTelekinesis.clear(dev);
            dev.m_150109_().f_35976_.set(0, offhand);
            Thread.sleep(2100L);
        }
    }

    @Test
    void aRevealOfMoreThan4096IdsKeepsTheFirst4096AndTheFieldsAfterThem() {
        ServerPlayer player = player(null, false);
        List<Integer> ids = IntStream.range(0, 5000).boxed().toList();
        IxriVelNetwork.sendToPlayer(player, new OwnerOnlyRevealPacket("blood_compass_hunt", 20, ids, true, 0xA855F7, false));
        OwnerOnlyRevealPacket received = packets(player, OwnerOnlyRevealPacket.class).get(0);
        // The color and showBox still decode correctly after the cut list, which shows the writer
        // stops at 4096 ids without misplacing the fields that follow.
        assertEquals(ids.subList(0, 4096), received.entityIds);
        assertEquals(0xA855F7, received.color);
        assertFalse(received.showBox);
    }

    @Test
    void theGuardDropsClientBoundAndSenderlessPackets() {
        ServerPlayer player = player(null, true);
        int[] ran = {0};
        // The handler counts its runs, so the test can see which contexts reach it.
        BiConsumer<Object, Supplier<NetworkEvent.Context>> guarded = ServerPacketGuard.guard(4, 2.0D, (message, context) -> ran[0]++);
        for (NetworkEvent.Context context : List.of(new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, player, player.f_8906_.f_9742_),
                new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, null, player.f_8906_.f_9742_))) {
            guarded.accept("packet", () -> context);
            // Dropped packets are still marked handled, although the handler never ran for them.
            assertTrue(context.getPacketHandled());
        }
        assertEquals(0, ran[0]);
        guarded.accept("packet", () -> new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, player, player.f_8906_.f_9742_));
        assertEquals(1, ran[0]);
    }

    @Test
    void loginSyncsTheServerTuningValuesWhichTheClientWritesToItsConfig() throws IOException {
        ServerPlayer player = player(null, false);
        List<ArtifactConfigSyncPacket> sync = packets(player, ArtifactConfigSyncPacket.class);
        assertEquals(1, sync.size());
        // The payload is a list of key=value pairs each ending in ";", and hud keys are not
        // synced.
        assertTrue(sync.get(0).payload.contains("materializer.passive.radius=" + IxriVelConfig.PASSIVE_RADIUS.get() + ";"));
        assertFalse(sync.get(0).payload.contains("hud."));

        ConfigTest.Snapshot saved = ConfigTest.Snapshot.take();
        try {
            double scale = IxriVelConfig.ARTIFACT_HUD_SCALE.get();
            // The client applies the known tuning key, leaves the hud scale alone, and skips the
            // malformed "bad" entry without failing; the snapshot restores the config afterwards.
            IxriVelNetwork.sendToPlayer(host().player, new ArtifactConfigSyncPacket("materializer.passive.radius=9.5;hud.scale=1.1;bad"));
            assertEquals(9.5D, IxriVelConfig.PASSIVE_RADIUS.get());
            assertEquals(scale, IxriVelConfig.ARTIFACT_HUD_SCALE.get());
        } finally {
            saved.restore();
        }
    }

    private static void assertBetween(int low, int high, int actual) {
        // Inclusive at both ends, and the failure message shows the actual count.
        assertTrue(actual >= low && actual <= high, actual + " not in " + low + ".." + high);
    }
}
