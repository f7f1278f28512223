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

    @Override
    public String toString() {
        return this.name;
    }
}
