// Stand-in for the host's net.minecraft.world.level.storage.PrimaryLevelData: only what the mods call.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.level.levelgen.WorldOptions;

/** The world's data: its settings, clock, weather, spawn and end fight, shared by its levels. */
public class PrimaryLevelData implements ServerLevelData, WorldData {
    private final LevelSettings settings;
    private final WorldOptions options;
    private long gameTime;
    private long dayTime;
    private boolean raining;
    private boolean thundering;
    /** Ticks until set weather clears. */
    private int weatherTime;
    private BlockPos spawnPos = new BlockPos(0, 64, 0);
    private EndDragonFight.Data endDragonFightData = EndDragonFight.Data.f_289709_;

    public PrimaryLevelData(LevelSettings settings, WorldOptions options) {
        this.settings = settings;
        this.options = options;
    }

    @Override
    public String getLevelName() {
        return settings.levelName();
    }

    @Override
    public long getSeed() {
        return options.seed();
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    @Override
    public long getDayTime() {
        return dayTime;
    }

    @Override
    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    @Override
    public boolean isRaining() {
        return raining;
    }

    @Override
    public boolean m_6534_() {
        return thundering;
    }

    @Override
    public int m_6558_() {
        return weatherTime;
    }

    @Override
    public GameRules getGameRules() {
        return settings.gameRules();
    }

    @Override
    public Difficulty getDifficulty() {
        return settings.difficulty();
    }

    @Override
    public void setWeather(int clearTicks, int weatherTicks, boolean raining, boolean thundering) {
        this.weatherTime = weatherTicks;
        this.raining = raining;
        this.thundering = thundering;
    }

    @Override
    public void setSpawn(BlockPos pos, float angle) {
        this.spawnPos = pos;
    }

    @Override
    public BlockPos getSpawnPos() {
        return spawnPos;
    }

    /** One tick: the clocks advance and set weather runs out into clear skies. */
    @Override
    public void tick(boolean daylightCycle, boolean weatherCycle) {
        gameTime++;
        if (daylightCycle) {
            dayTime++;
        }
        if (!weatherCycle) {
            return;
        }
        if ((raining || thundering) && --weatherTime <= 0) {
            raining = false;
            thundering = false;
            weatherTime = 0;
        }
    }

    public EndDragonFight.Data m_6564_() {
        return endDragonFightData;
    }

    public void m_5915_(EndDragonFight.Data data) {
        this.endDragonFightData = data;
    }

    /** Marks the experimental-settings warning as seen; the stand-in shows no such warning. */
    public PrimaryLevelData withConfirmedWarning(boolean confirmed) {
        return this;
    }
}
