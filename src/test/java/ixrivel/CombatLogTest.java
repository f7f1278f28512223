/*
 * Checks the server-side combat log. Each hit a player takes is recorded, and on death exactly one
 * replay packet goes to that player, listing entries named after the damage source. replay asserts
 * that a single CombatReplayPacket was sent and returns its entry texts in order. The tests cover
 * entries named by the attacker and by a direct source, the final Killed by entry, and the limits
 * on how many entries are kept and for how long.
 */
package ixrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import ixrivel.damage.ModDamageTypes;
import ixrivel.entity.MaterializedBlockEntity;
import ixrivel.network.packet.CombatReplayPacket;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class CombatLogTest extends WorldTest {
    /** The texts of the one replay sent to the player. */
    private static List<String> replay(ServerPlayer player) {
        List<CombatReplayPacket> replays = packets(player, CombatReplayPacket.class);
        // Exactly one replay must have been sent, which also shows a death sends it once.
        assertEquals(1, replays.size());
        return replays.get(0).entries.stream().map(CombatReplayPacket.Entry::text).toList();
    }

    @Test
    void hitsOnAPlayerAreLoggedAndItsDeathSendsItTheReplayEndingInKilledBy() {
        ServerPlayer attacker = player(null, false);
        ServerPlayer victim = player(null, false);
        String by = " by " + attacker.m_36316_().getName();
        attacker.attackHost(victim);
        // A hit that does not kill sends nothing.
        assertTrue(packets(victim, CombatReplayPacket.class).isEmpty());
        victim.m_21153_(1.0F);
        attacker.attackHost(victim);
        // Both hits and the kill are listed, the last with Killed by in front. Each text ends in "
        // by " plus the attacker's profile name.
        assertEquals(List.of("Player" + by, "Player" + by, "Killed by Player" + by), replay(victim));
        CombatReplayPacket.Entry hit = packets(victim, CombatReplayPacket.class).get(0).entries.get(0);
        assertEquals("damage", hit.type());
        // The first entry is typed damage and carries the first hit's amount, 1.0.
        assertEquals(1.0F, hit.amount());
    }

    @Test
    void aMatterImpactIsNamedAfterItsDirectSource() {
        ServerPlayer victim = player(null, false);
        ServerLevel level = victim.m_284548_();
        MaterializedBlockEntity block = new MaterializedBlockEntity(level, victim, Blocks.f_50069_.m_49966_());
        victim.m_6469_(ModDamageTypes.source(level, ModDamageTypes.MATTER_IMPACT, block, null), 1.0F);
        // The same damage type without a direct entity is named Gravity Throw, so the first
        // entry's name comes from the direct source.
        victim.m_6469_(ModDamageTypes.source(level, ModDamageTypes.MATTER_IMPACT), 1000.0F);
        assertEquals(List.of("Materialized Block", "Gravity Throw", "Killed by Gravity Throw"), replay(victim));
    }

    @Test
    void theLogKeepsTheLastSixteenEntriesForNineHundredTicks() {
        ServerPlayer late = player(null, false);
        late.m_6469_(late.m_269291_().m_269425_(), 0.5F);
        // 902 ticks pass, more than the 900-tick window, so the earlier 0.5 hit on late has aged
        // out before its death.
        tick(902);
        ServerPlayer crowded = player(null, false);
        for (int i = 0; i < 20; i++) {
            crowded.m_6469_(crowded.m_269291_().m_269425_(), 0.5F);
        }
        crowded.m_6469_(crowded.m_269291_().m_269425_(), 1000.0F);
        late.m_6469_(late.m_269291_().m_269425_(), 1000.0F);
        // 21 entries are made (20 hits plus the kill), but only the last 16 are kept.
        assertEquals(16, replay(crowded).size());
        assertEquals(List.of("Magic", "Killed by Magic"), replay(late));
    }
}
