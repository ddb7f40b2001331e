// Stand-in for the host's net.minecraft.world.level.storage.LevelData: only what the mods call.
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;

/** What a level reads of its world's data. */
public interface LevelData {
    long getGameTime();

    long getDayTime();

    boolean isRaining();

    boolean isThundering();

    GameRules getGameRules();

    Difficulty getDifficulty();
}
