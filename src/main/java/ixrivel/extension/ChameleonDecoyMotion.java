package ixrivel.extension;

/**
 * Pure walking rules for the Chameleon ultimate's decoys, shared by the server's movement and the
 * client's interpolation.
 */
public final class ChameleonDecoyMotion {
    /**
     * Highest rise walked, a full block plus a little for rounding. The step probe offers tops of
     * up to 1.5 above (fences and walls), and those are refused like a player's jump would fail.
     */
    private static final double MAX_RISE = 1.05D;
    /** Deepest drop walked; a player steps down a block and a half without a second thought. */
    private static final double MAX_DROP = 1.5D;
    /** Vanilla movement packets ask for 3 steps, so a decoy never trails its server spot longer. */
    private static final int MAX_INTERPOLATION_STEPS = 3;
    /** Beyond 8 blocks (squared here) an update is a teleport and is snapped, not slid. */
    private static final double SNAP_DISTANCE_SQ = 64.0D;
    /**
     * tryStep checks the standing spot 0.65 ahead, and the segment multiplier reaches 1.28, so
     * 0.5 keeps each tick's move (at most 0.64) on the spot that was checked.
     */
    private static final double MAX_WALK_SPEED = 0.5D;

    private ChameleonDecoyMotion() {
    }

    /**
     * Vanilla yaw in degrees for a horizontal direction: +z gives 0, -x gives 90, +x gives -90. A
     * zero or non-finite direction gives 0.
     */
    public static float facingYaw(double dx, double dz) {
        if (!Double.isFinite(dx) || !Double.isFinite(dz)) {
            return 0.0F;
        }
        return (float) Math.toDegrees(Math.atan2(-dx, dz));
    }

    /**
     * Whether the height change to the next standing spot can be walked: from MAX_DROP down to
     * MAX_RISE up, both inclusive. Example: a full block up (1.0) passes, a fence top (1.5) and a
     * two-block drop (-2.0) fail, and so does NaN.
     */
    public static boolean allowedStep(double dy) {
        return dy >= -MAX_DROP && dy <= MAX_RISE;
    }

    /**
     * Ticks over which the client slides to a received position; 0 means snap. Asked-for steps are
     * kept to 1..3; no steps, a non-finite distance or a jump over 8 blocks snaps.
     */
    public static int interpolationSteps(int steps, double distanceSq) {
        if (steps <= 0 || !Double.isFinite(distanceSq) || distanceSq > SNAP_DISTANCE_SQ) {
            return 0;
        }
        return Math.min(MAX_INTERPOLATION_STEPS, steps);
    }

    /**
     * Base walking speed in blocks per tick from the configured decoy_move_speed, kept to
     * 0..MAX_WALK_SPEED. A non-finite value gives 0. The default 0.28 is about a sprinting player.
     */
    public static double walkSpeed(double configured) {
        return Double.isFinite(configured) ? Math.max(0.0D, Math.min(MAX_WALK_SPEED, configured)) : 0.0D;
    }

    /**
     * Ticks left before the decoy bursts, never negative. Example: a 240-tick decoy saved at tick
     * 100 stores 140, which becomes its whole lifetime after loading.
     */
    public static int remainingLifetime(int lifetimeTicks, int tickCount) {
        return Math.max(0, lifetimeTicks - tickCount);
    }
}
