/*
 * Holds the latest artifact HUD packet in static state and predicts values locally between syncs.
 * Cooldowns count down from the time the packet arrived at 50 ms per tick. Passive progress blends
 * toward each new value over 160 ms with smoothstep easing. The data counts as fresh for 2.5 s
 * after an update.
 */
package ixrivel.client.screen;

import ixrivel.network.packet.ArtifactHudStateSyncPacket;

public final class ArtifactHudClientState {
    /**
     * 2.5 seconds.
     */
    private static final long FRESH_TIMEOUT_NANOS = 2_500_000_000L;
    /**
     * 160 ms.
     */
    private static final long PASSIVE_PROGRESS_BLEND_NANOS = 160_000_000L;
    private static ArtifactHudStateSyncPacket current = new ArtifactHudStateSyncPacket("none", "No Artifact", 0xAAAAAA, 0, 0, 0,
            "Put a Matter Artifact in offhand", "Passive: none", "Active: none", "Ultimate: none");
    private static long updatedAtNanos;
    private static long passiveProgressTransitionStartedAtNanos;
    private static float passiveProgressFrom;
    private static float passiveProgressTo;

    private ArtifactHudClientState() { }

    public static void set(ArtifactHudStateSyncPacket packet) {
        if (packet == null) return;
        long now = System.nanoTime();
        // For the same artifact, the blend starts from the value currently shown, so an update
        // that arrives mid-blend does not jump; a different artifact starts at its target, with no
        // animation.
        float fromPercent = current != null && current.artifactId.equals(packet.artifactId)
                ? passiveProgressAt(now) : packet.passiveProgressPercent;
        current = packet;
        updatedAtNanos = now;
        passiveProgressTransitionStartedAtNanos = now;
        passiveProgressFrom = fromPercent;
        passiveProgressTo = packet.passiveProgressPercent;
    }

    public static ArtifactHudStateSyncPacket get() { return current; }
    public static void reset() {
        current = new ArtifactHudStateSyncPacket("none", "No Artifact", 0xAAAAAA, 0, 0, 0,
            "Put a Matter Artifact in offhand", "Passive: none", "Active: none", "Ultimate: none");
        // Zero marks "never updated", which makes isFresh return false.
        updatedAtNanos = 0L;
        passiveProgressTransitionStartedAtNanos = 0L;
        passiveProgressFrom = 0.0f;
        passiveProgressTo = 0.0f;
    }
    public static boolean isFresh() {
        return updatedAtNanos > 0L && System.nanoTime() - updatedAtNanos < FRESH_TIMEOUT_NANOS;
    }
    public static float activeCooldownTicks() {
        // For example, 100 ticks with 1 s elapsed predicts 80 remaining.
        return predictedRemainingTicks(current.activeCooldownTicks, System.nanoTime() - updatedAtNanos);
    }
    public static float ultimateCooldownTicks() {
        return predictedRemainingTicks(current.ultimateCooldownTicks, System.nanoTime() - updatedAtNanos);
    }

    public static float countdownTicks(int serverTicks) {
        return predictedRemainingTicks(serverTicks, System.nanoTime() - updatedAtNanos);
    }

    public static float passiveProgressPercent() {
        return passiveProgressAt(System.nanoTime());
    }

    private static float passiveProgressAt(long now) {
        return interpolatedPassivePercent(passiveProgressFrom, passiveProgressTo,
                Math.max(0L, now - passiveProgressTransitionStartedAtNanos));
    }

    static float predictedRemainingTicks(int serverTicks, long elapsedNanos) {
        // Zero or negative server values mean no cooldown.
        if (serverTicks <= 0) return 0.0f;
        // one game tick lasts 50 ms
        double remaining = serverTicks - Math.max(0L, elapsedNanos) / 50_000_000.0d;
        return (float) Math.max(0.0d, remaining);
    }

    static float interpolatedPassivePercent(float from, float to, long elapsedNanos) {
        float start = clampPercent(from);
        float end = clampPercent(to);
        // For example, 80 ms elapsed gives progress 0.5 and eased 0.5; 40 ms gives 0.25, which
        // eases to 0.15625.
        float progress = Math.max(0.0f, Math.min(1.0f,
                (float) Math.max(0L, elapsedNanos) / (float) PASSIVE_PROGRESS_BLEND_NANOS));
        // smoothstep easing
        float eased = progress * progress * (3.0f - 2.0f * progress);
        return start + (end - start) * eased;
    }

    private static float clampPercent(float percent) {
        // NaN and infinities become 0, so they cannot spread into the blend.
        if (!Float.isFinite(percent)) return 0.0f;
        return Math.max(0.0f, Math.min(100.0f, percent));
    }
}
