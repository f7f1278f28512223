// Stand-in for Forge: a plain host class written from the mod's callers; not the real Forge.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

/**
 * The game directory, run/ under the working directory unless the host sets another, and the
 * config directory inside it.
 */
public enum FMLPaths {
    GAMEDIR,
    CONFIGDIR;

    private static Path gameDir = Path.of("run").toAbsolutePath();

    public Path get() {
        return this == GAMEDIR ? gameDir : gameDir.resolve("config");
    }

    /** Host: moves the game directory, and with it the config directory. */
    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath();
    }
}
