/*
 * update builds each timeline from the previous one. Passive and active values start at what the
 * previous timeline showed at the new updateTick and aim at the sync targets. Queries interpolate
 * from updateTick: passive over passiveInterpolationTicks, active over one tick. activePhase keeps
 * a finishing VANISHING or APPEARING phase visible until the active value arrives.
 */
package ixrivel.extension;

import ixrivel.ability.chameleon.ChameleonActiveVisualPhase;

/**
 * Immutable per-player visual schedule. Snapshots capture the single latest sync opacity as a new
 * fixed target instead of accelerating an unfinished value.
 */
public record ChameleonVisualTimeline(float previousProgress, float currentProgress, int passiveInterpolationTicks,
        float previousActiveProgress, float currentActiveProgress, ChameleonActiveVisualPhase packetPhase,
        ChameleonActiveVisualPhase finishingPhase, boolean enabled, boolean ownerCloaked, long syncGameTime, int updateTick) {
    public static ChameleonVisualTimeline update(ChameleonVisualTimeline previous, boolean enabled,
            boolean ownerCloaked, ChameleonActiveVisualPhase packetPhase, float passiveProgress,
            float activeProgress, long syncGameTime, int updateTick) {
        float target = enabled ? ChameleonVisualMath.unit(passiveProgress) : 0.0F;
        // A cloaked owner with phase NONE or HIDDEN targets full active progress, whatever the
        // packet value.
        float targetActive = !enabled ? 0.0F
                : ownerCloaked && (packetPhase == ChameleonActiveVisualPhase.NONE
                || packetPhase == ChameleonActiveVisualPhase.HIDDEN) ? 1.0F : ChameleonVisualMath.unit(activeProgress);
        // Continuity holds only while both the old and new timelines are enabled. Otherwise values
        // jump to their targets and no phase carries over.
        boolean sameWorld = enabled && previous != null && previous.enabled;
        float start = sameWorld ? previous.passiveProgress(updateTick, 0.0F) : target;
        float startActive = sameWorld ? previous.activeProgress(updateTick, 0.0F) : targetActive;
        ChameleonActiveVisualPhase finishing = sameWorld ? previous.activePhase(updateTick, 0.0F)
                : ChameleonActiveVisualPhase.NONE;
        long gap = previous == null ? 5L : syncGameTime - previous.syncGameTime;
        // Duration follows the sync gap, capped at 5: a gap of 3 gives 3 ticks and a gap of 40
        // gives 5. A gap of zero or less reuses the previous duration.
        int interpolationTicks = gap > 0L ? (int) Math.min(5L, gap)
                : previous == null ? 5 : previous.passiveInterpolationTicks;
        return new ChameleonVisualTimeline(start, target, Math.max(1, interpolationTicks), startActive,
                targetActive, packetPhase, finishing, enabled, ownerCloaked, syncGameTime, updateTick);
    }

    public float passiveProgress(int gameTime, float partialTick) {
        return ChameleonVisualMath.interpolate(previousProgress, currentProgress,
                gameTime - updateTick + partialTick, passiveInterpolationTicks);
    }

    public float activeProgress(int gameTime, float partialTick) {
        if (enabled && ownerCloaked && packetPhase == ChameleonActiveVisualPhase.NONE) {
            return 1.0F;
        }
        // Active progress reaches its target one tick after updateTick. Times before updateTick
        // clamp to the previous value.
        return ChameleonVisualMath.interpolate(previousActiveProgress, currentActiveProgress,
                gameTime - updateTick + partialTick, 1.0D);
    }

    public ChameleonActiveVisualPhase activePhase(int gameTime, float partialTick) {
        if (!enabled) {
            return ChameleonActiveVisualPhase.NONE;
        }
        if (packetPhase == ChameleonActiveVisualPhase.VANISHING || packetPhase == ChameleonActiveVisualPhase.APPEARING) {
            return packetPhase;
        }
        float progress = activeProgress(gameTime, partialTick);
        // After a vanish, a HIDDEN packet still reports VANISHING until active progress reaches 1.
        // After an appear, a NONE packet keeps APPEARING while progress is above 0.
        if (packetPhase == ChameleonActiveVisualPhase.HIDDEN
                && finishingPhase == ChameleonActiveVisualPhase.VANISHING && progress < 1.0F) {
            return ChameleonActiveVisualPhase.VANISHING;
        }
        if (!ownerCloaked && packetPhase == ChameleonActiveVisualPhase.NONE
                && finishingPhase == ChameleonActiveVisualPhase.APPEARING && progress > 0.0F) {
            return ChameleonActiveVisualPhase.APPEARING;
        }
        return packetPhase;
    }

    public boolean hasPassiveVisual(int gameTime, float partialTick) {
        return enabled && !ownerCloaked
                && activePhase(gameTime, partialTick) == ChameleonActiveVisualPhase.NONE
                && passiveProgress(gameTime, partialTick) > 0.0001F;
    }
}
