/*
 * Holds the rate-limit state for one packet stream as a fractional token count that refills with
 * elapsed time, up to burst.
 */
package ixrivel.extension;

/** Token-bucket admission for incoming packets. */
public final class PacketRateBudget {
    private final int burst;
    private final double perNanosecond;
    private double available;
    private long lastNanos;

    public PacketRateBudget(int burst, double packetsPerSecond, long startNanos) {
        // A burst below 1, or a rate that is zero, negative, NaN or infinite, is rejected at
        // construction.
        if (burst < 1 || !Double.isFinite(packetsPerSecond) || packetsPerSecond <= 0.0) throw new IllegalArgumentException("Invalid packet budget");
        this.burst = burst;
        // At 20 packets per second this is 2.0E-8 tokens per nanosecond, so 50 ms without packets
        // restores one token.
        perNanosecond = packetsPerSecond / 1.0E9;
        available = burst;
        lastNanos = startNanos;
    }

    /** Accepts a packet only when enough elapsed time has replenished the allowance. */
    public boolean accept(long nowNanos) {
        long elapsed = nowNanos - lastNanos;
        // A zero or negative gap, such as a timestamp older than the last one, adds nothing and
        // leaves lastNanos unchanged.
        if (elapsed > 0) {
            available = Math.min(burst, available + elapsed * perNanosecond);
            lastNanos = nowNanos;
        }
        if (available < 1.0) return false;
        available -= 1.0;
        return true;
    }
}
