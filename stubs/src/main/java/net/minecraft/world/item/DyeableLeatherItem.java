// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.item;

public interface DyeableLeatherItem {
    /** getColor: the stored display colour, else the leather default. */
    default int m_41121_(ItemStack stack) {
        net.minecraft.nbt.CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_("display") && tag.m_128469_("display").m_128441_("color")) {
            return tag.m_128469_("display").m_128451_("color");
        }
        return 10511680;
    }
}
