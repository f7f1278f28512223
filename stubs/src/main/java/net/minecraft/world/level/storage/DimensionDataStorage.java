// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Named saved data. Loads from the tags the server kept from the last save of the same game
 * directory; {@link #m_78151_()} writes every object back as a CompoundTag.
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Map<String, CompoundTag> savedTags;

    /** Host: savedTags is the store the server reads from and writes to. */
    public DimensionDataStorage(Map<String, CompoundTag> savedTags) {
        this.savedTags = savedTags;
    }

    /** computeIfAbsent. */
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T data = m_164858_(load, name);
        if (data == null) {
            data = create.get();
            this.cache.put(name, data);
        }
        return data;
    }

    /** get: null when nothing was saved under the name. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData cached = this.cache.get(name);
        if (cached == null && this.savedTags.containsKey(name)) {
            cached = load.apply(this.savedTags.get(name));
            this.cache.put(name, cached);
        }
        return (T) cached;
    }

    /** save: every object is written back as a tag. */
    public void m_78151_() {
        for (Map.Entry<String, SavedData> entry : this.cache.entrySet()) {
            this.savedTags.put(entry.getKey(), entry.getValue().m_7176_(new CompoundTag()));
            entry.getValue().m_77760_(false);
        }
    }
}
