/*
 * Maps each model point to a transition coverage between 0 and 1. threshold gives a point a
 * progress value that grows with its distance from x 0, y 19, z 0. coverage ramps as progress
 * passes a smoothed band around that value. skinCoverage and handVisibility feed model points into
 * coverage.
 */
package ixrivel.extension;

/**
 * Projects the head-first transition rings onto each body part's evaluated quad coordinates.
 */
public final class ChameleonSurfaceWave {
    private ChameleonSurfaceWave() {
    }

    public static float coverage(float progress, float x, float y, float z) {
        float clamped = ChameleonVisualMath.unit(progress);
        // The ends are returned exactly, so every point is fully uncovered at 0 and fully covered
        // at 1, whatever its threshold.
        if (clamped == 0.0F || clamped == 1.0F) {
            return clamped;
        }
        float threshold = threshold(x, y, z);
        float bandHalfWidth = 0.07F * 0.5F;
        // The wave runs progress up to 0.07 ahead mid-transition. Example: progress 0.5 and
        // threshold 0.57 give (0.5 + 0.07 - 0.57 + 0.035) / 0.07 = 0.5, which smooth keeps at 0.5.
        float wave = 0.07F * (float) Math.sin(Math.PI * clamped);
        return smooth((clamped + wave - threshold + bandHalfWidth) / (bandHalfWidth * 2.0F));
    }

    public static float threshold(float x, float y, float z) {
        if (!Float.isFinite(x) || !Float.isFinite(y) || !Float.isFinite(z)) {
            // Non-finite points get 0.95, above the 0.90 cap, so they are reached last.
            return 0.95F;
        }
        float vertical = (y - 19.0F) * 0.98F;
        double distance = Math.sqrt(x * x * 0.88D + vertical * vertical + z * z * 0.5D);
        double headFirst = 0.055D + distance / 23.5D;
        double texturedRipple = 0.012D * Math.sin(x * 0.62D + y * 0.27D) * Math.cos(z * 0.80D - y * 0.19D);
        return Math.max(0.045F, Math.min(0.90F, (float) (headFirst + texturedRipple)));
    }

    public static float edge(float transitionProgress) {
        float transitionAmount = ChameleonVisualMath.unit(transitionProgress);
        // This peaks at 1 for progress 0.5 and is 0 at both ends.
        return 4.0F * transitionAmount * (1.0F - transitionAmount);
    }

    /**
     * Skin codes not listed use offset 0 and pivot height 24. localX, localY and localZ are the
     * point in the part's own model space.
     */
    public static float skinCoverage(float surfaceProgress, int skin, float localX, float localY, float localZ) {
        float xOffset = switch (skin) {
            case 503, 601 -> -5.0F;
            case 709, 811 -> 5.0F;
            case 907, 1009 -> -2.0F;
            case 1103, 1201 -> 2.0F;
            default -> 0.0F;
        };
        float pivotHeight = skin == 1103 || skin == 1201 ? 12.0F : skin == 907 || skin == 1009 ? 12.0F : skin == 503 || skin == 601 ? 22.0F :
                skin == 709 || skin == 811 ? 22.0F : 24.0F;
        return coverage(surfaceProgress, xOffset + localX, pivotHeight - localY, localZ);
    }

    public static float handVisibility(float surfaceProgress, boolean rightHand) {
        return 1.0F - coverage(surfaceProgress, rightHand ? 6.0F : -6.0F, 12.0F, 0.0F);
    }

    private static float smooth(float value) {
        float clamped = ChameleonVisualMath.unit(value);
        return Math.max(0.0F, Math.min(1.0F, clamped * clamped * clamped *
                (clamped * (clamped * 6.0F - 15.0F) + 10.0F)));
    }
}
