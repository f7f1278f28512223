// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.phys;

import java.util.Optional;

import net.minecraft.core.BlockPos;

/** An immutable axis-aligned box; the constructors order each pair of corners. */
public class AABB {
    private static final double EPSILON = 1.0E-7D;

    public final double f_82288_;
    public final double f_82289_;
    public final double f_82290_;
    public final double f_82291_;
    public final double f_82292_;
    public final double f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.f_82293_ = Math.max(z1, z2);
    }

    /** The unit cell of a block position. */
    public AABB(BlockPos pos) {
        this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1);
    }

    public AABB(Vec3 from, Vec3 to) {
        this(from.f_82479_, from.f_82480_, from.f_82481_, to.f_82479_, to.f_82480_, to.f_82481_);
    }

    /** inflate on every side. */
    public AABB m_82400_(double amount) {
        return m_82377_(amount, amount, amount);
    }

    /** inflate(x, y, z). */
    public AABB m_82377_(double x, double y, double z) {
        return new AABB(this.f_82288_ - x, this.f_82289_ - y, this.f_82290_ - z, this.f_82291_ + x, this.f_82292_ + y, this.f_82293_ + z);
    }

    /** move(x, y, z). */
    public AABB m_82386_(double x, double y, double z) {
        return new AABB(this.f_82288_ + x, this.f_82289_ + y, this.f_82290_ + z, this.f_82291_ + x, this.f_82292_ + y, this.f_82293_ + z);
    }

    /** move(Vec3). */
    public AABB m_82383_(Vec3 offset) {
        return m_82386_(offset.f_82479_, offset.f_82480_, offset.f_82481_);
    }

    /** expandTowards: grows the box on the side each component points to. */
    public AABB m_82369_(Vec3 direction) {
        double minX = this.f_82288_, minY = this.f_82289_, minZ = this.f_82290_;
        double maxX = this.f_82291_, maxY = this.f_82292_, maxZ = this.f_82293_;
        if (direction.f_82479_ < 0.0D) minX += direction.f_82479_; else maxX += direction.f_82479_;
        if (direction.f_82480_ < 0.0D) minY += direction.f_82480_; else maxY += direction.f_82480_;
        if (direction.f_82481_ < 0.0D) minZ += direction.f_82481_; else maxZ += direction.f_82481_;
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /** intersects: the open boxes overlap. */
    public boolean m_82381_(AABB other) {
        return this.f_82288_ < other.f_82291_ && this.f_82291_ > other.f_82288_
                && this.f_82289_ < other.f_82292_ && this.f_82292_ > other.f_82289_
                && this.f_82290_ < other.f_82293_ && this.f_82293_ > other.f_82290_;
    }

    /** getCenter. */
    public Vec3 m_82399_() {
        return new Vec3((this.f_82288_ + this.f_82291_) * 0.5D, (this.f_82289_ + this.f_82292_) * 0.5D, (this.f_82290_ + this.f_82293_) * 0.5D);
    }

    /**
     * clip: where the segment from {@code from} to {@code to} enters the box through a face; empty
     * if it misses, or if it starts inside the box.
     */
    public Optional<Vec3> m_82371_(Vec3 from, Vec3 to) {
        double dx = to.f_82479_ - from.f_82479_;
        double dy = to.f_82480_ - from.f_82480_;
        double dz = to.f_82481_ - from.f_82481_;
        double best = 1.0D;
        boolean hit = false;
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {dx, dy, dz};
        double[] min = {this.f_82288_, this.f_82289_, this.f_82290_};
        double[] max = {this.f_82291_, this.f_82292_, this.f_82293_};
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) <= EPSILON) {
                continue;
            }
            double plane = delta[axis] > 0.0D ? min[axis] : max[axis];
            double t = (plane - start[axis]) / delta[axis];
            if (t <= 0.0D || t >= best) {
                continue;
            }
            boolean inside = true;
            for (int other = 0; other < 3; other++) {
                if (other == axis) {
                    continue;
                }
                double value = start[other] + delta[other] * t;
                if (value < min[other] - EPSILON || value > max[other] + EPSILON) {
                    inside = false;
                    break;
                }
            }
            if (inside) {
                best = t;
                hit = true;
            }
        }
        return hit ? Optional.of(from.m_82520_(dx * best, dy * best, dz * best)) : Optional.empty();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AABB box)) {
            return false;
        }
        return Double.compare(box.f_82288_, this.f_82288_) == 0 && Double.compare(box.f_82289_, this.f_82289_) == 0
                && Double.compare(box.f_82290_, this.f_82290_) == 0 && Double.compare(box.f_82291_, this.f_82291_) == 0
                && Double.compare(box.f_82292_, this.f_82292_) == 0 && Double.compare(box.f_82293_, this.f_82293_) == 0;
    }

    @Override
    public int hashCode() {
        int result = Double.hashCode(this.f_82288_);
        result = 31 * result + Double.hashCode(this.f_82289_);
        result = 31 * result + Double.hashCode(this.f_82290_);
        result = 31 * result + Double.hashCode(this.f_82291_);
        result = 31 * result + Double.hashCode(this.f_82292_);
        return 31 * result + Double.hashCode(this.f_82293_);
    }

    @Override
    public String toString() {
        return "AABB[" + this.f_82288_ + ", " + this.f_82289_ + ", " + this.f_82290_ + "] -> ["
                + this.f_82291_ + ", " + this.f_82292_ + ", " + this.f_82293_ + "]";
    }
}
