// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.effect;

/** An effect type; instances carry no stat changes, the mod reads them back as state. */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final String name;

    /** Host: name is the vanilla id path, used in the description id. */
    public MobEffect(MobEffectCategory category, int color, String name) {
        this.category = category;
        this.color = color;
        this.name = name;
    }

    public boolean m_19486_() {
        return this.category == MobEffectCategory.BENEFICIAL;
    }

    public MobEffectCategory m_19483_() {
        return this.category;
    }

    public int m_19484_() {
        return this.color;
    }

    public String m_19481_() {
        return "effect.minecraft." + this.name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
