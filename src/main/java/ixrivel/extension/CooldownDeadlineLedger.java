/*
 * Keeps one deadline map per owner. Reads compare against the caller's now, and entries leave only
 * through forget, prune and clear.
 */
package ixrivel.extension;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Mutable ability retry/cooldown deadlines, keyed by owner and ability ID. Deadlines that have
 * already passed read as zero and are dropped when pruned.
 */
public final class CooldownDeadlineLedger {
    private final Map<UUID, Map<String, Long>> deadlines = new HashMap<>();

    public void remember(UUID owner, String abilityId, long deadline, long now) {
        // Deadlines at or before now are never stored.
        if (deadline > now) {
            // The later deadline wins: remembering 100 then 80 leaves 100.
            deadlines.computeIfAbsent(owner, ignored -> new HashMap<>()).merge(abilityId, deadline, Math::max);
        }
    }

    public long deadline(UUID owner, String abilityId, long now) {
        Map<String, Long> values = deadlines.get(owner);
        long deadline = values == null ? 0L : values.getOrDefault(abilityId, 0L);
        return deadline > now ? deadline : 0L;
    }

    /**
     * This stays true for an owner whose deadlines have all passed, until prune or forget removes
     * them.
     */
    public boolean hasOwner(UUID owner) {
        return deadlines.containsKey(owner);
    }

    public void forget(UUID owner, String abilityId) {
        Map<String, Long> values = deadlines.get(owner);
        if (values == null) {
            return;
        }
        values.remove(abilityId);
        if (values.isEmpty()) {
            deadlines.remove(owner);
        }
    }

    public void prune(long now) {
        deadlines.values().forEach(values -> values.values().removeIf(deadline -> deadline <= now));
        // This runs after the entry removal above, so owners that it emptied are dropped too.
        deadlines.values().removeIf(Map::isEmpty);
    }

    public void clear() {
        deadlines.clear();
    }
}
