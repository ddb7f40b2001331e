// Stand-in for the host's net.minecraftforge.fml.ModList: only what the mods call.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.language.IModInfo;

/** The mods the launcher loaded. */
public class ModList {
    private static final ModList INSTANCE = new ModList();

    /** The game, Forge and Pehkui: the stand-in itself holds what the mods call of them (stubs/). */
    private static final Set<String> HOST_MODS = Set.of("minecraft", "forge", "pehkui");

    private final List<ModContainer> mods = new ArrayList<>();

    public static ModList get() {
        return INSTANCE;
    }

    /** The launcher adds each mod it loads. */
    public synchronized void add(ModContainer container) {
        mods.add(container);
    }

    /** Whether the mod is there: one the launcher loaded, or a host mod whose API the stand-in holds. */
    public synchronized boolean isLoaded(String modId) {
        // True for the three host ids even though getModContainerById finds no container for them;
        // Forge answers both from the mods it loaded.
        return HOST_MODS.contains(modId) || getModContainerById(modId).isPresent();
    }

    public synchronized Optional<ModContainer> getModContainerById(String modId) {
        return mods.stream().filter(m -> m.getModId().equals(modId)).findFirst();
    }

    public synchronized IModFileInfo getModFileById(String modId) {
        return getModContainerById(modId).map(m -> m.getModInfo().getOwningFile()).orElse(null);
    }

    public synchronized List<IModInfo> getMods() {
        return mods.stream().map(ModContainer::getModInfo).toList();
    }

    public synchronized int size() {
        return mods.size();
    }
}
