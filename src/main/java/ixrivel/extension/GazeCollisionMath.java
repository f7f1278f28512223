/*
 * Measures how far an entity's box can travel along a motion before meeting block boxes.
 * firstBlockFraction splits the motion into pieces, gathers VoxelShapes through m_186434_ for each
 * piece and runs sweep against every one of their boxes. safeBlockStep turns that fraction into a
 * shortened motion. entityBeforeBlock and unobstructed compare hit points by m_82557_ from the
 * start.
 */
package ixrivel.extension;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class GazeCollisionMath {
    private static final double EPSILON = 1.0E-8D;

    private GazeCollisionMath() {
    }

    /**
     * Returns the fraction of motion, 0 to 1, at which the boxes first meet. It gives infinity for
     * no contact within the motion and 0 for a non-finite component. Example on one axis: a gap of
     * 2, far bound 4 and velocity 4 give enter 0.5 and exit 1, so 0.5.
     */
    public static double sweep(AABB movingBox, Vec3 motion, AABB blocker) {
        double enter = Double.NEGATIVE_INFINITY;
        double exit = Double.POSITIVE_INFINITY;
        double[] toMin = {
                blocker.f_82288_ - movingBox.f_82291_,
                blocker.f_82289_ - movingBox.f_82292_,
                blocker.f_82290_ - movingBox.f_82293_
        };
        double[] toMax = {
                blocker.f_82291_ - movingBox.f_82288_,
                blocker.f_82292_ - movingBox.f_82289_,
                blocker.f_82293_ - movingBox.f_82290_
        };
        double[] velocity = {motion.f_82479_, motion.f_82480_, motion.f_82481_};
        for (int axis = 0; axis < 3; axis++) {
            double delta = velocity[axis];
            if (!Double.isFinite(delta)) {
                return 0.0D;
            }
            if (Math.abs(delta) <= EPSILON) {
                // A still axis that is not strictly overlapping, within EPSILON, never comes into
                // contact.
                if (toMin[axis] >= -EPSILON || toMax[axis] <= EPSILON) {
                    return Double.POSITIVE_INFINITY;
                }
                continue;
            }
            double axisEnter = toMin[axis] / delta;
            double axisExit = toMax[axis] / delta;
            enter = Math.max(enter, Math.min(axisEnter, axisExit));
            exit = Math.min(exit, Math.max(axisEnter, axisExit));
            if (enter > exit) {
                return Double.POSITIVE_INFINITY;
            }
        }
        // Boxes that only touch or are moving apart are ignored, and boxes that already overlap
        // report 0.
        if (exit <= EPSILON || enter > 1.0D || enter > exit) {
            return Double.POSITIVE_INFINITY;
        }
        return Math.max(0.0D, enter);
    }

    public static double firstBlockFraction(Entity entity, Vec3 motion) {
        // There is at least one piece; the count is the ceiling of m_82553_ of motion divided by
        // 4.
        int steps = Math.max(1, (int) Math.ceil(motion.m_82553_() / 4.0D));
        Vec3 perStep = motion.m_82490_(1.0D / steps);
        for (int step = 0; step < steps; step++) {
            Vec3 stepOffset = perStep.m_82490_(step);
            double stepFraction = Double.POSITIVE_INFINITY;
            AABB stepBounds = entity.m_20191_().m_82383_(stepOffset);
            AABB broadPhase = stepBounds.m_82369_(perStep).m_82400_(1.0E-6D);
            for (VoxelShape shape : entity.m_9236_().m_186434_(entity, broadPhase)) {
                for (AABB blocker : shape.m_83299_()) {
                    stepFraction = Math.min(stepFraction, sweep(stepBounds, perStep, blocker));
                }
            }
            if (Double.isFinite(stepFraction)) {
                // The first piece with a hit decides. For example, a hit at 0.4 in the second of
                // three pieces gives 1.4 / 3, about 0.467.
                return (step + stepFraction) / steps;
            }
        }
        return Double.POSITIVE_INFINITY;
    }

    public static Vec3 safeBlockStep(Entity entity, Vec3 motion) {
        double fraction = firstBlockFraction(entity, motion);
        return Double.isFinite(fraction) ? motion.m_82490_(Math.max(0.0D, fraction - 1.0E-5D)) : motion;
    }

    public static boolean entityBeforeBlock(Vec3 start, Vec3 entityHit, Vec3 blockHit) {
        return entityHit != null && (blockHit == null || start.m_82557_(entityHit) < start.m_82557_(blockHit));
    }

    public static boolean unobstructed(Vec3 start, Vec3 target, Vec3 blockHit) {
        return blockHit == null || start.m_82557_(blockHit) + 1.0E-6D >= start.m_82557_(target);
    }
}
