/*
 * Picks an RGB tint for a block state as three floats from 0 to 1, asking the game's block colors
 * first and falling back to a fixed table.
 */
package ixrivel.client.render;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

final class ChameleonCamouflageMaterialResolver {
    private ChameleonCamouflageMaterialResolver() {
    }

    static float[] color(BlockState state, BlockPos pos, Level level) {
        // Default for null or m_60795_ states, also returned by fallbackColor; 0x8FAF8F becomes
        // about 0.561, 0.686, 0.561.
        int argb = 0x8FAF8F;
        if (state != null && !state.m_60795_()) {
            try {
                int blockColor = Minecraft.m_91087_().m_91298_().m_92577_(state, level, pos, 0);
                // The code treats -1 as no block color and uses the fixed table, as it also does
                // when the lookup throws.
                if (blockColor != -1) {
                    argb = blockColor;
                } else {
                    argb = fallbackColor(state);
                }
            } catch (RuntimeException e) {
                argb = fallbackColor(state);
            }
        }
        // Only the low 24 bits are read, so any alpha byte is dropped.
        return new float[]{
                ((argb >> 16) & 255) / 255.0F,
                ((argb >> 8) & 255) / 255.0F,
                (argb & 255) / 255.0F
        };
    }

    // Fixed tints for blocks without a usable block color.
    private static int fallbackColor(BlockState state) {
        // Checks run in order and the first matching group wins; unmatched states get the same
        // default as color.
        if (state == null || state.m_60795_()) {
            return 0x8FAF8F;
        }
        if (state.m_60713_(Blocks.f_50069_) || state.m_60713_(Blocks.f_50652_) || state.m_60713_(Blocks.f_152550_)) {
            return 0x777777;
        }
        if (state.m_60713_(Blocks.f_50440_) || state.m_60713_(Blocks.f_50050_) || state.m_60713_(Blocks.f_50052_)
                || state.m_60713_(Blocks.f_50051_)) {
            return 0x4F9B3B;
        }
        if (state.m_60713_(Blocks.f_49992_) || state.m_60713_(Blocks.f_50062_)) {
            return 0xC9B36A;
        }
        if (state.m_60713_(Blocks.f_49999_) || state.m_60713_(Blocks.f_50000_) || state.m_60713_(Blocks.f_50004_)) {
            return 0x72502B;
        }
        if (state.m_60713_(Blocks.f_50134_)) {
            return 0x7A2B2B;
        }
        return 0x8FAF8F;
    }
}
