/*
 * Defines one creative-mode tab, matter_artifacts. Its builder gets a text component keyed
 * "itemGroup.ixrivel.matter_artifacts", a supplier that makes a stack of the Materializer item,
 * and a callback that lists the mod's items. Every item reference goes through
 * RegistryObject.get() inside a lambda, so nothing is resolved when this class loads.
 */
package ixrivel.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {

    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, "ixrivel");

    public static final RegistryObject<CreativeModeTab> MATTER_ARTIFACTS = TABS.register("matter_artifacts", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.ixrivel.matter_artifacts"))
            .m_257737_(() -> ModItems.MATERIALIZER.get().m_7968_())
            .m_257501_((parameters, output) -> {
                // Items are shown in this order, and an item in ModItems that is missing from this
                // list does not appear in the tab.
                output.m_246326_(ModItems.MATERIALIZER.get());
                output.m_246326_(ModItems.CHAMELEON.get());
                output.m_246326_(ModItems.GRAVITY_CORE.get());
                output.m_246326_(ModItems.RIFT_ANCHOR.get());
                output.m_246326_(ModItems.BLOOD_COMPASS.get());
                output.m_246326_(ModItems.ARCHITECTS_CODEX.get());
                output.m_246326_(ModItems.CAUSALITY_SHARD.get());
                output.m_246326_(ModItems.NULL_CROWN.get());
                output.m_246326_(ModItems.ASTRAL_EYE.get());
            })
            .m_257652_());

    private ModCreativeTabs() {
    }

    public static void register(IEventBus modEventBus) {
        TABS.register(modEventBus);
    }
}
