/*
 * Turns one visual packet into three bursts of client particles around the packet's point. First
 * comes a ring of coloured dust near outerRadius, then a swirl drifting inward from just beyond
 * innerRadius, then block debris taken from surfaces found below random points within outerRadius.
 * The phase sets the counts and speeds, with phase 2 the largest. All randomness comes from one
 * source seeded by the packet, so the same seed and age give the same layout.
 */
package ixrivel.client.render.gravity;

import ixrivel.network.packet.GravitySingularityVisualPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3f;

public final class GravitySingularityVisuals {
    private static final DustParticleOptions PURPLE = new DustParticleOptions(new Vector3f(0.55F, 0.18F, 1.0F), 1.25F);
    private static final DustParticleOptions BLUE = new DustParticleOptions(new Vector3f(0.18F, 0.55F, 1.0F), 1.15F);
    private static final DustParticleOptions GOLD = new DustParticleOptions(new Vector3f(1.0F, 0.72F, 0.18F), 1.0F);

    private GravitySingularityVisuals() {}

    public static void handle(GravitySingularityVisualPacket packet) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return;
        }
        // The seed mixes seed and age as seed + age * 31: seed 100 at age 2 gives 162, as does
        // seed 131 at age 1.
        RandomSource random = RandomSource.m_216335_(packet.seed + packet.age * 31L);
        // Phase 0 gives 54 points, phase 2 gives 96, and any other value gives 72.
        int ringParticles = packet.phase == 0 ? 54 : packet.phase == 2 ? 96 : 72;
        for (int i = 0; i < ringParticles; i++) {
            // Each point sits in its own equal slot of the circle, shifted by up to 0.35 of a
            // slot, so spacing stays even but not rigid.
            double angle = Math.PI * 2.0D * (i + random.m_188500_() * 0.35D) / ringParticles;
            // The radius varies by up to 0.75 on either side of outerRadius.
            double radius = packet.outerRadius + (random.m_188500_() - 0.5D) * 1.5D;
            double x = packet.x + Math.cos(angle) * radius;
            double z = packet.z + Math.sin(angle) * radius;
            double y = packet.y + 0.08D + random.m_188500_() * 0.18D;
            // i % 3 is tested first: 0, 3 and 6 are gold; the remaining even indices (2, 4, 8) are
            // purple and odd ones (1, 5, 7) are blue.
            DustParticleOptions particle = i % 3 == 0 ? GOLD : i % 2 == 0 ? PURPLE : BLUE;
            // The upward speed grows with phase: 0.025, 0.04 and 0.055 for phases 0, 1 and 2.
            level.m_7106_(particle, x, y, z, 0.0D, 0.025D + packet.phase * 0.015D, 0.0D);
        }

        int swirlParticles = packet.phase == 2 ? 48 : 28;
        for (int i = 0; i < swirlParticles; i++) {
            double angle = random.m_188500_() * Math.PI * 2.0D;
            double radius = packet.innerRadius + random.m_188500_() * 2.5D;
            double x = packet.x + Math.cos(angle) * radius;
            double z = packet.z + Math.sin(angle) * radius;
            // The swirl fills a band at least 2 high, or 45% of height when that is taller.
            double y = packet.y + random.m_188500_() * Math.max(2.0D, packet.height * 0.45D);
            // The horizontal velocity is 0.6% of the offset back toward the center, so the swirl
            // drifts inward while rising.
            level.m_7106_(i % 2 == 0 ? ParticleTypes.f_123789_ : ParticleTypes.f_123760_, x, y, z, (packet.x - x) * 0.006D, 0.03D, (packet.z - z) * 0.006D);
        }

        int debrisParticles = packet.phase == 0 ? 18 : packet.phase == 2 ? 42 : 30;
        for (int i = 0; i < debrisParticles; i++) {
            double angle = random.m_188500_() * Math.PI * 2.0D;
            // Taking the square root of a uniform value spreads points evenly over the disc's area
            // instead of crowding the center.
            double radius = packet.outerRadius * Math.sqrt(random.m_188500_());
            double x = packet.x + Math.cos(angle) * radius;
            double z = packet.z + Math.sin(angle) * radius;
            // The search starts 2 above the packet's y and walks down, so debris lands only where
            // a surface lies within reach.
            BlockPos source = findSurface(level, BlockPos.m_274561_(x, packet.y + 2.0D, z));
            if (source == null) {
                continue;
            }
            BlockState state = level.m_8055_(source);
            if (state.m_60795_()) {
                continue;
            }
            double speed = packet.phase == 2 ? 0.13D : packet.phase == 1 ? 0.08D : 0.04D;
            level.m_7106_(
                new BlockParticleOption(ParticleTypes.f_123794_, state),
                source.m_123341_() + 0.5D,
                source.m_123342_() + 1.02D,
                source.m_123343_() + 0.5D,
                (random.m_188500_() - 0.5D) * speed,
                0.05D + random.m_188500_() * speed,
                (random.m_188500_() - 0.5D) * speed);
        }
    }

    /**
     * The cursor walks down at most 8 blocks and stops at the first position whose state fails
     * m_60795_ while the one above passes it; if none matches, it returns null and the caller
     * skips that point.
     */
    private static BlockPos findSurface(ClientLevel level, BlockPos start) {
        BlockPos.MutableBlockPos cursor = start.m_122032_();
        for (int i = 0; i < 8; i++) {
            if (!level.m_8055_(cursor).m_60795_() && level.m_8055_(cursor.m_7494_()).m_60795_()) {
                return cursor.m_7949_();
            }
            cursor.m_122184_(0, -1, 0);
        }
        return null;
    }
}
