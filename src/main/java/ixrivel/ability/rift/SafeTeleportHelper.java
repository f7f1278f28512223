/*
 * Finds a spot for a teleport. isSafe tests one block position, and findSafeNear applies it first
 * at the target's block, then in growing cubic shells around it. A hit comes back as the block's
 * horizontal center; if nothing within the radius passes, the result is an empty Optional.
 */
package ixrivel.ability.rift;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

public final class SafeTeleportHelper {
    private SafeTeleportHelper() {
    }

    /**
     * Checks stop at the first failure: two level checks on pos, then a Direction.UP face check on
     * the position named feet, then passable space at pos and, with requireTwoBlock, at the
     * m_7494_ neighbour too.
     */
    public static boolean isSafe(ServerLevel level, BlockPos pos, boolean allowWater, boolean allowLava, boolean requireTwoBlock) {
        if (!level.m_46805_(pos) || !level.m_6857_().m_61937_(pos)) {
            return false;
        }
        BlockPos feet = pos.m_7495_();
        if (!level.m_8055_(feet).m_60783_(level, feet, Direction.UP)) {
            return false;
        }
        if (!isPassableSpace(level, pos, allowWater, allowLava)) {
            return false;
        }
        if (requireTwoBlock && !isPassableSpace(level, pos.m_7494_(), allowWater, allowLava)) {
            return false;
        }
        return true;
    }

    public static Optional<Vec3> findSafeNear(ServerLevel level, Vec3 target, int radius, boolean allowWater, boolean allowLava, boolean requireTwoBlock) {
        BlockPos center = BlockPos.m_274446_(target);
        if (isSafe(level, center, allowWater, allowLava, requireTwoBlock)) {
            return Optional.of(centerOf(center));
        }

        // Shells run from Chebyshev distance 1 up to radius, so a radius of 0 or less tests only
        // the center; within a shell, lower y offsets are tried first.
        for (int ring = 1; ring <= radius; ring++) {
            for (int y = -ring; y <= ring; y++) {
                for (int x = -ring; x <= ring; x++) {
                    for (int z = -ring; z <= ring; z++) {
                        // Skips offsets that lie inside the shell, since smaller rings already
                        // tested them; for example, ring 1 visits 26 offsets and ring 2 visits 98
                        // of its 125.
                        if (Math.max(Math.max(Math.abs(x), Math.abs(y)), Math.abs(z)) != ring) {
                            continue;
                        }
                        BlockPos candidate = center.m_7918_(x, y, z);
                        if (isSafe(level, candidate, allowWater, allowLava, requireTwoBlock)) {
                            return Optional.of(centerOf(candidate));
                        }
                    }
                }
            }
        }

        return Optional.empty();
    }

    /**
     * A fluid tag rejects the position only when the matching allow flag is false, but the two
     * listed blocks are rejected in every case.
     */
    private static boolean isPassableSpace(ServerLevel level, BlockPos pos, boolean allowWater, boolean allowLava) {
        if (!level.m_8055_(pos).m_60812_(level, pos).m_83281_()) {
            return false;
        }
        FluidState state = level.m_6425_(pos);
        if (!allowWater && state.m_205070_(FluidTags.f_13131_)) {
            return false;
        }
        if (!allowLava && state.m_205070_(FluidTags.f_13132_)) {
            return false;
        }
        if (level.m_8055_(pos).m_60713_(Blocks.f_50083_) || level.m_8055_(pos).m_60713_(Blocks.f_50084_)) {
            return false;
        }
        return true;
    }

    /**
     * Example: block (3, 64, -2) becomes (3.5, 64.0, -1.5).
     */
    private static Vec3 centerOf(BlockPos pos) {
        return new Vec3(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
    }
}
