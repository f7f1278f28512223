/*
 * Clamps, blends and converts values for the Chameleon visuals. unit is the clamp that the
 * timeline and surface-wave code call.
 */
package ixrivel.extension;

/**
 * Pure Chameleon interpolation and player-model rendering helpers.
 */
public final class ChameleonVisualMath {
    public static final double PLAYER_SCALE = 0.9375D;

    private ChameleonVisualMath() {
    }

    public static float unit(float value) {
        // Non-finite input, positive infinity included, reads as 0.
        return Float.isFinite(value) ? Math.max(0.0F, Math.min(1.0F, value)) : 0.0F;
    }

    public static float interpolate(float previous, float current, double elapsedTicks, double durationTicks) {
        // Durations below one tick count as one, so a zero duration never divides by zero.
        float fraction = unit((float) (elapsedTicks / Math.max(1.0D, durationTicks)));
        return unit(previous) + (unit(current) - unit(previous)) * fraction;
    }

    public static double fract(double value) {
        return value - Math.floor(value);
    }

    public static double[] modelToWorld(double localX, double localY, double localZ, double yawDegrees,
            double playerX, double playerY, double playerZ) {
        double radians = Math.toRadians(yawDegrees);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        // At yaw 0 this gives x plus localX and z minus localZ, with y rising as localY falls
        // below 1.501. Each offset is scaled by 0.9375.
        return new double[] {
                playerX + (localX * cos + localZ * sin) * PLAYER_SCALE,
                playerY + (1.501D - localY) * PLAYER_SCALE,
                playerZ + (localX * sin - localZ * cos) * PLAYER_SCALE
        };
    }

    public static float walkAdvance(double horizontalMotion) {
        return (float) Math.min(0.65D, Math.max(0.0D, Double.isFinite(horizontalMotion) ? horizontalMotion : 0.0D)) * 8.0F;
    }
}
