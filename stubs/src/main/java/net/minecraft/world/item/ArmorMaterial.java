// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.item;

public interface ArmorMaterial {
    String m_6082_();
}
