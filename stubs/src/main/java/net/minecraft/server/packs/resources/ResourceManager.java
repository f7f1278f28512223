// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

/** Reads assets from the classpath: /assets/<namespace>/<path>. */
public interface ResourceManager {
    /** open. */
    default InputStream m_215595_(ResourceLocation location) throws IOException {
        String path = "/assets/" + location.m_135827_() + "/" + location.m_135815_();
        InputStream stream = ResourceManager.class.getResourceAsStream(path);
        if (stream == null) {
            throw new FileNotFoundException(location.toString());
        }
        return stream;
    }

    /** Host: the classpath resource manager. */
    ResourceManager CLASSPATH = new ResourceManager() {
    };
}
