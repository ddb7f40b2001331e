// Stand-in for the host's net.minecraft.client.gui.screens.worldselection.WorldOpenFlows: opening and creating single-player worlds.
package net.minecraft.client.gui.screens.worldselection;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Function;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.storage.LevelStorageSource;

public class WorldOpenFlows {
    private final Minecraft minecraft;
    private final LevelStorageSource levelSource;

    public WorldOpenFlows(Minecraft minecraft, LevelStorageSource levelSource) {
        this.minecraft = minecraft;
        this.levelSource = levelSource;
    }

    // Opens a saved world: its integrated server starts and the player logs in. Without a world there, the parent
    // screen stays.
    public void m_233133_(Screen parent, String levelId) {
        Path folder = levelSource.m_78257_().resolve(levelId);
        System.out.println("[client] open world " + folder);
        if (!Files.isRegularFile(folder.resolve("level.dat"))) {
            System.out.println("[client] no world in " + folder);
            if (minecraft.f_91073_ == null) minecraft.m_91152_(parent);
            return;
        }
        minecraft.openWorld(levelId, null, null);
    }

    // Creates a new world in a folder with these settings and options, then opens it. The stand-in's levels are
    // made empty, so the dimensions the caller would generate are not asked for.
    public void m_233157_(String folder, LevelSettings settings, WorldOptions options,
            Function<RegistryAccess, WorldDimensions> dimensions) {
        System.out.println("[client] create world " + levelSource.m_78257_().resolve(folder));
        minecraft.openWorld(folder, settings, options);
    }
}
