/*
 * Maps an item stack to the render profile for its shattered artifact form, or returns null when
 * the stack is not shattered or its item belongs to none of four recognised classes. Each profile
 * pairs a per-artifact model location and visual style with the same three vanilla blocks and a
 * red tint.
 */
package ixrivel.client.render.artifact;

import ixrivel.shattered.ShatteredArtifacts;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Vector3f;

public final class ShatteredArtifactProfiles {
    private static final Vector3f RED = new Vector3f(0.95f, 0.02f, 0.03f);

    private ShatteredArtifactProfiles() {
    }

    public static ArtifactRenderProfile forStack(ItemStack stack) {
        if (!ShatteredArtifacts.isShattered(stack)) {
            return null;
        }
        final String id;
        final ArtifactVisualStyle style;
        // This matches the exact simple class name of the object m_41720_ returns, so a subclass
        // or any other class falls to default. For example, a GravityCoreItem yields the model
        // location ixrivel:item/shattered/gravity_core.
        switch (stack.m_41720_().getClass().getSimpleName()) {
            case "MaterializerItem" -> {
                id = "materializer";
                style = ArtifactVisualStyle.MATERIALIZER;
            }
            case "GravityCoreItem" -> {
                id = "gravity_core";
                style = ArtifactVisualStyle.GRAVITY_CORE;
            }
            case "RiftAnchorItem" -> {
                id = "rift_anchor";
                style = ArtifactVisualStyle.RIFT_ANCHOR;
            }
            case "ArchitectsCodexItem" -> {
                id = "architects_codex";
                style = ArtifactVisualStyle.ARCHITECTS_CODEX;
            }
            default -> {
                return null;
            }
        }
        // The tint is a new copy of RED, so a caller that mutates it leaves the shared constant
        // unchanged. The three blocks are looked up in the registry again on every call.
        return new ArtifactRenderProfile(
                new ResourceLocation("ixrivel", "item/shattered/" + id),
                style,
                block("obsidian"),
                block("blackstone"),
                block("redstone_block"),
                new Vector3f(RED)
        );
    }

    private static Block block(String path) {
        return ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft", path));
    }
}
