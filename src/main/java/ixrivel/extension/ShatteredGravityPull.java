/*
 * sustained computes a velocity with sustainedVelocity, applies it, and then calls synchronize so
 * the motion is sent on; synchronize can also be called alone. sustainedVelocity is pure and
 * bounded, and invalid input returns the constant Vec3.f_82478_.
 */
package ixrivel.extension;

import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Applies a capped, ramped pull velocity toward a source point on the server. */
public final class ShatteredGravityPull {
    private ShatteredGravityPull() {}

    public static void sustained(LivingEntity target, double pullX, double pullY, double pullZ, double strength, double range, long ticksSinceStart) {
        if (target.m_9236_().f_46443_ || !target.m_6084_() || target.m_5833_()) return;
        // pullX, pullY and pullZ form the pull vector; its length is used as the distance.
        target.m_20256_(sustainedVelocity(target.m_20184_(), new Vec3(pullX, pullY, pullZ), strength, range, ticksSinceStart));
        if (target instanceof ServerPlayer player) player.m_6858_(false);
        synchronize(target);
    }

    public static void synchronize(LivingEntity target) {
        if (target.m_9236_().f_46443_ || !target.m_6084_() || target.m_5833_()) return;
        target.f_19789_ = 0.0F; target.f_19812_ = true;
        // Players get a ClientboundSetEntityMotionPacket sent straight through f_8906_, while any
        // other entity only has its f_19864_ flag set.
        if (target instanceof ServerPlayer player) player.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(player));
        else target.f_19864_ = true;
    }

    static Vec3 sustainedVelocity(Vec3 current, Vec3 pull, double strength, double range, long ticksSinceStart) {
        // Any non-finite component, or a strength or range that is not positive, returns the
        // constant Vec3.f_82478_ instead of a velocity.
        if (!isFiniteVector(current) || !isFiniteVector(pull) || !Double.isFinite(strength) || !Double.isFinite(range) || strength <= 0 || range <= 0) return Vec3.f_82478_;
        double distance = pull.m_82553_();
        // Below 1.0E-9 the pull counts as reached, which also avoids dividing by a near-zero
        // distance.
        if (distance < 1.0E-9) return Vec3.f_82478_;
        Vec3 direction = pull.m_82490_(1.0 / distance);
        double ramp = Math.min(1, Math.max(0, ticksSinceStart / 8.0));
        // Applies smoothstep over the first 8 ticks: 4 ticks gives 0.5, and 2 ticks gives 0.25
        // eased to 0.15625, while negative ticks give 0 and 8 or more give 1.
        ramp = ramp * ramp * (3 - 2 * ramp);
        double alongAxis = current.m_82526_(direction);
        Vec3 tangent = current.m_82546_(direction.m_82490_(alongAxis)).m_82490_(0.35);
        // Keeps 68% of positive alongAxis speed and drops negative speed through the max; for
        // example, at rest with distance 4 and ramp 0.5, closing is 7.6.
        double closing = Math.max(0, alongAxis) * 0.68 + distance * 3.8 * ramp;
        // The limit is the smallest of strength, 1.1 and 55% of range; with strength 2 and range
        // 10 it is 1.1, so the 7.6 above is cut to 1.1.
        double limit = Math.min(Math.min(strength, 1.1), range * 0.55);
        Vec3 result = tangent.m_82549_(direction.m_82490_(Math.min(limit, closing)));
        double speed = result.m_82553_();
        // The tangent term can push the total past limit even after the axial cap, so the whole
        // vector is scaled back to limit length.
        return speed > limit && speed > 0 ? result.m_82490_(limit / speed) : result;
    }

    private static boolean isFiniteVector(Vec3 vector) { return Double.isFinite(vector.f_82479_) && Double.isFinite(vector.f_82480_) && Double.isFinite(vector.f_82481_); }
}
