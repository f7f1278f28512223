/*
 * Keeps the latest chameleon sync packet for each player on the client, together with visual state
 * derived from successive packets. put merges each packet with the previous entry. It advances the
 * ChameleonVisualTimeline, keeps the last non-zero disguise block while the offhand flag holds,
 * captures the starting block and morph when a vanish begins, and sets up a reveal blend. Every
 * public reader first calls syncWithLevel, which empties the store when there is no level or local
 * player, or when the level object changes. Entries expire after more than 100 ticks of the local
 * player's f_19797_ counter, and put also caps the store at 512.
 */
package ixrivel.client.render;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import ixrivel.ability.chameleon.ChameleonActiveVisualPhase;
import ixrivel.extension.ChameleonVisualMath;
import ixrivel.extension.ChameleonVisualTimeline;
import ixrivel.network.packet.ChameleonStateSyncPacket;

import net.minecraft.client.Minecraft;

public final class ChameleonClientStateCache {
    /**
     * Unordered map, so a forced eviction at the cap removes whichever key iteration yields first.
     */
    private static final Map<UUID, Entry> STATES = new HashMap<>();
    private static Object cachedLevel;

    private ChameleonClientStateCache() {
    }

    public static void put(final ChameleonStateSyncPacket packet) {
        if (!syncWithLevel()) {
            return;
        }
        final Entry previous = STATES.get(packet.playerId);
        final int currentTick = currentTick();
        final ChameleonActiveVisualPhase packetPhase = ChameleonActiveVisualPhase.byOrdinal(
                packet.activeVisualPhaseOrdinal);
        final ChameleonVisualTimeline visual = ChameleonVisualTimeline.update(
                previous == null
                        ? null
                        : previous.visual,
                packet.hasChameleonInOffhand,
                packet.fullInvisibilityActive,
                packetPhase,
                packet.morphProgress,
                packet.activeVisualProgress,
                packet.lastSyncGameTime,
                currentTick);
        // A zero block id with the offhand flag still set keeps the previous disguise rather than
        // blanking it.
        int visualBlockId = packet.blockStateId;
        if (visualBlockId == 0 && previous != null && packet.hasChameleonInOffhand) {
            visualBlockId = previous.visualBlockStateId;
        }
        int activeStartBlockId = previous == null ? 0 : previous.activeStartBlockStateId;
        float activeStartMorph = previous == null ? 0.0F : previous.activeStartMorphProgress;
        // The vanish start snapshot is cleared once the offhand flag drops or the phase is
        // APPEARING or NONE, and is otherwise carried over.
        if (!packet.hasChameleonInOffhand
                || packetPhase == ChameleonActiveVisualPhase.APPEARING
                || packetPhase == ChameleonActiveVisualPhase.NONE) {
            activeStartBlockId = 0;
            activeStartMorph = 0.0F;
        } else if (packetPhase == ChameleonActiveVisualPhase.VANISHING) {
            final boolean alreadyVanishing = previous != null
                    && previous.visual.activePhase(currentTick, 0.0F)
                    == ChameleonActiveVisualPhase.VANISHING;
            if (!alreadyVanishing) {
                final boolean usePassive = previous != null
                        && previous.visual.hasPassiveVisual(currentTick, 0.0F);
                activeStartBlockId = usePassive
                        ? previous.visualBlockStateId
                        : packet.activeVisualBlockStateId;
                activeStartMorph = usePassive
                        ? previous.currentPassiveProgress()
                        : packet.activeVisualBlockStateId == 0 ? 0.0F : 1.0F;
            }
        }
        // The blend starts from the old entry's reveal value at arrival and heads toward 1 while
        // reveal flicker ticks are positive, else toward 0.
        final float previousReveal = previous == null ? 0.0F : previous.reveal(0.0F);
        final float targetReveal = packet.revealFlickerTicks > 0 ? 1.0F : 0.0F;
        // Before evicting arbitrarily, entries older than 100 ticks are pruned first.
        if (STATES.size() >= 512 && !STATES.containsKey(packet.playerId)) {
            STATES.entrySet().removeIf(ChameleonClientStateCache::isStale);
            if (STATES.size() >= 512) {
                STATES.remove(STATES.keySet().iterator().next());
            }
        }
        STATES.put(packet.playerId, new Entry(
                packet,
                visual,
                visualBlockId,
                activeStartBlockId,
                activeStartMorph,
                previousReveal,
                targetReveal,
                currentTick));
    }

    public static ChameleonStateSyncPacket get(final UUID player) {
        if (!syncWithLevel()) {
            return null;
        }
        final Entry entry = STATES.get(player);
        return entry == null ? null : entry.packet;
    }

    /**
     * Returns a new map, so callers can iterate it without touching STATES; the packet objects
     * themselves are shared.
     */
    public static Map<UUID, ChameleonStateSyncPacket> snapshot() {
        if (!syncWithLevel()) {
            return Map.of();
        }
        final Map<UUID, ChameleonStateSyncPacket> output = new HashMap<>();
        for (final Map.Entry<UUID, Entry> entry : STATES.entrySet()) {
            output.put(entry.getKey(), entry.getValue().packet);
        }
        return output;
    }

    public static float getInterpolatedMorphProgress(
            final UUID player,
            final float partialTick) {
        if (!syncWithLevel()) {
            return 0.0F;
        }
        final Entry entry = STATES.get(player);
        if (entry == null) {
            return 0.0F;
        }
        return entry.visual.passiveProgress(currentTick(), partialTick);
    }

    public static float getInterpolatedActiveVisualProgress(
            final UUID player,
            final float partialTick) {
        if (!syncWithLevel()) {
            return 0.0F;
        }
        final Entry entry = STATES.get(player);
        if (entry == null) {
            return 0.0F;
        }
        return entry.visual.activeProgress(currentTick(), partialTick);
    }

    public static ChameleonActiveVisualPhase getActiveVisualPhase(
            final UUID player,
            final float partialTick) {
        if (!syncWithLevel()) {
            return ChameleonActiveVisualPhase.NONE;
        }
        final Entry entry = STATES.get(player);
        return entry == null
                ? ChameleonActiveVisualPhase.NONE
                : entry.visual.activePhase(currentTick(), partialTick);
    }

    public static boolean hasPassiveVisual(
            final UUID player,
            final float partialTick) {
        if (!syncWithLevel()) {
            return false;
        }
        final Entry entry = STATES.get(player);
        // Requires a non-zero disguise block as well as the timeline's passive state.
        return entry != null
                && entry.visualBlockStateId != 0
                && entry.visual.hasPassiveVisual(currentTick(), partialTick);
    }

    public static int getVisualBlockStateId(final UUID player) {
        if (!syncWithLevel()) {
            return 0;
        }
        final Entry entry = STATES.get(player);
        return entry == null ? 0 : entry.visualBlockStateId;
    }

    public static int getActiveStartBlockStateId(final UUID player) {
        if (!syncWithLevel()) {
            return 0;
        }
        final Entry entry = STATES.get(player);
        return entry == null ? 0 : entry.activeStartBlockStateId;
    }

    public static float getActiveStartMorphProgress(final UUID player) {
        if (!syncWithLevel()) {
            return 0.0F;
        }
        final Entry entry = STATES.get(player);
        return entry == null ? 0.0F : entry.activeStartMorphProgress;
    }

    public static float getInterpolatedReveal(
            final UUID player,
            final float partialTick) {
        if (!syncWithLevel()) {
            return 0.0F;
        }
        final Entry entry = STATES.get(player);
        return entry == null ? 0.0F : entry.reveal(partialTick);
    }

    /**
     * Drops entries whose last update is more than 100 ticks old; e.g. last updated at 50 and now
     * 151 gives age 101, which is removed.
     */
    public static void tick() {
        if (!syncWithLevel()) {
            return;
        }
        final int currentTick = currentTick();
        final Iterator<Map.Entry<UUID, Entry>> iterator = STATES.entrySet().iterator();
        while (iterator.hasNext()) {
            final Entry entry = iterator.next().getValue();
            final int age = currentTick - entry.lastUpdatedTick;
            if (age > 100) {
                iterator.remove();
            }
        }
    }

    public static void clear() {
        STATES.clear();
        cachedLevel = null;
    }

    /**
     * Must run before any STATES access, since entries from another level or with no local player
     * are meaningless; returns false in that case after clearing.
     */
    private static boolean syncWithLevel() {
        final Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            clear();
            return false;
        }
        if (cachedLevel != minecraft.f_91073_) {
            STATES.clear();
            cachedLevel = minecraft.f_91073_;
        }
        return true;
    }

    /**
     * Ticks come from the local player's counter, or 0 when there is no player.
     */
    private static int currentTick() {
        return Minecraft.m_91087_().f_91074_ == null
                ? 0
                : Minecraft.m_91087_().f_91074_.f_19797_;
    }

    /**
     * Same 100-tick threshold as tick, used by put when the store is full.
     */
    private static boolean isStale(final Map.Entry<UUID, Entry> candidate) {
        return currentTick() - candidate.getValue().lastUpdatedTick > 100;
    }

    private record Entry(
            ChameleonStateSyncPacket packet,
            ChameleonVisualTimeline visual,
            int visualBlockStateId,
            int activeStartBlockStateId,
            float activeStartMorphProgress,
            float previousReveal,
            float targetReveal,
            int lastUpdatedTick) {

        private float currentPassiveProgress() {
            return visual.passiveProgress(currentTick(), 0.0F);
        }

        /**
         * Feeds interpolate with both reveal endpoints, the elapsed ticks since the update plus
         * partialTick, and a span of 2.0.
         */
        private float reveal(final float partialTick) {
            return ChameleonVisualMath.interpolate(
                    previousReveal,
                    targetReveal,
                    currentTick() - lastUpdatedTick + partialTick,
                    2.0);
        }
    }
}
