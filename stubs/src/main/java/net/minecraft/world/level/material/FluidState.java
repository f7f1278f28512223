// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

/** Empty for every block but water and lava, whose state carries the matching fluid tag. */
public final class FluidState {
    /** Host: the three fluid states. */
    public static final FluidState EMPTY = new FluidState(null);
    public static final FluidState WATER = new FluidState(FluidTags.f_13131_);
    public static final FluidState LAVA = new FluidState(FluidTags.f_13132_);

    private final TagKey<Fluid> tag;

    private FluidState(TagKey<Fluid> tag) {
        this.tag = tag;
    }

    public boolean m_76178_() {
        return this.tag == null;
    }

    public boolean m_205070_(TagKey<Fluid> tag) {
        return this.tag != null && this.tag.equals(tag);
    }
}
