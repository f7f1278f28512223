/*
 * Checks the mod's config handling on the shared test host: the common.toml and client.toml it
 * writes, reloads that pick up edits to those files, and the migrator that upgrades old
 * common.toml text. Snapshot records both config files and the backup list before a test edits
 * them, and restore() puts them back. edit() rewrites a single key in saved text, so each step
 * starts from the original file. Migration tests point the game directory at a JUnit temp
 * directory, write a text there, run migrateBeforeConfigLoad, parse the result with toml(), and
 * put the game directory back in a finally block.
 */
package ixrivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import ixrivel.client.screen.MatterUiTheme;
import ixrivel.config.IxriVelConfig;
import ixrivel.config.IxriVelConfigMigrator;

import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest extends WorldTest {
    /** The config files and backups as they were; restore() writes the files back, reloads them and drops newer backups. */
    record Snapshot(String common, String client, List<Path> backups) {
        /**
         * Both config files and the backups folder live in the directory that holds the common
         * config, as the migrator reports it.
         */
        static Path dir() {
            return IxriVelConfigMigrator.commonConfigPath().getParent();
        }

        static Snapshot take() throws IOException {
            // host() runs first and its result is ignored, so the reads below see whatever state
            // it sets up.
            host();
            return new Snapshot(Files.readString(dir().resolve("common.toml")), Files.readString(dir().resolve("client.toml")), ConfigTest.backups(dir()));
        }

        void restore() throws IOException {
            // The files are written before reloadConfigs, so the reload loads the saved text back
            // into the live config values and undoes any value a test forced.
            Files.writeString(dir().resolve("common.toml"), common);
            Files.writeString(dir().resolve("client.toml"), client);
            host().reloadConfigs();
            // A backup missing from the snapshot's list was made during the test and is deleted.
            // Backups that already existed are kept, matched by path equality.
            for (Path backup : ConfigTest.backups(dir())) {
                if (!backups.contains(backup)) {
                    Files.delete(backup);
                }
            }
        }
    }

    /**
     * Returns the backups subfolder's entries in sorted path order, or an empty list if the folder
     * is absent. Try-with-resources closes the stream because Files.list holds the directory open.
     */
    static List<Path> backups(Path configDir) throws IOException {
        if (!Files.isDirectory(configDir.resolve("backups"))) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(configDir.resolve("backups"))) {
            return files.sorted().toList();
        }
    }

    /** Sets key in [section] of a TOML text. */
    static String edit(String toml, String section, String key, String value) {
        // (?s) lets the skip cross lines. The pattern matches the [section] header with its dots
        // escaped and lazily skips text free of '[' so it cannot reach a later section. It then
        // takes "key = " as group 1 and replaces the rest of that line. Only the first match
        // changes, and text without the key comes back unchanged. Example: section
        // materializer.active, key charge_ticks, value 33 turns "charge_ticks = 20" under that
        // header into "charge_ticks = 33"; "$133" still reads as group 1 then 33, since there is
        // only one group.
        return toml.replaceFirst("(?s)(\\[" + section.replace(".", "\\.") + "]\\n(?:[^\\[]*?\\n)?\\s*" + key + " = )[^\\n]*", "$1" + value);
    }

    static Config toml(Path file) throws IOException {
        // Parses the whole file with night-config's TomlParser, so dotted paths such as
        // "balance.preset" address nested tables.
        return new TomlParser().parse(Files.readString(file));
    }

    @Test
    void commonTomlIsWrittenFromTheSpecAndFileEditsAreReadBackOnReload() throws IOException {
        Path file = Snapshot.dir().resolve("common.toml");
        Snapshot saved = Snapshot.take();
        // The theme is read before any edit, so the check after restore() shows the reload brought
        // it back.
        MatterUiTheme.Mode theme = MatterUiTheme.mode();
        try {
            // Counts the lines containing " = " as the key assignments written from the spec.
            // Adding or removing any spec key changes this count.
            assertEquals(821, Files.readAllLines(file).stream().filter(line -> line.contains(" = ")).count());
            Config written = toml(file);
            assertEquals(true, written.get("general.abilities_require_offhand"));
            assertEquals("FAST", written.get("balance.preset"));
            assertEquals(20, (int) written.get("materializer.active.charge_ticks"));
            assertEquals(false, written.get("debug.enable_debug_commands"));

            // Each edit starts from the saved text, not the previous edit. After the reload the
            // live config value must read 33.
            Files.writeString(file, edit(saved.common(), "materializer.active", "charge_ticks", "33"));
            host().reloadConfigs();
            assertEquals(33, IxriVelConfig.ACTIVE_CHARGE_TICKS.get());

            // With a negative count, the reload yields the default 20 in both the live value and
            // the rewritten file, as the two asserts check.
            Files.writeString(file, edit(saved.common(), "materializer.active", "charge_ticks", "-7"));
            host().reloadConfigs();
            assertEquals(20, IxriVelConfig.ACTIVE_CHARGE_TICKS.get());
            assertEquals(20, (int) toml(file).get("materializer.active.charge_ticks"));

            // The theme value is quoted because it is a TOML string. LIGHT reaching MatterUiTheme
            // shows that client.toml is reloaded too.
            Files.writeString(Snapshot.dir().resolve("client.toml"), edit(saved.client(), "interface", "theme", "\"LIGHT\""));
            host().reloadConfigs();
            assertEquals(MatterUiTheme.Mode.LIGHT, MatterUiTheme.mode());
        } finally {
            saved.restore();
        }
        // This check runs after restore(), so it tests that restoring brings the theme mode back.
        assertEquals(theme, MatterUiTheme.mode());
    }

    @Test
    void migratorBringsAnOldCommonTomlToTheCurrentVersionsOnceWithABackup(@TempDir Path gameDir) throws IOException {
        // A version-1 file with preset BALANCED and charge_ticks 40. The asserts expect each
        // section's version raised, preset FAST, charge_ticks 20, and a chameleon section that the
        // old text lacked.
        String old = "[balance]\npreset = \"BALANCED\"\nconfig_version = 1\n\n[materializer]\nconfig_version = 1\n\n"
                + "[materializer.active]\ncharge_ticks = 40\n\n[gravity_core]\nconfig_version = 1\n\n[blood_compass]\nconfig_version = 1\n";
        Config migrated = migrate(gameDir, old);
        assertEquals(3, (int) migrated.get("balance.config_version"));
        assertEquals("FAST", migrated.get("balance.preset"));
        assertEquals(2, (int) migrated.get("chameleon.config_version"));
        assertEquals(2, (int) migrated.get("materializer.config_version"));
        assertEquals(4, (int) migrated.get("gravity_core.config_version"));
        assertEquals(7, (int) migrated.get("blood_compass.config_version"));
        assertEquals(20, (int) migrated.get("materializer.active.charge_ticks"));
        // Backups go to a backups folder under config/ixrivel in the temp game directory. The
        // single backup is prefixed for this step and holds the old text unchanged.
        Path configDir = gameDir.resolve("config/ixrivel");
        List<Path> backups = backups(configDir);
        assertEquals(1, backups.size());
        assertTrue(backups.get(0).getFileName().toString().startsWith("common_before_blood_mob_prey_"));
        assertEquals(old, Files.readString(backups.get(0)));

        // Running the migrator again on already migrated text must leave the file identical and
        // add no second backup.
        String current = Files.readString(configDir.resolve("common.toml"));
        migrate(gameDir, current);
        assertEquals(current, Files.readString(configDir.resolve("common.toml")));
        assertEquals(1, backups(configDir).size());
    }

    @Test
    void gravityVersionThreeTakesOnlyTheTargetingMerge(@TempDir Path gameDir) throws IOException {
        // Every section except gravity_core is already current, so only the gravity step from 3 to
        // 4 runs. This is why charge_ticks stays 40 here, unlike in the version-1 case. Afterwards
        // the two target_players values are exchanged, target_mobs is added as true, and the
        // backup carries that step's prefix.
        Config migrated = migrate(gameDir, "[balance]\nconfig_version = 3\n[materializer]\nconfig_version = 2\n"
                + "[materializer.active]\ncharge_ticks = 40\n[chameleon]\nconfig_version = 2\n[gravity_core]\nconfig_version = 3\n"
                + "[gravity_core.telekinesis]\ntarget_players = false\n[gravity_core.telekinesis.targeting]\ntarget_players = true\n"
                + "[blood_compass]\nconfig_version = 7\n");
        assertEquals(4, (int) migrated.get("gravity_core.config_version"));
        assertEquals(true, migrated.get("gravity_core.telekinesis.target_players"));
        assertEquals(false, migrated.get("gravity_core.telekinesis.targeting.target_players"));
        assertEquals(true, migrated.get("gravity_core.telekinesis.targeting.target_mobs"));
        assertEquals(40, (int) migrated.get("materializer.active.charge_ticks"));
        assertTrue(backups(gameDir.resolve("config/ixrivel")).get(0).getFileName().toString().startsWith("common_before_gameplay_fix_"));
    }

    /** Runs the migrator on a common.toml holding text in a game directory of its own. */
    private static Config migrate(Path gameDir, String text) throws IOException {
        // The previous game directory is saved and restored in finally, so a failing migration
        // still leaves the other tests on the host's real directory.
        Path game = FMLPaths.GAMEDIR.get();
        FMLPaths.setGameDir(gameDir);
        try {
            Path file = IxriVelConfigMigrator.commonConfigPath();
            // The path is resolved after setGameDir, so it points into the temp directory. Its
            // parent folders are created because the temp directory starts empty.
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
            IxriVelConfigMigrator.migrateBeforeConfigLoad();
            return toml(file);
        } finally {
            FMLPaths.setGameDir(game);
        }
    }
}
