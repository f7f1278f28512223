/*
 * Poses an artifact while it is cast: signals turns one phase's progress into four channels (wind,
 * fire, recover, hold), and both body and part rebuild the active and ultimate channels from the
 * same Cast on every call. body mixes them with per-style weights into one held-item offset and
 * rotation, mirrored by hand side, while part adds per-style offsets, rotation, scale and glow to
 * one named model piece's rest pose. Nothing is stored between calls, so the two can be called in
 * any order.
 */
package ixrivel.client.render.artifact;

/** Class-specific cast choreography driven by the cast's active and ultimate progress. */
public final class ArtifactCastChoreography {
    private ArtifactCastChoreography() {}

    /**
     * Blends the active and ultimate phases into one held-item offset and rotation. A negative
     * handSide mirrors the result for the other side.
     */
    public static ArtifactAbilityMotion.Pose body(ArtifactVisualStyle style, boolean alternate,
                                                  float handSide, ArtifactAnimationTimeline.Cast cast) {
        // Both phases share the per-style timing, but the ultimate flag widens the span by 0.035,
        // so ultimate beats land slightly later than active ones.
        Signals active = signals(style, false, cast.activeProgress(), cast.activeHold());
        Signals ultimate = signals(style, true, cast.ultimateProgress(), cast.ultimateHold());
        // Active motion fades out as the ultimate takes over the orientation.
        float baseScale = 1.0F - 0.62F * ultimate.activity();
        float wind = active.wind * baseScale, fire = active.fire * baseScale;
        float recover = active.recover * baseScale, hold = active.hold * baseScale;
        float uw = ultimate.wind, uf = ultimate.fire, ur = ultimate.recover, uh = ultimate.hold;
        // Each case is a fixed linear mix of the eight channels into x, y, z offsets and pitch,
        // yaw, roll. A style that leaves a channel out ignores it; only GRAVITY_CORE and
        // NULL_CROWN read ur, for example. With every channel at zero, each case gives the zero
        // pose. The switch expression has to cover every style for the code to compile.
        ArtifactAbilityMotion.Pose combined = switch (style) {
            case MATERIALIZER -> pose(
                    -0.035F * wind + 0.022F * fire, -0.025F * wind + 0.064F * fire + 0.016F * hold + 0.075F * uw - 0.037F * uf,
                    0.036F * wind - 0.095F * fire + 0.014F * recover + 0.020F * uw - 0.115F * uf,
                    13F * wind - 17F * fire + 4F * recover - 14F * uw + 20F * uf,
                    -8F * wind + 7F * fire + 5F * uf, -12F * wind + 7F * fire - 9F * uw + 13F * uf);
            case CHAMELEON -> pose(
                    0.044F * wind - 0.082F * fire + 0.020F * recover - 0.052F * uw + 0.067F * uf,
                    0.027F * wind - 0.009F * fire + 0.038F * uw - 0.016F * uf + 0.012F * uh,
                    -0.034F * wind - 0.025F * fire - 0.062F * uw + 0.020F * uf,
                    -6F * wind + 8F * fire - 11F * uw + 6F * uf,
                    15F * wind - 20F * fire + 5F * recover - 17F * uw + 24F * uf,
                    -8F * wind + 13F * fire + 10F * uw - 16F * uf);
            case GRAVITY_CORE -> pose(
                    0.020F * wind - 0.023F * fire - 0.038F * uw + 0.016F * uf,
                    -0.043F * wind + 0.060F * fire + 0.020F * hold + 0.084F * uw - 0.067F * uf + 0.027F * ur + 0.028F * uh,
                    0.034F * wind - 0.085F * fire + 0.049F * uw - 0.140F * uf + 0.020F * ur,
                    11F * wind - 14F * fire - 16F * uw + 22F * uf - 5F * ur,
                    -7F * wind + 9F * fire + 12F * uw - 8F * uf,
                    8F * wind - 6F * fire - 10F * uw + 15F * uf);
            case RIFT_ANCHOR -> pose(
                    -0.051F * wind + 0.077F * fire - 0.017F * recover + 0.035F * uw - 0.074F * uf,
                    0.014F * wind + 0.028F * fire + 0.041F * uw - 0.021F * uf,
                    0.052F * wind - 0.130F * fire + 0.018F * recover - 0.045F * uw + 0.028F * uf,
                    9F * wind - 16F * fire + 4F * recover - 11F * uw + 7F * uf,
                    -17F * wind + 24F * fire - 7F * recover + 14F * uw - 21F * uf,
                    10F * wind - 14F * fire - 8F * uw + 11F * uf);
            case BLOOD_COMPASS -> pose(
                    -0.030F * wind + 0.012F * fire + 0.035F * uw - 0.018F * uf,
                    0.046F * wind + 0.013F * fire + 0.022F * hold + 0.062F * uw + 0.025F * uf + 0.022F * uh,
                    0.022F * wind - 0.039F * fire + 0.021F * uw - 0.068F * uf,
                    -15F * wind + 5F * fire - 19F * uw + 8F * uf,
                    -10F * wind + 14F * fire + 9F * uw - 17F * uf,
                    7F * wind - 4F * fire - 12F * uw + 6F * uf);
            case ARCHITECTS_CODEX -> pose(
                    -0.017F * wind - 0.041F * fire - 0.032F * uw + 0.028F * uf,
                    -0.016F * wind + 0.044F * fire + 0.014F * hold + 0.060F * uw + 0.024F * uf + 0.018F * uh,
                    0.018F * wind - 0.059F * fire + 0.032F * uw - 0.091F * uf,
                    8F * wind - 13F * fire - 15F * uw + 7F * uf,
                    8F * wind - 12F * fire - 14F * uw + 18F * uf,
                    -5F * wind + 9F * fire + 7F * uw - 11F * uf);
            case CAUSALITY_SHARD -> pose(
                    0.051F * wind - 0.045F * fire + 0.013F * recover - 0.035F * uw + 0.030F * uf,
                    0.035F * wind - 0.021F * fire + 0.032F * uw + 0.048F * uf + 0.016F * uh,
                    -0.031F * wind + 0.040F * fire - 0.015F * recover + 0.026F * uw - 0.077F * uf,
                    -10F * wind + 13F * fire - 4F * recover + 12F * uw - 16F * uf,
                    21F * wind - 18F * fire + 5F * recover - 19F * uw + 13F * uf,
                    -15F * wind + 12F * fire + 17F * uw - 10F * uf);
            case ASTRAL_EYE -> pose(
                    -0.025F * wind + 0.018F * fire - 0.018F * uw + 0.035F * uf,
                    0.069F * wind - 0.018F * fire + 0.020F * hold + 0.088F * uw + 0.016F * uf + 0.029F * uh,
                    -0.036F * wind - 0.050F * fire + 0.033F * uw - 0.092F * uf,
                    -10F * wind + 4F * fire - 13F * uw + 6F * uf,
                    11F * wind - 8F * fire - 12F * uw + 16F * uf,
                    -6F * wind + 3F * fire + 9F * uw - 7F * uf);
            case NULL_CROWN -> pose(
                    0.015F * wind - 0.025F * fire + 0.033F * uw - 0.045F * uf,
                    -0.052F * wind + 0.063F * fire + 0.104F * uw - 0.085F * uf + 0.027F * ur + 0.018F * uh,
                    0.029F * wind - 0.047F * fire + 0.019F * uw - 0.078F * uf,
                    15F * wind - 11F * fire - 12F * uw + 19F * uf - 5F * ur,
                    -6F * wind + 10F * fire + 15F * uw - 10F * uf,
                    10F * wind - 7F * fire - 13F * uw + 18F * uf);
        };
        // Only the alternate pose gets the extra twist. At active fire 1 with no ultimate it is 0.012,
        // which adds 0.96 to pitch and takes 1.32 off roll.
        float zTwist = alternate ? active.fire * 0.012F + uf * 0.021F : 0F;
        // A handSide of zero or above counts as unmirrored. A negative value flips x, yaw and
        // roll, twist included, while y, z and pitch stay as they are.
        float side = handSide < 0F ? -1F : 1F;
        return new ArtifactAbilityMotion.Pose(side * (combined.x() + zTwist), combined.y() - zTwist * 0.5F,
                combined.z(), combined.pitch() + zTwist * 80F, side * combined.yaw(),
                side * (combined.roll() - zTwist * 110F), 1F);
    }

    /**
     * Moves individual model pieces relative to their rest pose. Parts without
     * motion for the given style keep their rest pose unchanged.
     */
    public static ArtifactMeshMotion.Pose part(ArtifactVisualStyle style, boolean hasPivots, String role,
            ArtifactMeshMotion.Pose rest, ArtifactAnimationTimeline.Cast cast) {
        // Only the fire and wind channels of each phase drive part motion here; recover and hold
        // are not read, and page leaves use raw cast progress instead.
        Signals active = signals(style, false, cast.activeProgress(), cast.activeHold());
        Signals ultimate = signals(style, true, cast.ultimateProgress(), cast.ultimateHold());
        float af = active.fire, aw = active.wind, uf = ultimate.fire, uw = ultimate.wind;
        // These neutral values mean a role that no case matches comes back with the rest pose's
        // own values.
        float x = 0F, y = 0F, z = 0F, pitch = 0F, yaw = 0F, roll = 0F, scale = 1F, glow = 0F;
        // Any role containing "fragment" counts, plus the two exact names.
        boolean isFragment = role.contains("fragment") || role.equals("severed_prong") || role.equals("fractured_seal");
        // Without pivots a fragment skips the burst and drops into the per-style switch below.
        // There no fragment name is matched, so only CHAMELEON's catch-all glow can reach it.
        if (hasPivots && isFragment) {
            float px = rest.pivotX(), py = rest.pivotY(), pz = rest.pivotZ();
            // The 0.18 floor keeps pieces pivoted at or near the origin from dividing by zero or
            // being flung out. A pivot at (0,0,0) gets no x or y movement at all.
            float radius = Math.max(0.18F, (float) Math.sqrt(px * px + py * py + pz * pz));
            float outward, swirl;
            // outward pushes along the pivot direction, and a negative value pulls inward. swirl
            // is one angle shared out to yaw, pitch and roll. Unlisted styles use the default.
            switch (style) {
                case MATERIALIZER -> { outward = 0.130F * af - 0.035F * aw + 0.160F * uw - 0.100F * uf;
                    swirl = 30F * af - 22F * uf; }
                case GRAVITY_CORE -> { outward = 0.070F * af - 0.060F * aw + 0.160F * uw - 0.120F * uf;
                    swirl = -22F * af + 35F * uf; }
                case RIFT_ANCHOR -> { outward = -0.035F * aw + 0.095F * af - 0.080F * uw + 0.130F * uf;
                    swirl = 45F * af - 36F * uf; }
                case ARCHITECTS_CODEX -> { outward = 0.085F * aw + 0.045F * af + 0.130F * uw - 0.075F * uf;
                    swirl = -18F * af + 25F * uf; }
                default -> { outward = 0.070F * af - 0.070F * uf; swirl = 15F * af - 18F * uf; }
            }
            // x and y also add a tangential slide along (-py, px)/radius, which turns the piece
            // around the z axis. For example, pivot (0.3, 0.4, 0) gives radius 0.5. MATERIALIZER
            // at af 1 then gives outward 0.13, so x = 0.6*0.13 - 0.8*0.035 = 0.050 and y =
            // 0.8*0.13 + 0.6*0.035 = 0.125.
            x = px / radius * outward - py / radius * 0.035F * (af - uf);
            y = py / radius * outward + px / radius * 0.035F * (af - uf);
            // z gets the radial push plus a fixed kick, and RIFT_ANCHOR's kick differs from every
            // other style's.
            z = pz / radius * outward + (style == ArtifactVisualStyle.RIFT_ANCHOR
                    ? 0.090F * af - 0.100F * uf : -0.035F * uf);
            yaw = swirl; pitch = swirl * 0.36F; roll = -swirl * 0.6F;
            glow = af * 0.28F + uf * 0.45F;
        } else {
            // The role tests inside each case are equalities or distinct prefixes, so a role sets
            // fields in at most one branch. An unmatched role keeps the neutral values.
            switch (style) {
                case MATERIALIZER -> {
                    if (role.equals("floating_cut_nucleus")) {
                        y = af * 0.055F - uf * 0.045F;
                        scale = 1F - aw * 0.10F - uw * 0.12F + af * 0.055F;
                        yaw = af * 40F - uf * 65F;
                        glow = af * 0.40F + uf * 0.60F;
                    } if (role.equals("induction_flywheel")) {
                        roll = af * 55F - uf * 80F; yaw = aw * 18F - uf * 22F;
                        scale = 1F + aw * 0.06F + uw * 0.08F;
                    }
                }
                case CHAMELEON -> {
                    if (role.equals("recessed_optic_assemblies")) {
                        x = (aw - af) * 0.004F; z = -uw * 0.008F + uf * 0.004F;
                        glow = af * 0.45F + uf * 0.65F;
                    } else glow = af * 0.16F + uf * 0.32F;
                }
                case GRAVITY_CORE -> {
                    if (role.equals("singularity_core") || role.equals("core_fracture_veins")) {
                        scale = 1F - aw * 0.12F - uw * 0.19F + uf * 0.055F;
                        glow = uf * 0.55F;
                    } if (role.equals("equatorial_drive")) {
                        yaw = af * 40F - uf * 70F; pitch = uw * 18F - uf * 24F;
                        scale = 1F + uw * 0.04F - uf * 0.06F;
                    } if (role.equals("inner_gimbal")) {
                        pitch = -aw * 34F + af * 55F + uw * 55F - uf * 78F;
                        yaw = af * 19F - uf * 31F;
                    } if (role.equals("outer_gimbal")) {
                        roll = aw * 24F - af * 38F - uw * 44F + uf * 60F;
                        yaw = -af * 14F + uf * 25F;
                    }
                }
                case RIFT_ANCHOR -> {
                    if (role.equals("suspended_rift")) {
                        z = -aw * 0.075F + af * 0.095F + uw * 0.045F - uf * 0.080F;
                        yaw = af * 25F - uf * 40F; scale = 1F - aw * 0.14F - uw * 0.20F + uf * 0.06F;
                        glow = af * 0.50F + uf * 0.70F;
                    } if (role.equals("dimensional_seal")) {
                        roll = -aw * 35F + af * 75F + uw * 60F - uf * 100F;
                        scale = 1F + aw * 0.08F + uw * 0.12F - uf * 0.05F;
                    }
                }
                case BLOOD_COMPASS -> {
                    if (role.equals("tracking_needle")) {
                        yaw = -aw * 65F + af * 23F + uw * 105F - uf * 34F;
                        glow = af * 0.45F + uf * 0.60F;
                    }
                }
                case ARCHITECTS_CODEX -> {
                    if (role.equals("separate_front_cover") || role.equals("fractured_front_cover")
                            || role.equals("architectural_cover_relief")) yaw = -aw * 12F - af * 17F - uw * 20F - uf * 14F;
                    // Only a single character after "page_leaf_" counts, with 'a' as index 0, and
                    // each later leaf turns later. Leaf 'c' has index 2, so its active window runs
                    // from 0.196 to 0.746 with a peak at 0.386. Its ultimate window runs from
                    // 0.158 to 0.758 with a peak at 0.388.
                    if (role.startsWith("page_leaf_") && role.length() == 11) {
                        int index = role.charAt(10) - 'a';
                        float turn = bell(cast.activeProgress(), 0.17F + index * 0.013F,
                                0.36F + index * 0.013F, 0.72F + index * 0.013F);
                        float ultimateTurn = bell(cast.ultimateProgress(), 0.12F + index * 0.019F,
                                0.35F + index * 0.019F, 0.72F + index * 0.019F);
                        yaw = -turn * 16F - ultimateTurn * 31F; glow = turn * 0.30F + ultimateTurn * 0.45F;
                    } if (role.equals("clasp_front_tongues") || role.equals("clasp_side_hinges")) yaw = -aw * 12F - uw * 20F;
                }
                case CAUSALITY_SHARD -> {
                    // clock_gear_lower turns against every other clock_gear_ role.
                    if (role.startsWith("clock_gear_")) roll = (role.equals("clock_gear_lower") ? -1F : 1F)
                            * (-aw * 52F + af * 80F + uw * 70F - uf * 108F);
                    if (role.equals("clock_hand")) roll = aw * 70F - af * 110F - uw * 100F + uf * 155F;
                    if (role.equals("causality_crystal")) glow = af * 0.30F + uf * 0.65F;
                }
                case ASTRAL_EYE -> {
                    if (role.equals("spherical_ocular_globe")) {
                        yaw = -aw * 8F + af * 5F + uw * 9F - uf * 6F;
                        pitch = aw * 5F - af * 3F - uw * 6F + uf * 4F;
                        glow = af * 0.45F + uf * 0.70F;
                    }
                }
                case NULL_CROWN -> {
                    if (role.equals("suspended_void_jewel")) {
                        y = -aw * 0.045F + af * 0.055F + uw * 0.130F - uf * 0.065F;
                        scale = 1F - aw * 0.10F + af * 0.12F - uw * 0.16F + uf * 0.08F;
                        yaw = -aw * 32F + af * 60F + uw * 75F - uf * 110F;
                        glow = af * 0.35F + uf * 0.75F;
                    }
                }
            }
        }
        // Offsets and angles add to rest, and scale multiplies all three rest axes by the same
        // factor. Glow adds to emission. The pivot is copied unchanged, so the piece still turns
        // about its rest pivot.
        return new ArtifactMeshMotion.Pose(rest.x() + x, rest.y() + y, rest.z() + z, rest.pivotX(), rest.pivotY(), rest.pivotZ(),
                rest.pitch() + pitch, rest.yaw() + yaw, rest.roll() + roll,
                rest.scaleX() * scale, rest.scaleY() * scale, rest.scaleZ() * scale, rest.emission() + glow);
    }

    /**
     * Take MATERIALIZER active, with span 0.35. Wind rises from 0, peaks at 0.168 and ends at
     * 0.35. Fire runs from 0.175 through its peak at 0.35 to 0.84, and recover runs from 0.35
     * through 0.74 to 1, so wind and fire overlap between 0.175 and 0.35. The largest span, 0.515
     * for NULL_CROWN's ultimate, stays below 0.74 and 0.84, so every window keeps start <= peak <=
     * end.
     */
    public static Signals signals(ArtifactVisualStyle style, boolean ultimate, float progress, float hold) {
        float p = ArtifactAnimationTimeline.unit(progress);
        float span = switch (style) {
            case MATERIALIZER, CAUSALITY_SHARD -> 0.35F;
            case CHAMELEON, RIFT_ANCHOR -> 0.29F;
            case GRAVITY_CORE, ARCHITECTS_CODEX -> 0.44F;
            case BLOOD_COMPASS, ASTRAL_EYE -> 0.40F;
            case NULL_CROWN -> 0.48F;
        } + (ultimate ? 0.035F : 0F);
        return new Signals(bell(p, 0F, span * 0.48F, span), bell(p, span * 0.50F, span, 0.84F),
                bell(p, span, 0.74F, 1F), ArtifactAnimationTimeline.unit(hold));
    }

    /**
     * The result is zero at or beyond start and end, rises eased up to peak, and falls eased after
     * it. Callers must keep start <= peak <= end. With that order both divisions stay positive: a
     * p equal to peak takes the falling branch, and p below end keeps end minus peak above zero.
     */
    static float bell(float progress, float start, float peak, float end) {
        float p = ArtifactAnimationTimeline.unit(progress);
        if (p <= start || p >= end) return 0F;
        if (p < peak) return ArtifactAnimationTimeline.ease((p - start) / (peak - start));
        return 1F - ArtifactAnimationTimeline.ease((p - peak) / (end - peak));
    }

    private static ArtifactAbilityMotion.Pose pose(float x, float y, float z, float pitch, float yaw, float roll) {
        return new ArtifactAbilityMotion.Pose(x, y, z, pitch, yaw, roll, 1F);
    }

    /**
     * wind, fire and recover come from bell curves over progress, while hold passes the cast's
     * hold value through.
     */
    public record Signals(float wind, float fire, float recover, float hold) {
        /**
         * The channels combine like independent chances. Any channel at 1 makes activity 1, and
         * wind 0.5 with fire 0.5 and the rest 0 gives 1 - 0.25 = 0.75.
         */
        public float activity() {
            return 1F - (1F - wind) * (1F - fire) * (1F - recover) * (1F - hold);
        }
    }
}
