/*
 * Rewrites the mod's common TOML config file line by line so that listed keys take fixed values,
 * both before the config is loaded and on explicit request. Each step is a table that maps a
 * section name to ordered key/value pairs. applyValues overwrites matching keys in place, keeping
 * their indentation and spacing, and writeMissingEntries adds keys or whole sections the file
 * lacks. migrateBeforeConfigLoad reads the config_version in several sections and runs, in a fixed
 * order, only the steps whose version is behind; later steps win on shared keys. It writes the
 * file only if the text changed, after copying the old file into a backups folder.
 */
package ixrivel.config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixrivel.IxriVelMod;

import net.minecraftforge.fml.loading.FMLPaths;

public final class IxriVelConfigMigrator {
    /**
     * Version written into [balance].config_version by the fast table; a file reading below this
     * gets the fast defaults on load.
     */
    private static final int FAST_CONFIG_VERSION = 3;
    /**
     * Version for [gravity_core]; both the rework table and the targeting migration write this
     * number, so either one marks the gravity sections as current. A stored 3 runs only the
     * targeting migration, while anything below 3 runs both.
     */
    private static final int GRAVITY_CONFIG_VERSION = 4;
    /**
     * Second resolution only, so two backups with the same prefix in one second produce the same
     * name; backupConfig's suffix loop handles that case.
     */
    private static final DateTimeFormatter BACKUP_TIMESTAMP = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss");
    /**
     * Matches a table header such as [gravity_core.telekinesis], allowing surrounding spaces and a
     * trailing # comment; group 1 is the name, which callers trim. The name cannot contain ']'.
     */
    private static final Pattern SECTION_PATTERN = Pattern.compile("^\\s*\\[([^]]+)]\\s*(?:#.*)?$");
    /**
     * Group 1 is leading whitespace, group 2 a bare key of letters, digits, '_', '.' or '-', group
     * 3 the '=' with its surrounding spaces, and group 4 everything after it, including any inline
     * comment. Comment lines never match because '#' is not a key character, and quoted keys are
     * not recognised.
     */
    private static final Pattern KEY_VALUE_PATTERN = Pattern.compile("^(\\s*)([A-Za-z0-9_.-]+)(\\s*=\\s*)(.*)$");
    /**
     * Built once at class load and only read afterwards; applyValues works on copies when it needs
     * to remove entries.
     */
    private static final Map<String, LinkedHashMap<String, String>> FAST_VALUES = createFastValues();
    private static final Map<String, LinkedHashMap<String, String>> GRAVITY_REWORK_VALUES = createGravityReworkValues();
    private static final Map<String, LinkedHashMap<String, String>> BLOOD_MATERIALIZER_FIX_VALUES = createBloodMaterializerFixValues();
    private static final Map<String, LinkedHashMap<String, String>> BLOOD_MOB_PREY_VALUES = createBloodMobPreyValues();

    /**
     * The class has only static members, so it is not meant to be instantiated.
     */
    private IxriVelConfigMigrator() {
    }

    public static void migrateBeforeConfigLoad() {
        Path configPath = commonConfigPath();
        // An absent file is left absent; unlike the applyXToFile methods, this path never creates
        // it.
        if (!Files.exists(configPath)) {
            return;
        }

        try {
            // A byte sequence that is not valid UTF-8 makes readAllLines throw, which lands in the
            // catch below with the file untouched.
            List<String> original = Files.readAllLines(configPath, StandardCharsets.UTF_8);
            // A missing section or key, or a value that is not a plain integer (for example
            // '3.0'), reads as 0, which makes every step gated on that section run.
            int fastVersion = readIntValue(original, "balance", "config_version", 0);
            int chameleonVersion = readIntValue(original, "chameleon", "config_version", 0);
            int gravityVersion = readIntValue(original, "gravity_core", "config_version", 0);
            int bloodVersion = readIntValue(original, "blood_compass", "config_version", 0);
            int materializerVersion = readIntValue(original, "materializer", "config_version", 0);
            // All flags come from the versions in the original text, not from the text after
            // earlier steps. So even though the fast table already stamps gravity_core to 4 and
            // blood_compass to 7, a file at 0 everywhere still runs all five steps.
            boolean applyFastDefaults = fastVersion < FAST_CONFIG_VERSION;
            // Below 3 the whole rework table runs. It writes true into both pairs of
            // target_players/target_mobs flags, so the migration that follows then also writes
            // true.
            boolean applyTelekinesisRework = gravityVersion < 3;
            boolean applyGravityMigration = gravityVersion < GRAVITY_CONFIG_VERSION;
            boolean applyBloodMaterializerFix = bloodVersion < 2 || materializerVersion < 2;
            boolean applyBloodMobPrey = bloodVersion < 7;
            // Only when every checked section is current does the method leave without reading
            // further.
            if (fastVersion >= FAST_CONFIG_VERSION
                    && chameleonVersion >= 2
                    && gravityVersion >= GRAVITY_CONFIG_VERSION
                    && bloodVersion >= 7
                    && materializerVersion >= 2) {
                return;
            }

            // Each step takes the previous step's output. Where tables share a key, the later
            // step's value is the one written; for example, blood_compass.active
            // mark_duration_ticks ends as 300 from the blood steps.
            List<String> updated = applyFastDefaults ? applyFastValues(original) : original;
            if (applyTelekinesisRework) {
                updated = applyGravityReworkValues(updated);
            }
            // Reads its flags from the already-updated lines, so it sees the rework's values when
            // the rework ran in this pass.
            if (applyGravityMigration) {
                updated = applyGravityCoreMigration(updated);
            }
            if (applyBloodMaterializerFix) {
                updated = applyBloodMaterializerFix(updated);
            }
            if (applyBloodMobPrey) {
                updated = applyBloodMobPrey(updated);
            }
            // Reached with no write and no backup when no flag is set (only the chameleon version
            // was behind), or when every target key already held its value and none was missing.
            if (updated.equals(original)) {
                return;
            }

            // The prefix names the step latest in the order that ran: mob prey first, then the
            // materializer fix, then the telekinesis rework. A pass that ran only the fast
            // defaults and/or the gravity targeting migration falls back to the gameplay-fix
            // prefix.
            String backupPrefix = applyBloodMobPrey
                    ? "common_before_blood_mob_prey_"
                    : applyBloodMaterializerFix
                    ? "common_before_blood_materializer_fix_"
                    : applyTelekinesisRework
                    ? "common_before_gravity_huge_singularity_"
                    : "common_before_gameplay_fix_";
            // The backup is taken before the write; if the copy throws, the catch logs it and the
            // config file stays as it was.
            backupConfig(configPath, backupPrefix);
            // With no open options, Files.write creates or truncates the file and ends each line
            // with the platform line separator.
            Files.write(configPath, updated, StandardCharsets.UTF_8);
            IxriVelMod.LOGGER.info("Applied IxriVel gameplay config migration to {}", configPath);
        } catch (IOException e) {
            // Errors are logged and swallowed so that loading goes on with whatever file is on
            // disk; a failing write can follow a successful backup.
            IxriVelMod.LOGGER.warn("Failed to migrate IxriVel config before load", e);
        }
    }

    /**
     * Delegates to applyGameplayFixToFile; both names give the same result.
     */
    public static boolean applyFastDefaultsToFile(boolean makeBackup) {
        return applyGameplayFixToFile(makeBackup);
    }

    /**
     * Forces the full fast table into the file whatever its versions say. Returns true only when
     * the text changed and was written, and false when nothing differed or an I/O error was
     * logged. The table stamps every version migrateBeforeConfigLoad checks (balance 3, chameleon
     * 2, gravity_core 4, materializer 2, blood_compass 7), so a later load skips all migration
     * steps.
     */
    public static boolean applyGameplayFixToFile(boolean makeBackup) {
        Path configPath = commonConfigPath();
        try {
            // A missing file is treated as empty, so every section in the table is appended as a
            // new header with its keys, and the file is then created.
            List<String> original = Files.exists(configPath)
                    ? Files.readAllLines(configPath, StandardCharsets.UTF_8)
                    : new ArrayList<>();
            List<String> updated = applyFastValues(original);
            if (updated.equals(original)) {
                return false;
            }

            // The ixrivel folder under the config directory may not exist yet when the
            // file is missing.
            Files.createDirectories(configPath.getParent());
            // No backup is made for a file that did not exist, or when the caller passes false.
            if (makeBackup && Files.exists(configPath)) {
                backupConfig(configPath, "common_before_gameplay_fix_");
            }
            Files.write(configPath, updated, StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            IxriVelMod.LOGGER.warn("Failed to apply IxriVel gameplay defaults to config file", e);
            return false;
        }
    }

    /**
     * Writes only the gravity rework table, which includes gravity_core.config_version = 4, so a
     * later load runs neither gravity step. Returns true or false on the same terms as
     * applyGameplayFixToFile.
     */
    public static boolean applyGravityReworkToFile(boolean makeBackup) {
        Path configPath = commonConfigPath();
        try {
            List<String> original = Files.exists(configPath)
                    ? Files.readAllLines(configPath, StandardCharsets.UTF_8)
                    : new ArrayList<>();
            List<String> updated = applyGravityReworkValues(original);
            if (updated.equals(original)) {
                return false;
            }

            Files.createDirectories(configPath.getParent());
            if (makeBackup && Files.exists(configPath)) {
                backupConfig(configPath, "common_before_gravity_huge_singularity_");
            }
            Files.write(configPath, updated, StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            IxriVelMod.LOGGER.warn("Failed to apply Gravity Core rework defaults to config file", e);
            return false;
        }
    }

    /**
     * Writes only the blood compass and materializer table. Because that table sets
     * blood_compass.config_version to 7, a later load also skips the mob prey step. Return value
     * follows the same rule as the other file methods.
     */
    public static boolean applyBloodMaterializerFixToFile(boolean makeBackup) {
        Path configPath = commonConfigPath();
        try {
            List<String> original = Files.exists(configPath)
                    ? Files.readAllLines(configPath, StandardCharsets.UTF_8)
                    : new ArrayList<>();
            List<String> updated = applyBloodMaterializerFix(original);
            if (updated.equals(original)) {
                return false;
            }

            Files.createDirectories(configPath.getParent());
            if (makeBackup && Files.exists(configPath)) {
                backupConfig(configPath, "common_before_blood_materializer_fix_");
            }
            Files.write(configPath, updated, StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            IxriVelMod.LOGGER.warn("Failed to apply Blood Compass/Materializer fix defaults to config file", e);
            return false;
        }
    }

    /**
     * Resolves to ixrivel/common.toml inside the FML config directory. Backups go to a
     * backups folder beside it.
     */
    public static Path commonConfigPath() {
        return FMLPaths.CONFIGDIR.get()
                .resolve("ixrivel")
                .resolve("common.toml");
    }

    private static List<String> applyFastValues(List<String> original) {
        return applyValues(original, FAST_VALUES);
    }

    private static List<String> applyGravityReworkValues(List<String> original) {
        return applyValues(original, GRAVITY_REWORK_VALUES);
    }

    /**
     * Keeps the [gravity_core.telekinesis] target flags at true and moves any restriction into the
     * .targeting subsection. Each targeting flag becomes the AND of the old telekinesis flag and
     * the old targeting flag, with a missing key read as true. For example,
     * telekinesis.target_players = false and targeting.target_players = true give
     * targeting.target_players = false and telekinesis.target_players = true.
     */
    private static List<String> applyGravityCoreMigration(List<String> original) {
        // Any value other than 'true' in some letter case reads as false, for example 'yes' or
        // '1'; only an absent key uses the default true.
        boolean targetPlayers = readBooleanValue(original, "gravity_core.telekinesis", "target_players", true);
        boolean targetMobs = readBooleanValue(original, "gravity_core.telekinesis", "target_mobs", true);
        boolean targetingPlayers = readBooleanValue(original, "gravity_core.telekinesis.targeting", "target_players", true);
        boolean targetingMobs = readBooleanValue(original, "gravity_core.telekinesis.targeting", "target_mobs", true);

        // Built on each call from the file's own values, unlike the static tables. Insertion order
        // fixes the order in which missing sections are appended.
        LinkedHashMap<String, LinkedHashMap<String, String>> migrationValues = new LinkedHashMap<>();
        putSection(migrationValues,
                "gravity_core",
                "config_version", Integer.toString(GRAVITY_CONFIG_VERSION));
        putSection(migrationValues,
                "gravity_core.telekinesis",
                "target_players", "true",
                "target_mobs", "true");
        // Both targeting flags are written even when they already match, so a missing .targeting
        // section is created here.
        putSection(migrationValues,
                "gravity_core.telekinesis.targeting",
                "target_players", Boolean.toString(targetPlayers && targetingPlayers),
                "target_mobs", Boolean.toString(targetMobs && targetingMobs));
        return applyValues(original, migrationValues);
    }

    private static List<String> applyBloodMaterializerFix(List<String> original) {
        return applyValues(original, BLOOD_MATERIALIZER_FIX_VALUES);
    }

    private static List<String> applyBloodMobPrey(List<String> original) {
        return applyValues(original, BLOOD_MOB_PREY_VALUES);
    }

    /**
     * Shared rewrite behind every step; it returns a new list and leaves the input as it was.
     * Lines before the first header belong to section "", which no table uses, so they are never
     * changed.
     */
    private static List<String> applyValues(List<String> original, Map<String, LinkedHashMap<String, String>> values) {
        List<String> updated = new ArrayList<>(original);
        // Per-section copies let found keys be crossed off without touching the static table;
        // whatever is left at the end is what the file lacks.
        Map<String, LinkedHashMap<String, String>> remaining = copyValues(values);
        String currentSection = "";

        for (int i = 0; i < updated.size(); i++) {
            String line = updated.get(i);
            Matcher sectionMatcher = SECTION_PATTERN.matcher(line);
            // Headers are tested first, so a header line is never treated as a key line.
            if (sectionMatcher.matches()) {
                // Trimming makes '[ gravity_core ]' count as gravity_core.
                currentSection = sectionMatcher.group(1).trim();
                continue;
            }

            Matcher keyMatcher = KEY_VALUE_PATTERN.matcher(line);
            // Blank lines, comment lines and any line without a bare key and '=' are left
            // untouched.
            if (!keyMatcher.matches()) {
                continue;
            }

            // The lookup uses the full table, not remaining, so a key repeated within a section,
            // or a section header that appears twice, is overwritten at every occurrence.
            LinkedHashMap<String, String> sectionValues = values.get(currentSection);
            if (sectionValues == null) {
                continue;
            }
            String key = keyMatcher.group(2);
            String value = sectionValues.get(key);
            if (value == null) {
                continue;
            }

            // Keeps the indentation and the spacing around '=' but replaces everything after it,
            // so an inline comment is dropped: '  radius = 8.0 # blocks' under
            // [blood_compass.ultimate] becomes '  radius = 128.0'.
            updated.set(i, keyMatcher.group(1) + key + keyMatcher.group(3) + value);
            // Never null, because remaining has the same section names as values; removing a key
            // that was already removed has no effect.
            remaining.get(currentSection).remove(key);
        }

        // Runs after the scan, so the inserts do not shift indices the loop still needs.
        writeMissingEntries(updated, remaining);
        return updated;
    }

    /**
     * Adds, in table order, every key that no line matched.
     */
    private static void writeMissingEntries(List<String> updated, Map<String, LinkedHashMap<String, String>> remaining) {
        for (Map.Entry<String, LinkedHashMap<String, String>> sectionEntry : remaining.entrySet()) {
            // Sections whose keys were all found add no lines.
            if (sectionEntry.getValue().isEmpty()) {
                continue;
            }

            String section = sectionEntry.getKey();
            int sectionIndex = findSectionIndex(updated, section);
            if (sectionIndex < 0) {
                // Separates a new section from the text before it with one blank line, unless the
                // file is empty or already ends blank. New lines use the plain 'key = value' form
                // with single spaces.
                if (!updated.isEmpty() && !updated.get(updated.size() - 1).isBlank()) {
                    updated.add("");
                }
                updated.add("[" + section + "]");
                for (Map.Entry<String, String> valueEntry : sectionEntry.getValue().entrySet()) {
                    updated.add(valueEntry.getKey() + " = " + valueEntry.getValue());
                }
                continue;
            }

            // Inserts at the end of the section's first block, just before the next header or at
            // the end of the file. For ['[balance]', 'preset = "FAST"', '', '[chameleon]'] with
            // force_fast_defaults and config_version missing, insertIndex walks from 1 to 3, so
            // both lines go after the blank line, directly above [chameleon].
            int insertIndex = sectionIndex + 1;
            // Any header ends the block, including a subsection such as
            // [gravity_core.telekinesis], so keys missing from [gravity_core] land above its first
            // subsection.
            while (insertIndex < updated.size() && !SECTION_PATTERN.matcher(updated.get(insertIndex)).matches()) {
                insertIndex++;
            }

            List<String> missingLines = new ArrayList<>();
            for (Map.Entry<String, String> valueEntry : sectionEntry.getValue().entrySet()) {
                missingLines.add(valueEntry.getKey() + " = " + valueEntry.getValue());
            }
            updated.addAll(insertIndex, missingLines);
        }
    }

    /**
     * Returns the index of the first header whose trimmed name equals section exactly, or -1. A
     * header with a trailing comment still matches.
     */
    private static int findSectionIndex(List<String> lines, String section) {
        for (int i = 0; i < lines.size(); i++) {
            Matcher matcher = SECTION_PATTERN.matcher(lines.get(i));
            if (matcher.matches() && matcher.group(1).trim().equals(section)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Uses the first matching key. The inline comment is cut before parsing, so 'config_version =
     * 3 # note' gives 3, while '3.0' or a quoted "3" gives the fallback.
     */
    private static int readIntValue(List<String> lines, String targetSection, String targetKey, int fallback) {
        String rawValue = findRawValue(lines, targetSection, targetKey);
        if (rawValue == null) {
            return fallback;
        }

        try {
            return Integer.parseInt(stripComment(rawValue).trim());
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private static boolean readBooleanValue(List<String> lines, String targetSection, String targetKey, boolean fallback) {
        String rawValue = findRawValue(lines, targetSection, targetKey);
        return rawValue == null ? fallback : Boolean.parseBoolean(stripComment(rawValue).trim().toLowerCase(Locale.ROOT));
    }

    /**
     * Cuts the comment, trims, and strips one pair of surrounding double quotes, so '"FAST" #
     * preset' gives FAST. Text shorter than 2 characters, or quoted on only one side, is returned
     * as it stands.
     */
    private static String readStringValue(List<String> lines, String targetSection, String targetKey, String fallback) {
        String rawValue = findRawValue(lines, targetSection, targetKey);
        if (rawValue == null) {
            return fallback;
        }

        String value = stripComment(rawValue).trim();
        if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
            return value.substring(1, value.length() - 1);
        }
        return value;
    }

    /**
     * Tracks headers the same way applyValues does and returns group 4 of the first key line in
     * the target section, raw and with any comment, or null if the key is absent. Section names
     * must match exactly, so [gravity_core] does not match a key under [gravity_core.telekinesis].
     */
    private static String findRawValue(List<String> lines, String targetSection, String targetKey) {
        String currentSection = "";
        for (String line : lines) {
            Matcher sectionMatcher = SECTION_PATTERN.matcher(line);
            if (sectionMatcher.matches()) {
                currentSection = sectionMatcher.group(1).trim();
                continue;
            }

            Matcher keyValueMatcher = KEY_VALUE_PATTERN.matcher(line);
            if (keyValueMatcher.matches()
                    && currentSection.equals(targetSection)
                    && keyValueMatcher.group(2).equals(targetKey)) {
                return keyValueMatcher.group(4);
            }
        }
        return null;
    }

    /**
     * Cuts at the first '#' wherever it falls, including inside a quoted string.
     */
    private static String stripComment(String value) {
        int comment = value.indexOf('#');
        return comment >= 0 ? value.substring(0, comment) : value;
    }

    /**
     * Copies the current file into a backups folder beside it, named prefix + timestamp + .toml.
     * When that name exists, it tries _2, _3 and so on until one is free, taking a new timestamp
     * each try.
     */
    private static void backupConfig(Path configPath, String backupPrefix) throws IOException {
        Path backupDir = configPath.getParent().resolve("backups");
        Files.createDirectories(backupDir);
        Path backupPath = backupDir.resolve(backupPrefix + LocalDateTime.now().format(BACKUP_TIMESTAMP) + ".toml");
        // The suffix starts at 2, so the first collision gives a name ending in _2.
        int suffix = 2;
        while (Files.exists(backupPath)) {
            backupPath = backupDir.resolve(backupPrefix + LocalDateTime.now().format(BACKUP_TIMESTAMP) + "_" + suffix + ".toml");
            suffix++;
        }
        // Without copy options, Files.copy throws if the target exists, which the loop above steps
        // around. Any failure goes to the caller's catch before the config is written.
        Files.copy(configPath, backupPath);
    }

    /**
     * Copies one level deep: the section maps are new, while the string values are shared.
     */
    private static Map<String, LinkedHashMap<String, String>> copyValues(Map<String, LinkedHashMap<String, String>> source) {
        Map<String, LinkedHashMap<String, String>> copy = new LinkedHashMap<>();
        for (Map.Entry<String, LinkedHashMap<String, String>> sectionEntry : source.entrySet()) {
            copy.put(sectionEntry.getKey(), new LinkedHashMap<>(sectionEntry.getValue()));
        }
        return copy;
    }

    /**
     * Chains sections into one table. A later putSection or putAll for an existing section name
     * replaces that section's whole map rather than merging keys.
     */
    private static Map<String, LinkedHashMap<String, String>> createFastValues() {
        Map<String, LinkedHashMap<String, String>> values = new LinkedHashMap<>();

        putSection(values, "balance",
                "preset", "\"FAST\"",
                "force_fast_defaults", "false",
                "config_version", Integer.toString(FAST_CONFIG_VERSION));

        putSection(values, "chameleon",
                "enabled", "true",
                "config_version", "2");
        putSection(values, "materializer.active",
                "charge_ticks", "20",
                "cancel_cooldown_ticks", "5",
                "throw_cooldown_ticks", "30",
                "held_block_max_ticks", "200",
                "held_block_lerp_speed", "0.45",
                "held_block_max_snap_distance", "6.0",
                "held_block_rotation_speed", "4.0",
                "client_prediction", "true",
                "smooth_camera_follow", "true");
        putSection(values, "materializer.ultimate",
                "charge_ticks", "50",
                "cooldown_ticks", "600",
                "max_range", "128.0",
                "required_inside_ticks", "25");

        putSection(values, "chameleon.active",
                "duration_ticks", "400",
                "cooldown_ticks", "40",
                "cooldown_starts_after_effect", "true",
                "show_owner_outline", "false");
        putSection(values, "chameleon.ultimate",
                "cooldown_ticks", "600",
                "cast_ticks", "15",
                "duration_ticks", "180");
        putSection(values, "chameleon.passive.anchor",
                "requires_stillness", "true",
                "stationary_required_ticks", "35",
                "anchor_radius", "1.25",
                "movement_speed_threshold", "0.035",
                "allow_look_rotation", "true",
                "allow_sneaking", "true",
                "allow_slow_walking_inside_anchor", "true",
                "sprinting_breaks_camouflage", "true",
                "jumping_breaks_camouflage", "true",
                "falling_breaks_camouflage", "true",
                "attacking_breaks_camouflage", "true",
                "taking_damage_breaks_camouflage", "true",
                "reveal_after_attack_ticks", "50",
                "reveal_after_damage_ticks", "50",
                "reenter_delay_ticks", "30");
        putSection(values, "chameleon.passive.block_sampling",
                "sample_interval_ticks", "10",
                "search_radius", "1.75",
                "prefer_wall_block", "true",
                "prefer_block_behind_player", "true",
                "fallback_to_feet_block", "true",
                "allow_leaves", "true",
                "allow_glass", "false",
                "allow_transparent_blocks", "false",
                "ignore_block_entities", "true",
                "lock_block_for_anchor", "true",
                "block_change_stability_ticks", "20",
                "minimum_block_change_interval_ticks", "40");
        putSection(values, "chameleon.passive.morph",
                "morph_in_ticks", "45",
                "morph_out_ticks", "25",
                "pixelated_transition", "true",
                "dither_noise_scale", "12.0",
                "transition_direction", "\"RANDOM_PATCHES\"",
                "preserve_player_shape", "true",
                "show_morph_particles", "false",
                "morph_particle_rate", "3");
        putSection(values, "chameleon.passive.render",
                "static_pose", "true",
                "disable_limb_animation", "true",
                "disable_idle_animation", "true",
                "disable_arm_swing", "true",
                "smooth_block_changes", "true",
                "block_change_stability_ticks", "10",
                "minimum_block_change_interval_ticks", "20",
                "render_as_blocky_silhouette", "false",
                "use_real_player_model", "true",
                "camouflage_armor", "true",
                "camouflage_held_items", "true",
                "hide_items_at_full_camo", "true",
                "hide_armor_at_full_camo", "true",
                "hide_offhand_artifact_at_full_camo", "true",
                "hide_outer_skin_layers_at_progress", "0.15",
                "hide_armor_at_progress", "0.35",
                "hide_items_at_progress", "0.50",
                "hide_offhand_artifact_at_progress", "0.50",
                "hide_nameplate_at_progress", "0.55",
                "hide_shadow_at_progress", "0.85",
                "freeze_pose_when_camouflaged", "false",
                "clamp_limb_animation_while_camouflaged", "true",
                "max_limb_swing_amount", "0.03",
                "disable_attack_animation_while_fully_camouflaged", "true",
                "smooth_head_rotation", "true",
                "head_rotation_lerp", "0.25",
                "legacy_renderer", "false");
        putSection(values, "chameleon.passive.owner_view",
                "show_first_person_hand_camo", "true",
                "show_owner_outline", "false",
                "show_actionbar_progress", "false");
        putSection(values, "chameleon.passive.feedback",
                "show_actionbar", "false",
                "show_only_on_state_change", "true");
        putSection(values, "chameleon.debug",
                "show_selected_block_actionbar", "false",
                "log_block_sampling", "false",
                "render_anchor_marker", "false");

        // Adds the gravity rework sections unchanged; none of them is defined earlier in this
        // table.
        values.putAll(createGravityReworkValues());

        putSection(values, "rift_anchor.active",
                "cooldown_ticks", "30",
                "fail_cooldown_ticks", "10");
        putSection(values, "rift_anchor.ultimate",
                "mode", "\"MANUAL_ANCHOR\"",
                "cooldown_ticks", "600",
                "set_anchor_cooldown_ticks", "20",
                "teleport_cooldown_ticks", "600",
                "cast_ticks", "10",
                "clear_anchor_after_teleport", "true",
                "show_anchor_particles", "true",
                "show_anchor_beam_to_owner", "true",
                "give_resistance_ticks", "30");

        putSection(values, "blood_compass.passive",
                "scan_interval_ticks", "10",
                "radius", "80.0",
                "detect_below_health_percent", "0.7",
                "strong_detect_below_health_percent", "0.4",
                "critical_detect_below_health_percent", "0.2",
                "show_direction_particles", "true",
                "show_actionbar_hint", "true",
                "play_heartbeat_sound", "true",
                "heartbeat_enabled", "true",
                "heartbeat_volume_min", "0.45",
                "heartbeat_volume_max", "1.3",
                "heartbeat_pitch_min", "0.75",
                "heartbeat_pitch_max", "1.35",
                "heartbeat_interval_far_ticks", "40",
                "heartbeat_interval_close_ticks", "10",
                "requires_line_of_sight", "false",
                "ignore_creative", "false",
                "ignore_spectators", "true",
                "ignore_team_members", "true");
        putSection(values, "blood_compass.active",
                "cooldown_ticks", "40",
                "mark_duration_ticks", "260",
                "max_range", "70.0",
                "scan_radius", "70.0",
                "scan_cone_degrees", "70.0",
                "cone_angle_degrees", "70.0",
                "allow_behind_if_critical", "true",
                "requires_line_of_sight", "false",
                "prefer_low_health", "true",
                "prefer_crosshair_direction", "true",
                "min_health_percent_to_mark", "1.0",
                "mark_wounded_bonus", "true",
                "show_target_name_to_owner", "true",
                "mark_break_distance", "100.0",
                "fail_cooldown_ticks", "10");
        putSection(values, "blood_compass.ultimate",
                "cooldown_ticks", "600",
                "duration_ticks", "260");

        // Replaces the blood_compass.active and blood_compass.ultimate maps put above as whole
        // maps. Keys only in those earlier maps, such as allow_behind_if_critical or
        // mark_wounded_bonus, are therefore not in the final table, and mark_duration_ticks ends
        // as 300, not 260.
        values.putAll(createBloodMaterializerFixValues());

        // Defined last, so a file lacking this section gets it appended after all the others.
        putSection(values, "artifact_hand_render",
                "enabled", "true",
                "render_3d_in_hand", "true",
                "render_2d_in_gui", "true",
                "show_hand_particles", "false",
                "hand_particle_rate", "2",
                "first_person_scale", "0.30",
                "first_person_x_offset", "0.06",
                "first_person_y_offset", "0.18",
                "first_person_z_offset", "-0.04",
                "first_person_rotation_x", "-10.0",
                "first_person_rotation_y", "20.0",
                "first_person_rotation_z", "0.0",
                "third_person_scale", "0.42",
                "third_person_x_offset", "0.02",
                "third_person_y_offset", "0.12",
                "third_person_z_offset", "0.0",
                "hide_flat_item_in_hand", "true");

        return values;
    }

    /**
     * Sets both config_version keys (materializer 2, blood_compass 7), so on its own it brings
     * both sections up to the versions migrateBeforeConfigLoad checks.
     */
    private static Map<String, LinkedHashMap<String, String>> createBloodMaterializerFixValues() {
        LinkedHashMap<String, LinkedHashMap<String, String>> values = new LinkedHashMap<>();

        putSection(values, "materializer",
                "config_version", "2");
        putSection(values, "materializer.passive",
                "enabled", "true",
                "radius", "8.0",
                "use_spherical_radius", "true",
                "requires_line_of_sight", "false",
                "target_players", "true",
                "target_mobs", "false",
                "ignore_owner", "true",
                "drain_duration_ticks", "200",
                "cooldown_ticks", "600",
                "drain_interval_ticks", "20",
                "drain_amount_hp", "1.0",
                "max_targets", "1",
                "target_nearest", "true",
                "can_kill_target", "false",
                "min_target_health", "1.0",
                "heal_owner", "true",
                "temporary_hp_enabled", "true",
                "temporary_hp_max", "10.0",
                "temporary_hp_duration_ticks", "200",
                "ignore_creative", "false",
                "ignore_spectators", "true",
                "affect_team_members", "false",
                "show_particles", "true",
                "show_actionbar", "true",
                "play_sounds", "true",
                "cooldown_on_interrupt", "true");
        putSection(values, "materializer.debug",
                "log_passive_drain", "false",
                "show_drain_state_actionbar", "false");

        putSection(values, "blood_compass",
                "enabled", "true",
                "config_version", "7");
        putSection(values, "blood_compass.active",
                "enabled", "true",
                "cooldown_ticks", "40",
                "mark_duration_ticks", "300",
                "max_range", "96.0",
                "scan_radius", "96.0",
                "scan_cone_degrees", "70.0",
                "cone_angle_degrees", "70.0",
                "requires_line_of_sight", "false",
                "target_players", "true",
                "target_mobs", "true",
                "ignore_creative", "false",
                "ignore_spectators", "true",
                "ignore_team_members", "false",
                "prefer_players", "true",
                "prefer_crosshair_direction", "true",
                "prefer_low_health", "false",
                "allow_target_behind_blocks", "true",
                "whole_hitbox_targeting", "true",
                "owner_only_mark_glow", "true",
                "show_target_name_to_owner", "true",
                "show_mark_to_target", "false",
                "heal_owner_on_damage", "true",
                "heal_percent_of_damage", "0.25",
                "max_heal_per_hit", "2.0",
                "mark_break_distance", "140.0",
                "fail_cooldown_ticks", "10",
                "rupture_damage_hp", "8.0",
                "bleed_ticks", "100",
                "bleed_amplifier", "0",
                "slow_ticks", "100",
                "slow_amplifier", "2",
                "weakness_ticks", "100",
                "weakness_amplifier", "1",
                "owner_buff_ticks", "80",
                "owner_heal_hp", "4.0");
        putSection(values, "blood_compass.active.targeting",
                "hitbox_inflate", "1.25",
                "max_ray_distance_from_hitbox", "5.0",
                "angle_weight", "2.0",
                "distance_weight", "1.0",
                "hitbox_distance_weight", "2.0");
        putSection(values, "blood_compass.ultimate",
                "enabled", "true",
                "cooldown_ticks", "600",
                "duration_ticks", "600",
                "pulse_interval_ticks", "10",
                "pulse_duration_ticks", "30",
                "reveal_duration_ticks", "30",
                "radius", "128.0",
                "reveal_all_players", "true",
                "reveal_mobs", "true",
                "reveal_owner", "false",
                "reveal_through_walls", "true",
                "owner_only_reveal", "true",
                "reveal_to_owner_only", "true",
                "give_owner_speed", "true",
                "speed_amplifier", "2",
                "speed_duration_refresh_ticks", "40",
                "greyscale_world", "true",
                "greyscale_strength", "1.0",
                "heartbeat_enabled", "true",
                "heartbeat_volume", "1.2",
                "play_activation_sound", "true",
                "play_pulse_sound", "true",
                "ignore_creative", "false",
                "ignore_spectators", "true",
                "ignore_team_members", "false");
        putSection(values, "blood_compass.visual",
                "show_blood_thread", "false",
                "show_owner_only_glow", "true",
                "show_mark_particles", "false");
        putSection(values, "blood_compass.debug",
                "log_active_targeting", "false",
                "log_ultimate_pulses", "false",
                "show_active_target_score", "false");
        return values;
    }

    /**
     * Narrower table for the mob prey step. Materializer sections, and blood keys it does not list
     * such as blood_compass.enabled or the ultimate's cooldown_ticks, keep whatever the file has.
     * It adds show_blood_trail, which the other blood table does not set.
     */
    private static Map<String, LinkedHashMap<String, String>> createBloodMobPreyValues() {
        LinkedHashMap<String, LinkedHashMap<String, String>> values = new LinkedHashMap<>();

        putSection(values, "blood_compass",
                "config_version", "7");
        putSection(values, "blood_compass.active",
                "cooldown_ticks", "40",
                "mark_duration_ticks", "300",
                "max_range", "96.0",
                "scan_radius", "96.0",
                "scan_cone_degrees", "70.0",
                "cone_angle_degrees", "70.0",
                "target_mobs", "true",
                "target_players", "true",
                "ignore_creative", "false",
                "ignore_spectators", "true",
                "ignore_team_members", "false",
                "show_blood_trail", "false",
                "show_mark_to_target", "false",
                "owner_only_mark_glow", "true",
                "whole_hitbox_targeting", "true",
                "allow_target_behind_blocks", "true",
                "requires_line_of_sight", "false",
                "fail_cooldown_ticks", "10",
                "rupture_damage_hp", "8.0",
                "bleed_ticks", "100",
                "bleed_amplifier", "0",
                "slow_ticks", "100",
                "slow_amplifier", "2",
                "weakness_ticks", "100",
                "weakness_amplifier", "1",
                "owner_buff_ticks", "80",
                "owner_heal_hp", "4.0");
        putSection(values, "blood_compass.active.targeting",
                "hitbox_inflate", "1.25",
                "max_ray_distance_from_hitbox", "5.0",
                "angle_weight", "2.0",
                "distance_weight", "1.0",
                "hitbox_distance_weight", "2.0");
        putSection(values, "blood_compass.ultimate",
                "duration_ticks", "600",
                "pulse_interval_ticks", "10",
                "pulse_duration_ticks", "30",
                "reveal_duration_ticks", "30",
                "radius", "128.0",
                "reveal_all_players", "true",
                "reveal_mobs", "true",
                "reveal_through_walls", "true",
                "owner_only_reveal", "true",
                "reveal_to_owner_only", "true",
                "ignore_creative", "false",
                "ignore_spectators", "true",
                "ignore_team_members", "false");
        putSection(values, "blood_compass.visual",
                "show_blood_thread", "false",
                "show_owner_only_glow", "true",
                "show_mark_particles", "false");
        return values;
    }

    /**
     * Gravity rework table, also folded into the fast table. All of its telekinesis and targeting
     * target flags are true, which is what the targeting migration reads when both steps run in
     * one pass.
     */
    private static Map<String, LinkedHashMap<String, String>> createGravityReworkValues() {
        LinkedHashMap<String, LinkedHashMap<String, String>> values = new LinkedHashMap<>();

        // Top-level [targeting] section, outside gravity_core; only this table, directly or
        // through the fast table, writes it.
        putSection(values, "targeting",
                "affect_players", "true",
                "affect_hostile_mobs", "true",
                "affect_passive_mobs", "true",
                "affect_villagers", "true",
                "affect_tamed_animals", "false",
                "affect_bosses", "false",
                "affect_armor_stands", "false",
                "ignore_creative_players", "true",
                "ignore_spectators", "true",
                "ignore_owner", "true",
                "respect_teams", "false");

        putSection(values, "gravity_core",
                "enabled", "true",
                "config_version", Integer.toString(GRAVITY_CONFIG_VERSION));
        putSection(values, "gravity_core.legacy",
                "enable_old_gravity_orb", "false");
        putSection(values, "gravity_core.telekinesis",
                "enabled", "true",
                "cooldown_ticks", "60",
                "fail_cooldown_ticks", "10",
                "cooldown_starts_on_release", "true",
                "target_range", "48.0",
                "fallback_cone_degrees", "7.5",
                "require_line_of_sight", "true",
                "allow_target_through_glass", "false",
                "target_players", "true",
                "target_mobs", "true",
                "ignore_creative", "true",
                "ignore_spectators", "true",
                "ignore_owner", "true");
        putSection(values, "gravity_core.telekinesis.targeting",
                "target_players", "true",
                "target_mobs", "true",
                "target_passive_mobs", "true",
                "target_villagers", "true",
                "target_tamed_animals", "false",
                "target_bosses", "false",
                "target_range", "48.0",
                "fallback_cone_degrees", "8.0",
                "require_line_of_sight", "true");
        putSection(values, "gravity_core.telekinesis.hold",
                "hold_distance", "5.5",
                "hold_lerp_speed", "0.45",
                "max_control_speed", "1.35",
                "snap_if_farther_than", "10.0",
                "keep_target_upright", "true",
                "disable_target_gravity", "true",
                "prevent_fall_damage_while_held", "true",
                "prevent_suffocation_while_held", "true",
                "max_hold_ticks", "300");
        putSection(values, "gravity_core.telekinesis.lock",
                "lock_interactions", "true",
                "lock_attacks", "true",
                "lock_item_use", "true",
                "lock_block_breaking", "true",
                "lock_movement", "true",
                "stop_using_item_each_tick", "true",
                "dismount_target", "true");
        putSection(values, "gravity_core.telekinesis.blackout",
                "enabled", "true",
                "use_vanilla_darkness", "true",
                "use_vanilla_blindness", "true",
                "use_fullscreen_overlay", "true",
                "overlay_alpha", "1.0",
                "fade_out_ticks", "10",
                "show_text", "false",
                "text", "\"GRAVITY LOCK\"");
        putSection(values, "gravity_core.telekinesis.throw",
                "throw_strength", "3.2",
                "throw_upward_bonus", "0.15",
                "momentum_weight", "2.4",
                "base_forward_weight", "1.0",
                "max_throw_velocity", "4.5",
                "apply_knockback_resistance_bypass", "true",
                "damage_on_impact", "true",
                "impact_damage", "6.0",
                "impact_damage_radius", "2.5",
                "block_damage", "false",
                "prevent_immediate_fall_damage_ticks", "20");
        putSection(values, "gravity_core.telekinesis.cleanup",
                "release_on_owner_damage", "false",
                "release_on_owner_death", "true",
                "release_on_target_death", "true",
                "release_if_distance_greater_than", "80.0",
                "auto_throw_on_timeout", "true",
                "timeout_throw_strength_multiplier", "0.75");

        putSection(values, "gravity_core.ultimate",
                "enabled", "true",
                "cooldown_ticks", "600",
                "max_range", "180.0",
                "allow_air_target", "true",
                "require_loaded_chunks", "true",
                "fail_if_chunk_unloaded", "true",
                "target_surface_if_looking_down", "true",
                "telegraph_ticks", "40",
                "lift_duration_ticks", "120",
                "slam_ticks", "12",
                "total_duration_ticks", "172",
                "duration_ticks", "120",
                "radius", "48.0",
                "height", "48.0",
                "shape", "\"RING_CYLINDER\"",
                "affect_owner", "false",
                "affect_creative", "false",
                "affect_spectators", "false",
                "block_damage", "false",
                "air_target_uses_sphere", "false",
                "lift_strength", "0.18",
                "max_lift_velocity", "1.1",
                "horizontal_control_multiplier", "0.35",
                "fall_damage_after_effect", "false",
                "slam_damage_enabled", "true",
                "slam_damage", "8.0");
        putSection(values, "gravity_core.ultimate.targeting",
                "target_surface_if_possible", "true",
                "surface_search_down", "96",
                "air_target_uses_sphere", "false");
        putSection(values, "gravity_core.ultimate.area",
                "shape", "\"RING_CYLINDER\"",
                "outer_radius", "48.0",
                "inner_radius", "4.0",
                "height", "48.0",
                "effect_full_disc", "true",
                "ring_visual_only", "true",
                "center_pull_radius", "48.0",
                "vertical_effect_min_y_offset", "-4.0",
                "vertical_effect_max_y_offset", "48.0");
        putSection(values, "gravity_core.ultimate.effect",
                "lift_strength", "0.18",
                "max_lift_velocity", "1.1",
                "center_pull_strength", "0.08",
                "max_center_pull_velocity", "0.85",
                "horizontal_control_multiplier", "0.20",
                "apply_darkness_to_targets", "true",
                "darkness_duration_ticks", "80",
                "apply_slowness_to_targets", "true",
                "slowness_amplifier", "4",
                "tick_damage_enabled", "false",
                "tick_damage", "1.0",
                "tick_damage_interval_ticks", "20",
                "slam_damage_enabled", "true",
                "slam_damage", "8.0",
                "slam_radius", "24.0",
                "fall_damage_after_effect", "false");
        putSection(values, "gravity_core.ultimate.lift",
                "disable_gravity_for_targets", "true",
                "lock_mobs_ai", "true",
                "lock_player_movement", "true",
                "prevent_target_item_use", "true");
        putSection(values, "gravity_core.ultimate.slam",
                "enabled", "true",
                "downward_velocity", "-3.2",
                "horizontal_center_snap_strength", "0.6",
                "damage_enabled", "true",
                "damage_amount", "20.0",
                "damage_min", "10.0",
                "damage_max", "30.0",
                "damage_ignores_fall_distance", "true",
                "damage_even_if_lifted_low", "true",
                "armor_reduction", "true",
                "knockback_on_slam", "true",
                "knockback_strength", "0.7",
                "block_damage", "false",
                "impact_particles", "true",
                "impact_sound", "true");
        putSection(values, "gravity_core.ultimate.block_shake",
                "enabled", "true",
                "visual_only", "true",
                "max_shaking_blocks", "160",
                "shake_amplitude", "0.06",
                "shake_frequency", "0.35",
                "ring_density", "0.65",
                "inner_area_density", "0.25",
                "spawn_block_particles", "true",
                "block_particle_rate", "8",
                "do_not_modify_world", "true");
        putSection(values, "gravity_core.ultimate.visuals",
                "show_outer_ring", "true",
                "show_inner_core", "true",
                "show_vertical_column", "true",
                "show_center_vortex", "true",
                "ring_particle_count", "240",
                "vertical_particle_count", "120",
                "core_particle_count", "80");
        putSection(values, "gravity_core.ultimate.performance",
                "entity_scan_interval_ticks", "1",
                "max_affected_entities", "80",
                "max_visual_distance", "160.0",
                "client_visual_only", "true");
        putSection(values, "gravity_core.debug",
                "log_target_acquisition", "false",
                "log_telekinesis_ticks", "false",
                "log_ultimate_affected_count", "false",
                "show_owner_actionbar_debug", "false",
                "log_telekinesis_targets", "false",
                "log_ultimate_targets", "false",
                "show_ultimate_affected_count", "true",
                "show_block_sample_debug", "false");
        return values;
    }

    /**
     * Takes alternating key and value arguments; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key. Calling it again for the same section
     * replaces the earlier map.
     */
    private static void putSection(Map<String, LinkedHashMap<String, String>> values, String section, String... keyValuePairs) {
        LinkedHashMap<String, String> sectionValues = new LinkedHashMap<>();
        for (int i = 0; i < keyValuePairs.length; i += 2) {
            sectionValues.put(keyValuePairs[i], keyValuePairs[i + 1]);
        }
        values.put(section, sectionValues);
    }
}
