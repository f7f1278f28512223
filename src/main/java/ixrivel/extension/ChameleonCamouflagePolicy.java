package ixrivel.extension;

/**
 * Pure rules for choosing and switching the passive camouflage block. The sampler ranks visible
 * candidates with surfaceScore, and the passive handler damps a switch with stableFor.
 */
public final class ChameleonCamouflagePolicy {
    /**
     * Larger than every other term can add up to (distance 8, behind 1.5, count 1.5), so a
     * visible wall beats every other candidate while walls are preferred.
     */
    private static final double WALL_BONUS = 16.0D;
    /**
     * The feet block is the fallback: other terms equal, it gives way to any candidate less than
     * half a block farther than it is, i.e. blocks the body touches, but still beats the floor
     * blocks around it.
     */
    private static final double FEET_FALLBACK_PENALTY = 0.5D;
    private static final double DISTANCE_WEIGHT = 1.0D;
    private static final double BEHIND_WEIGHT = 0.75D;
    private static final double SAME_BLOCK_WEIGHT = 1.5D;
    /** Same-block counts above this many earn nothing more. */
    private static final int SAME_BLOCK_SATURATION = 9;
    /** The sampler's largest search radius; a non-finite distance counts as this far. */
    private static final double MAX_DISTANCE = 8.0D;

    private ChameleonCamouflagePolicy() {
    }

    /**
     * True once the pending candidate has been seen for stabilityTicks and the last switch is at
     * least minChangeIntervalTicks old. Both bounds are inclusive, so 0 means at once. Example:
     * with 20 and 40, a candidate first seen at 100 after a switch at 70 is taken at 120 if still
     * seen then. A pendingSince of -1 (no start recorded) is taken as pending since tick -1, as
     * the caller's own pending count does, so in practice only the interval holds it back. Time
     * that runs backwards gives a negative age and holds the switch.
     */
    public static boolean stableFor(long now, long pendingSince, int stabilityTicks, long lastChangeTick,
            int minChangeIntervalTicks) {
        return now - pendingSince >= stabilityTicks && now - lastChangeTick >= minChangeIntervalTicks;
    }

    /**
     * Higher is better and the result is always finite. A preferred wall earns WALL_BONUS; every
     * block of distance costs 1; a block straight behind earns 0.75 and one straight ahead loses
     * 0.75; each other visible block of the same type earns 1.5/8, up to 1.5 at nine of them; the
     * feet block pays FEET_FALLBACK_PENALTY. Example: a wall block 0.2 away, straight behind, in
     * a wall of 12 gives 16 - 0.2 + 0.75 + 1.5 = 18.05; the feet block under a lone player gives
     * -0.5 + 0 + 0 + 0 = -0.5.
     */
    public static double surfaceScore(boolean support, boolean wall, boolean preferWall, double distance,
            double behind, int sameBlockCount) {
        double safeDistance = Double.isFinite(distance) ? Math.max(0.0D, Math.min(MAX_DISTANCE, distance)) : MAX_DISTANCE;
        double safeBehind = Double.isFinite(behind) ? Math.max(-1.0D, Math.min(1.0D, behind)) : 0.0D;
        double sameBlocks = Math.max(0, Math.min(SAME_BLOCK_SATURATION, sameBlockCount) - 1)
                / (double) (SAME_BLOCK_SATURATION - 1);
        return (wall && preferWall ? WALL_BONUS : 0.0D)
                - (support ? FEET_FALLBACK_PENALTY : 0.0D)
                - safeDistance * DISTANCE_WEIGHT
                + safeBehind * BEHIND_WEIGHT
                + sameBlocks * SAME_BLOCK_WEIGHT;
    }
}
