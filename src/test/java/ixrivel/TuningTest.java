/*
 * Tests of the server's handling of tuning actions as a client would send them: single sets,
 * batched sets, presets, operator versus non-operator senders and malformed input. They check
 * config values, the saved common.toml, the sync packets other players receive and the action bar.
 * The whole config is snapshotted before each test and restored after, so changed values do not
 * leak between tests.
 */
package ixrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;

import ixrivel.config.IxriVelConfig;
import ixrivel.network.packet.ArtifactConfigSyncPacket;
import ixrivel.network.packet.ArtifactTuningActionPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TuningTest extends WorldTest {
    /**
     * Config snapshot taken before each test and written back after it.
     */
    private ConfigTest.Snapshot saved;

    @BeforeEach
    void snapshot() throws IOException {
        saved = ConfigTest.Snapshot.take();
    }

    @AfterEach
    void restore() throws IOException {
        saved.restore();
    }

    /** The action as the server gets it from that player's client. */
    private static void send(ServerPlayer player, String action) {
        // Calls the packet handler directly with a server-bound context whose sender is the player
        // and whose connection is that player's own, as if the packet had arrived from that
        // player's client.
        ArtifactTuningActionPacket.handle(new ArtifactTuningActionPacket(action),
                () -> new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, player, player.f_8906_.f_9742_));
    }

    private static String lastSync(ServerPlayer player) {
        List<ArtifactConfigSyncPacket> sync = packets(player, ArtifactConfigSyncPacket.class);
        // Payload of the latest sync packet sent to the player; with none sent, get(-1) throws and
        // fails the test.
        return sync.get(sync.size() - 1).payload;
    }

    @Test
    void setManyFromAnOperatorSetsSavesAndBroadcastsTheChanges() throws IOException {
        ServerPlayer op = player(null, true);
        ServerPlayer other = player(null, false);
        double scale = IxriVelConfig.ARTIFACT_HUD_SCALE.get();
        // set_many takes key=value entries separated by ';'. The hud.scale entry is ignored on the
        // server, so the HUD scale keeps its value.
        send(op, "set_many:materializer.passive.radius=12;materializer.ultimate.radius=20;hud.scale=1.1");
        assertEquals(12.0D, IxriVelConfig.PASSIVE_RADIUS.get());
        assertEquals(20.0D, IxriVelConfig.ULTIMATE_RADIUS.get());
        assertEquals(scale, IxriVelConfig.ARTIFACT_HUD_SCALE.get());
        // The new radius is written to common.toml as 12.0, not only held in memory.
        assertEquals(12.0D, (double) ConfigTest.toml(ConfigTest.Snapshot.dir().resolve("common.toml")).get("materializer.passive.radius"));
        // Other players get only the two server keys, with their values written as doubles, and
        // the count in the message is 2.
        assertEquals("materializer.passive.radius=12.0;materializer.ultimate.radius=20.0", lastSync(other));
        assertEquals("Saved 2 artifact settings.", lastActionBar(op));
    }

    @Test
    void invalidOrUnauthorisedActionsChangeNothingAndSetClampsToTheOptionRange() {
        ServerPlayer op = player(null, true);
        ServerPlayer guest = player(null, false);
        double radius = IxriVelConfig.PASSIVE_RADIUS.get();
        int synced = packets(guest, ArtifactConfigSyncPacket.class).size();
        // A non-operator's set must change nothing and send no sync.
        send(guest, "set:materializer.passive.radius:12");
        // A batch with one unknown key is refused as a whole, so the valid radius entry in it is
        // not applied either.
        send(op, "set_many:materializer.passive.radius=12;nope=1");
        assertEquals("Unknown tuning option: nope", lastActionBar(op));
        // NaN is refused as a value, and an entry without '=' is refused as malformed.
        send(op, "set_many:materializer.passive.radius=NaN");
        assertEquals("Invalid tuning value: materializer.passive.radius=NaN", lastActionBar(op));
        send(op, "set_many:materializer.passive.radius");
        assertEquals("Invalid tuning entry: materializer.passive.radius", lastActionBar(op));
        // HUD keys are refused on the server with their own message.
        send(op, "set:hud.scale:1");
        assertEquals("HUD settings are local to each client.", lastActionBar(op));
        send(op, "set:nope:1");
        assertEquals("Unknown tuning option: nope", lastActionBar(op));
        assertEquals(radius, IxriVelConfig.PASSIVE_RADIUS.get());
        assertEquals(synced, packets(guest, ArtifactConfigSyncPacket.class).size());

        // 99 is clamped to 24, the message shows it as a whole number, and exactly one sync is
        // sent for the change.
        send(op, "set:materializer.passive.radius:99");
        assertEquals(24.0D, IxriVelConfig.PASSIVE_RADIUS.get());
        assertEquals("Drain radius: 24 blocks", lastActionBar(op));
        assertEquals(synced + 1, packets(guest, ArtifactConfigSyncPacket.class).size());
    }

    @Test
    void aPresetSetsItsValuesAndBroadcastsEverySetting() {
        ServerPlayer op = player(null, true);
        ServerPlayer other = player(null, false);
        // The charge is first set to 33 so that the preset's 20 is visibly applied and not a
        // leftover default.
        IxriVelConfig.ACTIVE_CHARGE_TICKS.set(33);
        int synced = packets(other, ArtifactConfigSyncPacket.class).size();
        send(op, "FAST");
        assertEquals(20, IxriVelConfig.ACTIVE_CHARGE_TICKS.get());
        assertEquals(synced + 1, packets(other, ArtifactConfigSyncPacket.class).size());
        // A preset sends one sync carrying every setting, so the current radius appears in it too.
        assertTrue(lastSync(other).contains("materializer.passive.radius=" + IxriVelConfig.PASSIVE_RADIUS.get()));

        // Preset names are accepted in both upper case ("FAST") and lower case ("rich_visuals").
        send(op, "rich_visuals");
        assertTrue(IxriVelConfig.ARTIFACT_HAND_RENDER_SHOW_PARTICLES.get());
        assertTrue(IxriVelConfig.CHAMELEON_VISUALS_SHOW_DECOY_TRAILS.get());
    }
}
