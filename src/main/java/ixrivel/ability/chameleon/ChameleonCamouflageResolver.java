/*
 * Wraps ChameleonCamouflageSampler's SampleResult as Optionals for callers, and defines isValid,
 * the rule the sampler applies to every nearby block state before it counts as a candidate. The
 * resolve overloads do no filtering of their own. They return empty exactly when the sampler
 * reports found as false. isValid reads several IxriVelConfig flags on each call, so a change to
 * the configuration takes effect on the next sample.
 */
package ixrivel.ability.chameleon;

import java.util.Optional;

import ixrivel.config.IxriVelConfig;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractGlassBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class ChameleonCamouflageResolver {
    private ChameleonCamouflageResolver() {}

    public static Optional<Sample> resolve(ServerPlayer player) {
        final ChameleonCamouflageSampler.SampleResult sample = ChameleonCamouflageSampler.sample(player);
        return sample.found()
                ? Optional.of(new Sample(sample.state(), sample.direction()))
                : Optional.empty();
    }

    /**
     * With no player facing, this overload samples as if looking along +Z, so any
     * behind-the-player preference is scored against that fixed direction, and the chosen
     * direction is discarded.
     */
    public static Optional<BlockState> resolve(Level level, Vec3 position) {
        final ChameleonCamouflageSampler.SampleResult sample =
                ChameleonCamouflageSampler.sample(level, position, new Vec3(0, 0, 1));
        return sample.found() ? Optional.of(sample.state()) : Optional.empty();
    }

    /**
     * Checks run in a fixed order: the three structural tests on the state, including requiring
     * RenderShape.MODEL; then the block-entity flag; then a fixed exclusion list; then the leaves
     * and glass flags; and last the transparent-block flag or m_60815_.
     */
    public static boolean isValid(BlockState state) {
        if (state.m_60795_() || !state.m_60819_().m_76178_() || state.m_60799_() != RenderShape.MODEL) {
            return false;
        }
        if (IxriVelConfig.CHAMELEON_PASSIVE_BLOCK_IGNORE_BLOCK_ENTITIES.get() && state.m_155947_()) {
            return false;
        }
        final Block block = state.m_60734_();
        // These thirteen blocks are rejected whatever the configuration says.
        if (block == Blocks.f_50375_
                || block == Blocks.f_50272_ || block == Blocks.f_50448_ || block == Blocks.f_50447_
                || block == Blocks.f_50677_ || block == Blocks.f_50454_ || block == Blocks.f_50678_
                || block == Blocks.f_50085_ || block == Blocks.f_50142_ || block == Blocks.f_50257_
                || block == Blocks.f_50446_ || block == Blocks.f_50083_ || block == Blocks.f_50084_) {
            return false;
        }
        // Leaves and glass are decided here before the general transparency rule, so their own
        // flags alone govern them even when transparent blocks are disallowed.
        if (block instanceof LeavesBlock) {
            return IxriVelConfig.CHAMELEON_PASSIVE_BLOCK_ALLOW_LEAVES.get();
        }
        if (block instanceof AbstractGlassBlock) {
            return IxriVelConfig.CHAMELEON_PASSIVE_BLOCK_ALLOW_GLASS.get();
        }
        return IxriVelConfig.CHAMELEON_PASSIVE_BLOCK_ALLOW_TRANSPARENT_BLOCKS.get()
                || state.m_60815_();
    }

    public record Sample(BlockState state, ChameleonMorphDirection direction) {}
}
