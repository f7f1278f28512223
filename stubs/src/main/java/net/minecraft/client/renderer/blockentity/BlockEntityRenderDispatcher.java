// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.renderer.blockentity;

/** No block entities are drawn in the stand-in. */
public class BlockEntityRenderDispatcher {
}
