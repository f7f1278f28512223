// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/** A block position; equal and hashed by value. Only MutableBlockPos changes its coordinates. */
public class BlockPos {
    private static final int PACKED_XZ_LENGTH = 26;
    private static final int PACKED_Y_LENGTH = 64 - 2 * PACKED_XZ_LENGTH;
    private static final long PACKED_XZ_MASK = (1L << PACKED_XZ_LENGTH) - 1L;
    private static final long PACKED_Y_MASK = (1L << PACKED_Y_LENGTH) - 1L;
    private static final int Z_OFFSET = PACKED_Y_LENGTH;
    private static final int X_OFFSET = PACKED_Y_LENGTH + PACKED_XZ_LENGTH;

    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    protected int x;
    protected int y;
    protected int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** containing: the cell holding a point. */
    public static BlockPos m_274446_(Vec3 position) {
        return m_274561_(position.f_82479_, position.f_82480_, position.f_82481_);
    }

    /** containing(x, y, z). */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** of(long): the inverse of asLong. */
    public static BlockPos m_122022_(long packed) {
        int x = (int) (packed << 64 - X_OFFSET - PACKED_XZ_LENGTH >> 64 - PACKED_XZ_LENGTH);
        int y = (int) (packed << 64 - PACKED_Y_LENGTH >> 64 - PACKED_Y_LENGTH);
        int z = (int) (packed << 64 - Z_OFFSET - PACKED_XZ_LENGTH >> 64 - PACKED_XZ_LENGTH);
        return new BlockPos(x, y, z);
    }

    /** asLong(x, y, z): x and z in 26 bits, y in 12. */
    public static long m_121882_(int x, int y, int z) {
        return ((long) x & PACKED_XZ_MASK) << X_OFFSET | ((long) y & PACKED_Y_MASK) | ((long) z & PACKED_XZ_MASK) << Z_OFFSET;
    }

    /** betweenClosed: every cell of the box spanned by two corners, x fastest, then y, then z. */
    public static Iterable<BlockPos> m_121940_(BlockPos first, BlockPos second) {
        int minX = Math.min(first.x, second.x), maxX = Math.max(first.x, second.x);
        int minY = Math.min(first.y, second.y), maxY = Math.max(first.y, second.y);
        int minZ = Math.min(first.z, second.z), maxZ = Math.max(first.z, second.z);
        List<BlockPos> cells = new ArrayList<>();
        for (int z = minZ; z <= maxZ; z++) {
            for (int y = minY; y <= maxY; y++) {
                for (int x = minX; x <= maxX; x++) {
                    cells.add(new BlockPos(x, y, z));
                }
            }
        }
        return cells;
    }

    /** getX. */
    public int m_123341_() {
        return this.x;
    }

    /** getY. */
    public int m_123342_() {
        return this.y;
    }

    /** getZ. */
    public int m_123343_() {
        return this.z;
    }

    /** asLong. */
    public long m_121878_() {
        return m_121882_(this.x, this.y, this.z);
    }

    /** offset(x, y, z). */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(this.x + dx, this.y + dy, this.z + dz);
    }

    /** offset(BlockPos). */
    public BlockPos m_121955_(BlockPos offset) {
        return m_7918_(offset.x, offset.y, offset.z);
    }

    /** above. */
    public BlockPos m_7494_() {
        return m_6630_(1);
    }

    /** above(n). */
    public BlockPos m_6630_(int distance) {
        return m_5484_(Direction.UP, distance);
    }

    /** below. */
    public BlockPos m_7495_() {
        return m_5484_(Direction.DOWN, 1);
    }

    /** relative(Direction). */
    public BlockPos m_121945_(Direction direction) {
        return m_5484_(direction, 1);
    }

    /** relative(Direction, n). */
    public BlockPos m_5484_(Direction direction, int distance) {
        return m_7918_(direction.m_122429_() * distance, direction.m_122430_() * distance, direction.m_122431_() * distance);
    }

    /** distSqr: squared distance between the low corners. */
    public double m_123331_(BlockPos other) {
        double dx = this.x - other.x;
        double dy = this.y - other.y;
        double dz = this.z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** immutable: this position, or a fixed copy of a mutable one. */
    public BlockPos m_7949_() {
        return this;
    }

    /** mutable: a MutableBlockPos starting here. */
    public MutableBlockPos m_122032_() {
        return new MutableBlockPos(this.x, this.y, this.z);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof BlockPos pos && pos.x == this.x && pos.y == this.y && pos.z == this.z;
    }

    @Override
    public int hashCode() {
        return (this.y + this.z * 31) * 31 + this.x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + this.x + ", y=" + this.y + ", z=" + this.z + "}";
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        /** move(x, y, z): shifts this position in place. */
        public MutableBlockPos m_122184_(int dx, int dy, int dz) {
            this.x += dx;
            this.y += dy;
            this.z += dz;
            return this;
        }

        /** offset: a fixed position, as every move away from a mutable one. */
        @Override
        public BlockPos m_7918_(int dx, int dy, int dz) {
            return super.m_7918_(dx, dy, dz).m_7949_();
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(this.x, this.y, this.z);
        }
    }
}
