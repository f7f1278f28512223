// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The vanilla sounds the mod plays, named by their field; sounds carry no state in the stand-in. */
public class SoundEvents {
    private static final ResourceKey<Registry<SoundEvent>> SOUND_EVENT = ResourceKey.m_135788_(new ResourceLocation("minecraft", "sound_event"));

    public static final SoundEvent f_11736_ = sound("f_11736_");
    public static final SoundEvent f_11737_ = sound("f_11737_");
    public static final SoundEvent f_11738_ = sound("f_11738_");
    public static final SoundEvent f_11739_ = sound("f_11739_");
    public static final SoundEvent f_11852_ = sound("f_11852_");
    public static final SoundEvent f_11913_ = sound("f_11913_");
    public static final SoundEvent f_12313_ = sound("f_12313_");
    public static final SoundEvent f_12326_ = sound("f_12326_");
    public static final SoundEvent f_12376_ = sound("f_12376_");
    public static final SoundEvent f_12513_ = sound("f_12513_");
    public static final SoundEvent f_12520_ = sound("f_12520_");
    public static final SoundEvent f_144050_ = sound("f_144050_");
    public static final SoundEvent f_144212_ = sound("f_144212_");
    public static final SoundEvent f_144242_ = sound("f_144242_");
    public static final SoundEvent f_144243_ = sound("f_144243_");
    public static final SoundEvent f_215734_ = sound("f_215734_");
    public static final SoundEvent f_215762_ = sound("f_215762_");
    public static final SoundEvent f_215771_ = sound("f_215771_");
    public static final SoundEvent f_215778_ = sound("f_215778_");
    public static final SoundEvent f_276532_ = sound("f_276532_");
    /** A registered sound, used through its holder. */
    public static final Holder.Reference<SoundEvent> f_12377_ = new Holder.Reference<>(
            ResourceKey.m_135785_(SOUND_EVENT, new ResourceLocation("minecraft", "f_12377_")),
            sound("f_12377_"));

    private SoundEvents() {
    }

    /**
     * Each sound's location path is its field name, and nothing is registered, unlike Minecraft,
     * where each SoundEvents field is registered in the sound event registry under its vanilla id.
     */
    private static SoundEvent sound(String name) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", name));
    }
}
