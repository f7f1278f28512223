/*
 * Turns a tuning action string from a player into changes to the shared server config, then saves
 * the spec and pushes the new values to connected clients. apply checks the sender first, then
 * routes by prefix: "set_many:" goes to the bulk path, "set:" goes to the single path, and
 * anything else is matched against named presets. Each successful path saves the config before it
 * broadcasts. Broadcast payloads are "id=value" pairs joined by ';', built either from the changed
 * entries or from every catalog option that is not local-only. Results and errors reach the player
 * only through feedback.
 */
package ixrivel.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import ixrivel.network.IxriVelNetwork;
import ixrivel.network.packet.ArtifactConfigSyncPacket;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class ArtifactTuningActions {
    /**
     * Caps the server-side entries in one bulk request. Local-only entries are skipped before this
     * count and do not add to it, so the 129th non-local entry rejects the whole request.
     */
    private static final int MAX_BULK_CHANGES = 128;

    private ArtifactTuningActions() {
    }

    /**
     * Refusals and unknown actions only send feedback and touch no config value.
     */
    public static void apply(ServerPlayer player, String id) {
        // When player.m_20310_(2) returns false, the request stops here before any parsing, so no
        // action string can change settings.
        if (!player.m_20310_(2)) {
            feedback(player, "Only server operators can change Matter Artifacts settings.", ChatFormatting.RED);
            return;
        }
        // A null id becomes an empty string, which matches no prefix or preset and falls to the
        // unknown-action message.
        String action = id == null ? "" : id;
        // Prefix checks are case-sensitive and run before the lowercased preset switch, so
        // "SET:..." lands in the default branch rather than the single path.
        if (action.startsWith("set_many:")) {
            applyBulkTuning(player, action.substring("set_many:".length()));
            return;
        }
        if (action.startsWith("set:")) {
            applySingleTuning(player, action);
            return;
        }
        // Presets are matched ignoring case, so "Fast" and "FAST" both pick the fast preset. Each
        // preset sets its values, saves, then broadcasts every syncable option rather than only
        // the ones it touched.
        switch (action.toLowerCase(Locale.ROOT)) {
            case "fast" -> {
                IxriVelConfig.applyFastCooldownValues();
                save();
                broadcastCurrentSettings(player);
                feedback(player, "Applied FAST arcade preset.", ChatFormatting.AQUA);
            }
            case "quiet_visuals" -> {
                IxriVelConfig.ARTIFACT_HAND_RENDER_SHOW_PARTICLES.set(false);
                IxriVelConfig.CHAMELEON_VISUALS_SHOW_PARTICLES.set(false);
                IxriVelConfig.CHAMELEON_VISUALS_SHOW_PASSIVE_BLOCK_PARTICLES.set(false);
                IxriVelConfig.CHAMELEON_VISUALS_SHOW_DECOY_TRAILS.set(false);
                IxriVelConfig.PASSIVE_SHOW_PARTICLES.set(false);
                IxriVelConfig.VISUALS_SHOW_PARTICLES.set(false);
                IxriVelConfig.BLOOD_VISUAL_SHOW_MARK_PARTICLES.set(false);
                save();
                broadcastCurrentSettings(player);
                feedback(player, "Visual noise reduced.", ChatFormatting.GRAY);
            }
            case "rich_visuals" -> {
                IxriVelConfig.ARTIFACT_HAND_RENDER_3D_IN_HAND.set(true);
                IxriVelConfig.ARTIFACT_HAND_RENDER_SHOW_PARTICLES.set(true);
                IxriVelConfig.CHAMELEON_VISUALS_SHOW_PARTICLES.set(true);
                IxriVelConfig.CHAMELEON_VISUALS_SHOW_PASSIVE_BLOCK_PARTICLES.set(true);
                IxriVelConfig.CHAMELEON_VISUALS_SHOW_DECOY_TRAILS.set(true);
                IxriVelConfig.BLOOD_VISUAL_SHOW_OWNER_ONLY_GLOW.set(true);
                IxriVelConfig.BLOOD_VISUAL_SHOW_MARK_PARTICLES.set(true);
                save();
                broadcastCurrentSettings(player);
                feedback(player, "Rich artifact visuals applied.", ChatFormatting.LIGHT_PURPLE);
            }
            case "blood_hunter" -> {
                IxriVelConfig.BLOOD_ACTIVE_TARGET_PLAYERS.set(true);
                IxriVelConfig.BLOOD_ACTIVE_TARGET_MOBS.set(true);
                IxriVelConfig.BLOOD_ACTIVE_IGNORE_CREATIVE.set(false);
                IxriVelConfig.BLOOD_ACTIVE_IGNORE_SPECTATORS.set(true);
                IxriVelConfig.BLOOD_ACTIVE_IGNORE_TEAM_MEMBERS.set(false);
                IxriVelConfig.BLOOD_ACTIVE_REQUIRES_LINE_OF_SIGHT.set(false);
                IxriVelConfig.BLOOD_ACTIVE_ALLOW_TARGET_BEHIND_BLOCKS.set(true);
                IxriVelConfig.BLOOD_ULTIMATE_REVEAL_ALL_PLAYERS.set(true);
                IxriVelConfig.BLOOD_ULTIMATE_REVEAL_MOBS.set(true);
                IxriVelConfig.BLOOD_ULTIMATE_REVEAL_THROUGH_WALLS.set(true);
                IxriVelConfig.BLOOD_ULTIMATE_OWNER_ONLY_REVEAL.set(true);
                IxriVelConfig.BLOOD_ULTIMATE_IGNORE_CREATIVE.set(false);
                IxriVelConfig.BLOOD_ULTIMATE_IGNORE_SPECTATORS.set(true);
                IxriVelConfig.BLOOD_ULTIMATE_IGNORE_TEAM_MEMBERS.set(false);
                IxriVelConfig.BLOOD_ULTIMATE_GREYSCALE_WORLD.set(true);
                IxriVelConfig.BLOOD_VISUAL_SHOW_OWNER_ONLY_GLOW.set(true);
                IxriVelConfig.BLOOD_VISUAL_SHOW_BLOOD_THREAD.set(false);
                save();
                broadcastCurrentSettings(player);
                feedback(player, "Blood Compass hunter mode tuned.", ChatFormatting.RED);
            }
            case "gravity_spectacle" -> {
                // applyGravityReworkValues runs first, so the four values set after it take
                // precedence over anything it wrote for the same options.
                IxriVelConfig.applyGravityReworkValues();
                IxriVelConfig.GRAVITY_ULTIMATE_RADIUS.set(48.0d);
                IxriVelConfig.GRAVITY_ULTIMATE_AREA_OUTER_RADIUS.set(48.0d);
                IxriVelConfig.GRAVITY_ULTIMATE_EFFECT_CENTER_PULL_STRENGTH.set(0.08d);
                IxriVelConfig.GRAVITY_ULTIMATE_SLAM_DAMAGE_AMOUNT.set(20.0d);
                save();
                broadcastCurrentSettings(player);
                feedback(player, "Gravity Core spectacle preset applied.", ChatFormatting.BLUE);
            }
            case "chameleon_decoys" -> {
                IxriVelConfig.CHAMELEON_ULTIMATE_DECOY_COUNT.set(5);
                IxriVelConfig.CHAMELEON_ULTIMATE_DECOY_MOVE_SPEED.set(0.28d);
                IxriVelConfig.CHAMELEON_ULTIMATE_DECOY_LIFETIME_TICKS.set(240);
                IxriVelConfig.CHAMELEON_VISUALS_SHOW_DECOY_TRAILS.set(false);
                IxriVelConfig.CHAMELEON_PASSIVE_MORPH_SHOW_PARTICLES.set(false);
                save();
                broadcastCurrentSettings(player);
                feedback(player, "Chameleon decoys tuned for readable fake-player motion.", ChatFormatting.GREEN);
            }
            default -> feedback(player, "Unknown artifact tuning action: " + id, ChatFormatting.RED);
        }
    }

    /**
     * Works in two passes. The first parses and validates every entry without writing anything, so
     * one bad entry rejects the whole request with no partial change. The second writes all
     * collected values and rolls back on failure. Example: "a=1;h=5;b=0.25" with h local-only
     * records two changes and broadcasts "a=1.0;b=0.25".
     */
    private static void applyBulkTuning(ServerPlayer player, String payload) {
        if (payload == null || payload.isBlank()) {
            feedback(player, "No tuning changes to save.", ChatFormatting.GRAY);
            return;
        }
        List<PendingChange> changes = new ArrayList<>();
        StringBuilder syncPayload = new StringBuilder();
        // Empty segments, such as those from a trailing ';' or from ";;", are skipped rather than
        // rejected.
        for (String entry : payload.split(";")) {
            if (entry.isBlank()) {
                continue;
            }
            int separator = entry.indexOf('=');
            // Rejects an entry with no '=', with '=' first (empty id), or with '=' last (empty
            // value). For "a=", the separator 1 equals length minus 1, so the entry fails.
            if (separator <= 0 || separator >= entry.length() - 1) {
                feedback(player, "Invalid tuning entry: " + entry, ChatFormatting.RED);
                return;
            }
            String optionId = entry.substring(0, separator);
            final double value;
            try {
                value = Double.parseDouble(entry.substring(separator + 1));
            } catch (NumberFormatException invalid) {
                feedback(player, "Invalid tuning value: " + entry, ChatFormatting.RED);
                return;
            }
            // NaN and infinities parse without error, so they need this separate check.
            if (!Double.isFinite(value)) {
                feedback(player, "Invalid tuning value: " + entry, ChatFormatting.RED);
                return;
            }
            // Local-only ids are dropped silently rather than rejected, so a client may include
            // them. They never reach the server config or the broadcast.
            if (ArtifactConfigCatalog.isLocalOnly(optionId)) {
                continue;
            }
            ArtifactConfigCatalog.TuningOption option = ArtifactConfigCatalog.option(optionId).orElse(null);
            if (option == null) {
                feedback(player, "Unknown tuning option: " + optionId, ChatFormatting.RED);
                return;
            }
            // The limit is tested before adding, so exactly 128 changes still pass.
            if (changes.size() >= MAX_BULK_CHANGES) {
                feedback(player, "Too many tuning changes in one request.", ChatFormatting.RED);
                return;
            }
            // The current value is captured now, before any write, so rollback restores the state
            // as it was when the request arrived. A duplicate id yields two changes with the same
            // previous value, and the later value wins.
            changes.add(new PendingChange(optionId, option, value, option.value()));
            if (!syncPayload.isEmpty()) {
                syncPayload.append(';');
            }
            // The sync text is built from the parsed double, so "x=2" is broadcast as "x=2.0".
            syncPayload.append(optionId).append('=').append(value);
        }
        try {
            // Values are written in request order.
            for (PendingChange change : changes) {
                change.option().set(change.value());
            }
        } catch (RuntimeException failed) {
            // Restore every option to the value it had before this request.
            for (PendingChange rollback : changes) {
                // Every collected change is reverted, including ones not yet written, which simply
                // receive the value they were read with.
                rollback.option().set(rollback.previousValue());
            }
            feedback(player, "Tuning changes could not be applied.", ChatFormatting.RED);
            return;
        }
        // Saving runs even when only local-only entries came in. broadcastSync then ignores the
        // empty payload, and the player sees the local-save message.
        save();
        broadcastSync(player, syncPayload.toString());
        feedback(player, changes.isEmpty() ? "HUD settings saved locally." : "Saved " + changes.size() + " artifact settings.", ChatFormatting.AQUA);
    }

    /**
     * Expects "set:<id>:<value>". The split limit of 3 keeps any further ':' inside the value
     * part, where it then fails to parse. A missing value part gives two parts, and the packet is
     * rejected.
     */
    private static void applySingleTuning(ServerPlayer player, String action) {
        String[] parts = action.split(":", 3);
        if (parts.length != 3) {
            feedback(player, "Invalid tuning value packet.", ChatFormatting.RED);
            return;
        }
        final double value;
        try {
            value = Double.parseDouble(parts[2]);
        } catch (NumberFormatException invalid) {
            feedback(player, "Invalid tuning value: " + parts[2], ChatFormatting.RED);
            return;
        }
        if (!Double.isFinite(value)) {
            feedback(player, "Invalid tuning value: " + parts[2], ChatFormatting.RED);
            return;
        }
        // Unlike the bulk path, a local-only id here is reported back to the player instead of
        // being skipped silently.
        if (ArtifactConfigCatalog.isLocalOnly(parts[1])) {
            feedback(player, "HUD settings are local to each client.", ChatFormatting.GRAY);
            return;
        }
        // A false result from ArtifactConfigCatalog.apply is reported as an unknown option, and
        // nothing is saved or broadcast.
        if (!ArtifactConfigCatalog.apply(parts[1], value)) {
            feedback(player, "Unknown tuning option: " + parts[1], ChatFormatting.RED);
            return;
        }
        save();
        // Only the one changed entry is broadcast, formatted from the parsed double.
        broadcastSync(player, parts[1] + "=" + value);
        // The confirmation reads the label and formatted value back from the catalog after the
        // write.
        ArtifactConfigCatalog.option(parts[1]).ifPresent(option -> sendOptionFeedback(player, option));
    }

    private static void save() {
        IxriVelConfig.SPEC.save();
    }

    /**
     * Sends the full syncable snapshot to this one player only. Nothing is sent when that snapshot
     * is blank.
     */
    public static void syncTo(ServerPlayer player) {
        String payload = buildSyncPayload();
        if (!payload.isBlank()) {
            IxriVelNetwork.sendToPlayer(player, new ArtifactConfigSyncPacket(payload));
        }
    }

    private static void broadcastCurrentSettings(ServerPlayer player) {
        broadcastSync(player, buildSyncPayload());
    }

    /**
     * Builds "id=value;id=value" over catalog options in the order options() yields, leaving out
     * local-only ones.
     */
    private static String buildSyncPayload() {
        return ArtifactConfigCatalog.options().stream()
                .filter(ArtifactTuningActions::isSyncable)
                .map(ArtifactTuningActions::formatEntry)
                .collect(Collectors.joining(";"));
    }

    /**
     * Blank payloads are dropped so that no empty packet goes out. The packet goes to every player
     * through sendToAll, using the server from player.m_20194_(), and is skipped when that returns
     * null.
     */
    private static void broadcastSync(ServerPlayer player, String payload) {
        if (payload == null || payload.isBlank()) {
            return;
        }
        if (player.m_20194_() != null) {
            IxriVelNetwork.sendToAll(player.m_20194_(), new ArtifactConfigSyncPacket(payload));
        }
    }

    /**
     * Every player-facing message in this class goes through here, colored by the caller.
     */
    private static void feedback(ServerPlayer player, String message, ChatFormatting color) {
        player.m_5661_(Component.m_237113_(message).m_130940_(color), true);
    }

    private static String formatEntry(ArtifactConfigCatalog.TuningOption option) {
        return option.id() + "=" + option.value();
    }

    private static boolean isSyncable(ArtifactConfigCatalog.TuningOption option) {
        return !ArtifactConfigCatalog.isLocalOnly(option.id());
    }

    private static void sendOptionFeedback(ServerPlayer player, ArtifactConfigCatalog.TuningOption option) {
        String message = option.label() + ": " + option.formattedValue();
        feedback(player, message, ChatFormatting.AQUA);
    }

    /**
     * Holds one validated bulk entry: the option handle, the value to write and the value to
     * restore on rollback.
     */
    private record PendingChange(String id, ArtifactConfigCatalog.TuningOption option, double value, double previousValue) {
    }
}
