/*
 * Chooses the nearby block a player should blend into. It scans a box around the player and keeps
 * states that pass ChameleonCamouflageResolver.isValid and lie within the configured radius. It
 * then raycasts the nearest 64 of them from two body heights to keep only visible ones. Each
 * visible block is scored through ChameleonCamouflagePolicy.surfaceScore, which is given how many
 * visible blocks share its type. The best one is returned with a label, a morph direction and
 * debug counts. Invalid and occluded blocks add to rejectedCandidates, but support blocks skipped
 * by configuration do not.
 */
package ixrivel.ability.chameleon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixrivel.config.IxriVelConfig;
import ixrivel.extension.ChameleonCamouflagePolicy;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ChameleonCamouflageSampler {
    private ChameleonCamouflageSampler() {}

    public static SampleResult sample(ServerPlayer player) {
        return sample(player.m_9236_(), player.m_20182_(), player.m_20154_());
    }

    public static SampleResult sample(Level level, Vec3 player, Vec3 look) {
        final BlockPos playerBlock = BlockPos.m_274446_(player);
        // The configured radius is clamped to [0.5, 8], and range rounds it up for the scan box:
        // 2.3 gives range 3, and 12 gives 8.
        final double maxDistance = Math.max(0.5D, Math.min(8D, IxriVelConfig.CHAMELEON_PASSIVE_BLOCK_SEARCH_RADIUS.get()));
        final int range = (int) Math.ceil(maxDistance);
        final Vec3 horizontalLook = new Vec3(look.f_82479_, 0D, look.f_82481_);
        // Only the horizontal part of the look vector is used; looking straight up or down leaves
        // almost zero length, so +Z stands in as the facing.
        final Vec3 front = horizontalLook.m_82556_() < 0.000001D ? new Vec3(0, 0, 1) : horizontalLook.m_82541_();

        final List<Surface> candidates = new ArrayList<>();
        int rejected = 0;
        // The box spans ±range horizontally and one block below to two above the player's block,
        // so range 3 visits 7×4×7 = 196 positions.
        for (BlockPos raw : BlockPos.m_121940_(playerBlock.m_7918_(-range, -1, -range), playerBlock.m_7918_(range, 2, range))) {
            if (!level.m_46805_(raw)) continue;
            final BlockPos pos = raw.m_7949_();
            // The block directly under the player's feet
            final boolean feetSupport = pos.m_123342_() + 1.0D <= player.f_82480_ + 0.12D
                    && player.f_82479_ >= pos.m_123341_() - 0.15D && player.f_82479_ <= pos.m_123341_() + 1.15D
                    && player.f_82481_ >= pos.m_123343_() - 0.15D && player.f_82481_ <= pos.m_123343_() + 1.15D;
            // Support blocks are measured from the feet and all others from a point 0.8 above
            // them, as the distance to the nearest point of the block's unit cube.
            final double distance = distanceToBlock(feetSupport ? player : player.m_82520_(0D, 0.8D, 0D), pos);
            if (distance > maxDistance) continue;

            final BlockState state = level.m_8055_(pos);
            if (!ChameleonCamouflageResolver.isValid(state)) {
                rejected++;
                continue;
            }
            if (feetSupport && !IxriVelConfig.CHAMELEON_PASSIVE_BLOCK_FALLBACK_TO_FEET_BLOCK.get()) {
                continue;
            }

            // A wall block's vertical span must overlap feet+0.25 to feet+1.8: with feet at 64.0,
            // the block at y 64 qualifies, but the one at y 63 (top 64) does not.
            final boolean wall = !feetSupport
                    && pos.m_123342_() < player.f_82480_ + 1.8D
                    && pos.m_123342_() + 1.0D > player.f_82480_ + 0.25D;
            candidates.add(new Surface(state, pos, distance, feetSupport, wall));
        }
        // Ties in distance are broken by the packed position key, so the order, and with it the
        // cut to 64 and the winner, does not depend on scan order.
        candidates.sort(Comparator.comparingDouble(Surface::distance).thenComparingLong(ChameleonCamouflageSampler::posKey));

        final List<Surface> visible = new ArrayList<>();
        final Map<Block, Integer> blocks = new HashMap<>();
        for (int i = 0; i < Math.min(64, candidates.size()); i++) {
            final Surface candidate = candidates.get(i);
            // A block counts as visible if a ray from either 0.65 or 1.45 above the feet reaches
            // it.
            if (!visible(level, player.m_82520_(0D, 0.65D, 0D), candidate.pos())
                    && !visible(level, player.m_82520_(0D, 1.45D, 0D), candidate.pos())) {
                rejected++;
                continue;
            }
            visible.add(candidate);
            blocks.merge(candidate.state().m_60734_(), 1, Integer::sum);
        }

        Surface best = null;
        // Starting at -MAX_VALUE lets any finite score win, and the strict comparison keeps the
        // earlier, nearer candidate on ties.
        double bestScore = -Double.MAX_VALUE;
        for (Surface candidate : visible) {
            final Vec3 offset = Vec3.m_82512_(candidate.pos()).m_82546_(player);
            final Vec3 horizontalOffset = new Vec3(offset.f_82479_, 0D, offset.f_82481_).m_82541_();
            // behind is the cosine between the direction to the block and the reversed facing: 1
            // directly behind, -1 directly ahead, and 0 when the preference is off.
            final double behind = IxriVelConfig.CHAMELEON_PASSIVE_BLOCK_PREFER_BLOCK_BEHIND_PLAYER.get()
                    ? horizontalOffset.m_82526_(front.m_82490_(-1D))
                    : 0D;
            final double score = ChameleonCamouflagePolicy.surfaceScore(candidate.support(), candidate.wall(),
                    IxriVelConfig.CHAMELEON_PASSIVE_BLOCK_PREFER_WALL_BLOCK.get(),
                    candidate.distance(), behind, blocks.getOrDefault(candidate.state().m_60734_(), 0));
            if (score > bestScore) {
                bestScore = score;
                best = candidate;
            }
        }

        // With no visible candidate, found is false, the state is the default of Blocks.f_50016_
        // at BlockPos.f_121853_, and the direction is RANDOM.
        if (best == null) {
            return new SampleResult(false, Blocks.f_50016_.m_49966_(), BlockPos.f_121853_, "NONE", 0D,
                    ChameleonMorphDirection.RANDOM, rejected, "visible=0");
        }

        final String selection = best.support() ? "SUPPORT_SURFACE" : best.wall() ? "BODY_WALL" : "EXPOSED_NEARBY";
        return new SampleResult(true, best.state(), best.pos(), selection, bestScore,
                best.support() ? ChameleonMorphDirection.BOTTOM : directionOf(Vec3.m_82512_(best.pos()).m_82546_(player), front),
                rejected, "visible=" + visible.size() + "; tested=" + Math.min(64, candidates.size()) + "; selected=" + selection);
    }

    /**
     * The ray runs to the block centre against collider shapes and ignores fluids; it passes if
     * nothing is hit or the first hit is the target itself.
     */
    private static boolean visible(Level level, Vec3 eye, BlockPos pos) {
        final BlockHitResult hit = level.m_45547_(new ClipContext(eye, Vec3.m_82512_(pos),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, null));
        return hit.m_6662_() == HitResult.Type.MISS || hit.m_82425_().equals(pos);
    }

    /**
     * Each axis gap is zero inside the block's span: a point at x 10.5 against a block at x 12
     * gives max(1.5, -2.5) = 1.5.
     */
    private static double distanceToBlock(Vec3 point, BlockPos pos) {
        final double dx = Math.max(0D, Math.max(pos.m_123341_() - point.f_82479_, point.f_82479_ - pos.m_123341_() - 1D));
        final double dy = Math.max(0D, Math.max(pos.m_123342_() - point.f_82480_, point.f_82480_ - pos.m_123342_() - 1D));
        final double dz = Math.max(0D, Math.max(pos.m_123343_() - point.f_82481_, point.f_82481_ - pos.m_123343_() - 1D));
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * TOP needs the block more than 1.8 above and vertically dominant over |x|+|z|. Otherwise the
     * horizontal direction is projected onto front and onto (front.z, 0, -front.x). With front +Z
     * and offset (2, 0, 0.5), side is about 0.97 and forward about 0.24, giving RIGHT.
     */
    private static ChameleonMorphDirection directionOf(Vec3 blockOffset, Vec3 front) {
        if (blockOffset.f_82480_ > 1.8D && Math.abs(blockOffset.f_82480_) > Math.abs(blockOffset.f_82479_) + Math.abs(blockOffset.f_82481_)) {
            return ChameleonMorphDirection.TOP;
        }
        final Vec3 horizontal = new Vec3(blockOffset.f_82479_, 0D, blockOffset.f_82481_).m_82541_();
        // A block straight above or below that failed the TOP test has no horizontal direction and
        // maps to BOTTOM.
        if (horizontal.m_82556_() < 0.000001D) return ChameleonMorphDirection.BOTTOM;
        final double side = horizontal.m_82526_(new Vec3(front.f_82481_, 0D, -front.f_82479_));
        final double forward = horizontal.m_82526_(front);
        if (Math.abs(side) > Math.abs(forward)) return side > 0D ? ChameleonMorphDirection.RIGHT : ChameleonMorphDirection.LEFT;
        return forward > 0D ? ChameleonMorphDirection.FRONT : ChameleonMorphDirection.BACK;
    }

    private static long posKey(Surface surface) {
        return surface.pos().m_121878_();
    }

    /**
     * reason is NONE, SUPPORT_SURFACE, BODY_WALL or EXPOSED_NEARBY; candidatesDebug records the
     * visible and tested counts.
     */
    public record SampleResult(boolean found, BlockState state, BlockPos pos, String reason, double score,
                               ChameleonMorphDirection direction, int rejectedCandidates, String candidatesDebug) {}

    private record Surface(BlockState state, BlockPos pos, double distance, boolean support, boolean wall) {}
}
