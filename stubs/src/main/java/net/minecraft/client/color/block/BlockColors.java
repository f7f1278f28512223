// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.color.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/** No block is tinted in the stand-in. */
public class BlockColors {
    /** getColor: -1 means no tint. */
    public int m_92577_(BlockState state, BlockGetter level, BlockPos pos, int tintIndex) {
        return -1;
    }
}
