/*
 * Computes per-style pose offsets for an artifact and the hand holding it: an entrance reach that
 * ends in a late "catch" dip, short idle gestures, and a continuous hover bob. Each pose builder
 * clamps its inputs through unit and finiteOrZero, scales a per-style magnitude Pose by an easing
 * envelope, adds its extra terms, and mirrors for the side as the last step. handEntrance and
 * handGesture are built from the same catch or gesture as the item, so the hand and the item move
 * together. Entrance progress for both comes from entranceProgress, which divides elapsed age by
 * entranceTicks.
 */
package ixrivel.client.render.artifact;

/**
 * Stateless hand poses and easing formulae used by the artifact rendering layer.
 *
 * <p>All functions are pure: callers pass normalized progress or elapsed time, the artifact style
 * and the active-hand side, whose sign decides whether a pose is mirrored.</p>
 */
public final class ArtifactHandChoreography {
    private ArtifactHandChoreography() {
    }

    /**
     * Entrance length in ticks per style. The switch expression has no default, so adding an enum
     * constant will not compile until it gets a case here and in every other style switch.
     */
    public static int entranceTicks(ArtifactVisualStyle style) {
        return switch (style) {
            case MATERIALIZER, BLOOD_COMPASS -> 14;
            case CAUSALITY_SHARD, CHAMELEON -> 12;
            case ARCHITECTS_CODEX, ASTRAL_EYE -> 16;
            case RIFT_ANCHOR, GRAVITY_CORE -> 17;
            case NULL_CROWN -> 18;
        };
    }

    public static float entranceProgress(ArtifactVisualStyle style, float ageTicks,
                                         float partialTick) {
        // partialTick is clamped to 0..1 and a non-finite age counts as 0. For NULL_CROWN, age 9
        // with partial 0.5 gives 9.5 / 18 ≈ 0.53, and any age past the duration stays at 1.
        return unit((finiteOrZero(ageTicks) + unit(partialTick)) / entranceTicks(style));
    }

    /** Entrance offset for the complete artifact item, easing to rest with a short catch. */
    public static Pose artifactEntrance(ArtifactVisualStyle style, float side, float progress) {
        float p = unit(progress);
        // The offset is fully eased out by p = 0.76, so the last part of the entrance holds only
        // the catch. At p = 0.38, smoother(0.5) = 0.5 and the envelope is 0.5.
        float envelope = 1f - smoother(p / 0.76f);
        Pose magnitude = switch (style) {
            case MATERIALIZER -> new Pose(0.025f, -0.19f, -0.07f, -28f, -12f, 4f, 0.68f);
            case BLOOD_COMPASS -> new Pose(0.13f, -0.16f, -0.025f, 9f, -17f, 26f, 0.94f);
            case CAUSALITY_SHARD -> new Pose(0.13f, 0.08f, -0.24f, -38f, 8f, 14f, 0.78f);
            case RIFT_ANCHOR -> new Pose(-0.075f, 0.035f, -0.36f, -34f, 10f, -6f, 0.76f);
            case CHAMELEON -> new Pose(-0.22f, 0.025f, -0.05f, 25f, 4f, -19f, 0.86f);
            case ARCHITECTS_CODEX -> new Pose(-0.06f, -0.19f, -0.09f, 14f, -30f, -8f, 0.94f);
            case GRAVITY_CORE -> new Pose(0.06f, 0.2f, -0.13f, -18f, -21f, 17f, 0.80f);
            case ASTRAL_EYE -> new Pose(-0.035f, 0.22f, -0.16f, 11f, 23f, -5f, 0.82f);
            case NULL_CROWN -> new Pose(0.025f, 0.25f, -0.07f, -10f, 12f, 9f, 0.96f);
        };
        Pose direction = magnitude.scaled(envelope);
        // Uses the same 0.76 window: zero at the start, peaks at p = 0.38 and is zero from 0.76
        // on.
        float pulse = pulse(p / 0.76f);
        float codexLift = style == ArtifactVisualStyle.ARCHITECTS_CODEX ? 0.018f * pulse : 0f;
        float heartbeat = style == ArtifactVisualStyle.BLOOD_COMPASS ? 0.052f * pulse : 0f;
        float mirageSettle = style == ArtifactVisualStyle.CHAMELEON ? 0.025f * pulse : 0f;
        // At most one of these three terms is nonzero for a given style.
        float lift = codexLift + heartbeat + mirageSettle;
        Pose catchMotion = catchPose(style, p);
        // The catch is added after scaling, so the envelope does not fade it out. Yaw and scale
        // come only from the eased magnitude, and mirroring last also flips the catch's roll.
        return new Pose(direction.x(), direction.y() + lift + catchMotion.y(),
                direction.z() + catchMotion.z(), direction.yaw(),
                direction.pitch() + catchMotion.pitch(), direction.roll() + catchMotion.roll(),
                direction.scale()).mirrored(side);
    }

    /** Separate hand motion layered over the item entrance, sharing its catch. */
    public static Pose handEntrance(ArtifactVisualStyle style, float side, float progress) {
        float p = unit(progress);
        // The hand settles earlier than the item (0.66 against 0.76), so the item still drifts
        // briefly after the hand has stopped.
        float envelope = 1f - smoother(p / 0.66f);
        Pose magnitude = switch (style) {
            case MATERIALIZER -> new Pose(0.012f, -0.14f, 0.025f, 0f, -18f, -7f, 1f);
            case BLOOD_COMPASS -> new Pose(0.04f, -0.12f, 0.02f, 5f, -12f, 15f, 1f);
            case CAUSALITY_SHARD -> new Pose(0.035f, -0.055f, 0.035f, -17f, 4f, 7f, 1f);
            case RIFT_ANCHOR -> new Pose(-0.025f, -0.075f, 0.035f, -12f, 8f, -4f, 1f);
            case CHAMELEON -> new Pose(-0.08f, -0.04f, 0.015f, 14f, -5f, -12f, 1f);
            case ARCHITECTS_CODEX -> new Pose(-0.035f, -0.13f, 0.03f, 8f, -21f, -6f, 1f);
            case GRAVITY_CORE -> new Pose(0.025f, -0.08f, 0.03f, -5f, -15f, 9f, 1f);
            case ASTRAL_EYE -> new Pose(-0.015f, -0.07f, 0.02f, 4f, 12f, -5f, 1f);
            case NULL_CROWN -> new Pose(0.015f, -0.09f, 0.025f, -5f, 9f, 6f, 1f);
        };
        Pose reach = magnitude.scaled(envelope);
        Pose catchMotion = catchPose(style, p);
        // Scale is pinned to 1 so the hand never resizes, and the shared catch pitches the hand
        // 1.35 times as far as the item.
        return new Pose(reach.x(), reach.y() + catchMotion.y(), reach.z() + catchMotion.z(),
                reach.yaw(), reach.pitch() + catchMotion.pitch() * 1.35f,
                reach.roll() + catchMotion.roll(), 1f).mirrored(side);
    }

    /**
     * Peak depth of the catch per style; NULL_CROWN dips the most.
     */
    public static float catchWeight(ArtifactVisualStyle style) {
        return switch (style) {
            case MATERIALIZER, BLOOD_COMPASS -> 0.022f;
            case CAUSALITY_SHARD, CHAMELEON -> 0.014f;
            case RIFT_ANCHOR -> 0.036f;
            case GRAVITY_CORE -> 0.042f;
            case ARCHITECTS_CODEX -> 0.025f;
            case ASTRAL_EYE -> 0.018f;
            case NULL_CROWN -> 0.052f;
        };
    }

    public static float catchEnvelope(float progress) {
        // Zero until progress 0.46, peaks at 0.73 where the argument is 0.5, and returns to zero
        // at progress 1.
        return pulse((unit(progress) - 0.46f) / 0.54f);
    }

    private static Pose catchPose(ArtifactVisualStyle style, float progress) {
        float strength = catchWeight(style) * catchEnvelope(progress);
        // For NULL_CROWN at progress 0.73 the strength is 0.052, giving y −0.052, z 0.0156, pitch
        // 4.68 and roll −1.82.
        return new Pose(0f, -strength, strength * 0.30f, 0f, strength * 90f, -strength * 35f, 1f);
    }

    /**
     * Short idle gesture of the given kind (1 to 4), mirrored for the side; other kinds give
     * the identity pose. Kind 2 adds a turning sway, 3 a tap and 4 a sideways sway.
     */
    public static Pose idleGesture(ArtifactVisualStyle style, float side, int gesture,
                                   float progress, float strength) {
        // Gesture 1 applies only the style signature, with no added sway or tap.
        if (gesture >= 1 && gesture <= 4) {
            float life = unit(progress);
            // Rises from zero and returns to zero over the gesture, peaking at half time. strength
            // is clamped, so values above 1 do not amplify it.
            float envelope = pulse(life) * unit(strength);
            // One full sine cycle over the gesture, so the sways swing both ways before ending at
            // zero.
            float oscillation = (float) Math.sin(life * Math.PI * 2.0);
            Pose signature = switch (style) {
                case MATERIALIZER -> new Pose(-0.012f, 0.029f, -0.009f, -5f, -4f, 2f, 1f);
                case BLOOD_COMPASS -> new Pose(-0.018f, 0.033f, 0.018f, 5f, -10f, 4f, 1f);
                case CAUSALITY_SHARD -> new Pose(0.020f, 0.014f, -0.018f, -11f, 3f, 5f, 1f);
                case RIFT_ANCHOR -> new Pose(-0.018f, 0.017f, -0.026f, -8f, 3f, -2f, 1f);
                case CHAMELEON -> new Pose(-0.035f, 0.012f, 0.006f, 10f, 2f, -5f, 1f);
                case ARCHITECTS_CODEX -> new Pose(-0.020f, 0.030f, 0.023f, 7f, -9f, -3f, 1f);
                case GRAVITY_CORE -> new Pose(0.008f, 0.020f, -0.014f, -6f, -5f, 4f, 1f);
                case ASTRAL_EYE -> new Pose(-0.006f, 0.038f, -0.008f, 6f, 5f, -2f, 1f);
                case NULL_CROWN -> new Pose(0.007f, -0.019f, 0.007f, -3f, 5f, 3f, 1f);
            };
            float inspectAmount = gesture == 4 ? oscillation : 0f;
            float presentAmount = gesture == 2 ? oscillation : 0f;
            // The tap runs from life 0.20 to 0.85 and peaks at 0.525.
            float tapAmount = gesture == 3 ? pulse((life - 0.20f) / 0.65f) : 0f;
            return new Pose(
                    (signature.x() + inspectAmount * 0.018f) * envelope,
                    (signature.y() - tapAmount * 0.012f) * envelope,
                    signature.z() * envelope,
                    (signature.yaw() + presentAmount * 4f + inspectAmount * 5f) * envelope,
                    (signature.pitch() + tapAmount * 3f) * envelope,
                    (signature.roll() + presentAmount * 2f) * envelope,
                    1f).mirrored(side);
        }
        return Pose.IDENTITY;
    }

    public static Pose handGesture(ArtifactVisualStyle style, float side, int gesture,
                                   float progress, float strength) {
        // Takes the already mirrored item gesture and damps each axis. Because it only multiplies,
        // the sign from mirroring carries over to the hand pose.
        Pose artifact = idleGesture(style, side, gesture, progress, strength);
        return new Pose(
                artifact.x() * 0.65f,
                artifact.y() * 0.75f,
                artifact.z() * 0.55f,
                artifact.yaw() * 0.36f,
                artifact.pitch() * 0.48f,
                artifact.roll() * 0.50f,
                1f);
    }

    /** Idle bob and turn, damped when drawn as an overlay. */
    public static Pose hover(ArtifactVisualStyle style, float side, float ageTicks,
                             float intensity, boolean overlay) {
        // Non-finite age counts as 0. The modulo keeps the sine arguments bounded for long-lived
        // items.
        double wrapped = finiteOrZero(ageTicks) % 72000.0;
        // The ordinal offset staggers styles so they do not bob in sync. Reordering enum constants
        // changes every style's phase.
        double phase = wrapped * 0.04197516851046362 + style.ordinal() * 0.71;
        // Drawn as an overlay, the motion runs at 40% of the clamped intensity.
        float strength = unit(intensity) * (overlay ? 0.40f : 1f);
        float pitch = (float) Math.sin(phase);
        float yaw = (float) Math.sin(wrapped * 0.028099800957108706 + style.ordinal() * 0.4757);
        float lift = style == ArtifactVisualStyle.NULL_CROWN ? 0.006f : 0.010f;
        return new Pose(0.003f * yaw * strength, lift * pitch * strength, 0f,
                0.55f * yaw * strength, 0.35f * pitch * strength, 0.70f * yaw * strength, 1f)
                .mirrored(side);
    }

    public static float smoother(float progress) {
        double p = unit(progress);
        // Smootherstep, 6p⁵ − 15p⁴ + 10p³. It maps 0 to 0, 0.5 to 0.5 and 1 to 1, with flat slope
        // and curvature at both ends.
        return (float) (p * p * p * (p * (p * 6.0 - 15.0) + 10.0));
    }

    public static float pulse(float progress) {
        double sine = Math.sin(unit(progress) * Math.PI);
        // sin⁴(πp): 0 at both ends and 1 at 0.5. For example, p = 0.25 gives sin(π/4)⁴ = 0.25.
        return (float) (sine * sine * sine * sine);
    }

    public static float unit(float value) {
        // NaN is replaced before clamping because Math.max and Math.min would pass NaN through.
        return Math.max(0f, Math.min(1f, finiteOrZero(value)));
    }

    private static float finiteOrZero(float value) {
        return Float.isFinite(value) ? value : 0f;
    }

    /**
     * Additive offsets plus a scale factor, where 1 means unchanged size; IDENTITY is the neutral
     * pose.
     */
    public record Pose(float x, float y, float z, float yaw, float pitch, float roll, float scale) {
        public static final Pose IDENTITY = new Pose(0f, 0f, 0f, 0f, 0f, 0f, 1f);

        public Pose scaled(float multiplier) {
            // The multiplier is clamped to 0..1, so this only blends between identity and this
            // pose. A scale of 0.68 at m = 0.5 becomes 0.84.
            float m = unit(multiplier);
            return new Pose(x * m, y * m, z * m, yaw * m, pitch * m, roll * m,
                    1f + (scale - 1f) * m);
        }

        public Pose mirrored(float side) {
            // Zero or positive side leaves the pose unchanged. A negative side flips only x, yaw
            // and roll.
            float sign = side < 0f ? -1f : 1f;
            return new Pose(this.x * sign, y, z, yaw * sign, pitch, roll * sign, scale);
        }
    }
}
