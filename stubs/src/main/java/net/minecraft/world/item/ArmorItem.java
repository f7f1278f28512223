// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    private final ArmorMaterial material;

    public ArmorItem(ArmorMaterial material, Item.Properties properties) {
        super(properties);
        this.material = material;
    }

    public ArmorMaterial m_40401_() {
        return this.material;
    }
}
