// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.nbt;

/**
 * A compound or list tag. Compounds hold their other values as plain Java objects; these are the
 * NBT type ids the stand-in reports for them.
 */
public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_SHORT = 2;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    /** Matches any numeric type in contains-with-type. */
    int TAG_ANY_NUMERIC = 99;

    /** getId: the NBT type id. */
    byte m_7060_();

    /** copy: a deep copy. */
    Tag m_6426_();
}
