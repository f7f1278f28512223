/*
 * Produces a per-style hand offset and rotation for an artifact ability and applies it to a
 * PoseStack. One sample overload hands a cast timeline to ArtifactCastChoreography.body. The other
 * builds a Pose from the energy's active pulse and ultimate intensity, mirrored left or right by
 * side. Pose.scaled blends a pose toward no motion by a weight, and Pose.apply pushes the pose
 * onto the stack.
 */
package ixrivel.client.render.artifact;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

public final class ArtifactAbilityMotion {
    private ArtifactAbilityMotion() {
    }

    /**
     * The energy argument is not read here; the pose comes from ArtifactCastChoreography.body with
     * the style, the alternate flag, the side and the cast timeline.
     */
    public static Pose sample(ArtifactVisualStyle style, boolean alternate, float side, ArtifactHandAnimationState.Energy energy, ArtifactAnimationTimeline.Cast cast) {
        return ArtifactCastChoreography.body(style, alternate, side, cast);
    }

    public static Pose sample(ArtifactVisualStyle style, boolean alternate, float side, ArtifactHandAnimationState.Energy energy) {
        // Both inputs are clamped to 0-1, and a non-finite value becomes 0, so a NaN pulse yields
        // no motion.
        float cast = ArtifactAnimationTimeline.unit(energy.activePulse());
        float ultimate = ArtifactAnimationTimeline.unit(energy.ultimateIntensity());
        // Only a negative side mirrors the pose; zero or NaN gets the right-hand sign of 1.
        float sideSign = side < 0.0F ? -1.0F : 1.0F;
        // The draw weakens as the ultimate rises. For example, cast 1 with ultimate 1 gives a draw of
        // 0.35.
        float draw = cast * (1.0F - 0.65F * ultimate);
        // This is a switch expression over the enum, so every style needs a case, and each pose
        // keeps scale 1. For MATERIALIZER with draw 1, ultimate 0 and side 1 it gives x -0.026, y
        // 0.055, z -0.070, pitch -12, yaw 5 and roll -8.
        Pose primary = switch (style) {
            case MATERIALIZER -> new Pose(sideSign * -0.026F * draw, 0.055F * draw + 0.032F * ultimate, -0.070F * draw + 0.036F * ultimate, -12.0F * draw + 8.0F * ultimate, sideSign * 5.0F * draw, sideSign * (-8.0F * draw + 4.0F * ultimate), 1.0F);
            case CHAMELEON -> new Pose(sideSign * -0.035F * draw, 0.024F * draw, -0.045F * draw - 0.035F * ultimate, 6.0F * draw - 4.0F * ultimate, sideSign * (-12.0F * draw + 8.0F * ultimate), sideSign * 5.0F * ultimate, 1.0F);
            case GRAVITY_CORE -> new Pose(sideSign * 0.023F * draw, -0.033F * draw + 0.065F * ultimate, -0.085F * draw - 0.025F * ultimate, 9.0F * draw - 14.0F * ultimate, sideSign * 7.0F * ultimate, sideSign * (-6.0F * draw + 8.0F * ultimate), 1.0F);
            case RIFT_ANCHOR -> new Pose(sideSign * -0.048F * draw, 0.018F * draw + 0.026F * ultimate, -0.100F * draw + 0.035F * ultimate, -8.0F * draw + 5.0F * ultimate, sideSign * 15.0F * draw, sideSign * (-9.0F * draw - 5.0F * ultimate), 1.0F);
            case BLOOD_COMPASS -> new Pose(sideSign * -0.018F * draw, 0.034F * draw + 0.014F * ultimate, -0.036F * draw, -9.0F * draw - 4.0F * ultimate, sideSign * 6.0F * draw, sideSign * 4.0F * ultimate, 1.0F);
            case ARCHITECTS_CODEX -> new Pose(sideSign * -0.037F * ultimate, 0.023F * draw + 0.046F * ultimate, -0.053F * draw - 0.028F * ultimate, -11.0F * draw - 7.0F * ultimate, sideSign * (-5.0F * draw + 9.0F * ultimate), sideSign * 6.0F * draw, 1.0F);
            case CAUSALITY_SHARD -> new Pose(sideSign * 0.032F * draw, 0.030F * draw + 0.058F * ultimate, 0.042F * draw - 0.060F * ultimate, 7.0F * draw - 10.0F * ultimate, sideSign * (-14.0F * draw + 6.0F * ultimate), sideSign * (-10.0F * draw + 7.0F * ultimate), 1.0F);
            case ASTRAL_EYE -> new Pose(sideSign * -0.024F * draw, 0.049F * draw + 0.041F * ultimate, -0.068F * draw - 0.024F * ultimate, -5.0F * draw - 9.0F * ultimate, sideSign * 9.0F * draw, sideSign * -6.0F * ultimate, 1.0F);
            case NULL_CROWN -> new Pose(sideSign * 0.016F * draw, -0.041F * draw + 0.079F * ultimate, -0.032F * draw - 0.040F * ultimate, 11.0F * draw - 7.0F * ultimate, sideSign * -5.0F * ultimate, sideSign * 9.0F * draw, 1.0F);
        };
        if (!alternate) {
            return primary;
        }
        // The alternate pose nudges the primary one. With draw 1, ultimate 0 and side 1, x gains
        // 0.012, y drops 0.015, pitch gains 3 and roll gains 4, while z and yaw stay the same.
        return new Pose(primary.x + sideSign * 0.012F * (draw - ultimate), primary.y - 0.015F * draw, primary.z + 0.018F * ultimate, primary.pitch + 3.0F * draw, primary.yaw - sideSign * 3.0F * ultimate, primary.roll + sideSign * 4.0F * draw, 1.0F);
    }

    public record Pose(float x, float y, float z, float pitch, float yaw, float roll, float scale) {
        public Pose scaled(float weight) {
            // Weight 0 gives zero offsets and angles with scale 1, and weight 1 returns the same
            // values. Scale is blended from 1, so scale 1.5 at weight 0.5 becomes 1.25.
            return new Pose(x * weight, y * weight, z * weight, pitch * weight, yaw * weight, roll * weight, 1.0F + (scale - 1.0F) * weight);
        }

        public void apply(PoseStack pose) {
            // The calls run the offsets first, then yaw, pitch and roll about the Axis constants,
            // then a uniform scale. Reordering them changes the resulting transform.
            pose.m_252880_(x, y, z);
            pose.m_252781_(Axis.f_252436_.m_252977_(yaw));
            pose.m_252781_(Axis.f_252529_.m_252977_(pitch));
            pose.m_252781_(Axis.f_252403_.m_252977_(roll));
            pose.m_85841_(scale, scale, scale);
        }
    }
}
