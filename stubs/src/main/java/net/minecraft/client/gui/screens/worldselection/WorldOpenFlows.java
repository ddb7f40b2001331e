// Stand-in for the host's net.minecraft.client.gui.screens.worldselection.WorldOpenFlows: opening and creating single-player worlds.
package net.minecraft.client.gui.screens.worldselection;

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

    // Opens a saved world. The stand-in game runs the one world the launcher started, so it only says so.
    public void m_233133_(Screen parent, String levelId) {
        System.out.println("[client] open world " + levelSource.m_78257_().resolve(levelId)
                + ": the stand-in game keeps the world it started with");
        if (minecraft.f_91073_ == null) minecraft.m_91152_(parent);
    }

    // Creates a new world in a folder. The stand-in game makes no new worlds while it runs.
    public void m_233157_(String folder, LevelSettings settings, WorldOptions options,
            Function<RegistryAccess, WorldDimensions> dimensions) {
        System.out.println("[client] create world " + levelSource.m_78257_().resolve(folder)
                + ": the stand-in game keeps the world it started with");
    }
}
