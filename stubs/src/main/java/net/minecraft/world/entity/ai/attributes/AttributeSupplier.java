// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.EntityType;

/**
 * Attribute base values of one entity type. The host keeps one per type (filled by
 * EntityAttributeCreationEvent); a living entity reads its type's in its constructor.
 */
public class AttributeSupplier {
    private static final Map<EntityType<?>, AttributeSupplier> BY_TYPE = new ConcurrentHashMap<>();
    private static final AttributeSupplier PLAYER = new Builder().m_22268_(Attributes.f_22276_, 20.0D).m_22268_(Attributes.f_22279_, 0.1D).m_22268_(Attributes.ATTACK_DAMAGE, 1.0D).m_22265_();
    private static final AttributeSupplier LIVING = new Builder().m_22268_(Attributes.f_22276_, 20.0D).m_22265_();

    private final Map<Attribute, Double> values;

    private AttributeSupplier(Map<Attribute, Double> values) {
        this.values = Map.copyOf(values);
    }

    /** Host: the base values. */
    public Map<Attribute, Double> valuesHost() {
        return this.values;
    }

    /** Host: EntityAttributeCreationEvent.put stores a type's attributes here. */
    public static void registerFor(EntityType<?> type, AttributeSupplier supplier) {
        BY_TYPE.put(type, supplier);
    }

    /** Host: the attributes of a type (players: MAX_HEALTH 20; unknown living types: MAX_HEALTH 20). */
    public static AttributeSupplier forType(EntityType<?> type) {
        AttributeSupplier supplier = BY_TYPE.get(type);
        if (supplier != null) {
            return supplier;
        }
        return type == EntityType.PLAYER ? PLAYER : LIVING;
    }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder m_22268_(Attribute attribute, double value) {
            this.values.put(attribute, value);
            return this;
        }

        public AttributeSupplier m_22265_() {
            return new AttributeSupplier(this.values);
        }
    }
}
