/*
 * Holds fixed presentation data for each artifact id: accent colour, sigil motif and an ability
 * list built from translation keys. It also parses the encoded $shattered:rift and $modes strings
 * carried in the HUD packet. profile builds the base list by id and, for the ids that have a
 * shattered variant, rewrites abilities at fixed list positions. The overlay reads these results
 * to pick colours, rows, labels and cooldown sources.
 */
package ixrivel.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ArtifactPresentation {
    public static final List<String> IDS = List.of(
            "materializer", "chameleon", "gravity_core", "rift_anchor", "blood_compass",
            "architects_codex", "causality_shard", "astral_eye", "null_crown");

    private ArtifactPresentation() {
    }

    /**
     * Only these four ids change when shattered; profile returns the base profile for all others.
     */
    public static boolean hasShatteredVariant(String id) {
        return List.of("materializer", "gravity_core", "rift_anchor", "architects_codex").contains(id);
    }

    /**
     * A null-safe, case-insensitive check for "SHATTERED" anywhere in the name.
     */
    public static boolean isShatteredName(String name) {
        return name != null && name.toUpperCase(Locale.ROOT).contains("SHATTERED");
    }

    /**
     * Example: "$shattered:rift:cooldown:60" splits into four parts and gives
     * RiftPassive("cooldown", 60). The -1 limit keeps trailing empties, so a missing tick count
     * fails parseInt and returns null. Negative ticks clamp to 0, and an unknown phase or any
     * extra colon gives null.
     */
    public static RiftPassive riftPassive(String value) {
        if (value == null || !value.startsWith("$shattered:rift:")) {
            return null;
        }
        String[] parts = value.split(":", -1);
        if (parts.length != 4 || !List.of("ready", "active", "cooldown").contains(parts[2])) {
            return null;
        }
        try {
            return new RiftPassive(parts[2], Math.max(0, Integer.parseInt(parts[3])));
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Only the text before the first '|' is parsed. Example: "$modes:40:100|x" gives tap 40 and
     * hold 100. Any other part count or a non-number gives null.
     */
    public static UltimateModes ultimateModes(String value) {
        if (value == null || !value.startsWith("$modes:")) {
            return null;
        }
        String[] parts = value.split("\\|", 2)[0].split(":", -1);
        if (parts.length != 3) {
            return null;
        }
        try {
            return new UltimateModes(Math.max(0, Integer.parseInt(parts[1])),
                    Math.max(0, Integer.parseInt(parts[2])));
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * A shattered artifact never reports two ultimates. These two ids are the only profiles with
     * separate tap and hold ultimates.
     */
    public static boolean multipleUltimates(String artifactId, boolean shattered) {
        return !shattered && ("causality_shard".equals(artifactId) || "astral_eye".equals(artifactId));
    }

    public static Profile profile(String id, boolean shattered) {
        Profile base = switch (id) {
            case "materializer" -> new Profile(id, 0xFF53DFF7, "lattice", List.of(
                    ability("passive", "drain", "auto"),
                    ability("active", "materialize", "hold_release"),
                    ability("ultimate", "dematerialize", "press")));
            case "chameleon" -> new Profile(id, 0xFF72E2A8, "scales", List.of(
                    ability("passive", "camouflage", "still"),
                    ability("active", "cloak", "press"),
                    ability("ultimate", "swarm", "press")));
            case "gravity_core" -> new Profile(id, 0xFFA995FF, "orbit", List.of(
                    ability("passive", "stabilize", "auto"),
                    ability("active", "telekinesis", "hold_release"),
                    ability("ultimate", "singularity", "press")));
            case "rift_anchor" -> new Profile(id, 0xFFD28AFF, "rift", List.of(
                    ability("passive", "anchor", "auto"),
                    ability("active", "blink", "press"),
                    ability("ultimate", "recall", "press"),
                    ability("utility", "set_anchor", "sneak_ultimate")));
            case "blood_compass" -> new Profile(id, 0xFFFF6C7E, "heartbeat", List.of(
                    ability("passive", "scent", "auto"),
                    ability("active", "mark", "press"),
                    ability("ultimate", "hunt", "press")));
            case "architects_codex" -> new Profile(id, 0xFFF2C773, "blueprint", List.of(
                    ability("passive", "construct", "auto"),
                    ability("active", "build", "press"),
                    ability("ultimate", "grand", "press"),
                    ability("utility", "blueprints", "sneak_ability")));
            case "causality_shard" -> new Profile(id, 0xFF8CDDF9, "clock", List.of(
                    ability("passive", "second_life", "auto"),
                    ability("active", "causal_rift", "press"),
                    ability("ultimate", "rewind", "tap"),
                    ability("ultimate", "world_stop", "hold")));
            case "astral_eye" -> new Profile(id, 0xFF8ABEFF, "eye", List.of(
                    ability("passive", "sense", "auto"),
                    ability("active", "projection", "press"),
                    ability("ultimate", "oracle", "tap"),
                    ability("ultimate", "overwatch", "hold")));
            case "null_crown" -> new Profile(id, 0xFFD1A1E9, "crown", List.of(
                    ability("passive", "resonance", "auto"),
                    ability("active", "null_pulse", "press"),
                    ability("ultimate", "great_null", "press")));
            // Unknown ids get a default colour and an empty ability list, so every ability row
            // falls back to the packet lines.
            default -> new Profile(id, 0xFF79D8E9, "lattice", List.of());
        };
        if (!shattered || !hasShatteredVariant(id)) {
            return base;
        }
        // The rewrite relies on positions: index 2 is the ultimate in all four shattered-capable
        // profiles, and index 3 is the utility for rift_anchor and architects_codex. Example:
        // shattered rift_anchor becomes rift_reflex, blink, rift_chain.
        List<Ability> abilities = new ArrayList<>(base.abilities());
        if ("rift_anchor".equals(id)) {
            abilities.set(0, ability("passive", "rift_reflex", "auto"));
        }
        String ultimate = switch (id) {
            case "materializer" -> "antimatter";
            case "gravity_core" -> "black_hole";
            case "architects_codex" -> "ruin";
            default -> "rift_chain";
        };
        abilities.set(2, ability("ultimate", ultimate, "press"));
        if ("rift_anchor".equals(id)) {
            abilities.remove(3);
        }
        if ("architects_codex".equals(id)) {
            abilities.set(3, ability("utility", "shattered_blueprints", "sneak_active"));
        }
        // List.copyOf returns an unmodifiable list, matching the List.of lists used by the base
        // profiles.
        return new Profile(id, base.accent(), base.motif(), List.copyOf(abilities));
    }

    /**
     * Name, input and description are translation keys under ui.ixrivel, and the description key
     * is the name key plus ".description".
     */
    private static Ability ability(String kind, String name, String input) {
        return new Ability(kind, "ui.ixrivel.ability." + name,
                "ui.ixrivel.input." + input,
                "ui.ixrivel.ability." + name + ".description");
    }

    public record Ability(String kind, String name, String input, String description) {
    }

    public record Profile(String id, int accent, String motif, List<Ability> abilities) {
    }

    public record RiftPassive(String phase, int ticks) {
    }

    public record UltimateModes(int tapTicks, int holdTicks) {
    }
}
