// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.resources;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private static final ResourceLocation STEVE = new ResourceLocation("textures/entity/player/wide/steve.png");
    private static final ResourceLocation ALEX = new ResourceLocation("textures/entity/player/slim/alex.png");

    /** getDefaultSkin: Alex for UUIDs with an odd hash, Steve otherwise, as in the game. */
    public static ResourceLocation m_118627_(UUID uuid) {
        return isSlim(uuid) ? ALEX : STEVE;
    }

    /** getSkinModelName */
    public static String m_118629_(UUID uuid) {
        return isSlim(uuid) ? "slim" : "default";
    }

    private static boolean isSlim(UUID uuid) {
        return (uuid.hashCode() & 1) == 1;
    }
}
