// Stand-in for the host's net.minecraftforge.fml.loading.FMLPaths: only what the mods call.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config"),
    MODSDIR("mods");

    private static Path gameDir = Path.of("run");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** The launcher sets the game folder (default run/) before the mod loads. */
    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath().normalize();
    }

    public Path get() {
        Path path = relative.isEmpty() ? gameDir.toAbsolutePath().normalize() : gameDir.toAbsolutePath().normalize().resolve(relative);
        try {
            // Creates the folder on every call; Forge creates the folders once, when the paths are
            // set.
            Files.createDirectories(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return path;
    }
}
