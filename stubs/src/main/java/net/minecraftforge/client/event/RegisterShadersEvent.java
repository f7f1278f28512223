// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.client.event;

import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Mod bus: shader registration. Shaders are read from the classpath; a registered shader is
 * handed to its callback at once.
 */
public class RegisterShadersEvent extends net.minecraftforge.eventbus.api.Event {
    public ResourceManager getResourceProvider() {
        return ResourceManager.CLASSPATH;
    }

    public void registerShader(ShaderInstance shaderInstance, Consumer<ShaderInstance> onLoaded) {
        onLoaded.accept(shaderInstance);
    }
}
