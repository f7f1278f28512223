// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.registries;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/** A DeferredRegister entry; holds its value once DeferredRegister.registerAll() has run. */
public final class RegistryObject<T> implements java.util.function.Supplier<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    public T get() {
        return Objects.requireNonNull(value, () -> "Registry Object not present: " + id);
    }

    void bind(T value) {
        this.value = value;
    }
}
