package ixrivel.extension;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.ObjLongConsumer;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;

import ixrivel.ability.AbilityManager;
import ixrivel.network.packet.ArtifactHudStateSyncPacket;
import ixrivel.shattered.ShatteredArtifacts;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Keeps ability cooldown deadlines alive across the state removal that cleanup does on logout,
 * death, dimension change and interrupts, and holds the shattered ultimates' deadlines, which
 * have no state field at all. Deadlines are captured before a cleanup and written back into the
 * ability's state once it exists again; until then the matching key is refused here. Everything
 * runs on the server thread.
 */
public final class AbilityCooldownContinuity {
    private static final CooldownDeadlineLedger LEDGER = new CooldownDeadlineLedger();
    /**
     * Shattered keys never match a slot, so restore never copies them into a state and blocksInput
     * never consults them.
     */
    private static final String SHATTERED_PREFIX = "shattered/";
    /**
     * The ids ShatteredCooldownHooks accepts. Only these have a shattered ultimate cooldown to show.
     */
    private static final Set<String> SHATTERED_ULTIMATE_IDS = Set.of("gravity_core", "materializer", "architects_codex");
    private static final String MODES_PREFIX = "$modes:";
    /**
     * One entry per artifact and cooldown field. The artifact id is the HUD packet's id, and the
     * state getters never create a state.
     */
    private static final List<Slot<?>> SLOTS = List.of(
            slot("materializer", "active", AbilityManager::hasMaterializerInOffhand,
                    p -> AbilityManager.materializer().getState(p), s -> s.activeCooldownUntil, (s, v) -> s.activeCooldownUntil = v),
            slot("materializer", "ultimate", AbilityManager::hasMaterializerInOffhand,
                    p -> AbilityManager.materializer().getState(p), s -> s.ultimateCooldownUntil, (s, v) -> s.ultimateCooldownUntil = v),
            slot("chameleon", "active", AbilityManager::hasChameleonInOffhand,
                    p -> AbilityManager.chameleon().getState(p), s -> s.activeCooldownUntil, (s, v) -> s.activeCooldownUntil = v),
            slot("chameleon", "ultimate", AbilityManager::hasChameleonInOffhand,
                    p -> AbilityManager.chameleon().getState(p), s -> s.ultimateCooldownUntil, (s, v) -> s.ultimateCooldownUntil = v),
            slot("gravity_core", "active", AbilityManager::hasGravityCoreInOffhand,
                    p -> AbilityManager.gravityCore().getState(p), s -> s.activeCooldownUntil, (s, v) -> s.activeCooldownUntil = v),
            slot("gravity_core", "ultimate", AbilityManager::hasGravityCoreInOffhand,
                    p -> AbilityManager.gravityCore().getState(p), s -> s.ultimateCooldownUntil, (s, v) -> s.ultimateCooldownUntil = v),
            slot("rift_anchor", "active", AbilityManager::hasRiftAnchorInOffhand,
                    p -> AbilityManager.riftAnchor().getState(p), s -> s.activeCooldownUntil, (s, v) -> s.activeCooldownUntil = v),
            slot("rift_anchor", "ultimate", AbilityManager::hasRiftAnchorInOffhand,
                    p -> AbilityManager.riftAnchor().getState(p), s -> s.ultimateCooldownUntil, (s, v) -> s.ultimateCooldownUntil = v),
            slot("blood_compass", "active", AbilityManager::hasBloodCompassInOffhand,
                    p -> AbilityManager.bloodCompass().getState(p), s -> s.activeCooldownUntil, (s, v) -> s.activeCooldownUntil = v),
            slot("blood_compass", "ultimate", AbilityManager::hasBloodCompassInOffhand,
                    p -> AbilityManager.bloodCompass().getState(p), s -> s.ultimateCooldownUntil, (s, v) -> s.ultimateCooldownUntil = v),
            slot("architects_codex", "active", AbilityManager::hasArchitectsCodexInOffhand,
                    p -> AbilityManager.architectsCodex().getState(p), s -> s.activeCooldownUntil, (s, v) -> s.activeCooldownUntil = v),
            slot("architects_codex", "ultimate", AbilityManager::hasArchitectsCodexInOffhand,
                    p -> AbilityManager.architectsCodex().getState(p), s -> s.ultimateCooldownUntil, (s, v) -> s.ultimateCooldownUntil = v),
            slot("causality_shard", "active", AbilityManager::hasCausalityShardInOffhand,
                    p -> AbilityManager.causalityShard().getState(p), s -> s.activeCooldownUntil, (s, v) -> s.activeCooldownUntil = v),
            // World Stop.
            slot("causality_shard", "ultimate", AbilityManager::hasCausalityShardInOffhand,
                    p -> AbilityManager.causalityShard().getState(p), s -> s.ultimateCooldownUntil, (s, v) -> s.ultimateCooldownUntil = v),
            slot("causality_shard", "tap", AbilityManager::hasCausalityShardInOffhand,
                    p -> AbilityManager.causalityShard().getState(p), s -> s.tapUltimateCooldownUntil, (s, v) -> s.tapUltimateCooldownUntil = v),
            // The second-life rewind. No key asks for it, but a relog must not recharge it either.
            slot("causality_shard", "passive", AbilityManager::hasCausalityShardInOffhand,
                    p -> AbilityManager.causalityShard().getState(p), s -> s.passiveCooldownUntil, (s, v) -> s.passiveCooldownUntil = v),
            slot("null_crown", "active", AbilityManager::hasNullCrownInOffhand,
                    p -> AbilityManager.nullCrown().getState(p), s -> s.activeCooldownUntil, (s, v) -> s.activeCooldownUntil = v),
            slot("null_crown", "ultimate", AbilityManager::hasNullCrownInOffhand,
                    p -> AbilityManager.nullCrown().getState(p), s -> s.ultimateCooldownUntil, (s, v) -> s.ultimateCooldownUntil = v),
            slot("astral_eye", "active", AbilityManager::hasAstralEyeInOffhand,
                    p -> AbilityManager.astralEye().getState(p), s -> s.activeCooldownUntil, (s, v) -> s.activeCooldownUntil = v),
            slot("astral_eye", "ultimate", AbilityManager::hasAstralEyeInOffhand,
                    p -> AbilityManager.astralEye().getState(p), s -> s.ultimateCooldownUntil, (s, v) -> s.ultimateCooldownUntil = v)
    );

    private AbilityCooldownContinuity() {
    }

    /**
     * Drops elapsed deadlines. The argument is the overworld's game time; every level shares that
     * clock, so it agrees with the per-player times used below.
     */
    public static void prune(long now) {
        LEDGER.prune(now);
    }

    /**
     * Writes each remembered deadline into the player's state if that state exists again, keeping
     * the later of the two, then forgets it: from then on the live state alone holds the deadline,
     * so code that shortens it on purpose (the Astral early exit, the debug reset) is not undone.
     * States are never created here. Runs at least twice per player per tick, so a player with
     * nothing remembered returns at once.
     */
    public static void restore(ServerPlayer player) {
        UUID owner = player.m_20148_();
        if (!LEDGER.hasOwner(owner)) {
            return;
        }
        long now = player.m_284548_().m_46467_();
        for (Slot<?> slot : SLOTS) {
            slot.restore(player, owner, now);
        }
    }

    /**
     * True only while a remembered deadline is pending that the live state does not show, which
     * in practice means the ability has not recreated its state yet. A state that is cooling down
     * by itself is never blocked here, so each ability's own cooldown message and early exits still
     * work. The callers print nothing, so the remaining time is shown here.
     */
    public static boolean blocksInput(ServerPlayer player, String channel) {
        UUID owner = player.m_20148_();
        if (!LEDGER.hasOwner(owner)) {
            return false;
        }
        for (Slot<?> slot : SLOTS) {
            if (!slot.channel().equals(channel) || !slot.inOffhand().test(player)) {
                continue;
            }
            long now = player.m_284548_().m_46467_();
            // Unknown and elapsed deadlines read as 0, which never exceeds now.
            long remembered = LEDGER.deadline(owner, slot.key(), now);
            if (remembered <= Math.max(now, slot.live(player))) {
                return false;
            }
            player.m_5661_(Component.m_237113_(label(channel) + formatSeconds(remembered - now)).m_130940_(ChatFormatting.GRAY), true);
            return true;
        }
        return false;
    }

    /**
     * Captures every live cooldown of the player before the ability cleanups remove the states.
     * Deadlines set during the cleanup itself are not seen. The returned Runnable, run after the
     * cleanups, puts remembered deadlines back into the other online players' states.
     */
    public static Runnable beforeCleanup(ServerPlayer player) {
        UUID owner = player.m_20148_();
        long now = player.m_284548_().m_46467_();
        for (Slot<?> slot : SLOTS) {
            slot.capture(player, owner, now);
        }
        return () -> {
            for (ServerPlayer other : player.f_8924_.m_6846_().m_11314_()) {
                if (other != player) {
                    restore(other);
                }
            }
        };
    }

    public static void clear() {
        LEDGER.clear();
    }

    /**
     * Raises the packet's cooldowns to the remembered ones while a state is missing, and shows the
     * shattered ultimate cooldown, which the state-based packet never carries. The "$modes:" line
     * is raised the same way. An unchanged packet is returned as it is.
     */
    public static ArtifactHudStateSyncPacket enrichHud(ServerPlayer player, ArtifactHudStateSyncPacket packet) {
        UUID owner = player.m_20148_();
        if (!LEDGER.hasOwner(owner)) {
            return packet;
        }
        long now = player.m_284548_().m_46467_();
        String id = packet.artifactId;
        int active = Math.max(packet.activeCooldownTicks, remaining(owner, id + "/active", now));
        int ultimate = remaining(owner, id + "/ultimate", now);
        int tap = remaining(owner, id + "/tap", now);
        // As in the Causality packet, the ultimate field shows the longer of both ultimate modes.
        int ultimateTicks = Math.max(packet.ultimateCooldownTicks, Math.max(ultimate, tap));
        if (SHATTERED_ULTIMATE_IDS.contains(id) && ShatteredArtifacts.isShattered(player.m_21206_())) {
            ultimateTicks = Math.max(ultimateTicks, remaining(owner, SHATTERED_PREFIX + id, now));
        }
        String ultimateLine = packet.ultimateLine;
        if ((ultimate > 0 || tap > 0) && ultimateLine.startsWith(MODES_PREFIX)) {
            // Without a tap deadline of its own (Astral Eye), both modes share the ultimate one.
            ultimateLine = raiseModes(ultimateLine, hasChannel(id, "tap") ? tap : ultimate, ultimate);
        }
        if (active == packet.activeCooldownTicks && ultimateTicks == packet.ultimateCooldownTicks
                && ultimateLine.equals(packet.ultimateLine)) {
            return packet;
        }
        return new ArtifactHudStateSyncPacket(
                packet.artifactId,
                packet.displayName,
                packet.accentColor,
                active,
                ultimateTicks,
                packet.passiveProgressPercent,
                packet.statusLine,
                packet.passiveLine,
                packet.activeLine,
                ultimateLine
        );
    }

    /**
     * Ticks left on the shattered ultimate of the given artifact, 0 when ready.
     */
    public static long ultimateRemaining(ServerPlayer player, String artifactId) {
        long now = player.m_284548_().m_46467_();
        long deadline = LEDGER.deadline(player.m_20148_(), SHATTERED_PREFIX + artifactId, now);
        return deadline == 0L ? 0L : deadline - now;
    }

    /**
     * Starts a shattered ultimate cooldown. It lives only here, so death, logout and dimension
     * changes keep it; 0 ticks stores nothing.
     */
    public static void beginUltimate(ServerPlayer player, String artifactId, int ticks) {
        long now = player.m_284548_().m_46467_();
        LEDGER.remember(player.m_20148_(), SHATTERED_PREFIX + artifactId, now + ticks, now);
    }

    /**
     * Runs before /ixrivel debug resetcooldowns zeroes the Materializer's state, so neither restore
     * nor the HUD brings the remembered Materializer cooldowns back. The shattered one goes too.
     */
    public static void resetMaterializerRecovery(ServerPlayer player) {
        UUID owner = player.m_20148_();
        LEDGER.forget(owner, "materializer/active");
        LEDGER.forget(owner, "materializer/ultimate");
        LEDGER.forget(owner, SHATTERED_PREFIX + "materializer");
    }

    private static int remaining(UUID owner, String key, long now) {
        long deadline = LEDGER.deadline(owner, key, now);
        return deadline == 0L ? 0 : (int) Math.min(Integer.MAX_VALUE, deadline - now);
    }

    private static boolean hasChannel(String artifactId, String channel) {
        for (Slot<?> slot : SLOTS) {
            if (slot.artifactId().equals(artifactId) && slot.channel().equals(channel)) {
                return true;
            }
        }
        return false;
    }

    /**
     * "$modes:<tap>:<hold>|rest" with each number raised to at least the given ticks. Any other
     * shape is returned unchanged.
     */
    private static String raiseModes(String line, int tapTicks, int holdTicks) {
        int bar = line.indexOf('|');
        String head = bar < 0 ? line.substring(MODES_PREFIX.length()) : line.substring(MODES_PREFIX.length(), bar);
        String[] modes = head.split(":");
        if (modes.length != 2) {
            return line;
        }
        return MODES_PREFIX + Math.max(Integer.parseInt(modes[0]), tapTicks)
                + ":" + Math.max(Integer.parseInt(modes[1]), holdTicks)
                + (bar < 0 ? "" : line.substring(bar));
    }

    private static String label(String channel) {
        return switch (channel) {
            case "active" -> "Active: ";
            case "tap" -> "Mass Rewind: ";
            default -> "Ultimate: ";
        };
    }

    private static String formatSeconds(long ticks) {
        // 20 ticks per second, so 30 ticks gives "1.5s". Locale.ROOT keeps the dot as the decimal
        // separator.
        return String.format(Locale.ROOT, "%.1fs", ticks / 20.0D);
    }

    private static <S> Slot<S> slot(String artifactId, String channel, Predicate<ServerPlayer> inOffhand,
            Function<ServerPlayer, S> state, ToLongFunction<S> read, ObjLongConsumer<S> write) {
        return new Slot<>(artifactId + "/" + channel, artifactId, channel, inOffhand, state, read, write);
    }

    /**
     * One cooldown field of one ability's state, with the ledger key it is remembered under.
     */
    private record Slot<S>(String key, String artifactId, String channel, Predicate<ServerPlayer> inOffhand,
            Function<ServerPlayer, S> state, ToLongFunction<S> read, ObjLongConsumer<S> write) {

        /**
         * The live deadline, or 0 when the state does not exist.
         */
        long live(ServerPlayer player) {
            S current = state.apply(player);
            return current == null ? 0L : read.applyAsLong(current);
        }

        /**
         * The ledger ignores deadlines that have already passed and keeps the later of two.
         */
        void capture(ServerPlayer player, UUID owner, long now) {
            S current = state.apply(player);
            if (current != null) {
                LEDGER.remember(owner, key, read.applyAsLong(current), now);
            }
        }

        void restore(ServerPlayer player, UUID owner, long now) {
            long remembered = LEDGER.deadline(owner, key, now);
            if (remembered == 0L) {
                return;
            }
            S current = state.apply(player);
            if (current == null) {
                return;
            }
            if (read.applyAsLong(current) < remembered) {
                write.accept(current, remembered);
            }
            LEDGER.forget(owner, key);
        }
    }
}
