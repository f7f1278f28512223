/*
 * Checks what loading the mod leaves on the host: the artifact items, the two architect blocks,
 * the entity types, the creative tab and its order, the key mappings, the command tree, and then
 * the item tooltips. Registries are looked up by ResourceLocation in the ixrivel namespace. The
 * key mappings are gathered by posting a fresh RegisterKeyMappingsEvent to the mod event bus.
 */
package ixrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import ixrivel.ability.architect.ArchitectBlueprintType;
import ixrivel.item.ArchitectsCodexItem;
import ixrivel.registry.ModEntities;
import ixrivel.registry.ModItems;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

class LoadingTest extends WorldTest {
    /**
     * The tab's display list must equal this list exactly, in this order.
     */
    private static final List<String> ITEMS = List.of("materializer", "chameleon", "gravity_core", "rift_anchor", "blood_compass",
            "architects_codex", "causality_shard", "null_crown", "astral_eye");

    @Test
    void theLoaderRegistersItemsBlocksEntitiesTabKeysAndCommands() {
        for (String id : ITEMS) {
            ItemStack stack = stack(id);
            // Each check passes the id as its failure message, so a failing assert names the item.
            assertTrue(stack.m_41720_() != Items.f_41852_, id);
            assertEquals(1, stack.m_41720_().m_41459_(), id);
            assertTrue(stack.m_41720_().m_5812_(stack), id);
        }
        for (String id : List.of("architect_hardlight", "architect_glass")) {
            assertTrue(ForgeRegistries.BLOCKS.getValue(new ResourceLocation("ixrivel", id)) != Blocks.f_50016_, id);
        }
        for (String id : List.of("materialized_block", "chameleon_decoy", "gravity_orb", "training_dummy")) {
            assertNotNull(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("ixrivel", id)), id);
        }

        assertEquals(100.0F, ModEntities.TRAINING_DUMMY.get().m_20615_(server().m_129783_()).m_21233_());

        CreativeModeTab tab = ForgeRegistries.CREATIVE_MODE_TABS.getValue(new ResourceLocation("ixrivel", "matter_artifacts"));
        // Each displayed stack is mapped back to its registry path, so the check compares ids in
        // order against ITEMS.
        assertEquals(ITEMS, tab.displayItemsHost().stream().map(s -> ForgeRegistries.ITEMS.getKey(s.m_41720_()).m_135815_()).toList());
        assertEquals(ModItems.MATERIALIZER.get(), tab.m_40787_().m_41720_());

        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        // Posting a new event gathers the mappings from every listener on the mod bus. The names
        // must come in exactly this order.
        FMLJavaModLoadingContext.get().getModEventBus().post(keys);
        assertEquals(List.of("key.ixrivel.active_ability", "key.ixrivel.ultimate_ability", "key.ixrivel.artifact_menu"),
                keys.mappings().stream().map(KeyMapping::toString).toList());
        assertTrue(keys.mappings().stream().allMatch(KeyMapping::m_90862_));

        // The ixrivel command root must have exactly these four children in order and no debug
        // child, which matches the written config's debug.enable_debug_commands = false.
        var root = server().m_129892_().m_82094_().getRoot().getChild("ixrivel");
        assertEquals(List.of("help", "cooldowns", "menu", "dummy"), root.getChildren().stream().map(n -> n.getName()).toList());
        assertNull(root.getChild("debug"));
    }

    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        // The tooltip is built with the normal flag, and each line is flattened to a plain string.
        stack.m_41720_().m_7373_(stack, server().m_129783_(), lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    void tooltipsNameTheAbilitiesTheShatteredStateAndTheCodexShape() {
        // The stacks need the registries the host fills as it loads the mod.
        host();
        for (String id : ITEMS) {
            List<String> lines = tooltip(stack(id));
            // The materializer's first line differs from the others, which start with "Passive: ".
            // On every item the second and third lines start with "Active: " and "Ultimate: ".
            assertTrue(lines.get(0).startsWith(id.equals("materializer") ? "Hold in the offhand" : "Passive: "), id);
            assertTrue(lines.get(1).startsWith("Active: ") && lines.get(2).startsWith("Ultimate: "), id);
        }
        ItemStack core = stack("gravity_core");
        // Setting the ixrivel.shattered tag to true must add the shattered line.
        core.m_41784_().m_128379_("ixrivel.shattered", true);
        assertTrue(tooltip(core).contains("\u2726 SHATTERED"));
        ItemStack codex = stack("architects_codex");
        // setActiveShape writes the shape into the stack, and the tooltip then names it.
        ArchitectsCodexItem.setActiveShape(codex, ArchitectBlueprintType.RAMP);
        assertTrue(tooltip(codex).contains("Active shape: Ramp"));
    }
}
