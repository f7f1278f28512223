// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Entries named under one mod id, created by their suppliers only when the loader calls
 * registerAll(), which is the stand-in's form of Forge's RegisterEvent.
 */
public class DeferredRegister<T> {
    /** Registers given a bus and not yet filled, in the order they were given one. */
    private static final List<DeferredRegister<?>> PENDING = new ArrayList<>();

    private final IForgeRegistry<T> registry;
    private final String modid;
    private final List<Entry<T, ?>> entries = new ArrayList<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    /** Only the creative tab registry is reached by key. */
    @SuppressWarnings("unchecked")
    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        if ((Object) key != Registries.f_279569_) {
            throw new IllegalArgumentException("The stand-in has no registry for " + key);
        }
        return new DeferredRegister<>((IForgeRegistry<B>) ForgeRegistries.CREATIVE_MODE_TABS, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> object = new RegistryObject<>(new ResourceLocation(modid, name));
        entries.add(new Entry<>(name, supplier, object));
        return object;
    }

    /** Stands for adding Forge's registry listener to the mod bus: registerAll() will fill this register. */
    public void register(IEventBus bus) {
        PENDING.add(this);
    }

    /**
     * Host: runs every supplier of every register given a bus, registering blocks, then items,
     * then entity types, then creative tabs; each register is filled once.
     */
    public static void registerAll() {
        List<IForgeRegistry<?>> order = List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.ENTITY_TYPES, ForgeRegistries.CREATIVE_MODE_TABS);
        for (IForgeRegistry<?> registry : order) {
            for (DeferredRegister<?> register : PENDING) {
                if (register.registry == registry) {
                    register.fill();
                }
            }
        }
        PENDING.clear();
    }

    private void fill() {
        for (Entry<T, ?> entry : entries) {
            entry.fill(this);
        }
    }

    private record Entry<T, I extends T>(String name, Supplier<? extends I> supplier, RegistryObject<I> object) {
        void fill(DeferredRegister<T> register) {
            I value = supplier.get();
            register.registry.register(new ResourceLocation(register.modid, name), value);
            object.bind(value);
        }
    }
}
