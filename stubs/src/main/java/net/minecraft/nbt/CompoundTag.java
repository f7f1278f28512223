// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A map from names to values: booleans as Byte, numbers boxed, strings, UUIDs (type 11, as the int
 * array of vanilla), lists and compounds. Missing keys read as 0 / false / "" / empty.
 */
public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    private static byte typeOf(Object value) {
        if (value instanceof Byte) return TAG_BYTE;
        if (value instanceof Short) return TAG_SHORT;
        if (value instanceof Integer) return TAG_INT;
        if (value instanceof Long) return TAG_LONG;
        if (value instanceof Float) return TAG_FLOAT;
        if (value instanceof Double) return TAG_DOUBLE;
        if (value instanceof String) return TAG_STRING;
        if (value instanceof UUID) return TAG_INT_ARRAY;
        return value instanceof Tag tag ? tag.m_7060_() : 0;
    }

    private Number number(String key) {
        return this.values.get(key) instanceof Number number ? number : 0;
    }

    @Override
    public byte m_7060_() {
        return TAG_COMPOUND;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        this.values.forEach((key, value) -> copy.values.put(key, value instanceof Tag tag ? tag.m_6426_() : value));
        return copy;
    }

    /** put(key, Tag). */
    public Tag m_128365_(String key, Tag tag) {
        this.values.put(key, tag);
        return tag;
    }

    /** putInt. */
    public void m_128405_(String key, int value) {
        this.values.put(key, value);
    }

    /** putFloat. */
    public void m_128350_(String key, float value) {
        this.values.put(key, value);
    }

    /** putDouble. */
    public void m_128347_(String key, double value) {
        this.values.put(key, value);
    }

    /** putLong. */
    public void m_128356_(String key, long value) {
        this.values.put(key, value);
    }

    /** putBoolean (stored as a byte). */
    public void m_128379_(String key, boolean value) {
        this.values.put(key, (byte) (value ? 1 : 0));
    }

    /** putString. */
    public void m_128359_(String key, String value) {
        this.values.put(key, value);
    }

    /** putUUID. */
    public void m_128362_(String key, UUID value) {
        this.values.put(key, value);
    }

    /** getInt. */
    public int m_128451_(String key) {
        return number(key).intValue();
    }

    /** getFloat. */
    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    /** getDouble. */
    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    /** getLong. */
    public long m_128454_(String key) {
        return number(key).longValue();
    }

    /** getBoolean: a non-zero byte. */
    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    /** getString. */
    public String m_128461_(String key) {
        return this.values.get(key) instanceof String value ? value : "";
    }

    /** getUUID: throws if the key holds no UUID. */
    public UUID m_128342_(String key) {
        if (this.values.get(key) instanceof UUID value) {
            return value;
        }
        throw new IllegalArgumentException("Expected UUID-Tag under " + key);
    }

    /** hasUUID. */
    public boolean m_128403_(String key) {
        return this.values.get(key) instanceof UUID;
    }

    /** getCompound: the stored compound, or a new empty one (not stored). */
    public CompoundTag m_128469_(String key) {
        return this.values.get(key) instanceof CompoundTag value ? value : new CompoundTag();
    }

    /** getList: the stored list if its elements have the type (or it is empty), else a new empty list. */
    public ListTag m_128437_(String key, int type) {
        if (this.values.get(key) instanceof ListTag list && (list.isEmpty() || list.m_7264_() == type)) {
            return list;
        }
        return new ListTag();
    }

    /** contains. */
    public boolean m_128441_(String key) {
        return this.values.containsKey(key);
    }

    /** contains(key, type); type 99 matches any number. */
    public boolean m_128425_(String key, int type) {
        if (!this.values.containsKey(key)) {
            return false;
        }
        byte actual = typeOf(this.values.get(key));
        return actual == type || type == TAG_ANY_NUMERIC && actual >= TAG_BYTE && actual <= TAG_DOUBLE;
    }

    /** remove. */
    public void m_128473_(String key) {
        this.values.remove(key);
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other instanceof CompoundTag tag && tag.values.equals(this.values);
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        this.values.forEach((key, value) -> {
            if (text.length() > 1) {
                text.append(',');
            }
            text.append(key).append(':').append(value instanceof String ? "\"" + value + "\"" : value);
        });
        return text.append('}').toString();
    }
}
