// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.renderer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Reads the shader's JSON from shaders/core/&lt;name&gt;.json in the location's namespace and
 * throws IOException when it is absent, as Forge does. Nothing is compiled.
 */
public class ShaderInstance {
    private final String name;
    private final JsonObject definition;

    public ShaderInstance(ResourceManager provider, ResourceLocation location, VertexFormat format)
            throws IOException {
        this.name = location.toString();
        ResourceLocation json = new ResourceLocation(location.m_135827_(),
                "shaders/core/" + location.m_135815_() + ".json");
        try (InputStream stream = provider.m_215595_(json)) {
            this.definition = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8))
                    .getAsJsonObject();
        }
    }

    /** setSampler */
    public void m_173350_(String name, Object texture) {
    }

    /** safeGetUniform */
    public AbstractUniform m_173356_(String name) {
        return new AbstractUniform();
    }

    @Override
    public String toString() {
        return name;
    }
}
