/*
 * Keeps a short combat history per player on the server and sends it as a replay when the player
 * dies. Record methods stamp each entry with the current server tick and append it to that
 * player's deque, which is keyed by UUID and capped at 16 entries. tick() drops entries older than
 * 900 ticks and removes deques that become empty. onDeath adds the death entry last and sends
 * every entry with its age in ticks.
 */
package ixrivel.combat;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import ixrivel.entity.MaterializedBlockEntity;
import ixrivel.network.IxriVelNetwork;
import ixrivel.network.packet.CombatReplayPacket;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public final class CombatLogManager {
    private static final int MAX_ENTRIES = 16;
    private static final int MAX_AGE_TICKS = 900;
    /**
     * Deques are created on the first add and removed by tick() once empty or by clear().
     */
    private static final Map<UUID, Deque<Entry>> LOGS = new ConcurrentHashMap<>();
    private CombatLogManager() {}

    public static void recordDamage(LivingHurtEvent event) {
        // Canceled hits, hits of zero or less, and hurt entities that are not server players are
        // ignored.
        if (event.isCanceled() || event.getAmount() <= 0F || !(event.getEntity() instanceof ServerPlayer player)) return;
        DamageSource source = event.getSource();
        String name = describeDamage(source);
        Entity attacker = source.m_7639_();
        // The attacker's name is appended unless there is no attacker or the player hurt
        // themselves.
        if (attacker != null && attacker != player) name += " by " + attacker.m_5446_().getString();
        add(player, new Entry(player.f_8924_.m_129921_(), "damage", name, event.getAmount(), 0xFF6B6B));
    }

    public static void recordStatus(ServerPlayer player, String name, int color) {
        if (player != null) add(player, new Entry(player.f_8924_.m_129921_(), "status", name, 0F, color));
    }

    public static void recordQueuedCut(ServerPlayer player, float damage) {
        if (player != null && damage > 0F) {
            add(player, new Entry(player.f_8924_.m_129921_(), "queued", "Causality queued cut", damage, 0xC77DFF));
        }
    }

    public static void recordGravityThrow(ServerPlayer player, ServerPlayer wielder, double speed) {
        if (player != null) {
            String wielderName = wielder == null ? "Gravity Core" : wielder.m_36316_().getName();
            // The amount field carries the throw speed here, not damage.
            add(player, new Entry(player.f_8924_.m_129921_(), "ability",
                    "Gravity Throw by " + wielderName, (float) speed, 0x9B7BFF));
        }
    }

    public static void onDeath(ServerPlayer player, DamageSource source) {
        String name = describeDamage(source);
        Entity attacker = source.m_7639_();
        if (attacker != null && attacker != player) name += " by " + attacker.m_5446_().getString();
        add(player, new Entry(player.f_8924_.m_129921_(), "death", "Killed by " + name, 0F, 0xFF3434));
        // The death entry was just added, so the deque exists and holds up to 16 entries ending
        // with that entry.
        Deque<Entry> entries = LOGS.getOrDefault(player.m_20148_(), new ArrayDeque<>());
        List<CombatReplayPacket.Entry> replay = new ArrayList<>();
        int now = player.f_8924_.m_129921_();
        for (Entry entry : entries) {
            // Age is clamped at 0, so an entry from tick 1000 replayed at tick 1040 is sent as 40.
            replay.add(new CombatReplayPacket.Entry(entry.type, entry.text, entry.amount,
                    Math.max(0, now - entry.serverTick), entry.color));
        }
        IxriVelNetwork.sendToPlayer(player, new CombatReplayPacket(replay));
    }

    public static void tick(MinecraftServer server) {
        int now = server.m_129921_();
        Iterator<Map.Entry<UUID, Deque<Entry>>> iterator = LOGS.entrySet().iterator();
        // Entries are appended with the current tick, so removing from the front until one is
        // within 900 ticks clears every expired entry.
        while (iterator.hasNext()) {
            Deque<Entry> deque = iterator.next().getValue();
            while (!deque.isEmpty() && now - deque.peekFirst().serverTick > MAX_AGE_TICKS) deque.removeFirst();
            if (deque.isEmpty()) iterator.remove();
        }
    }

    public static void clear(UUID playerId) { LOGS.remove(playerId); }

    private static void add(ServerPlayer player, Entry entry) {
        Deque<Entry> deque = LOGS.computeIfAbsent(player.m_20148_(), ignored -> new ArrayDeque<>());
        // Oldest entries fall off first, so a 17th entry evicts the earliest one.
        deque.addLast(entry);
        while (deque.size() > MAX_ENTRIES) deque.removeFirst();
    }

    /**
     * Damage types in the ixrivel namespace get fixed names, and matter_impact is split on whether
     * the direct source entity is a MaterializedBlockEntity. Other ixrivel paths and all other
     * types are humanized, and a missing or blank id becomes "unknown damage".
     */
    private static String describeDamage(DamageSource source) {
        ResourceLocation id = source.m_269150_().m_203543_().map(ResourceKey::m_135782_).orElse(null);
        if (id != null && "ixrivel".equals(id.m_135827_())) {
            return switch (id.m_135815_()) {
                case "gravity_slam" -> "Gravity Singularity";
                case "dematerialization" -> "Dematerialization";
                case "matter_impact" -> source.m_7640_() instanceof MaterializedBlockEntity ? "Materialized Block" : "Gravity Throw";
                case "matter_drain" -> "Matter Drain";
                case "causality_cut" -> "Causality queued cut";
                default -> humanize(id.m_135815_());
            };
        }
        String type = source.m_19385_();
        return type == null || type.isBlank() ? "unknown damage" : humanize(type);
    }

    private static String humanize(String value) {
        // Underscores and dots become spaces and only the first character is uppercased, so
        // "fall_damage.x" gives "Fall damage x".
        String spaced = value.replace('_', ' ').replace('.', ' ');
        return spaced.isEmpty() ? spaced : Character.toUpperCase(spaced.charAt(0)) + spaced.substring(1);
    }

    /**
     * type is a category label, and color is a packed RGB int.
     */
    private record Entry(int serverTick, String type, String text, float amount, int color) {}
}
