/*
 * Checks the rules shared by every artifact: the offhand gate and Spectator refusal on keys, when
 * HUD sync packets go out, dropping a held ultimate when the offhand item changes, and which
 * targets the blood scent and the rift skip. Each test builds players with the WorldTest helpers,
 * drives AbilityManager key handlers and ticks, then reads back action-bar text, recorded packets
 * or per-player ability state. Offhand items are swapped by writing slot 0 of the list f_35976_
 * directly.
 */
package ixrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import ixrivel.ability.AbilityManager;
import ixrivel.network.packet.ArtifactHudStateSyncPacket;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class ArtifactRulesTest extends WorldTest {
    /**
     * Returns the newest recorded HUD sync packet. The list lookup throws if nothing was recorded
     * yet, so callers must tick at least once before calling it.
     */
    static ArtifactHudStateSyncPacket last(ServerPlayer player) {
        List<ArtifactHudStateSyncPacket> hud = packets(player, ArtifactHudStateSyncPacket.class);
        return hud.get(hud.size() - 1);
    }

    @Test
    void keysNeedAnArtifactInTheOffhandAndAreRefusedToSpectators() {
        // A player built with a null artifact id holds nothing in the offhand, so the key is
        // refused with the hint message.
        ServerPlayer empty = player(null, false);
        AbilityManager.handleActiveKeyDown(empty);
        assertEquals("Hold a Matter Artifact in offhand.", lastActionBar(empty));

        ServerPlayer spectator = player("blood_compass", false);
        spectator.spectator = true;
        AbilityManager.handleUltimateKeyPressed(spectator);
        assertEquals("Matter Artifacts are disabled in Spectator by config.", lastActionBar(spectator));
        // No blood compass state exists afterwards, so the Spectator check runs before the ability
        // creates any per-player state.
        assertNull(AbilityManager.bloodCompass().getState(spectator));
    }

    @Test
    void theHudIsSentOnChangeAtMostEvery5TicksWithA20TickHeartbeatAndAtOnceOnASwitch() {
        ServerPlayer player = player("blood_compass", false);
        // Trace: the first tick sends packet 1. The key press changes the state, but nothing goes
        // out for 4 ticks. The fifth tick sends packet 2 with 5 of the 10-tick miss cooldown left.
        tick(1);
        assertEquals(1, packets(player, ArtifactHudStateSyncPacket.class).size());
        AbilityManager.handleActiveKeyDown(player);
        tick(4);
        assertEquals(1, packets(player, ArtifactHudStateSyncPacket.class).size());
        tick(1);
        assertEquals(5, last(player).activeCooldownTicks);
        // Packet 3 reports the cooldown at 0. After 19 quiet ticks there are still 3 packets, and
        // the twentieth tick adds a fourth as the heartbeat.
        tick(5);
        assertEquals(0, last(player).activeCooldownTicks);
        tick(19);
        assertEquals(3, packets(player, ArtifactHudStateSyncPacket.class).size());
        tick(1);
        assertEquals(4, packets(player, ArtifactHudStateSyncPacket.class).size());

        // Packet 4 went out only one tick earlier, yet the switch is sent on the next tick, so an
        // artifact switch is not held back by the 5-tick limit.
        player.m_150109_().f_35976_.set(0, stack("null_crown"));
        tick(1);
        assertEquals("null_crown", last(player).artifactId);
    }

    @Test
    void aHeldUltimateIsDroppedWhenTheOffhandItemChanges() {
        ServerPlayer player = player("architects_codex", false);
        AbilityManager.handleUltimateKeyDown(player);
        assertTrue(AbilityManager.architectsCodex().getState(player).ultimateAiming);
        // Swapping in another artifact and ticking once must clear the Codex's aiming flag.
        player.m_150109_().f_35976_.set(0, stack("blood_compass"));
        tick(1);
        assertFalse(AbilityManager.architectsCodex().getState(player).ultimateAiming);

        // The Codex is back in hand, but the release fires nothing: its ultimate cooldown stays 0
        // because the hold was already dropped.
        player.m_150109_().f_35976_.set(0, stack("architects_codex"));
        AbilityManager.handleUltimateKeyUp(player);
        assertEquals(0L, AbilityManager.architectsCodex().getState(player).ultimateCooldownUntil);
    }

    @Test
    void targetRulesSkipAlliesForTheScentAndCreativePlayersForTheRift() {
        ServerPlayer hunter = player("blood_compass", false);
        ServerPlayer ally = player(null, false);
        // The ally stands 20 blocks along +x. Facing +z, that side is LEFT. While both share the
        // team "red", 10 ticks pass with no action-bar text at all.
        ally.m_6021_(hunter.m_20185_() + 20.0D, 1.0D, hunter.m_20189_());
        ally.m_21153_(8.0F);
        hunter.team = "red";
        ally.team = "red";
        tick(10);
        assertTrue(hunter.actionBarMessages.isEmpty(), hunter.actionBarMessages.toString());
        ally.team = null;
        tick(10);
        assertEquals("Strong blood scent: LEFT", lastActionBar(hunter));

        ServerPlayer shard = player("causality_shard", false);
        ServerPlayer creative = player(null, false);
        // The creative player stands 8 blocks ahead along +z. The rift still reports no target and
        // charges the 10-tick miss cooldown.
        creative.m_6021_(shard.m_20185_(), 1.0D, shard.m_20189_() + 8.0D);
        creative.creative = true;
        AbilityManager.handleActiveKeyDown(shard);
        assertEquals("No causal target.", lastActionBar(shard));
        assertEquals(shard.m_284548_().m_46467_() + 10, AbilityManager.causalityShard().getState(shard).activeCooldownUntil);
    }
}
