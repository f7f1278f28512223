// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.client.resources.language;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The en_us language. A key exists when the lang file of one of the namespaces named in the key
 * (any dot-separated part, e.g. "ixrivel" in "ui.ixrivel.x") holds it: classpath resource
 * /assets/&lt;namespace&gt;/lang/en_us.json.
 */
public class I18n {
    private static final Map<String, JsonObject> LANGUAGES = new HashMap<>();

    /** exists */
    public static boolean m_118936_(String key) {
        for (String namespace : key.split("\\.")) {
            if (language(namespace).has(key)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject language(String namespace) {
        return LANGUAGES.computeIfAbsent(namespace, I18n::read);
    }

    private static JsonObject read(String namespace) {
        try (InputStream stream = I18n.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            return stream == null ? new JsonObject()
                    : JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException exception) {
            return new JsonObject();
        }
    }
}
