// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.effect;

/**
 * Only thirteen effects exist here, and none is put in a registry, unlike Minecraft, where every
 * MobEffects field is registered under its vanilla id.
 */
public class MobEffects {
    public static final MobEffect f_19596_ = new MobEffect(MobEffectCategory.BENEFICIAL, 3402751, "speed");
    public static final MobEffect f_19597_ = new MobEffect(MobEffectCategory.HARMFUL, 9154528, "slowness");
    public static final MobEffect f_19598_ = new MobEffect(MobEffectCategory.BENEFICIAL, 14270531, "haste");
    public static final MobEffect f_19600_ = new MobEffect(MobEffectCategory.BENEFICIAL, 16762624, "strength");
    public static final MobEffect f_19606_ = new MobEffect(MobEffectCategory.BENEFICIAL, 9520880, "resistance");
    public static final MobEffect f_19609_ = new MobEffect(MobEffectCategory.BENEFICIAL, 16185078, "invisibility");
    public static final MobEffect f_19610_ = new MobEffect(MobEffectCategory.HARMFUL, 2039587, "blindness");
    public static final MobEffect f_19613_ = new MobEffect(MobEffectCategory.HARMFUL, 4738376, "weakness");
    public static final MobEffect f_19615_ = new MobEffect(MobEffectCategory.HARMFUL, 7561558, "wither");
    public static final MobEffect f_19619_ = new MobEffect(MobEffectCategory.NEUTRAL, 9740385, "glowing");
    public static final MobEffect f_19620_ = new MobEffect(MobEffectCategory.HARMFUL, 13565951, "levitation");
    public static final MobEffect f_19591_ = new MobEffect(MobEffectCategory.BENEFICIAL, 16773073, "slow_falling");
    public static final MobEffect f_216964_ = new MobEffect(MobEffectCategory.HARMFUL, 2696993, "darkness");

    private MobEffects() {
    }
}
