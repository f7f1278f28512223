/*
 * Keeps a desired direction from accepted snapshots and a smoothed direction that sample moves
 * toward it. update checks input and creates or reuses a state, and accept decides whether a
 * snapshot replaces desired. exact serves desired only for FRESH_TICKS ticks after acceptance.
 * sample blends smoothed toward that, or toward a fallback, at most once per game tick.
 */
package ixrivel.extension;

import net.minecraft.world.phys.Vec3;

/**
 * Accepts the newest distinct per-player snapshot and advances a visual-only direction toward it.
 */
public final class GazeAimState {
    public static final int FRESH_TICKS = 6;

    private Vec3 desired;
    private Vec3 smoothed;
    private long sourceTimestamp;
    /**
     * Long.MIN_VALUE marks a tick value as never set.
     */
    private long acceptedTick = Long.MIN_VALUE;
    private long sampledTick = Long.MIN_VALUE;
    private long fallbackStartedTick = Long.MIN_VALUE;

    public static GazeAimState update(GazeAimState current, Vec3 direction, long timestamp, long tick,
            Vec3 facing, boolean forceVisualUpdate) {
        // Invalid input creates no state; on an existing state it only clears desired.
        if (timestamp <= 0L || checked(direction, facing) == null) {
            if (current != null) {
                current.invalidate();
            }
            return current;
        }

        GazeAimState state = current == null ? new GazeAimState() : current;
        if (current == null) {
            state.smoothed = checked(facing, null);
        }
        state.accept(direction, timestamp, tick, facing, forceVisualUpdate);
        return state;
    }

    public boolean accept(Vec3 direction, long timestamp, long tick, Vec3 facing, boolean refreshCurrent) {
        Vec3 candidate = checked(direction, facing);
        if (candidate == null || timestamp <= 0L) {
            desired = null;
            return false;
        }
        // Refreshing the same snapshot replaces desired without moving acceptedTick, so freshness
        // is not extended.
        if (refreshCurrent && timestamp == sourceTimestamp && exact(tick) != null) {
            desired = candidate;
            return true;
        }
        // Without a refresh, only one snapshot is accepted per tick, even if a newer one arrives.
        if (!refreshCurrent && tick == acceptedTick) {
            return false;
        }
        // Repeated snapshots and older snapshots arriving within the freshness window are ignored.
        if (timestamp == sourceTimestamp
                || timestamp < sourceTimestamp && acceptedTick != Long.MIN_VALUE
                && tick - acceptedTick <= FRESH_TICKS) {
            return false;
        }
        // Newer timestamps land here, and so do older ones once more than FRESH_TICKS ticks have
        // passed: with acceptedTick 100, an older timestamp is accepted from tick 107.
        desired = candidate;
        sourceTimestamp = timestamp;
        acceptedTick = tick;
        if (smoothed == null) {
            smoothed = candidate;
        }
        return true;
    }

    public void invalidate() {
        desired = null;
    }

    public Vec3 exact(long tick) {
        return desired == null || tick < acceptedTick || tick - acceptedTick > FRESH_TICKS ?
                null : desired;
    }

    public Vec3 sample(long gameTime, Vec3 fallback) {
        Vec3 target = exact(gameTime);
        boolean freshTarget = target != null;
        if (freshTarget) {
            fallbackStartedTick = Long.MIN_VALUE;
        } else {
            target = fallback.m_82541_();
            if (fallbackStartedTick == Long.MIN_VALUE) {
                fallbackStartedTick = gameTime;
            }
        }
        if (smoothed == null) {
            smoothed = target;
        }
        // Repeated calls within the same game tick return smoothed unchanged.
        if (sampledTick != gameTime) {
            // A fresh target pulls 0.72 of the way each tick. A fallback starts at 0.35 and gains
            // 0.10 per tick, so it is 0.45 one tick in and 1 from the seventh tick on.
            double weight = freshTarget ? 0.72D :
                    Math.min(1.0D, 0.35D + 0.10D *
                            Math.max(0L, gameTime - fallbackStartedTick));
            smoothed = blend(smoothed, target, weight);
            sampledTick = gameTime;
        }
        return smoothed;
    }

    public static Vec3 checked(Vec3 direction, Vec3 facing) {
        if (direction == null || !Double.isFinite(direction.f_82479_) ||
                !Double.isFinite(direction.f_82480_) || !Double.isFinite(direction.f_82481_)) {
            return null;
        }
        double lengthSq = direction.m_82556_();
        if (lengthSq < 0.99D || lengthSq > 1.01D) {
            return null;
        }
        Vec3 unit = direction.m_82541_();
        // Reject directions turned roughly ninety degrees or more away from the facing.
        if (facing != null && unit.m_82526_(facing.m_82541_()) < 0.02D) {
            return null;
        }
        return unit;
    }

    public static Vec3 blend(Vec3 from, Vec3 to, double weight) {
        Vec3 blended = from.m_82490_(1.0D - weight).m_82549_(to.m_82490_(weight));
        return blended.m_82556_() < 1.0E-8D ? to : blended.m_82541_();
    }
}
