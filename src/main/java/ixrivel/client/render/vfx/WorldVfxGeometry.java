/*
 * Builds translucent coloured effect shapes (flat ring, helix, streak, sphere, crystal, ribbon,
 * gate, inflow streams) as quads from Vec3 points, writing them straight into a VertexConsumer
 * under the current PoseStack pose. Each shape method returns early on a non-positive size or
 * near-zero alpha, and most then take a segment count from segments(base, quality) and walk angles
 * or path fractions from 0 to 1. For each step they hand four corners with per-corner alpha to
 * quad, which writes them through vertex. detail and distanceFade are helpers that turn camera
 * distance into a quality value and a fade factor for callers.
 */
package ixrivel.client.render.vfx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public final class WorldVfxGeometry {
	private static final double TAU = Math.PI * 2.0D;

	private WorldVfxGeometry() {
	}

	public static void annulus(VertexConsumer consumer, PoseStack stack, Vec3 center, Vec3 u, Vec3 v,
			float outerRadius, float thickness, float spin, int color, float alpha, float quality) {
		// The negated form also rejects NaN sizes and alpha, because every comparison with NaN is
		// false.
		if (!(outerRadius > 0.0F && thickness > 0.0F && alpha > 0.001F)) return;

		int segments = segments(48, quality);

		// Clamped at zero, so a thickness larger than outerRadius draws a filled disc instead of a
		// crossed band.
		float innerRadius = Math.max(0.0F, outerRadius - thickness);

		// Each segment runs inner a0, inner a1, outer a1, outer a0, with full alpha on the inner
		// edge and zero on the outer edge, so the ring fades outward. spin only shifts the
		// starting angle.
		for (int index = 0; index < segments; index++) {
			double a0 = spin + TAU * index / segments;
			double a1 = spin + TAU * (index + 1) / segments;

			quad(consumer, stack, ringPoint(center, u, v, innerRadius, a0), ringPoint(center, u, v, innerRadius, a1),
					ringPoint(center, u, v, outerRadius, a1), ringPoint(center, u, v, outerRadius, a0),
					color, alpha, alpha, 0.0F, 0.0F);
		}
	}

	public static void helix(VertexConsumer consumer, PoseStack stack, Vec3 center, float radius, float length,
			float twist, float turns, float curve, int color, float alpha, float quality) {
		if (!(radius > 0.0F && length > 0.0F && curve > 0.0F && alpha > 0.001F)) return;

		int segments = segments(64, quality);

		for (int index = 0; index < segments; index++) {
			double t0 = (double) index / segments;
			double t1 = (double) (index + 1) / segments;

			// turns counts full turns over the whole length.
			double a0 = twist + t0 * TAU * turns;
			double a1 = twist + t1 * TAU * turns;

			// (t - 0.5) * length keeps the helix centred vertically on center: t = 0 sits length/2
			// below it and t = 1 sits length/2 above it.
			Vec3 p0 = center.m_82520_(Math.cos(a0) * radius, (t0 - 0.5D) * length, Math.sin(a0) * radius);
			Vec3 p1 = center.m_82520_(Math.cos(a1) * radius, (t1 - 0.5D) * length, Math.sin(a1) * radius);

			// w is sin(pi * t), which is 0 at both ends and 1 at the middle. It scales both the
			// half-height curve of the band and its alpha, so the strip tapers and fades at its
			// ends.
			float w0 = (float) Math.sin(Math.PI * t0);
			float w1 = (float) Math.sin(Math.PI * t1);

			// The two lower corners (-curve) get 12% of the alpha and the two upper corners get
			// all of it. For example, at t = 0.5 with alpha 1 that gives 0.12 below and 1.0 above.
			quad(consumer, stack, p0.m_82520_(0.0D, -curve * w0, 0.0D), p1.m_82520_(0.0D, -curve * w1, 0.0D),
					p1.m_82520_(0.0D, curve * w1, 0.0D), p0.m_82520_(0.0D, curve * w0, 0.0D), color, alpha * w0 * 0.12F,
					alpha * w1 * 0.12F, alpha * w1, alpha * w0);
		}
	}

	public static void streak(VertexConsumer consumer, PoseStack stack, Vec3 from, Vec3 to, Vec3 eye,
			float width, int color, float alpha) {
		Vec3 direction = to.m_82546_(from);

		// A zero-length segment has no direction to build a side vector from, so it is skipped.
		if (!(width > 0.0F && alpha > 0.001F) || direction.m_82556_() < 1.0E-10D) return;

		// side is built from direction and the vector from from to eye. If that comes out near
		// zero, as when the eye lies on the segment's line, it is built again against (0, 1, 0)
		// and then (1, 0, 0).
		Vec3 side = direction.m_82537_(eye.m_82546_(from));

		if (side.m_82556_() < 1.0E-10D) side = direction.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));

		if (side.m_82556_() < 1.0E-10D) side = direction.m_82537_(new Vec3(1.0D, 0.0D, 0.0D));

		Vec3 offset = side.m_82541_().m_82490_(width);

		// The strip is width wide at from but only 0.12 of that at to. Alpha is 0 at from and full
		// at to, so the streak sharpens and brightens toward its head.
		quad(consumer, stack, from.m_82546_(offset), to.m_82546_(offset.m_82490_(0.12D)),
				to.m_82549_(offset.m_82490_(0.12D)), from.m_82549_(offset), color, 0.0F, alpha, alpha, 0.0F);
	}

	private static Vec3 ringPoint(Vec3 center, Vec3 u, Vec3 v, float radius, double angle) {
		return center.m_82549_(u.m_82490_(Math.cos(angle) * radius)).m_82549_(v.m_82490_(Math.sin(angle) * radius));
	}

	public static void sphere(VertexConsumer consumer, PoseStack stack, Vec3 center, float radius, int color,
            float alpha, float quality) {
        if (radius <= 0.001F || alpha <= 0.001F) {
            return;
        }

        int segments = segments(32, quality);
        // With base 32 the segment count ranges from 8 to 32, giving 6 to 16 rings. At quality 1
        // that is 16 * 32 = 512 quads.
        int rings = Math.max(6, segments / 2);

        for (int ring = 0; ring < rings; ring++) {
            // v is the polar angle from 0 to pi. spherePoint puts v = 0 at +radius in y and v = pi
            // at -radius.
            double v0 = Math.PI * ring / rings;
            double v1 = Math.PI * (ring + 1) / rings;

            for (int slice = 0; slice < segments; slice++) {
                double u0 = TAU * slice / segments;
                double u1 = TAU * (slice + 1) / segments;

                quad(consumer, stack, spherePoint(center, radius, v0, u0),
                        spherePoint(center, radius, v1, u0), spherePoint(center, radius, v1, u1),
                        spherePoint(center, radius, v0, u1), color, alpha, alpha, alpha, alpha);
            }
        }
    }

    private static Vec3 spherePoint(Vec3 center, float radius, double v, double u) {
        double sv = Math.sin(v) * radius;

        return center.m_82520_(Math.cos(u) * sv, Math.cos(v) * radius, Math.sin(u) * sv);
    }

	/**
	 * Ellipse in a vertical plane whose horizontal direction is turned by heading about y. Its
	 * vertical half-extent is height.
	 */
	private static Vec3 ellipsePoint(Vec3 center, float radius, float height, float heading, double angle) {
		double x = Math.cos(angle) * radius;
		// z is taken from the unrotated x before x is scaled by cos(heading). The horizontal
		// offset radius * cos(angle) is thus split along the heading direction, and heading 0
		// gives an ellipse in the x-y plane.
		double z = x * Math.sin(heading);
		x *= Math.cos(heading);

		return center.m_82520_(x, Math.sin(angle) * height, z);
	}

	public static void quad(VertexConsumer consumer, PoseStack stack, Vec3 a, Vec3 b, Vec3 c, Vec3 d, int color,
			float alphaA, float alphaB, float alphaC, float alphaD) {
		// The check is all or nothing: a quad either writes four vertices or none, so the vertex
		// stream never holds a partial quad.
		if (!finite(a) || !finite(b) || !finite(c) || !finite(d) || !Float.isFinite(alphaA)
				|| !Float.isFinite(alphaB) || !Float.isFinite(alphaC) || !Float.isFinite(alphaD))
			return;

		PoseStack.Pose pose = stack.m_85850_();

		vertex(consumer, pose, a, color, alphaA);
		vertex(consumer, pose, b, color, alphaB);
		vertex(consumer, pose, c, color, alphaC);
		vertex(consumer, pose, d, color, alphaD);
	}

	private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, Vec3 point, int color, float alpha) {
		// color is read as 0xRRGGBB, and any bits above the low 24 are ignored. alpha is passed
		// through Mth.m_14036_ with the bounds 0 and 1.
		consumer.m_252986_(pose.m_252922_(), (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
				.m_85950_(((color >> 16) & 255) / 255.0F, ((color >> 8) & 255) / 255.0F, (color & 255) / 255.0F,
						Mth.m_14036_(alpha, 0.0F, 1.0F))
				.m_5752_();
	}

	public static boolean finite(Vec3 point) {
		// A null point counts as not finite, so quad skips it instead of dereferencing it.
		return point != null && Double.isFinite(point.f_82479_)
				&& Double.isFinite(point.f_82480_) && Double.isFinite(point.f_82481_);
	}

	public static int segments(int base, float quality) {
		// A NaN or infinite quality falls back to the lowest setting.
		if (!Float.isFinite(quality)) quality = 0.25F;

		float safe = Mth.m_14036_(quality, 0.25F, 1.0F);

		// The segment count is base * quality, rounded, with quality first bounded to 0.25..1 and
		// the result passed with the bounds 8 and 96. For example, segments(48, 0.5) gives 24 and
		// segments(32, 0.25) gives 8.
		return Mth.m_14045_(Math.round(base * safe), 8, 96);
	}

	/**
	 * A setting of 0 or below gives 1.0. 576 and 2304 are 24 and 48 squared. With setting 2,
	 * fastGraphics and far away, 0.45*0.8*0.5=0.18 is raised to 0.25.
	 */
	public static float detail(double distanceSquared, int quality, boolean fastGraphics) {
		float quality_factor = quality >= 2 ? 0.45F : (quality == 1 ? 0.72F : 1.0F);

		// For example, fast graphics at setting 0 and a squared distance of 1000 gives 1.0 * 0.8 *
		// 0.72 = 0.576.
		if (fastGraphics) quality_factor *= 0.8F;

		float distance_factor = distanceSquared > 2_304.0D ? 0.5F
				: (distanceSquared > 576.0D ? 0.72F : 1.0F);

		return Math.max(0.25F, quality_factor * distance_factor);
	}

	public static float distanceFade(double distanceSquared, double startDistance) {
		// A negative or non-finite distance, or a non-positive start, fades the effect out
		// completely.
		if (!Double.isFinite(distanceSquared) || distanceSquared < 0.0D
				|| startDistance <= 0.0D) return 0.0F;

		double distance = Math.sqrt(distanceSquared);

		// The fade band is a quarter of startDistance, up to 16 blocks. With startDistance 40 the
		// ramp is 10, so the value is 1 up to distance 30 and 0 from 40 on. At 35 it is 0.5, and
		// smoothstep keeps it at 0.5.
		double ramp = Math.min(16.0D, startDistance * 0.25D);

		float value = Mth.m_14036_((float) ((startDistance - distance) / ramp), 0.0F, 1.0F);

		// smoothstep
		return value * value * (3.0F - 2.0F * value);
	}

	public static void crystal(VertexConsumer consumer, PoseStack stack, Vec3 center, float width, float halfHeight,
			float heading, int color, float opacity) {
		if (width <= 0.0F || halfHeight <= 0.0F || opacity <= 0.001F) return;

        // Each tip lies halfHeight from center, so the crystal spans twice that value.
        Vec3 apex = center.m_82520_(0.0D, halfHeight, 0.0D);
        Vec3 nadir = center.m_82520_(0.0D, -halfHeight, 0.0D);

		// Four ring points 90 degrees apart, starting at heading, form an octahedron with the two
		// tips. Each face repeats ring_b or ring_a as its fourth corner, so each quad collapses to
		// a triangle.
		for (int side = 0; side < 4; side++) {
			double angle_a = heading + side * Math.PI * 0.5D;
			double angle_b = angle_a + Math.PI * 0.5D;

            Vec3 ring_a = center.m_82520_(Math.cos(angle_a) * width, 0.0D, Math.sin(angle_a) * width);
            Vec3 ring_b = center.m_82520_(Math.cos(angle_b) * width, 0.0D, Math.sin(angle_b) * width);

			// Alternate sides get 0.64 and 0.89 of opacity, so neighbouring faces differ in shade.
			// The lower faces take 0.62 of that, for example 0.64 * 0.62 ≈ 0.40.
			float facet = 0.64F + (side & 1) * 0.25F;

			quad(consumer, stack, apex, ring_a, ring_b, ring_b, color, opacity * facet, opacity * facet,
					opacity * facet, opacity * facet);

			// The lower face lists ring_b before ring_a, the reverse of the upper face, so its
			// winding mirrors the upper face across the middle plane.
			quad(consumer, stack, nadir, ring_b, ring_a, ring_a, color, opacity * facet * 0.62F,
					opacity * facet * 0.62F, opacity * facet * 0.62F, opacity * facet * 0.62F);
		}
	}

	public static void ribbon(VertexConsumer consumer, PoseStack stack, Vec3 center, float radius, float halfWidth,
			float heading, float tilt, float arc, int color, float opacity, float quality) {
		if (radius <= 0.0F || halfWidth <= 0.0F || opacity <= 0.001F) return;

		int segments = segments(48, quality);

		for (int index = 0; index < segments; index++) {
			double t0 = (double) index / segments;
			double t1 = (double) (index + 1) / segments;
			// arc is the swept angle in radians.
			double a0 = heading + t0 * arc;
			double a1 = heading + t1 * arc;
			// sin(pi * t) narrows the ribbon to zero width at both ends of the arc. The inner-edge
			// corners carry opacity * v and the outer-edge corners carry 8% of that.
			float v0 = (float) Math.sin(Math.PI * t0);
			float v1 = (float) Math.sin(Math.PI * t1);

			quad(consumer, stack, orbitPoint(center, radius - halfWidth * v0, a0, tilt),
					orbitPoint(center, radius - halfWidth * v1, a1, tilt),
					orbitPoint(center, radius + halfWidth * v1, a1, tilt),
					orbitPoint(center, radius + halfWidth * v0, a0, tilt), color, opacity * v0, opacity * v1,
					opacity * v1 * 0.08F, opacity * v0 * 0.08F);
		}
	}

	public static void gate(VertexConsumer consumer, PoseStack stack, Vec3 center, float radius, float height,
			float heading, float age, int outlineColor, float opacity, float quality) {
		if (radius <= 0.0F || height <= 0.0F || opacity <= 0.001F) return;

		int segments = segments(40, quality);

		for (int index = 0; index < segments; index++) {
            double a0 = TAU * index / segments;
            double a1 = TAU * (index + 1) / segments;
			// The radius wobbles by ±2.5% in three lobes around the ellipse, and the lobes drift
			// as age grows.
			float o0 = 1.0F + 0.025F * (float) Math.sin(a0 * 3.0 + age * 0.08);
			float o1 = 1.0F + 0.025F * (float) Math.sin(a1 * 3.0 + age * 0.08);

			Vec3 outer0 = ellipsePoint(center, radius * o0, height, heading, a0);
			Vec3 outer1 = ellipsePoint(center, radius * o1, height, heading, a1);
			// Fan triangle with its last corner repeated, filled with a fixed dark colour. It runs
			// from 0.16 of opacity at the centre to 0.3 at the rim.
			quad(consumer, stack, center, outer0, outer1, outer1, 0x140B29, opacity * 0.16F, opacity * 0.3F,
					opacity * 0.3F, opacity * 0.3F);
			// The outline brightness ranges over 0.34..0.82 and is read at a0 for both corners of
			// a segment. The band reaches 0.16 of radius and 7% of height past the rim and fades
			// to zero at its far edge.
			float outline = 0.58F + 0.24F * (float) Math.sin(a0 * 2.0 - age * 0.12);
			Vec3 inner0 = ellipsePoint(center, radius * (o0 + 0.16F), height * 1.07F, heading, a0);
			Vec3 inner1 = ellipsePoint(center, radius * (o1 + 0.16F), height * 1.07F, heading, a1);
			quad(consumer, stack, outer0, outer1, inner1, inner0, outlineColor, opacity * outline,
					opacity * outline, 0.0F, 0.0F);
		}
	}

	public static void infall(VertexConsumer consumer, PoseStack stack, Vec3 center, float startRadius,
			float endRadius, float age, float twist, int color, float opacity, float quality) {
		if (!(endRadius > startRadius && startRadius > 0.0F && opacity > 0.001F)) return;

		// Higher quality adds streams instead of only adding segments per stream.
		int streams = quality > 0.6F ? 9 : 5;
		int segments = segments(32, quality);

		for (int stream = 0; stream < streams; stream++) {
			double streamAngle = twist * 0.3D + stream * TAU / streams;
			// Each stream gets its own orbit tilt, between 0.26 and 0.90 radians.
			double tilt = 0.58D + Math.sin(stream * 2.4D) * 0.32D;

			for (int index = 0; index < segments; index++) {
				double t0 = (double) index / segments;
				double t1 = (index + 1.0D) / segments;
				// The path starts at endRadius for t = 0 and ends at 0.94 * startRadius for t = 1.
				// The exponent 1.65 makes it fall inward faster early on. It also turns 3.8
				// radians along the way.
				double r0 = startRadius * 0.94D + (endRadius - startRadius * 0.94D) * Math.pow(1.0D - t0, 1.65D);
				double r1 = startRadius * 0.94D + (endRadius - startRadius * 0.94D) * Math.pow(1.0D - t1, 1.65D);
				double a0 = streamAngle + t0 * 3.8D;
				double a1 = streamAngle + t1 * 3.8D;
				float o0 = infallOpacity(t0, age, stream);
				float o1 = infallOpacity(t1, age, stream);
				double sway0 = startRadius * 0.035D * Math.sin(t0 * Math.PI);
				double sway1 = startRadius * 0.035D * Math.sin(t1 * Math.PI);

				quad(consumer, stack, orbitPoint(center, r0 - sway0, a0, tilt),
						orbitPoint(center, r1 - sway1, a1, tilt),
						orbitPoint(center, r1 + sway1, a1, tilt),
						orbitPoint(center, r0 + sway0, a0, tilt), color, opacity * o0, opacity * o1,
						opacity * o1 * 0.08F, opacity * o0 * 0.08F);
			}
		}
	}

	public static Vec3 orbitPoint(Vec3 center, double radius, double heading, double tilt) {
		double cross = Math.sin(heading) * radius;

		// The circle lies in the x-z plane at tilt 0 and is turned about x by tilt. At tilt pi/2
		// it lies in the x-y plane.
		return center.m_82520_(Math.cos(heading) * radius, cross * Math.sin(tilt), cross * Math.cos(tilt));
	}

	static float infallOpacity(double pathT, float age, int stream) {
		// The ends of the path are fully transparent, which also keeps the first and last segments
		// fading in and out.
		if (pathT <= 0.0D || pathT >= 1.0D) return 0.0F;

		// A cosine wave runs along the path and moves with age, and each stream's phase is offset
		// by 2.1 radians. At t = 0.5 with wave = 1 the result is 1 * (0.12 + 0.65) = 0.77.
		double wave = 0.5D + 0.5D * Math.cos(pathT * 15.0D - age * 0.16D - stream * 2.1D);

		return (float) (Math.sin(pathT * Math.PI) * (0.12D + 0.65D * wave * wave));
	}
}
