// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.core;

public enum Direction {
    DOWN(Axis.Y, AxisDirection.NEGATIVE, 0, -1, 0),
    UP(Axis.Y, AxisDirection.POSITIVE, 0, 1, 0),
    NORTH(Axis.Z, AxisDirection.NEGATIVE, 0, 0, -1),
    SOUTH(Axis.Z, AxisDirection.POSITIVE, 0, 0, 1),
    WEST(Axis.X, AxisDirection.NEGATIVE, -1, 0, 0),
    EAST(Axis.X, AxisDirection.POSITIVE, 1, 0, 0);

    /** Horizontal directions by 2D data value: yaw 0 = south, 90 = west, 180 = north, 270 = east. */
    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    private final Axis axis;
    private final AxisDirection axisDirection;
    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(Axis axis, AxisDirection axisDirection, int stepX, int stepY, int stepZ) {
        this.axis = axis;
        this.axisDirection = axisDirection;
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    /** getNearest: the direction closest to a vector (north for the zero vector). */
    public static Direction m_122372_(float x, float y, float z) {
        Direction nearest = NORTH;
        float best = Float.MIN_VALUE;
        for (Direction direction : values()) {
            float dot = x * direction.stepX + y * direction.stepY + z * direction.stepZ;
            if (dot > best) {
                best = dot;
                nearest = direction;
            }
        }
        return nearest;
    }

    /** fromAxisAndDirection. */
    public static Direction m_122387_(Axis axis, AxisDirection axisDirection) {
        for (Direction direction : values()) {
            if (direction.axis == axis && direction.axisDirection == axisDirection) {
                return direction;
            }
        }
        throw new IllegalArgumentException("No direction for " + axis + " " + axisDirection);
    }

    /** getOpposite. */
    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** getClockWise about the Y axis (north → east → south → west). */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /** getStepX. */
    public int m_122429_() {
        return this.stepX;
    }

    /** getStepY. */
    public int m_122430_() {
        return this.stepY;
    }

    /** getStepZ. */
    public int m_122431_() {
        return this.stepZ;
    }

    /** getAxis. */
    public Axis m_122434_() {
        return this.axis;
    }

    /** getAxisDirection. */
    public AxisDirection m_122421_() {
        return this.axisDirection;
    }

    /**
     * Minecraft's Axis also has names and methods such as choose and isHorizontal; these axes are
     * bare constants.
     */
    public enum Axis {
        X,
        Y,
        Z
    }

    public enum AxisDirection {
        POSITIVE(1),
        NEGATIVE(-1);

        private final int step;

        AxisDirection(int step) {
            this.step = step;
        }

        /** getStep: +1 or −1. */
        public int m_122540_() {
            return this.step;
        }
    }
}
