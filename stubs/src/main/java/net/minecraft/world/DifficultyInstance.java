// Stand-in for the host's net.minecraft.world.DifficultyInstance: only what the mods call.
package net.minecraft.world;

/** The difficulty at a place and time: the level's difficulty and the day time it was asked at. */
public class DifficultyInstance {
    private final Difficulty difficulty;
    private final long dayTime;

    public DifficultyInstance(Difficulty difficulty, long dayTime) {
        this.difficulty = difficulty;
        this.dayTime = dayTime;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public long getDayTime() {
        return dayTime;
    }
}
