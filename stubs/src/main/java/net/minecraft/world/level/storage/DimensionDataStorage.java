// Stand-in for the host's net.minecraft.world.level.storage.DimensionDataStorage: only what the mods call.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * A level's saved data by name. Each one is read from NAME.dat in the data folder the first time it
 * is asked for, and written back there on save when it is dirty, as {"data": its tag}.
 */
public class DimensionDataStorage {
    private final Path folder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    private Path fileOf(String name) {
        return folder.resolve(name + ".dat");
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> loader, String name) {
        SavedData known = cache.get(name);
        if (known != null) {
            return (T) known;
        }
        Path file = fileOf(name);
        if (!Files.isRegularFile(file)) {
            return null;
        }
        T loaded;
        try {
            CompoundTag root = NbtIo.readCompressed(file);
            loaded = loader.apply(root.m_128469_("data"));
        } catch (IOException e) {
            // A file that cannot be read throws here, while the host logs the error and returns
            // null.
            throw new UncheckedIOException("Could not read saved data " + file, e);
        }
        if (loaded != null) {
            cache.put(name, loaded);
        }
        return loaded;
    }

    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        T found = m_164858_(loader, name);
        if (found != null) {
            return found;
        }
        T created = factory.get();
        m_164855_(name, created);
        return created;
    }

    public void m_164855_(String name, SavedData data) {
        cache.put(name, data);
    }

    /** Writes every dirty saved data to its file. */
    public void save() {
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            SavedData data = entry.getValue();
            if (!data.m_77764_()) {
                continue;
            }
            CompoundTag root = new CompoundTag();
            // Only "data" goes in the root, while the host's file also records the data version.
            root.m_128365_("data", data.m_7176_(new CompoundTag()));
            try {
                Files.createDirectories(folder);
                NbtIo.writeCompressed(root, fileOf(entry.getKey()));
            } catch (IOException e) {
                // A failed write throws here and leaves later entries unsaved, while the host logs
                // it.
                throw new UncheckedIOException("Could not write saved data " + entry.getKey(), e);
            }
            data.setDirty(false);
        }
    }
}
