/*
 * Tracks when an artifact's active ability and ultimate fire, using cooldown jumps and status
 * text, and turns that into interpolated 0-1 animation levels. observe takes the latest readings
 * and starts a release on a rising edge. tick advances the release ages and the eased hold levels
 * once per tick, saving the old values. sample and cast then blend old and new values by the
 * partial tick. The ages and hold levels are shared state, and a change of artifact id wipes them.
 */
package ixrivel.client.render.artifact;

import java.util.Locale;

/**
 * Render-only state machine that converts cooldown transitions and status text into
 * a smooth 0-1 cast envelope for the hand and body animations.
 */
public final class ArtifactAnimationTimeline {
    static final int ACTIVE_TICKS = 10;
    static final int ULTIMATE_TICKS = 20;

    private String artifactId = "none";
    /**
     * After a start, an age runs up from 0 to its tick limit and then rests there; an age at the
     * limit means the release is over.
     */
    private int activeAge = ACTIVE_TICKS;
    private int previousActiveAge = ACTIVE_TICKS;
    private int ultimateAge = ULTIMATE_TICKS;
    private int previousUltimateAge = ULTIMATE_TICKS;
    /**
     * These are the readings from the last observe call, kept for edge detection.
     */
    private int lastActiveCooldown;
    private int lastUltimateCooldown;
    private int lastChannel;
    private float activeSustain;
    private float previousActiveSustain;
    private float ultimateSustain;
    private float previousUltimateSustain;
    private boolean activeHeld;
    private boolean ultimateHeld;

    public void observe(String id, int activeCooldown, int ultimateCooldown,
            String status, boolean activeIntent) {
        String canonical = canonicalId(id);
        int channel = statusChannel(status);
        // Switching artifacts resets without starting anything. The current cooldowns are still
        // stored below, so a cooldown already running on the new artifact is not taken as a fresh
        // start.
        if (!canonical.equals(artifactId)) {
            reset();
            artifactId = canonical;
        } else {
            // Only entry into channel 1 fires, not staying in it; a cooldown jump is a second
            // trigger.
            if ((channel == 1 && lastChannel != 1)
                    || cooldownStarted(lastActiveCooldown, activeCooldown)) {
                startActive();
            }
            if ((channel == 2 && lastChannel != 2)
                    || cooldownStarted(lastUltimateCooldown, ultimateCooldown)) {
                startUltimate();
            }
        }
        lastActiveCooldown = activeCooldown;
        lastUltimateCooldown = ultimateCooldown;
        lastChannel = channel;
        // activeIntent alone can hold the active pose, but the ultimate is held only by its status
        // channel.
        activeHeld = channel == 1 || activeIntent;
        ultimateHeld = channel == 2;
    }

    /** Starts the active release unless one is still playing. */
    public void startActive() {
        if (activeAge < ACTIVE_TICKS) {
            return;
        }
        // Setting the previous age as well keeps sample from sweeping back from the old age during
        // the first tick.
        previousActiveAge = 0;
        activeAge = 0;
    }

    /** Starts the ultimate flourish unless one is still playing. */
    public void startUltimate() {
        if (ultimateAge < ULTIMATE_TICKS) {
            return;
        }
        previousUltimateAge = 0;
        ultimateAge = 0;
    }

    public void releaseSustain() {
        activeHeld = false;
        ultimateHeld = false;
    }

    public void tick() {
        previousActiveAge = activeAge;
        previousUltimateAge = ultimateAge;
        // Ages cap at their limit, so an idle timeline keeps progress at 1.
        activeAge = Math.min(ACTIVE_TICKS, activeAge + 1);
        ultimateAge = Math.min(ULTIMATE_TICKS, ultimateAge + 1);
        previousActiveSustain = activeSustain;
        previousUltimateSustain = ultimateSustain;
        activeSustain = smoothSustain(activeSustain, activeHeld);
        ultimateSustain = smoothSustain(ultimateSustain, ultimateHeld);
    }

    public Sample sample(float partialTicks) {
        float t = unit(partialTicks);
        // For example, previous age 1, age 2 and partial tick 0.5 give progress 0.15, which
        // envelope maps to about 0.725 on the rise.
        float activeProgress = (previousActiveAge + (activeAge - previousActiveAge) * t) / ACTIVE_TICKS;
        float ultimateProgress = (previousUltimateAge + (ultimateAge - previousUltimateAge) * t) / ULTIMATE_TICKS;
        float active = envelope(activeProgress);
        float ultimate = envelope(ultimateProgress);
        float sustain = previousActiveSustain + (activeSustain - previousActiveSustain) * t;
        // A held active ability keeps at least 0.42 of the full level, while a held ultimate
        // floors at its whole sustain.
        active = Math.max(active, sustain * 0.42F);
        ultimate = Math.max(ultimate,
                previousUltimateSustain + (ultimateSustain - previousUltimateSustain) * t);
        return new Sample(active, ultimate);
    }

    /** Interpolated cast/release progress and hold levels for the body choreography. */
    public Cast cast(float partialTicks) {
        float t = unit(partialTicks);
        // Unlike sample, this gives raw progress with no envelope; the Cast constructor clamps it.
        float active = (previousActiveAge + (activeAge - previousActiveAge) * t) / ACTIVE_TICKS;
        float ultimate = (previousUltimateAge + (ultimateAge - previousUltimateAge) * t) / ULTIMATE_TICKS;
        float activeHold = previousActiveSustain + (activeSustain - previousActiveSustain) * t;
        float ultimateHold = previousUltimateSustain + (ultimateSustain - previousUltimateSustain) * t;
        return new Cast(active, ultimate, activeHold, ultimateHold);
    }

    public String artifactId() {
        return artifactId;
    }

    public void reset() {
        artifactId = "none";
        activeAge = previousActiveAge = ACTIVE_TICKS;
        ultimateAge = previousUltimateAge = ULTIMATE_TICKS;
        lastActiveCooldown = lastUltimateCooldown = 0;
        lastChannel = 0;
        activeSustain = previousActiveSustain = 0.0F;
        ultimateSustain = previousUltimateSustain = 0.0F;
        releaseSustain();
    }

    /**
     * This is true only when the cooldown was near zero and then jumps by more than 2. So 0 to 40
     * starts a release, while 1 to 3 and 30 to 60 do not.
     */
    static boolean cooldownStarted(int previous, int current) {
        return previous <= 2 && current > previous + 2;
    }

    static String canonicalId(String id) {
        if (id == null) {
            return "none";
        }
        // The root locale keeps lower-casing the same in every locale; for example,
        // "Shattered_Foo" becomes "foo".
        String lower = id.toLowerCase(Locale.ROOT);
        return lower.startsWith("shattered_") ? lower.substring("shattered_".length()) : lower;
    }

    /** Maps status text to a channel: 0 idle, 1 active ability, 2 ultimate. */
    static int statusChannel(String status) {
        // A null status counts as empty and so as idle. Idle words are tested first with contains,
        // so "recall casting (recharging)" gives 0, and ultimate prefixes win over active ones.
        String normalized = status == null ? "" : status.toLowerCase(Locale.ROOT);
        if (normalized.contains("ready") || normalized.contains("cooldown")
                || normalized.contains("recover") || normalized.contains("recharging")
                || normalized.contains("stable") || normalized.contains("armed")) {
            return 0;
        }
        if (normalized.startsWith("dematerializer charging") || normalized.startsWith("mimic swarm active")
                || normalized.startsWith("recall casting") || normalized.startsWith("blood hunt:")
                || normalized.startsWith("stopping time:") || normalized.startsWith("world stop:")
                || normalized.startsWith("astral overwatch:") || normalized.startsWith("overwatch charging:")
                || normalized.startsWith("great null:") || normalized.startsWith("singularity active")
                || normalized.startsWith("black hole active") || normalized.startsWith("grand blueprint active")) {
            return 2;
        }
        if (normalized.startsWith("materializing block") || normalized.startsWith("perfect cloak active")
                || normalized.startsWith("hunter's mark active") || normalized.startsWith("astral projection:")
                || normalized.startsWith("rift resolves:") || normalized.startsWith("telekinesis holding")
                || normalized.startsWith("telekinesis grabbed")) {
            return 1;
        }
        return 0;
    }

    static float envelope(float progress) {
        float t = unit(progress);
        // The level rises to 1 over the first 24% of progress and falls over the rest. Progress 0
        // and 1 both give 0, so a finished release adds nothing.
        return t < 0.24F
                ? ease(t / 0.24F)
                : 1.0F - ease((t - 0.24F) / 0.76F);
    }

    static float smoothSustain(float current, boolean target) {
        float clamped = unit(current);
        float desired = target ? 1.0F : 0.0F;
        // The level moves 32% of the way toward 1 when held and 24% toward 0 when released. From 0
        // while held it goes to 0.32 and then 0.5376; from 1 once released it goes to 0.76.
        float eased = clamped + (desired - clamped) * (target ? 0.32F : 0.24F);
        // Snapping within 0.001 lets the level reach exactly 0 or 1 instead of approaching it
        // forever.
        return Math.abs(eased - desired) < 0.001F ? desired : unit(eased);
    }

    /** Quintic smootherstep, clamped to 0-1. */
    static float ease(float value) {
        float t = unit(value);
        // ease(0.5) is 0.5, and the ends map to 0 and 1.
        return unit(t * t * t * (t * (t * 6.0F - 15.0F) + 10.0F));
    }

    static float unit(float value) {
        // NaN and both infinities become 0, not the nearest bound.
        return Float.isFinite(value) ? Math.max(0.0F, Math.min(1.0F, value)) : 0.0F;
    }

    public record Sample(float active, float ultimate) {
    }

    public record Cast(float activeProgress, float ultimateProgress,
                       float activeHold, float ultimateHold) {
        /**
         * This matches the reset state, with both releases finished and nothing held.
         */
        public static final Cast IDLE = new Cast(1.0F, 1.0F, 0.0F, 0.0F);

        /**
         * Every field is clamped, so a Cast never carries a value outside 0-1 or a non-finite one.
         */
        public Cast {
            activeProgress = unit(activeProgress);
            ultimateProgress = unit(ultimateProgress);
            activeHold = unit(activeHold);
            ultimateHold = unit(ultimateHold);
        }
    }
}
