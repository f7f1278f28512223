/*
 * Snapshots the blocks in a 9 by 6 by 9 box around a centre position, then ray-marches through
 * that snapshot to find the block face seen behind a point. The constructor records each loaded
 * block as air or as a state marked projectable when the resolver accepts it and both state checks
 * pass. behind walks voxels away from the eye and returns the first projectable face, or null.
 */
package ixrivel.extension.client;

import java.util.HashMap;
import java.util.Map;

import ixrivel.ability.chameleon.ChameleonCamouflageResolver;
import ixrivel.extension.ChameleonProjectionMath;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class ChameleonBackgroundProjection {
    /**
     * Shared marker for empty cells, compared by reference in behind.
     */
    private static final Cell AIR = new Cell(null, false);
    private final Map<Long, Cell> cells = new HashMap<>();

    public ChameleonBackgroundProjection(Level world, BlockPos center) {
        for (BlockPos pos : BlockPos.m_121940_(center.m_7918_(-4, -2, -4), center.m_7918_(4, 3, 4))) {
            // Unloaded positions get no cell, and behind treats a missing cell as the end of the
            // known area.
            if (!world.m_46805_(pos)) continue;
            BlockState state = world.m_8055_(pos);
            Cell cell = state.m_60795_() ? AIR :
                new Cell(state, ChameleonCamouflageResolver.isValid(state)
                    && state.m_60804_(world, pos) && state.m_60838_(world, pos));
            if (state.m_60734_() instanceof BushBlock
                && state.m_60819_().m_76178_()
                && state.m_60812_(world, pos).m_83281_()) {
                cell = AIR; // Ordinary see-through foliage is not a wearer-shaped backing surface.
            }
            // Keyed by the packed long position so that behind can look cells up from raw
            // coordinates.
            cells.put(pos.m_121878_(), cell);
        }
    }

    /** CPU DDA: empty space never creates a backing; a known opaque full-cube face may. */
    public Surface behind(double fieldX, double fieldY, double fieldZ, Vec3 eye) {
        // The ray runs from the eye through the field point and continues beyond it.
        double dx = fieldX - eye.f_82479_, dy = fieldY - eye.f_82480_, dz = fieldZ - eye.f_82481_;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Points closer than 0.25 to the eye, or non-finite distances, give no surface.
        if (!Double.isFinite(length) || length < .25) return null;
        double nx = dx / length, ny = dy / length, nz = dz / length;
        // Nudges 0.002 along the ray so that a field point lying on a block boundary starts in the
        // cell ahead of it.
        double x = fieldX + nx * .002, y = fieldY + ny * .002, z = fieldZ + nz * .002;
        int bx = (int)Math.floor(x), by = (int)Math.floor(y), bz = (int)Math.floor(z);
        int stepX = nx > 0 ? 1 : -1, stepY = ny > 0 ? 1 : -1, stepZ = nz > 0 ? 1 : -1;
        // Each value is the ray length to the next boundary on that axis; e.g. x 2.3 with nx 0.5
        // gives (3 - 2.3) / 0.5 = 1.4.
        double maxX = distanceToBoundary(x, bx, nx), maxY = distanceToBoundary(y, by, ny), maxZ = distanceToBoundary(z, bz, nz);
        double deltaX = nx == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / nx);
        double deltaY = ny == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / ny);
        double deltaZ = nz == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / nz);
        double travelled = 0;
        // Stops after 32 cells or once the distance walked from the nudged start exceeds 4.25.
        for (int step = 0; step < MAX_STEPS && travelled <= MAX_DISTANCE; step++) {
            Cell cell = cells.get(BlockPos.m_121882_(bx, by, bz));
            // Leaving the snapshot or reaching an unloaded cell ends the search with no surface.
            if (cell == null) return null;
            if (cell != AIR) {
                // A solid block that is not projectable hides everything behind it, so there is no
                // surface.
                if (!cell.projectable) return null;
                ChameleonProjectionMath.Hit hit = ChameleonProjectionMath.intersect(
                    x, y, z, nx, ny, nz, bx, by, bz, MAX_DISTANCE);
                if (hit == null) return null;
                // The hit's axis index follows Direction.Axis order, and its sign picks the
                // positive or negative face.
                Direction face = Direction.m_122387_(
                    Direction.Axis.values()[hit.axis()],
                    hit.sign() > 0 ? Direction.AxisDirection.POSITIVE : Direction.AxisDirection.NEGATIVE);
                return new Surface(cell.state, new BlockPos(bx, by, bz), face, hit.x(), hit.y(), hit.z());
            }
            double next = Math.min(maxX, Math.min(maxY, maxZ));
            // Ties within 1e-10 advance several axes at once, so a ray through an edge or corner
            // steps diagonally.
            if (maxX <= next + 1e-10) { bx += stepX; maxX += deltaX; }
            if (maxY <= next + 1e-10) { by += stepY; maxY += deltaY; }
            if (maxZ <= next + 1e-10) { bz += stepZ; maxZ += deltaZ; }
            travelled = next;
        }
        return null;
    }

    private static double distanceToBoundary(double value, int cell, double velocity) {
        if (velocity == 0) return Double.POSITIVE_INFINITY;
        return ((velocity > 0 ? cell + 1.0 : cell) - value) / velocity;
    }

    private record Cell(BlockState state, boolean projectable) {}
    public record Surface(BlockState state, BlockPos pos, Direction face, double x, double y, double z) {}
    public static final double MAX_DISTANCE = 4.25;
    public static final int MAX_STEPS = 32;
}
