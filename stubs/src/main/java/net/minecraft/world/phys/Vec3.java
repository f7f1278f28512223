// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import org.joml.Vector3f;

/** An immutable 3D vector of doubles; equal and hashed by value. */
public class Vec3 {
    public static final Vec3 f_82478_ = new Vec3(0.0D, 0.0D, 0.0D);

    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.f_82480_ = y;
        this.f_82481_ = z;
    }

    public Vec3(Vector3f vector) {
        this(vector.x(), vector.y(), vector.z());
    }

    /** atCenterOf: the centre of a block cell. */
    public static Vec3 m_82512_(BlockPos pos) {
        return new Vec3(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D);
    }

    /** directionFromRotation(pitch, yaw) in degrees; yaw 0 faces +Z. */
    public static Vec3 m_82498_(float pitch, float yaw) {
        double p = Math.toRadians(pitch);
        double y = Math.toRadians(yaw);
        // Uses exact double trigonometry; Minecraft uses its float sine table here, so the low
        // digits can differ.
        return new Vec3(-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p));
    }

    /** add(x, y, z). */
    public Vec3 m_82520_(double x, double y, double z) {
        return new Vec3(this.f_82479_ + x, this.f_82480_ + y, this.f_82481_ + z);
    }

    /** add. */
    public Vec3 m_82549_(Vec3 other) {
        return m_82520_(other.f_82479_, other.f_82480_, other.f_82481_);
    }

    /** subtract(x, y, z). */
    public Vec3 m_82492_(double x, double y, double z) {
        return m_82520_(-x, -y, -z);
    }

    /** subtract. */
    public Vec3 m_82546_(Vec3 other) {
        return m_82520_(-other.f_82479_, -other.f_82480_, -other.f_82481_);
    }

    /** scale. */
    public Vec3 m_82490_(double factor) {
        return new Vec3(this.f_82479_ * factor, this.f_82480_ * factor, this.f_82481_ * factor);
    }

    /** normalize: the zero vector for lengths below 1.0E-4. */
    public Vec3 m_82541_() {
        double length = m_82553_();
        return length < 1.0E-4D ? f_82478_ : new Vec3(this.f_82479_ / length, this.f_82480_ / length, this.f_82481_ / length);
    }

    /** dot. */
    public double m_82526_(Vec3 other) {
        return this.f_82479_ * other.f_82479_ + this.f_82480_ * other.f_82480_ + this.f_82481_ * other.f_82481_;
    }

    /** cross. */
    public Vec3 m_82537_(Vec3 other) {
        return new Vec3(
                this.f_82480_ * other.f_82481_ - this.f_82481_ * other.f_82480_,
                this.f_82481_ * other.f_82479_ - this.f_82479_ * other.f_82481_,
                this.f_82479_ * other.f_82480_ - this.f_82480_ * other.f_82479_);
    }

    /** yRot: rotation about the Y axis by an angle in radians. */
    public Vec3 m_82524_(float angle) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        // The same float-table difference from Minecraft applies to this rotation.
        return new Vec3(this.f_82479_ * cos + this.f_82481_ * sin, this.f_82480_, this.f_82481_ * cos - this.f_82479_ * sin);
    }

    /** lerp toward another vector. */
    public Vec3 m_165921_(Vec3 to, double delta) {
        return new Vec3(
                this.f_82479_ + (to.f_82479_ - this.f_82479_) * delta,
                this.f_82480_ + (to.f_82480_ - this.f_82480_) * delta,
                this.f_82481_ + (to.f_82481_ - this.f_82481_) * delta);
    }

    /** length. */
    public double m_82553_() {
        return Math.sqrt(m_82556_());
    }

    /** lengthSqr. */
    public double m_82556_() {
        return this.f_82479_ * this.f_82479_ + this.f_82480_ * this.f_82480_ + this.f_82481_ * this.f_82481_;
    }

    /** horizontalDistance. */
    public double m_165924_() {
        return Math.sqrt(m_165925_());
    }

    /** horizontalDistanceSqr. */
    public double m_165925_() {
        return this.f_82479_ * this.f_82479_ + this.f_82481_ * this.f_82481_;
    }

    /** distanceTo. */
    public double m_82554_(Vec3 other) {
        return Math.sqrt(m_82557_(other));
    }

    /** distanceToSqr. */
    public double m_82557_(Vec3 other) {
        return m_82531_(other.f_82479_, other.f_82480_, other.f_82481_);
    }

    /** distanceToSqr(x, y, z). */
    public double m_82531_(double x, double y, double z) {
        double dx = x - this.f_82479_;
        double dy = y - this.f_82480_;
        double dz = z - this.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Vec3 vec)) {
            return false;
        }
        return Double.compare(vec.f_82479_, this.f_82479_) == 0
                && Double.compare(vec.f_82480_, this.f_82480_) == 0
                && Double.compare(vec.f_82481_, this.f_82481_) == 0;
    }

    @Override
    public int hashCode() {
        long x = Double.doubleToLongBits(this.f_82479_);
        long y = Double.doubleToLongBits(this.f_82480_);
        long z = Double.doubleToLongBits(this.f_82481_);
        int result = (int) (x ^ x >>> 32);
        result = 31 * result + (int) (y ^ y >>> 32);
        return 31 * result + (int) (z ^ z >>> 32);
    }

    @Override
    public String toString() {
        return "(" + this.f_82479_ + ", " + this.f_82480_ + ", " + this.f_82481_ + ")";
    }
}
