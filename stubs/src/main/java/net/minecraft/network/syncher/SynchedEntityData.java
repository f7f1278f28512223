// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

/**
 * The synced values of one entity, held in memory. Ids count per class up from the superclass's
 * last id, as in vanilla. The client mirror reads the same object, so a set is visible there at once.
 */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID_BY_CLASS = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId: the next free id for the class. */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        synchronized (LAST_ID_BY_CLASS) {
            int id;
            if (LAST_ID_BY_CLASS.containsKey(owner)) {
                id = LAST_ID_BY_CLASS.get(owner) + 1;
            } else {
                int inherited = -1;
                for (Class<?> type = owner.getSuperclass(); type != null; type = type.getSuperclass()) {
                    if (LAST_ID_BY_CLASS.containsKey(type)) {
                        inherited = LAST_ID_BY_CLASS.get(type);
                        break;
                    }
                }
                id = inherited + 1;
            }
            LAST_ID_BY_CLASS.put(owner, id);
            return new EntityDataAccessor<>(id, serializer);
        }
    }

    /** define: the starting value; an id may be defined once. */
    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        if (this.values.containsKey(accessor.m_135015_())) {
            throw new IllegalArgumentException("Duplicate id value for " + accessor.m_135015_() + " in " + this.entity.getClass().getName());
        }
        this.values.put(accessor.m_135015_(), value);
    }

    /** get: throws for an id never defined. */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        if (!this.values.containsKey(accessor.m_135015_())) {
            throw new IllegalArgumentException("Unknown data accessor " + accessor + " in " + this.entity.getClass().getName());
        }
        return (T) this.values.get(accessor.m_135015_());
    }

    /** set: throws for an id never defined. */
    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        m_135370_(accessor);
        this.values.put(accessor.m_135015_(), value);
    }
}
