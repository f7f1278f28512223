// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.effect;

/** An effect with a duration in ticks (-1 = infinite) that the holder counts down. */
public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;
    private final boolean showIcon;

    public MobEffectInstance(MobEffect effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffect m_19544_() {
        return this.effect;
    }

    public int m_19557_() {
        return this.duration;
    }

    public int m_19564_() {
        return this.amplifier;
    }

    /** Host: one tick down; false once expired. */
    public boolean tickHost() {
        if (this.duration == -1) {
            return true;
        }
        if (this.duration > 0) {
            this.duration--;
        }
        return this.duration > 0;
    }

    /** Host: stronger or longer replaces (addEffect rule). */
    public boolean betterThanHost(MobEffectInstance other) {
        if (this.amplifier != other.amplifier) {
            return this.amplifier > other.amplifier;
        }
        if (other.duration == -1) {
            return false;
        }
        return this.duration == -1 || this.duration > other.duration;
    }

    @Override
    public String toString() {
        return this.effect + " x" + (this.amplifier + 1) + ", duration " + this.duration;
    }
}
