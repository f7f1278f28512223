// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Records the configs the mod registers; the host loads them after the mod is constructed.
 */
public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private static final List<ModConfig> CONFIGS = new ArrayList<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        CONFIGS.add(new ModConfig(type, spec, fileName));
    }

    /** Host: the configs registered so far, in registration order. */
    public static List<ModConfig> configs() {
        return List.copyOf(CONFIGS);
    }

    /**
     * Host: loads every registered config from its file under FMLPaths.CONFIGDIR, creating the
     * directories, and returns them so the loader can raise ModConfigEvent.Loading for each.
     */
    public static List<ModConfig> loadConfigs() {
        for (ModConfig config : CONFIGS) {
            Path file = config.getFullPath();
            try {
                Files.createDirectories(file.getParent());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            config.getSpec().load(file);
        }
        return configs();
    }
}
