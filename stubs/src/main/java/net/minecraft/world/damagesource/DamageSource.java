// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

/**
 * Holds only the damage type and the direct and causing entities; Minecraft's DamageSource can
 * also carry a source position, which this stub has no way to store.
 */
public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null);
    }

    /** getEntity: the credited attacker. */
    public Entity m_7639_() {
        return this.causingEntity;
    }

    /** getDirectEntity. */
    public Entity m_7640_() {
        return this.directEntity;
    }

    public Holder<DamageType> m_269150_() {
        return this.type;
    }

    public DamageType m_269415_() {
        return this.type.m_203334_();
    }

    public String m_19385_() {
        return m_269415_().msgId();
    }

    /** is(ResourceKey): the type has that key. */
    public boolean m_276093_(ResourceKey<DamageType> key) {
        return this.type.m_203543_().map(key::equals).orElse(false);
    }

    @Override
    public String toString() {
        return "DamageSource (" + m_19385_() + ")";
    }
}
