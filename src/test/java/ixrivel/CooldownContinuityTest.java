/*
 * Checks that an artifact's active cooldown survives death, relog and a dimension change. Each
 * test presses the active key once with no target, which starts a cooldown, and reads its deadline
 * (an absolute game time) from the ability state. It then moves or replaces the player and checks
 * that the key answers "Active: " until exactly that deadline, and gives the no-target message
 * after it. rejoin() models a respawn or relog by joining a new ServerPlayer with the same name.
 */
package ixrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import ixrivel.ability.AbilityManager;
import ixrivel.network.packet.ArtifactHudStateSyncPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class CooldownContinuityTest extends WorldTest {
    /** The same name and UUID as a new ServerPlayer, as after a respawn or a relog. It must leave by itself. */
    static ServerPlayer rejoin(ServerPlayer old, String offhand) {
        // The old player leaves only if a lookup by its UUID still finds an entry, so calling
        // rejoin for a player who already left doesn't make it leave twice.
        if (server().m_6846_().m_11259_(old.m_20148_()) != null) {
            server().leavePlayer(old);
        }
        ServerPlayer again = server().joinPlayer(old.m_36316_().getName(), false);
        again.m_6021_(old.m_20185_(), old.m_20186_(), old.m_20189_());
        // A new player joins without the artifact, so the stack for the given id is put into slot
        // 0 of that inventory list.
        again.m_150109_().f_35976_.set(0, stack(offhand));
        return again;
    }

    @Test
    void aCooldownOutlivesDeathAndRefusesTheKeyUntilItsDeadline() {
        ServerPlayer player = player("blood_compass", false);
        AbilityManager.handleActiveKeyDown(player);
        assertEquals("No prey found", lastActionBar(player));
        // The deadline is absolute game time, so the ticks left are the deadline minus the current
        // game time.
        long deadline = AbilityManager.bloodCompass().getState(player).activeCooldownUntil;
        player.m_6469_(player.m_269291_().m_269425_(), 100.0F);
        assertTrue(player.m_21224_());

        ServerPlayer again = rejoin(player, "blood_compass");
        try {
            AbilityManager.handleActiveKeyDown(again);
            assertTrue(lastActionBar(again).startsWith("Active: "), lastActionBar(again));
            // Ticking to one short of the deadline must still refuse the key, and one more tick
            // frees it. Example: with the deadline 200 ticks away, 199 ticks still refuse and the
            // 200th lets the ability run.
            tick((int) (deadline - again.m_284548_().m_46467_()) - 1);
            AbilityManager.handleActiveKeyDown(again);
            assertTrue(lastActionBar(again).startsWith("Active: "), lastActionBar(again));
            tick(1);
            AbilityManager.handleActiveKeyDown(again);
            assertEquals("No prey found", lastActionBar(again));
        } finally {
            server().leavePlayer(again);
        }
    }

    @Test
    void aRelogKeepsTheCooldownOnTheKeyAndTheHudWhileNoStateExists() {
        ServerPlayer player = player("gravity_core", false);
        AbilityManager.handleActiveKeyDown(player);
        assertEquals("No telekinesis target.", lastActionBar(player));
        long deadline = AbilityManager.gravityCore().getState(player).activeCooldownUntil;

        ServerPlayer again = rejoin(player, "gravity_core");
        try {
            // One tick lets the host send the HUD sync to the new player. The last packet must
            // carry the ticks left, computed from the same deadline.
            tick(1);
            List<ArtifactHudStateSyncPacket> hud = packets(again, ArtifactHudStateSyncPacket.class);
            assertEquals("gravity_core", hud.get(hud.size() - 1).artifactId);
            assertEquals(deadline - again.m_284548_().m_46467_(), hud.get(hud.size() - 1).activeCooldownTicks);
            AbilityManager.handleActiveKeyDown(again);
            assertTrue(lastActionBar(again).startsWith("Active: "), lastActionBar(again));
            // The rejoined player has no ability state, yet the key is still refused, so the
            // cooldown is held somewhere other than that state.
            assertNull(AbilityManager.gravityCore().getState(again));
            tick((int) (deadline - again.m_284548_().m_46467_()));
            AbilityManager.handleActiveKeyDown(again);
            assertEquals("No telekinesis target.", lastActionBar(again));
        } finally {
            server().leavePlayer(again);
        }
    }

    @Test
    void aDimensionChangeKeepsTheCooldownOnTheKeyUntilItsDeadline() {
        ServerPlayer player = player("blood_compass", false);
        AbilityManager.handleActiveKeyDown(player);
        long deadline = AbilityManager.bloodCompass().getState(player).activeCooldownUntil;
        // The player moves to another level, and the cooldown must still block the key there until
        // its deadline.
        player.m_8999_(server().m_129880_(Level.f_46429_), player.m_20185_(), 1.0D, player.m_20189_(), 0.0F, 0.0F);
        AbilityManager.handleActiveKeyDown(player);
        assertTrue(lastActionBar(player).startsWith("Active: "), lastActionBar(player));
        tick((int) (deadline - player.m_284548_().m_46467_()));
        AbilityManager.handleActiveKeyDown(player);
        assertEquals("No prey found", lastActionBar(player));
    }
}
