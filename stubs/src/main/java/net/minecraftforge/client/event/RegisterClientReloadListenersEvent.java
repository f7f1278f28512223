// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.client.event;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

/** Mod bus: client resource reload listeners; the client runs them when it starts. */
public class RegisterClientReloadListenersEvent extends net.minecraftforge.eventbus.api.Event {
    public void registerReloadListener(ResourceManagerReloadListener listener) {
        Minecraft.addReloadListener(listener);
    }
}
