// Stand-in for the host's net.minecraft.world.level.storage.LevelStorageSource: only what the mods call.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** The saves folder: one folder per world. A world's shown name is kept in its levelname.txt. */
public class LevelStorageSource {
    private static final String NAME_FILE = "levelname.txt";

    private final Path savesDir;

    public LevelStorageSource(Path savesDir) {
        this.savesDir = savesDir;
    }

    public Path m_78257_() {
        return savesDir;
    }

    /**
     * No lock is taken on the folder, while the host refuses to open a world that another access
     * holds.
     */
    public LevelStorageAccess m_78260_(String folder) throws IOException {
        return new LevelStorageAccess(savesDir.resolve(folder));
    }

    /** Access to one world folder while it is open. */
    public class LevelStorageAccess implements AutoCloseable {
        private final Path folder;

        LevelStorageAccess(Path folder) {
            this.folder = folder;
        }

        public Path getFolder() {
            return folder;
        }

        /** The world's summary, or null when the folder holds no world. */
        public LevelSummary m_78308_() {
            if (!Files.isDirectory(folder)) {
                return null;
            }
            Path nameFile = folder.resolve(NAME_FILE);
            String name = folder.getFileName().toString();
            try {
                if (Files.isRegularFile(nameFile)) {
                    name = Files.readString(nameFile, StandardCharsets.UTF_8).trim();
                }
            } catch (IOException e) {
                return null;
            }
            return new LevelSummary(folder.getFileName().toString(), name);
        }

        public void m_78297_(String name) throws IOException {
            Files.createDirectories(folder);
            Files.writeString(folder.resolve(NAME_FILE), name.trim(), StandardCharsets.UTF_8);
        }

        /**
         * Nothing is released on close, while the host's access frees its lock on the world
         * folder.
         */
        @Override
        public void close() throws IOException {
        }
    }
}
