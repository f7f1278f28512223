// Stand-in for Minecraft: a plain host class written from the mod's callers; not the real Minecraft.
package net.minecraft.core;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/**
 * Host: RegistryAccess.BUILTIN. The damage-type registry makes an entry for any key on first use:
 * vanilla keys with their vanilla message ids, others from the classpath file
 * /data/<namespace>/damage_type/<path>.json when present, else with the path as message id.
 */
final class BuiltinRegistryAccess implements RegistryAccess {
    private static final Map<String, String> VANILLA_MESSAGE_IDS = Map.of(
            "magic", "magic",
            "player_attack", "player",
            "fall", "fall",
            "in_wall", "inWall",
            "generic", "generic");

    private final Registry<DamageType> damageTypes = new Registry<>() {
        private final Map<ResourceKey<DamageType>, Holder.Reference<DamageType>> holders = new ConcurrentHashMap<>();

        @Override
        public Optional<Holder.Reference<DamageType>> m_203636_(ResourceKey<DamageType> key) {
            // Unlike vanilla, whose damage type registry gives an empty Optional for a key it does
            // not hold, this lookup never comes back empty: it builds an entry for any key on
            // first use and caches it.
            return Optional.of(this.holders.computeIfAbsent(key, k -> new Holder.Reference<>(k, load(k.m_135782_()))));
        }
    };

    @Override
    @SuppressWarnings("unchecked")
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        if (key.equals(Registries.f_268580_)) {
            return (Registry<E>) this.damageTypes;
        }
        if (key.equals(Registries.f_256747_)) {
            return (Registry<E>) BuiltInRegistries.f_256975_;
        }
        throw new IllegalStateException("Missing registry: " + key);
    }

    private static DamageType load(ResourceLocation id) {
        if ("minecraft".equals(id.m_135827_())) {
            return new DamageType(VANILLA_MESSAGE_IDS.getOrDefault(id.m_135815_(), id.m_135815_()), 0.0F);
        }
        String resource = "/data/" + id.m_135827_() + "/damage_type/" + id.m_135815_() + ".json";
        try (InputStream stream = BuiltinRegistryAccess.class.getResourceAsStream(resource)) {
            if (stream == null) {
                return new DamageType(id.m_135815_(), 0.0F);
            }
            try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                // Missing fields default here, while vanilla's damage type codec rejects a file
                // without message_id or exhaustion.
                String messageId = json.has("message_id") ? json.get("message_id").getAsString() : id.m_135815_();
                float exhaustion = json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0.0F;
                return new DamageType(messageId, exhaustion);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read damage type " + resource, e);
        }
    }
}
