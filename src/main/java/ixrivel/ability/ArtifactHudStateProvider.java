/*
 * Builds the per-player artifact HUD packet and throttles how often the server sends it through
 * IxriVelNetwork. Each serverTick, create builds a packet from the player's offhand stack and
 * enrichPacket passes it on. shouldSync then compares it with that player's LAST_SENT entry, and
 * every packet sent is stored there with its gameTime. syncNow skips the throttle but records the
 * send the same way, and clear forgets all sends. The remaining, percent and finitePercent helpers
 * turn state timestamps and fractions into tick counts and percentages, which buildPacket clamps
 * before constructing the packet.
 */
package ixrivel.ability;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import ixrivel.ability.architect.ArchitectsCodexState;
import ixrivel.ability.astral.AstralEyeState;
import ixrivel.ability.blood.BloodCompassState;
import ixrivel.ability.causality.CausalityShardState;
import ixrivel.ability.chameleon.ChameleonPassiveState;
import ixrivel.ability.chameleon.ChameleonState;
import ixrivel.ability.gravity.GravityCoreState;
import ixrivel.ability.materializer.MaterializerDrainState;
import ixrivel.ability.materializer.MaterializerState;
import ixrivel.ability.nullcrown.NullCrownState;
import ixrivel.ability.rift.RiftAnchorState;
import ixrivel.config.IxriVelConfig;
import ixrivel.extension.AbilityCooldownContinuity;
import ixrivel.network.IxriVelNetwork;
import ixrivel.network.packet.ArtifactHudStateSyncPacket;
import ixrivel.registry.ModItems;
import ixrivel.shattered.ShatteredArtifacts;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class ArtifactHudStateProvider {

    /**
     * Shortest gap between resends of changed content: within 5 ticks of the last send, shouldSync
     * returns false unless the artifact id differs.
     */
    private static final int MIN_SYNC_INTERVAL_TICKS = 5;
    /**
     * Once 20 ticks have passed since the last send, the packet goes out even if unchanged, giving
     * the client a periodic refresh.
     */
    private static final int HEARTBEAT_INTERVAL_TICKS = 20;
    /**
     * Holds the last packet and its send time for each player UUID. serverTick and syncNow write
     * it, serverTick prunes it to the players seen that tick, and clear empties it.
     */
    private static final Map<UUID, SentState> LAST_SENT = new HashMap<>();

    private ArtifactHudStateProvider() {}

    public static void serverTick(MinecraftServer server) {
        // Collects every UUID visited this tick so that entries for players no longer returned can
        // be dropped after the loop.
        Set<UUID> activeIds = new HashSet<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            UUID id = player.m_20148_();
            activeIds.add(id);

            // The enriched packet is the one that gets compared and stored, so changes made during
            // enrichment also trigger resends.
            ArtifactHudStateSyncPacket packet = enrichPacket(player, create(player));
            long gameTime = player.m_284548_().m_46467_();
            if (shouldSync(LAST_SENT.get(id), packet, gameTime)) {
                IxriVelNetwork.sendToPlayer(player, packet);
                LAST_SENT.put(id, new SentState(packet, gameTime));
            }
        }
        // Pruning after the loop keeps LAST_SENT from growing with players who are gone. A player
        // who returns has no entry, so shouldSync sends to them at once.
        LAST_SENT.keySet().retainAll(activeIds);
    }

    /**
     * Sends the given player's HUD state immediately.
     */
    public static void syncNow(ServerPlayer player) {
        // Bypasses shouldSync but still records the send, so a serverTick at the same gameTime
        // sees elapsed 0 and does not resend unless the artifact id changed.
        ArtifactHudStateSyncPacket packet = enrichPacket(player, create(player));
        IxriVelNetwork.sendToPlayer(player, packet);
        LAST_SENT.put(player.m_20148_(), new SentState(packet, player.m_284548_().m_46467_()));
    }

    public static void clear() {
        // With no entries left, the next serverTick sends to every player it visits.
        LAST_SENT.clear();
    }

    // Always sends on artifact change or heartbeat; otherwise throttles and skips unchanged content.
    static boolean shouldSync(
            SentState last,
            ArtifactHudStateSyncPacket packet,
            long gameTime
    ) {
        if (last == null || !last.packet().artifactId.equals(packet.artifactId)) {
            return true;
        }
        // Example: if the last send was at 100, then at 103 elapsed is 3 and nothing is sent, at
        // 110 it is 10 and the content is compared, and at 120 it is 20 and the packet goes out
        // regardless.
        long elapsed = gameTime - last.sentAt;
        // A negative elapsed means gameTime is behind the stored send time, and sending resets the
        // baseline.
        if (elapsed < 0 || elapsed >= HEARTBEAT_INTERVAL_TICKS) {
            return true;
        }
        if (elapsed < MIN_SYNC_INTERVAL_TICKS) {
            return false;
        }
        return !hasSameContent(last.packet(), packet);
    }

    /**
     * Compares every packet field: ints with == and strings with Objects.equals, so two null lines
     * count as equal.
     */
    private static boolean hasSameContent(ArtifactHudStateSyncPacket first, ArtifactHudStateSyncPacket second) {
        return first.accentColor == second.accentColor &&
                first.activeCooldownTicks == second.activeCooldownTicks &&
                first.ultimateCooldownTicks == second.ultimateCooldownTicks &&
                first.passiveProgressPercent == second.passiveProgressPercent &&
                Objects.equals(first.artifactId, second.artifactId) &&
                Objects.equals(first.displayName, second.displayName) &&
                Objects.equals(first.statusLine, second.statusLine) &&
                Objects.equals(first.passiveLine, second.passiveLine) &&
                Objects.equals(first.activeLine, second.activeLine) &&
                Objects.equals(first.ultimateLine, second.ultimateLine);
    }

    private static ArtifactHudStateSyncPacket enrichPacket(
            ServerPlayer player,
            ArtifactHudStateSyncPacket packet
    ) {
        // Order matters here: ShatteredArtifacts enriches the base packet first, and
        // AbilityCooldownContinuity then receives that result.
        return AbilityCooldownContinuity.enrichHud(player, ShatteredArtifacts.enrichHudPacket(player, packet));
    }

    /**
     * Tests the offhand stack against each artifact in a fixed order and returns the packet for
     * the first match, or the none packet if nothing matches. For each artifact, a null state
     * yields zero cooldowns and the default lines.
     */
    private static ArtifactHudStateSyncPacket create(ServerPlayer player) {
        ItemStack offhand = player.m_21206_();
        // Every timestamp field in the states is compared with this value and turned into a tick
        // count by remaining.
        long now = player.m_284548_().m_46467_();

        if (offhand.m_150930_(ModItems.MATERIALIZER.get())) {
            MaterializerState state = AbilityManager.materializer().getState(player);
            int activeCooldown = state == null ? 0 : remaining(state.activeCooldownUntil, now);
            int ultimateCooldown = state == null ? 0 : remaining(state.ultimateCooldownUntil, now);
            String status = "Matter lattice stable";
            String passive = "Drain idle";
            int progress = 0;
            if (state != null) {
                if (state.passiveDrainState == MaterializerDrainState.DRAINING) {
                    // Ticks left in the drain, floored at 0 when ticks on target exceed the
                    // configured duration.
                    int left = Math.max(0, IxriVelConfig.PASSIVE_DRAIN_DURATION_TICKS.get() - state.passiveDrainTicksOnTarget);
                    status = "Matter Drain active";
                    passive = "Draining: " + formatSeconds(left);
                    // Progress rises with ticks on target: for example, 30 of 60 configured ticks
                    // gives 50.
                    progress = percent(state.passiveDrainTicksOnTarget, IxriVelConfig.PASSIVE_DRAIN_DURATION_TICKS.get());
                } else if (state.passiveDrainState == MaterializerDrainState.COOLDOWN) {
                    status = "Matter Drain cooling";
                    passive = "Drain cooldown: " + formatSeconds(state.passiveCooldownTicks);
                } else if (state.chargingActive) {
                    status = "Materializing block";
                    progress = percent(state.chargeTicks, IxriVelConfig.ACTIVE_CHARGE_TICKS.get());
                } else if (state.ultimateCharging) {
                    status = "Dematerializer charging";
                    progress = percent(state.ultimateChargeTicks, IxriVelConfig.ULTIMATE_CHARGE_TICKS.get());
                }
            }

            return buildPacket(
                    "materializer",
                    "Materializer",
                    0x4CEBFF,
                    activeCooldown,
                    ultimateCooldown,
                    progress,
                    status,
                    passive,
                    "Active: Materialize",
                    "Ultimate: Dematerialize"
            );
        }

        if (offhand.m_150930_(ModItems.CHAMELEON.get())) {
            ChameleonState state = AbilityManager.chameleon().getState(player);
            int activeCooldown = state == null ? 0 : remaining(state.activeCooldownUntil, now);
            int ultimateCooldown = state == null ? 0 : remaining(state.ultimateCooldownUntil, now);
            // morphProgress is read as a 0–1 fraction: 0.456 becomes 46, while NaN or an infinity
            // becomes 0.
            int progress = state == null ? 0 : finitePercent(state.morphProgress);
            String status = "Waiting for stillness";
            String passive = "Adaptive camouflage";
            if (state != null) {
                // Cloaking forces progress to 100 before the passive line is built, so in this
                // branch the line always reads Morph: 100%.
                if (state.fullInvisibilityActive || state.isOwnerCloaked(now)) {
                    status = "Perfect cloak active";
                    progress = 100;
                    passive = "Morph: " + progress + "%";
                } else if (state.ultimateActive) {
                    status = "Mimic Swarm active";
                    passive = "Morph: " + progress + "%";
                } else if (state.passiveState == ChameleonPassiveState.CAMOUFLAGED) {
                    status = "Camouflaged";
                    passive = "Morph: " + progress + "%";
                } else {
                    // Any other passive state is shown by its enum name; for example, FOO_BAR
                    // becomes Foo bar.
                    status = humanize(state.passiveState.name());
                    passive = "Morph: " + progress + "%";
                }
            }

            return buildPacket(
                    "chameleon",
                    "Chameleon",
                    0x45F29D,
                    activeCooldown,
                    ultimateCooldown,
                    progress,
                    status,
                    passive,
                    "Active: Perfect Cloak",
                    "Ultimate: Mimic Swarm"
            );
        }

        if (offhand.m_150930_(ModItems.GRAVITY_CORE.get())) {
            GravityCoreState state = AbilityManager.gravityCore().getState(player);
            int activeCooldown = state == null ? 0 : remaining(state.activeCooldownUntil, now);
            // Progress is a fixed 25 while the active cooldown runs and 100 once it reaches zero.
            return buildPacket(
                    "gravity_core",
                    "Gravity Core",
                    0x7E6CFF,
                    activeCooldown,
                    state == null ? 0 : remaining(state.ultimateCooldownUntil, now),
                    activeCooldown > 0 ? 25 : 100,
                    activeCooldown > 0 ? "Telekinesis recovering" : "Telekinesis ready",
                    "Fall/knockback stabilization",
                    "Active: Telekinesis",
                    "Ultimate: Singularity"
            );
        }

        if (offhand.m_150930_(ModItems.RIFT_ANCHOR.get())) {
            RiftAnchorState state = AbilityManager.riftAnchor().getState(player);
            int activeCooldown = state == null ? 0 : remaining(state.activeCooldownUntil, now);
            int ultimateCooldown = state == null ? 0 : remaining(state.ultimateCooldownUntil, now);
            String status = state != null && state.recallCasting ? "Recall casting" : "Rift blink ready";
            // Progress follows the same flag as this line: 100 when the anchor is valid, and 0
            // when it is not or when state is null.
            String passive = state != null && state.anchorValid ? "Anchor saved" : "Anchor missing";
            return buildPacket(
                    "rift_anchor",
                    "Rift Anchor",
                    0xB45CFF,
                    activeCooldown,
                    ultimateCooldown,
                    state != null && state.anchorValid ? 100 : 0,
                    status,
                    passive,
                    "Active: Rift Blink",
                    "Ultimate: Recall / Set Anchor"
            );
        }

        if (offhand.m_150930_(ModItems.BLOOD_COMPASS.get())) {
            BloodCompassState state = AbilityManager.bloodCompass().getState(player);
            int activeCooldown = state == null ? 0 : remaining(state.activeCooldownUntil, now);
            int ultimateCooldown = state == null ? 0 : remaining(state.ultimateCooldownUntil, now);
            String status = "Listening for prey";
            String passive = "Scent of Blood";
            int progress = 0;
            if (state != null) {
                if (state.bloodHuntActive) {
                    // Progress shows the share of the hunt still left, so the bar empties as the
                    // hunt runs; for example, 100 of 200 configured ticks gives 50.
                    int hunt = remaining(state.bloodHuntEndsAt, now);
                    status = "BLOOD HUNT: " + formatSeconds(hunt);
                    progress = percent(hunt, IxriVelConfig.BLOOD_ULTIMATE_DURATION_TICKS.get());
                } else if (state.markedTarget != null && state.markedUntil > now) {
                    status = "Hunter's Mark active";
                    progress = percent(remaining(state.markedUntil, now), IxriVelConfig.BLOOD_ACTIVE_MARK_DURATION_TICKS.get());
                }
                // Set for every non-null state, whichever status branch ran.
                passive = state.passiveTarget == null ? "No fresh scent" : "Blood scent nearby";
            }

            return buildPacket(
                    "blood_compass",
                    "Blood Compass",
                    0xF12C2C,
                    activeCooldown,
                    ultimateCooldown,
                    progress,
                    status,
                    passive,
                    "Active: Hunter's Mark",
                    "Ultimate: Blood Hunt"
            );
        }

        if (offhand.m_150930_(ModItems.ARCHITECTS_CODEX.get())) {
            ArchitectsCodexState state = AbilityManager.architectsCodex().getState(player);
            int activeCooldown = state == null ? 0 : remaining(state.activeCooldownUntil, now);
            int ultimateCooldown = state == null ? 0 : remaining(state.ultimateCooldownUntil, now);
            int owned = state == null ? 0 : state.ownedBlockCount;
            // Progress is owned blocks against the configured per-owner limit, so 5 of 20 gives
            // 25; Math.max(1, ...) keeps the divisor positive.
            return buildPacket(
                    "architects_codex",
                    "Architect's Codex",
                    0x6CEBFF,
                    activeCooldown,
                    ultimateCooldown,
                    percent(owned, Math.max(1, IxriVelConfig.ARCHITECTS_LIMITS_MAX_BLOCKS_PER_OWNER.get())),
                    state != null && state.lastBlueprint != null ? state.lastBlueprint.displayName() : "Blueprint ready",
                    state != null && state.nearOwnConstruct ? "Near own construct" : "Constructs: " + owned,
                    "Active: Build / Cycle",
                    "Ultimate: Grand Blueprint"
            );
        }

        if (offhand.m_150930_(ModItems.CAUSALITY_SHARD.get())) {
            CausalityShardState state = AbilityManager.causalityShard().getState(player);
            int activeCooldown = state == null ? 0 : remaining(state.activeCooldownUntil, now);
            // The reported ultimate cooldown is the longer of the two ultimate timers, so timers
            // of 40 and 100 ticks report 100.
            int ultimateCooldown = state == null ? 0 : Math.max(
                    remaining(state.ultimateCooldownUntil, now),
                    remaining(state.tapUltimateCooldownUntil, now)
            );
            // These defaults of 18 or 100 apply only when none of the branches below overrides
            // progress.
            int progress = ultimateCooldown > 0 ? 18 : 100;
            String status = ultimateCooldown > 0 ? "Temporal recovery" : "Rewind ready";
            String passive = "Second life ready";
            if (state != null) {
                if (state.worldStopCharging) {
                    // Charge progress counts ticks since the charge started, with a negative
                    // difference clamped to 0 before the int cast.
                    progress = percent((int) Math.max(0L, now - state.worldStopChargeStartedAt), IxriVelConfig.CAUSALITY_WORLD_STOP_CHARGE_TICKS.get());
                    status = "Stopping time: " + progress + "%";
                    passive = "Temporal charge";
                } else if (state.worldStopActiveUntil > now) {
                    int left = remaining(state.worldStopActiveUntil, now);
                    progress = percent(left, IxriVelConfig.CAUSALITY_WORLD_STOP_DURATION_TICKS.get());
                    status = "WORLD STOP: " + formatSeconds(left);
                    passive = "Everything is frozen";
                } else if (state.activeRuptureTarget != null && state.activeRuptureEndsAt > now) {
                    int left = remaining(state.activeRuptureEndsAt, now);
                    progress = percent(left, IxriVelConfig.CAUSALITY_RUPTURE_DELAY_TICKS.get());
                    status = "Rift resolves: " + formatSeconds(left);
                    passive = "Causality tearing";
                } else if (state.passiveCooldownUntil > now) {
                    status = "Rewind cooldown: " + formatSeconds(remaining(state.passiveCooldownUntil, now));
                    passive = "Second life restoring";
                }
            }
            // The ultimate line puts the tap and standard ultimate cooldowns before the '|' text,
            // so 40 and 0 ticks give $modes:40:0|Ultimate: Mass Rewind / World Stop.
            return buildPacket(
                    "causality_shard",
                    "Causality Shard",
                    0x65D7FF,
                    activeCooldown,
                    ultimateCooldown,
                    progress,
                    status,
                    passive,
                    "Active: Causality Rift",
                    "$modes:" + (state == null ? 0 : remaining(state.tapUltimateCooldownUntil, now))
                            + ":" + (state == null ? 0 : remaining(state.ultimateCooldownUntil, now))
                            + "|Ultimate: Mass Rewind / World Stop"
            );
        }

        if (offhand.m_150930_(ModItems.ASTRAL_EYE.get())) {
            AstralEyeState state = AbilityManager.astralEye().getState(player);
            int activeCooldown = state == null ? 0 : remaining(state.activeCooldownUntil, now);
            int ultimateCooldown = state == null ? 0 : remaining(state.ultimateCooldownUntil, now);
            // The default progress is 100 only when both cooldowns are zero, and a fixed 24
            // otherwise.
            int progress = activeCooldown <= 0 && ultimateCooldown <= 0 ? 100 : 24;
            String status = "Astral sight ready";
            String passive = "Sixth Sense listening";
            if (state != null) {
                if (state.activeScoutUntil > now) {
                    int left = remaining(state.activeScoutUntil, now);
                    status = "Astral Projection: " + formatSeconds(left);
                    progress = percent(left, IxriVelConfig.ASTRAL_ACTIVE_DURATION_TICKS.get());
                    passive = "Body anchored";
                } else if (state.overwatchUntil > now) {
                    int left = remaining(state.overwatchUntil, now);
                    status = "ASTRAL OVERWATCH: " + formatSeconds(left);
                    progress = percent(left, IxriVelConfig.ASTRAL_ULTIMATE_HOLD_DURATION_TICKS.get());
                    passive = "All threads visible";
                } else if (state.ultimateHolding) {
                    // Hold progress counts ticks since holdStartedAt against the configured charge
                    // time, and the same number appears in the status text.
                    progress = percent((int) Math.max(0L, now - state.holdStartedAt), IxriVelConfig.ASTRAL_ULTIMATE_HOLD_CHARGE_TICKS.get());
                    status = "Overwatch charging: " + progress + "%";
                    passive = "Hold Ultimate";
                } else if (state.passivePulseCooldownUntil > now) {
                    passive = "Sense pulse";
                }
            }
            // Both mode slots carry the same ultimateCooldown value, matching the shared cooldown
            // named in the line text.
            return buildPacket(
                    "astral_eye",
                    "Astral Eye",
                    0x66D8FF,
                    activeCooldown,
                    ultimateCooldown,
                    progress,
                    status,
                    passive,
                    "Active: Astral Projection",
                    "$modes:" + ultimateCooldown + ":" + ultimateCooldown + "|Ultimate: Oracle / Overwatch (shared cooldown)"
            );
        }

        if (offhand.m_150930_(ModItems.NULL_CROWN.get())) {
            NullCrownState state = AbilityManager.nullCrown().getState(player);
            int activeCooldown = state == null ? 0 : remaining(state.activeCooldownUntil, now);
            int ultimateCooldown = state == null ? 0 : remaining(state.ultimateCooldownUntil, now);
            int progress = 100;
            String status = "Null field stable";
            String passive = "Resonance listening";
            // This check does not use state, so the Great Null branch can apply even when getState
            // returns null.
            if (AbilityManager.nullCrown().isGreatNullOwner(player)) {
                int ticksLeft = AbilityManager.nullCrown().greatNullTicksLeft(player);
                status = "GREAT NULL: " + formatSeconds(ticksLeft);
                progress = percent(ticksLeft, IxriVelConfig.NULL_CROWN_ULTIMATE_DURATION_TICKS.get());
                passive = "Artifacts suppressed";
            } else if (state != null && state.passivePulseCooldownUntil > now) {
                passive = "Resonance pulse";
            }
            return buildPacket(
                    "null_crown",
                    "Null Crown",
                    0xB85CFF,
                    activeCooldown,
                    ultimateCooldown,
                    progress,
                    status,
                    passive,
                    "Active: Null Pulse",
                    "Ultimate: Great Null"
            );
        }

        // Fallback when the offhand matches no artifact: every timer and the progress are zero.
        return buildPacket(
                "none",
                "No Artifact",
                0xAAAAAA,
                0,
                0,
                0,
                "Put a Matter Artifact in offhand",
                "Passive: none",
                "Active: none",
                "Ultimate: none"
        );
    }

    /**
     * Every create path ends here, so each packet it builds has cooldowns of at least 0 and
     * progress within 0–100.
     */
    private static ArtifactHudStateSyncPacket buildPacket(
            String artifactId,
            String displayName,
            int accentColor,
            int activeCooldownTicks,
            int ultimateCooldownTicks,
            int passiveProgressPercent,
            String statusLine,
            String passiveLine,
            String activeLine,
            String ultimateLine
    ) {
        return new ArtifactHudStateSyncPacket(
                artifactId,
                displayName,
                accentColor,
                Math.max(0, activeCooldownTicks),
                Math.max(0, ultimateCooldownTicks),
                Math.max(0, Math.min(100, passiveProgressPercent)),
                statusLine,
                passiveLine,
                activeLine,
                ultimateLine
        );
    }

    /**
     * Returns the ticks until endsAt, or 0 once it has passed. Gaps at or above Integer.MAX_VALUE
     * are capped at that value rather than wrapping in the int cast.
     */
    static int remaining(long endsAt, long now) {
        if (endsAt <= now) {
            return 0;
        }
        long remaining = endsAt - now;
        return remaining >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) remaining;
    }

    /**
     * Gives the rounded share of value in max: 7 of 20 gives 35 and 2 of 3 gives 67. Non-positive
     * inputs give 0, and value at or above max gives 100. Multiplying in double avoids int
     * overflow in value * 100.
     */
    static int percent(int value, int max) {
        if (max <= 0 || value <= 0) {
            return 0;
        }
        if (value >= max) {
            return 100;
        }
        return (int) Math.round((value * 100.0D) / max);
    }

    /**
     * Maps a 0–1 fraction to a clamped whole percent, rejecting NaN and infinities before
     * Math.round.
     */
    static int finitePercent(float value) {
        if (!Float.isFinite(value)) {
            return 0;
        }
        return Math.max(0, Math.min(100, Math.round(value * 100.0F)));
    }

    /**
     * Treats 20 ticks as one second and prints one decimal place, so 30 ticks gives 1.5s;
     * Locale.ROOT keeps the decimal separator a dot.
     */
    private static String formatSeconds(int ticks) {
        return String.format(Locale.ROOT, "%.1fs", ticks / 20.0D);
    }

    /**
     * Lower-cases the text, swaps underscores for spaces and capitalises the first letter; an
     * empty input is returned unchanged.
     */
    private static String humanize(String value) {
        String text = value.toLowerCase(Locale.ROOT).replace('_', ' ');
        return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * Pairs the last sent packet with the gameTime at which it was sent, for use by shouldSync.
     */
    record SentState(ArtifactHudStateSyncPacket packet, long sentAt) {
    }
}
