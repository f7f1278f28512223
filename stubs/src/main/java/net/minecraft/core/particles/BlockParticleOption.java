// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

/** Particles of a block state, e.g. ParticleTypes.f_123794_ (block). */
public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    @Override
    public ParticleType<BlockParticleOption> m_6012_() {
        return this.type;
    }

    @Override
    public String toString() {
        return this.type + " " + this.state;
    }
}
