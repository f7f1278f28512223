/*
 * Registers nine items, each its own item class built with a new Item.Properties. Other code, such
 * as ModCreativeTabs, reads these RegistryObject fields through get(). register attaches ITEMS to
 * the mod event bus, and the items can be used only after the item registry event has run.
 */
package ixrivel.registry;

import ixrivel.item.ArchitectsCodexItem;
import ixrivel.item.AstralEyeItem;
import ixrivel.item.BloodCompassItem;
import ixrivel.item.CausalityShardItem;
import ixrivel.item.ChameleonItem;
import ixrivel.item.GravityCoreItem;
import ixrivel.item.MaterializerItem;
import ixrivel.item.NullCrownItem;
import ixrivel.item.RiftAnchorItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Item registrations in the "ixrivel" namespace. Every item is built with the same
 * property call and the value 1. Construction waits until registration, so item classes are not
 * created when this class loads.
 */
public final class ModItems {

    /**
     * Each item's id is the "ixrivel" namespace plus the string passed to register, for example
     * ixrivel:materializer.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "ixrivel");

    /**
     * Each supplier creates its own Properties, so no two items share builder state.
     */
    public static final RegistryObject<Item> MATERIALIZER = ITEMS.register("materializer", () -> new MaterializerItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> CHAMELEON = ITEMS.register("chameleon", () -> new ChameleonItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> GRAVITY_CORE = ITEMS.register("gravity_core", () -> new GravityCoreItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> RIFT_ANCHOR = ITEMS.register("rift_anchor", () -> new RiftAnchorItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> BLOOD_COMPASS = ITEMS.register("blood_compass", () -> new BloodCompassItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> ARCHITECTS_CODEX = ITEMS.register("architects_codex", () -> new ArchitectsCodexItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> CAUSALITY_SHARD = ITEMS.register("causality_shard", () -> new CausalityShardItem(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> NULL_CROWN = ITEMS.register("null_crown", () -> new NullCrownItem(new Item.Properties().m_41487_(1)));
    /**
     * Registering an item here does not put it in the creative tab; ModCreativeTabs lists its
     * items one by one.
     */
    public static final RegistryObject<Item> ASTRAL_EYE = ITEMS.register("astral_eye", () -> new AstralEyeItem(new Item.Properties().m_41487_(1)));

    private ModItems() {
    }

    /**
     * Call this with the mod event bus during mod setup; get() on any field before registration
     * has finished fails.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }
}
