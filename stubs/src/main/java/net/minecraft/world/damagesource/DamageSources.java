// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.damagesource;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;

/** Sources of the vanilla damage types, looked up in the level registry access. */
public class DamageSources {
    private final RegistryAccess registryAccess;

    public DamageSources(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    private DamageSource source(ResourceKey<DamageType> key) {
        return new DamageSource(this.registryAccess.m_175515_(Registries.f_268580_).m_246971_(key));
    }

    public DamageSource m_269425_() {
        return source(DamageTypes.MAGIC);
    }

    public DamageSource m_269333_(Player player) {
        return new DamageSource(this.registryAccess.m_175515_(Registries.f_268580_).m_246971_(DamageTypes.PLAYER_ATTACK), player);
    }

    /** Host: fall damage (landing). */
    public DamageSource fall() {
        return source(DamageTypes.f_268671_);
    }

    /** Host: suffocation in a block. */
    public DamageSource inWall() {
        return source(DamageTypes.f_268612_);
    }

    /** Host: plain damage with no cause. */
    public DamageSource generic() {
        return source(DamageTypes.GENERIC);
    }
}
