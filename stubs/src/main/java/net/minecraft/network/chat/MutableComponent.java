// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.network.chat;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.ChatFormatting;

/** A literal or translatable text with formatting and appended siblings. */
public class MutableComponent implements Component {
    /** Language files by namespace, loaded on first use (an empty map when absent). */
    private static final Map<String, Map<String, String>> LANGUAGES = new ConcurrentHashMap<>();

    private final String text;
    private final String key;
    private final Object[] args;
    private final Set<ChatFormatting> formats = EnumSet.noneOf(ChatFormatting.class);
    private final List<Component> siblings = new ArrayList<>();

    private MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    static MutableComponent literalHost(String text) {
        return new MutableComponent(text, null, null);
    }

    static MutableComponent translatableHost(String key, Object[] args) {
        return new MutableComponent(null, key, args.clone());
    }

    /** withStyle(ChatFormatting). */
    public MutableComponent m_130940_(ChatFormatting format) {
        this.formats.add(format);
        return this;
    }

    /** withStyle(ChatFormatting...). */
    public MutableComponent m_130944_(ChatFormatting... formats) {
        Collections.addAll(this.formats, formats);
        return this;
    }

    /** append(String): a literal sibling. */
    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    /** append(Component). */
    public MutableComponent m_7220_(Component sibling) {
        this.siblings.add(sibling);
        return this;
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(this.text, this.key, this.args);
        copy.formats.addAll(this.formats);
        copy.siblings.addAll(this.siblings);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(this.key == null ? this.text : translate(this.key, this.args));
        for (Component sibling : this.siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }

    private static String translate(String key, Object[] args) {
        String pattern = lookup(key);
        if (pattern == null) {
            if (args.length == 0) {
                return key;
            }
            // A key with no translation but with arguments gives the key followed by each argument
            // after a space, so "a.b" with arguments 1 and 2 gives "a.b 1 2"; Minecraft shows only
            // the key and drops the arguments.
            StringBuilder out = new StringBuilder(key);
            for (Object arg : args) {
                out.append(' ').append(argText(arg));
            }
            return out.toString();
        }
        return format(pattern, args);
    }

    /** Looks the key up in the language file of each dot-separated part of it, then minecraft's. */
    private static String lookup(String key) {
        List<String> namespaces = new ArrayList<>(List.of(key.split("\\.")));
        namespaces.add("minecraft");
        for (String namespace : namespaces) {
            if (namespace.isEmpty() || !namespace.chars().allMatch(c -> c == '_' || c == '-' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9')) {
                continue;
            }
            String value = LANGUAGES.computeIfAbsent(namespace, MutableComponent::load).get(key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    private static Map<String, String> load(String namespace) {
        Map<String, String> entries = new HashMap<>();
        try (InputStream stream = MutableComponent.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (stream == null) {
                return entries;
            }
            try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                    entries.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read language file of " + namespace, e);
        }
        return entries;
    }

    /** Substitutes %s (in order), %n$s (by position) and %% in a translation pattern. */
    private static String format(String pattern, Object[] args) {
        StringBuilder out = new StringBuilder();
        int next = 0;
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                i++;
                continue;
            }
            char d = pattern.charAt(i + 1);
            if (d == '%') {
                out.append('%');
                i += 2;
            } else if (d == 's') {
                // A %s or %n$s past the last argument becomes empty text in this stub, so "%s and
                // %s" with one argument "x" gives "x and "; Minecraft instead shows the whole
                // pattern unformatted when an argument is missing.
                out.append(next < args.length ? argText(args[next]) : "");
                next++;
                i += 2;
            } else {
                int dollar = pattern.indexOf("$s", i + 1);
                String digits = dollar > 0 ? pattern.substring(i + 1, dollar) : "";
                if (!digits.isEmpty() && digits.chars().allMatch(Character::isDigit)) {
                    int index = Integer.parseInt(digits) - 1;
                    out.append(index >= 0 && index < args.length ? argText(args[index]) : "");
                    i = dollar + 2;
                } else {
                    out.append(c);
                    i++;
                }
            }
        }
        return out.toString();
    }

    private static String argText(Object arg) {
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }
}
