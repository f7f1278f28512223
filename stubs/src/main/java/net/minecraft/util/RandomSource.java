// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create(seed): a seeded source. */
    static RandomSource m_216335_(long seed) {
        return new Seeded(seed);
    }

    /** nextInt(bound): 0 (inclusive) to bound (exclusive). */
    int m_188503_(int bound);

    /** nextFloat in [0, 1). */
    float m_188501_();

    /** nextDouble in [0, 1). */
    double m_188500_();

    /** nextBoolean. */
    boolean m_188499_();

    /** Host: a source backed by java.util.Random. */
    final class Seeded implements RandomSource {
        private final Random random;

        private Seeded(long seed) {
            this.random = new Random(seed);
        }

        @Override
        public int m_188503_(int bound) {
            return this.random.nextInt(bound);
        }

        @Override
        public float m_188501_() {
            return this.random.nextFloat();
        }

        @Override
        public double m_188500_() {
            return this.random.nextDouble();
        }

        @Override
        public boolean m_188499_() {
            return this.random.nextBoolean();
        }
    }
}
