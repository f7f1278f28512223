package ixrivel.extension.client;

/** Eases toward the latest target for {@value #VALID_NANOS}ns after each sample, then back to
    zero. A later sample continues from the current eased value. */
public final class GazeTiltMotion
{
    /** How long a sample's target stays in effect before the motion eases back to zero. */
    public static final long VALID_NANOS = 350_000_000L;
    /**
     * Per-second rate. After t seconds the blend is 1 - e^(-18t), so after 0.1s about 0.83 of the
     * gap is closed.
     */
    private static final double RELEASE_RATE = 18.0D;

    private long updatedAt;
    private long integratedAt;
    private double targetYaw;
    private double targetPitch;
    private double yaw;
    private double pitch;

    public GazeTiltMotion(long now)
    {
        this.integratedAt = now;
        this.updatedAt = now;
    }

    public void update(float yaw, float pitch, boolean held, long now)
    {
        // Finish the previous segment toward the previous target before switching to the new one.
        advance(now);
        // An unheld sample targets zero. Held yaw is clamped to ±55 and pitch to ±28.
        this.targetYaw = held ? Math.max(-55.0F, Math.min(55.0F, yaw)) : 0.0;
        this.targetPitch = held ? Math.max(-28.0F, Math.min(28.0F, pitch)) : 0.0;
        this.updatedAt = now;
    }

    public void advance(long now)
    {
        // Repeated or backwards timestamps change nothing.
        if (now <= integratedAt) return;
        long expiresAt = updatedAt + VALID_NANOS;
        // Splits the elapsed span at expiry. Example: last integrated 300ms after the sample, now
        // at 500ms: 50ms ease toward the target, then 150ms toward zero.
        long targetEnd = Math.min(now, expiresAt);
        if (targetEnd > integratedAt) easeToward(targetYaw, targetPitch, targetEnd - integratedAt);
        long releaseStart = Math.max(integratedAt, expiresAt);
        if (now > releaseStart) easeToward(0.0D, 0.0D, now - releaseStart);
        integratedAt = now;
    }

    private void easeToward(double yawTarget, double pitchTarget, long nanos)
    {
        // expm1 keeps the blend accurate for the tiny spans between frames.
        double blend = -Math.expm1(-RELEASE_RATE * nanos / 1_000_000_000.0D);
        yaw += (yawTarget - yaw) * blend;
        pitch += (pitchTarget - pitch) * blend;
    }

    public long updatedAt() { return updatedAt; }
    public float yaw() { return (float) yaw; }
    public float pitch() { return (float) pitch; }
}
