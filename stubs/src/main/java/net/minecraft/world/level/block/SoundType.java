// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;

/** Sounds carry no state in the stand-in; the step sound may be null (playSound ignores it). */
public class SoundType {
    public static final SoundType f_56743_ = new SoundType(1.0F, 1.0F, null);

    private final float volume;
    private final float pitch;
    private final SoundEvent stepSound;

    public SoundType(float volume, float pitch, SoundEvent stepSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.stepSound = stepSound;
    }

    public SoundEvent m_56776_() {
        return this.stepSound;
    }
}
