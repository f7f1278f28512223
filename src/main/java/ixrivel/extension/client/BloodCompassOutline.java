/*
 * Keeps client-side outline leases that mark living entities red for a limited number of level
 * ticks, grouped by source key. update and tick first call syncWorld, which empties the ledger
 * when the client level changes or when the level or player is missing. They then renew or expire
 * leases and prune entries whose entity id is now gone, dead, non-living or attached to another
 * UUID. color reads the ledger for one entity and returns RED only while a lease is valid and
 * either allows through-wall display or the local player's check on the entity passes. All state
 * is static and shared by every caller.
 */
package ixrivel.extension.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Taken entity renewals keep original/scoreboard colour until their per-source lease is missed. */
public final class BloodCompassOutline {
    public static final String LEGACY = "blood_compass";
    public static final String PASSIVE = "blood_compass_passive";
    public static final String MARK = "blood_compass_mark";
    public static final String HUNT = "blood_compass_hunt";
    public static final int RED = 0xFF3030;

    /**
     * Ledger keyed by source, then entity id; emptied whenever the tracked level changes.
     */
    private static final Ledger LEASES = new Ledger();
    /**
     * Level the stored ids belong to; a different client level means those ids refer to another
     * world.
     */
    private static ClientLevel world;

    private BloodCompassOutline() {
    }

    public static boolean handles(String source) {
        return LEGACY.equals(source) || PASSIVE.equals(source) || MARK.equals(source)
            || HUNT.equals(source);
    }

    /**
     * A ticks value of zero or less removes the listed ids instead of renewing them; the current
     * level's game time is the lease start.
     */
    public static void update(String key, int ticks, Iterable<Integer> ids, boolean behindWalls) {
        Minecraft client = Minecraft.m_91087_();
        if (!syncWorld(client)) return;

        LEASES.update(key, client.f_91073_.m_46467_(), ticks, ids, behindWalls);
        pruneStale(client.f_91073_);
    }

    public static void clearSource(String key) {
        LEASES.clearSource(key);
    }

    public static void clearAll() {
        LEASES.clear();
        world = null;
    }

    public static void tick() {
        Minecraft client = Minecraft.m_91087_();
        if (!syncWorld(client)) return;
        LEASES.expire(client.f_91073_.m_46467_());
        pruneStale(client.f_91073_);
    }

    /**
     * Compares by reference, so any level switch, including one to null, drops all leases; returns
     * false, after clearing everything, when the level or player is absent.
     */
    private static boolean syncWorld(Minecraft client) {
        if (world != client.f_91073_) {
            LEASES.clear();
            world = client.f_91073_;
        }
        if (client.f_91073_ != null && client.f_91074_ != null) return true;
        clearAll();
        return false;
    }

    /**
     * A source map can be left empty here; the next expire call removes it.
     */
    private static void pruneStale(ClientLevel level) {
        for (var map : LEASES.sources.values()) {
            map.entrySet().removeIf(entry -> isStale(level, entry));
        }
    }

    /** Outline colour for the entity from the current leases, or -1 for none. */
    public static int color(Entity entity) {
        Minecraft client = Minecraft.m_91087_();
        // The local player, entities from another level, and non-living, dead or removed entities
        // never get an outline.
        if (world == null || world != client.f_91073_ || client.f_91074_ == null
            || entity == client.f_91074_ || entity == null || entity.m_9236_() != world
            || !(entity instanceof LivingEntity) || !entity.m_6084_() || entity.m_213877_()) {
            return -1;
        }

        long now = world.m_46467_();
        int visibility = LEASES.visibility(entity.m_19879_(), entity.m_20148_(), now);
        if (visibility == 0) return -1;
        // Visibility 2 means some lease allows through-wall display; 1 shows red only when the
        // local player's m_142582_ check on the entity passes.
        return visibility == 2 || client.f_91074_.m_142582_(entity) ? RED : -1;
    }

    /**
     * An unloaded id is stale only once its lease has bound a UUID, so an unbound lease keeps
     * waiting through its bind window. A loaded entity is stale when it is non-living, dead or has
     * a UUID other than the bound one; bind also binds an unbound lease here.
     */
    private static boolean isStale(ClientLevel level, Map.Entry<Integer, Lease> entry) {
        Entity entity = level.m_6815_(entry.getKey());
        Lease lease = entry.getValue();
        if (entity == null) return lease.identity != null;
        return !(entity instanceof LivingEntity)
            || !entity.m_6084_()
            || !lease.bind(entity.m_20148_());
    }

    /**
     * expiresAt is the absolute end time, and bindUntil allows at most 20 ticks unbound; e.g. now
     * 100 with ticks 300 gives expiresAt 400 and bindUntil 120, while ticks 5 gives 105 for both.
     */
    static final class Lease {
        final long expiresAt;
        final long bindUntil;
        final boolean throughWalls;
        UUID identity;

        Lease(long now, int ticks, boolean throughWalls, UUID identity) {
            expiresAt = now + ticks;
            bindUntil = Math.min(expiresAt, now + 20L);
            this.throughWalls = throughWalls;
            this.identity = identity;
        }

        /**
         * The first UUID seen is kept, so a reused entity id that now belongs to a different
         * entity fails every later check.
         */
        boolean bind(UUID current) {
            if (identity == null) identity = current;
            return identity.equals(current);
        }
    }

    static final class Ledger {
        private final Map<String, Map<Integer, Lease>> sources = new HashMap<>();

        /**
         * Non-legacy sources replace their whole lease set on each call, so ids left out lapse at
         * once; the legacy source merges into a copy of its existing map. Renewed ids keep the
         * UUID their previous lease had bound.
         */
        void update(
            String source, long now, int ticks, Iterable<Integer> ids,
            boolean behindWalls
        ) {
            if (!handles(source)) return;
            var existing = sources.get(source);
            // Revocation path: listed ids are removed, and an empty id list drops the whole
            // source.
            if (ticks <= 0) {
                if (existing == null) return;
                boolean present = false;
                for (Integer id : ids) {
                    present = true;
                    existing.remove(id);
                }
                if (!present || existing.isEmpty()) sources.remove(source);
                return;
            }

            Map<Integer, Lease> next = LEGACY.equals(source) && existing != null
                ? new HashMap<>(existing)
                : new HashMap<>();
            // Duration is capped at 12000 ticks. Once 256 entries exist, the first id not already
            // present ends the loop, so every id after it is dropped too.
            int duration = Math.min(12_000, ticks);
            for (Integer id : ids) {
                // Null and negative ids are skipped.
                if (id == null || id < 0) continue;
                if (next.size() >= 256 && !next.containsKey(id)) break;
                Lease previous = existing == null ? null : existing.get(id);
                next.put(id, new Lease(
                    now, duration, behindWalls, previous == null ? null : previous.identity
                ));
            }
            if (next.isEmpty()) sources.remove(source);
            else sources.put(source, next);
        }

        /**
         * Returns the highest state over all sources: 0 none, 1 needs sight, 2 through walls.
         * Leases that have ended, outlived their unbound window or bound another UUID are removed
         * as a side effect; a valid unbound lease binds to the given UUID.
         */
        int visibility(int id, UUID identity, long now) {
            int state = 0;
            for (var leases : sources.values()) {
                Lease lease = leases.get(id);
                if (lease == null) continue;
                boolean valid = lease.expiresAt > now
                    && (lease.identity != null || now < lease.bindUntil)
                    && lease.bind(identity);
                if (!valid) {
                    leases.remove(id);
                    continue;
                }
                state = Math.max(state, lease.throughWalls ? 2 : 1);
            }
            return state;
        }

        void clearSource(String source) {
            sources.remove(source);
        }

        void clear() {
            sources.clear();
        }

        /**
         * Drops ended leases, then any source that is left empty.
         */
        void expire(long now) {
            var parents = sources.values().iterator();
            while (parents.hasNext()) {
                var children = parents.next();
                children.values().removeIf(lease -> isExpired(now, lease));
                if (children.isEmpty()) parents.remove();
            }
        }

        /**
         * An unbound lease also ends at bindUntil; e.g. with bindUntil 120 and no identity, it is
         * expired at time 120.
         */
        private static boolean isExpired(long now, Lease lease) {
            return lease.expiresAt <= now
                || lease.identity == null && now >= lease.bindUntil;
        }
    }
}
