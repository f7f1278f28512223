/*
 * Intersects a ray with the unit cube of one integer block cell and maps the hit onto that face.
 * intersect runs a per-axis slab test, keeping the latest entry and earliest exit, and reports the
 * exit face when the origin lies inside the cell and the entry face otherwise. faceUv turns a
 * Hit's axis, sign and coordinates into a 0 to 1 pair on that face. projectBehindVertex extends a
 * line past a target to a plane on one axis. Bad input yields null, except in faceUv, which
 * throws.
 */
package ixrivel.extension;

public final class ChameleonProjectionMath {
    public static final double MIN_DISTANCE = 0.00001D;

    private ChameleonProjectionMath() {}

    /**
     * Example: origin (0.5, 0.5, -2), direction (0, 0, 1), block (0, 0, 0), maxDistance 10. The x
     * and y axes have zero direction with origins inside their slabs, so they are skipped. On z,
     * entry is 2 and exit is 3, and the origin is outside, so the result is Hit(2, 2, -1, 0.5,
     * 0.5, 0).
     */
    public static Hit intersect(double originX, double originY, double originZ, double directionX, double directionY,
            double directionZ, int blockX, int blockY, int blockZ, double maxDistance) {
        if (!(Double.isFinite(originX) && Double.isFinite(originY) && Double.isFinite(originZ)
                && Double.isFinite(directionX) && Double.isFinite(directionY) && Double.isFinite(directionZ)
                && Double.isFinite(maxDistance)) || maxDistance <= MIN_DISTANCE
                || directionX == 0.0D && directionY == 0.0D && directionZ == 0.0D) {
            return null;
        }

        double near = Double.NEGATIVE_INFINITY;
        double far = Double.POSITIVE_INFINITY;
        int nearAxis = -1;
        int farAxis = -1;
        int nearDirection = 0;
        int farDirection = 0;
        boolean originInside = true;

        for (int axis = 0; axis < 3; axis++) {
            double origin = axis == 0 ? originX : axis == 1 ? originY : originZ;
            double direction = axis == 0 ? directionX : axis == 1 ? directionY : directionZ;
            double min = axis == 0 ? blockX : axis == 1 ? blockY : blockZ;
            double max = min + 1.0D;
            originInside &= origin >= min && origin <= max;
            // A ray parallel to this slab never crosses its planes, so it misses unless the origin
            // already lies within the slab.
            if (direction == 0.0D) {
                if (origin < min || origin > max) {
                    return null;
                }
                continue;
            }

            // This is the outward normal of the face the ray enters through: moving positive
            // enters through the min face, whose normal points negative.
            int visibleDirection = direction > 0.0D ? -1 : 1;
            double entry = ((direction > 0.0D ? min : max) - origin) / direction;
            double exit = ((direction > 0.0D ? max : min) - origin) / direction;
            if (entry > near) {
                near = entry;
                nearAxis = axis;
                nearDirection = visibleDirection;
            }
            if (exit < far) {
                far = exit;
                farAxis = axis;
                farDirection = -visibleDirection;
            }
            // The ray leaves one slab before it enters another, so it is never inside all three at
            // once.
            if (near > far) {
                return null;
            }
        }

        // From inside, every entry is not positive, so the exit face is used. For example, origin
        // (0.5, 0.5, 0.5) with direction (1, 0, 0) gives far 0.5 on axis 0 with sign +1, and x
        // snaps to 1.
        double distance = originInside ? far : near;
        int face = originInside ? farAxis : nearAxis;
        int faceDirection = originInside ? farDirection : nearDirection;
        // A cell behind the ray leaves distance at or below MIN_DISTANCE and is dropped, as is a
        // start point on a face.
        if (!Double.isFinite(distance) || distance <= MIN_DISTANCE || distance > maxDistance || face < 0) {
            return null;
        }
        double x = originX + directionX * distance;
        double y = originY + directionY * distance;
        double z = originZ + directionZ * distance;
        if (!(Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z))) {
            return null;
        }

        // The hit axis is set exactly onto its face plane, block or block plus one by sign. The
        // other two axes are clamped into the cell to absorb rounding.
        x = face == 0 ? blockX + (faceDirection > 0 ? 1.0D : 0.0D) : clampToCell(x, blockX);
        y = face == 1 ? blockY + (faceDirection > 0 ? 1.0D : 0.0D) : clampToCell(y, blockY);
        z = face == 2 ? blockZ + (faceDirection > 0 ? 1.0D : 0.0D) : clampToCell(z, blockZ);
        return new Hit(distance, face, faceDirection, x, y, z);
    }

    /**
     * Only fractional parts matter, so a coordinate exactly on an integer reads as 0, not 1.
     * Example: face 2, sign -1, x 3.25, y 64.75 gives u 0.75 and v 0.25.
     */
    public static Uv faceUv(int face, int faceDirection, double x, double y, double z) {
        if (face < 0 || face > 2 || faceDirection != -1 && faceDirection != 1
                || !Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) {
            throw new IllegalArgumentException("Expected a cube face and finite world coordinates");
        }

        double localX = fractionalPart(x);
        double localY = fractionalPart(y);
        double localZ = fractionalPart(z);
        if (face == 0) {
            return new Uv(faceDirection < 0 ? localZ : 1.0D - localZ, 1.0D - localY);
        }
        if (face == 1) {
            return new Uv(localX, faceDirection > 0 ? localZ : 1.0D - localZ);
        }
        return new Uv(faceDirection < 0 ? 1.0D - localX : localX, 1.0D - localY);
    }

    /**
     * Example: start (0, 0, 0), target (1, 2, 0.5), face 0, boundary 3 gives distance 2 and
     * Point(3, 6, 1.5). A negative distance, where the plane lies back toward start, gives null.
     */
    public static Point projectBehindVertex(double startX, double startY, double startZ, double targetX, double targetY,
            double targetZ, int face, double boundary) {
        if (face < 0 || face > 2 || !Double.isFinite(boundary) || !(Double.isFinite(startX) && Double.isFinite(startY)
                && Double.isFinite(startZ) && Double.isFinite(targetX) && Double.isFinite(targetY)
                && Double.isFinite(targetZ))) {
            return null;
        }

        double directionX = targetX - startX;
        double directionY = targetY - startY;
        double directionZ = targetZ - startZ;
        if (!Double.isFinite(directionX) || !Double.isFinite(directionY) || !Double.isFinite(directionZ)) {
            return null;
        }
        double normal = face == 0 ? directionX : face == 1 ? directionY : directionZ;
        double targetAlongNormal = face == 0 ? targetX : face == 1 ? targetY : targetZ;
        if (normal == 0.0D) {
            return null;
        }

        double distance = (boundary - targetAlongNormal) / normal;
        if (!Double.isFinite(distance) || distance < 0.0D) {
            return null;
        }
        double x = face == 0 ? boundary : targetX + distance * directionX;
        double y = face == 1 ? boundary : targetY + distance * directionY;
        double z = face == 2 ? boundary : targetZ + distance * directionZ;
        return Double.isFinite(x) && Double.isFinite(y) && Double.isFinite(z) ? new Point(x, y, z) : null;
    }

    private static double fractionalPart(double value) {
        return value - Math.floor(value);
    }

    private static double clampToCell(double value, int plane) {
        return Math.max(plane, Math.min(plane + 1.0D, value));
    }

    public record Hit(double distance, int axis, int sign, double x, double y, double z) {}

    public record Uv(double u, double v) {}

    public record Point(double x, double y, double z) {}
}
