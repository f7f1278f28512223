// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.core.particles;

/** The vanilla particle types the mod spawns, named by their field. */
public class ParticleTypes {
    public static final SimpleParticleType f_123747_ = new SimpleParticleType("minecraft:f_123747_");
    public static final SimpleParticleType f_123760_ = new SimpleParticleType("minecraft:f_123760_");
    public static final SimpleParticleType f_123767_ = new SimpleParticleType("minecraft:f_123767_");
    public static final SimpleParticleType f_123789_ = new SimpleParticleType("minecraft:f_123789_");
    public static final SimpleParticleType f_123797_ = new SimpleParticleType("minecraft:f_123797_");
    public static final SimpleParticleType f_123808_ = new SimpleParticleType("minecraft:f_123808_");
    public static final SimpleParticleType f_123809_ = new SimpleParticleType("minecraft:f_123809_");
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("minecraft:f_123810_");
    public static final SimpleParticleType f_123813_ = new SimpleParticleType("minecraft:f_123813_");
    /** BLOCK: block-breaking particles, with a block state. */
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>("minecraft:block");

    private ParticleTypes() {
    }
}
