/*
 * Turns an effect's age, close progress and remaining visibility into core, lens,
 * shared-visibility and energy scales, each eased by a smootherstep curve; coreRadius and
 * lensRadius map a base radius into fixed bands.
 */
package ixrivel.client.render.vfx;

/** Computes the intro and closing envelope of the black hole effect. */
final class BlackHoleEnvelope {

    private BlackHoleEnvelope() {}

    /**
     * Returns all-zero scales for non-finite input or no remaining visibility;
     * a negative {@code closeElapsedTicks} means the effect has not started closing.
     */
    static Frame sample(float ageTicks, float closeElapsedTicks,
                        float closeDurationTicks, float visibilityTicks) {
        if (!Float.isFinite(ageTicks) || !Float.isFinite(visibilityTicks) || visibilityTicks <= 0F) {
            return new Frame(0F, 0F, 0F, 0F);
        }

        float radiusIntro = smooth(ageTicks / 12F);
        float coreIntro = smooth((ageTicks - 2F) / 10F);
        float fade = smooth(visibilityTicks / 5F);

        if (closeElapsedTicks < 0F) {
            return new Frame(coreIntro * fade, radiusIntro * fade, radiusIntro * fade, 1F);
        }

        // Close duration is held at least 1. The core shrinks to zero by 76% progress, the lens by
        // 100%, and the shared scale drops only over the last 45%; energy peaks at 1.65 halfway
        // through.
        float progress = clamp01(closeElapsedTicks / Math.max(1F, closeDurationTicks));
        float core = coreIntro * (1F - smooth(progress / 0.76F));
        float lens = radiusIntro * (1F - smooth(progress));
        float shared = radiusIntro * (1F - smooth((progress - 0.55F) / 0.45F));
        float energy = 1F + 0.65F * (float) Math.sin(Math.PI * progress);
        return new Frame(core, lens, shared, energy);
    }

    static float coreRadius(float radius) {
        // Example: radius 5 gives 0.5, while radius 1 is raised to 0.28.
        return Math.max(0.28F, Math.min(0.85F, radius * 0.10F));
    }

    static float lensRadius(float radius) {
        return Math.max(3.0F, Math.min(18.0F, radius * 0.64F));
    }

    private static float smooth(float value) {
        float t = clamp01(value);
        // Smootherstep, 6t^5 - 15t^4 + 10t^3, which is 0 at 0, 1 at 1 and 0.5 at 0.5.
        return t * t * t * (t * (t * 6F - 15F) + 10F);
    }

    private static float clamp01(float value) {
        return Math.max(0F, Math.min(1F, value));
    }

    record Frame(float coreScale, float lensScale, float visibility, float energy) {}
}
