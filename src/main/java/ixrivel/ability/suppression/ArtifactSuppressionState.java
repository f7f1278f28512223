/*
 * Holds every active suppression source on one player, keyed by owner and reason, and derives the
 * player-level answers from them. A blocking or cancelling behaviour is on if any source has its
 * flag set, and the time left is that of the longest source. refresh adds or merges sources,
 * remove drops one, and tick counts them all down and reports when none remain, so the manager can
 * drop the whole state.
 */
package ixrivel.ability.suppression;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public final class ArtifactSuppressionState {
    private final UUID target;
    /**
     * A repeated owner and reason pair merges into one entry rather than stacking; a null owner
     * works as part of a key.
     */
    private final Map<SourceKey, SourceState> sources = new HashMap<>();

    public ArtifactSuppressionState(UUID target, UUID sourceOwner, int durationTicks, ArtifactSuppressionReason reason, boolean blocksActive, boolean blocksUltimate, boolean cancelsChanneling, boolean cancelsExistingEffects) {
        this.target = target;
        this.refresh(sourceOwner, durationTicks, reason, blocksActive, blocksUltimate, cancelsChanneling, cancelsExistingEffects);
    }

    public UUID target() {
        return this.target;
    }

    /**
     * Owner and reason come from the source with the most ticks left; on a tie the first one met
     * in HashMap iteration order wins, and that order is unspecified.
     */
    public UUID sourceOwner() {
        SourceState strongest = strongestSource();
        return strongest == null ? null : strongest.sourceOwner;
    }

    public ArtifactSuppressionReason reason() {
        SourceState strongest = strongestSource();
        // An empty state reports DEBUG rather than null.
        return strongest == null ? ArtifactSuppressionReason.DEBUG : strongest.reason;
    }

    public int ticksLeft() {
        int max = 0;
        for (SourceState source : this.sources.values()) {
            max = Math.max(max, source.ticksLeft);
        }
        return max;
    }

    public boolean blocksActive() {
        return this.sources.values().stream().anyMatch(state -> state.blocksActive);
    }

    public boolean blocksUltimate() {
        return this.sources.values().stream().anyMatch(state -> state.blocksUltimate);
    }

    public boolean cancelsChanneling() {
        return this.sources.values().stream().anyMatch(state -> state.cancelsChanneling);
    }

    public boolean cancelsExistingEffects() {
        return this.sources.values().stream().anyMatch(state -> state.cancelsExistingEffects);
    }

    public void refresh(UUID sourceOwner, int durationTicks, ArtifactSuppressionReason reason, boolean blocksActive, boolean blocksUltimate, boolean cancelsChanneling, boolean cancelsExistingEffects) {
        // Looks up by the owner and reason pair; a pair not yet present gets its own source with
        // exactly the given values.
        SourceKey key = new SourceKey(sourceOwner, reason);
        SourceState state = this.sources.get(key);
        if (state == null) {
            this.sources.put(key, new SourceState(sourceOwner, reason, durationTicks, blocksActive, blocksUltimate, cancelsChanneling, cancelsExistingEffects));
            return;
        }
        state.merge(durationTicks, blocksActive, blocksUltimate, cancelsChanneling, cancelsExistingEffects);
    }

    public void remove(UUID sourceOwner, ArtifactSuppressionReason reason) {
        this.sources.remove(new SourceKey(sourceOwner, reason));
    }

    public boolean isEmpty() {
        return this.sources.isEmpty();
    }

    /**
     * Returns true once empty. Example: a source added with 3 ticks goes to 2, 1 and then 0 over
     * three calls and is removed on the third; a source clamped to 0 goes to -1 and is removed on
     * the first call.
     */
    public boolean tick() {
        Iterator<SourceState> iterator = this.sources.values().iterator();
        while (iterator.hasNext()) {
            SourceState state = iterator.next();
            state.ticksLeft--;
            if (state.ticksLeft <= 0) {
                iterator.remove();
            }
        }
        return this.sources.isEmpty();
    }

    private SourceState strongestSource() {
        SourceState strongest = null;
        for (SourceState source : this.sources.values()) {
            if (strongest == null || source.ticksLeft > strongest.ticksLeft) {
                strongest = source;
            }
        }
        return strongest;
    }

    private static final class SourceState {
        private final UUID sourceOwner;
        private final ArtifactSuppressionReason reason;
        private int ticksLeft;
        private boolean blocksActive;
        private boolean blocksUltimate;
        private boolean cancelsChanneling;
        private boolean cancelsExistingEffects;

        private SourceState(UUID sourceOwner, ArtifactSuppressionReason reason, int ticksLeft, boolean blocksActive, boolean blocksUltimate, boolean cancelsChanneling, boolean cancelsExistingEffects) {
            this.sourceOwner = sourceOwner;
            this.reason = reason;
            this.ticksLeft = Math.max(0, ticksLeft);
            this.blocksActive = blocksActive;
            this.blocksUltimate = blocksUltimate;
            this.cancelsChanneling = cancelsChanneling;
            this.cancelsExistingEffects = cancelsExistingEffects;
        }

        /**
         * A refresh never shortens or weakens a source: the longer duration wins, so 40 ticks left
         * refreshed with 20 stays 40. Each flag is OR-ed, so once set it stays set until the
         * source expires or is removed.
         */
        private void merge(int ticksLeft, boolean blocksActive, boolean blocksUltimate, boolean cancelsChanneling, boolean cancelsExistingEffects) {
            this.ticksLeft = Math.max(this.ticksLeft, Math.max(0, ticksLeft));
            this.blocksActive |= blocksActive;
            this.blocksUltimate |= blocksUltimate;
            this.cancelsChanneling |= cancelsChanneling;
            this.cancelsExistingEffects |= cancelsExistingEffects;
        }
    }

    private record SourceKey(UUID sourceOwner, ArtifactSuppressionReason reason) {
    }
}
