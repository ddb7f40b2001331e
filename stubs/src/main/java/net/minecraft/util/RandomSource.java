// Stand-in for the host's net.minecraft.util.RandomSource: only what the mods call.
package net.minecraft.util;

import java.util.Random;

/** A source of random numbers. */
public interface RandomSource {

    /** A new source with a random seed. */
    static RandomSource m_216327_() {
        return new Simple(new Random());
    }

    /** Restarts the sequence from this seed. */
    void m_188584_(long seed);

    /** A number in [0, bound). */
    int m_188503_(int bound);

    /** A number in [0, 1). */
    double m_188500_();

    /** A number in [0, 1). */
    float m_188501_();

    /** The plain implementation over java.util.Random. */
    final class Simple implements RandomSource {
        private final Random random;

        Simple(Random random) {
            this.random = random;
        }

        @Override
        public void m_188584_(long seed) {
            random.setSeed(seed);
        }

        @Override
        public int m_188503_(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public double m_188500_() {
            return random.nextDouble();
        }

        @Override
        public float m_188501_() {
            return random.nextFloat();
        }
    }
}
