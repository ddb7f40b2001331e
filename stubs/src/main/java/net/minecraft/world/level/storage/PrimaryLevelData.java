// Stand-in for the host's net.minecraft.world.level.storage.PrimaryLevelData: only what the mods call.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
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
        // clearTicks is ignored and one counter serves rain and thunder alike, while the host
        // keeps separate clear, rain and thunder times.
        this.weatherTime = weatherTicks;
        this.raining = raining;
        this.thundering = thundering;
    }

    @Override
    public void setSpawn(BlockPos pos, float angle) {
        // The angle is dropped, so a spawn angle is never kept, unlike the host.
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
        // The host's weather cycle also starts rain and thunder by chance, while here only weather
        // that was set runs down.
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

    /** What level.dat keeps of the world: its settings, clock and spawn (the name lives in levelname.txt). */
    public CompoundTag save() {
        CompoundTag data = new CompoundTag();
        data.m_128405_("GameType", settings.gameType().ordinal());
        data.m_128405_("Difficulty", settings.difficulty().ordinal());
        data.m_128379_("hardcore", settings.hardcore());
        data.m_128379_("allowCommands", settings.allowCommands());
        data.m_128356_("seed", options.seed());
        // Weather and game rules are not written, so they reset on load, whereas the host's
        // level.dat keeps them.
        data.m_128356_("Time", gameTime);
        data.m_128356_("DayTime", dayTime);
        data.m_128405_("SpawnX", spawnPos.m_123341_());
        data.m_128405_("SpawnY", spawnPos.m_123342_());
        data.m_128405_("SpawnZ", spawnPos.m_123343_());
        return data;
    }

    /** The world data a level.dat holds, under the world's name. */
    public static PrimaryLevelData load(CompoundTag data, String name) {
        PrimaryLevelData loaded = new PrimaryLevelData(new LevelSettings(name,
                GameType.values()[data.m_128451_("GameType")], data.m_128471_("hardcore"),
                Difficulty.values()[data.m_128451_("Difficulty")], data.m_128471_("allowCommands"), new GameRules(),
                WorldDataConfiguration.f_244649_), new WorldOptions(data.m_128454_("seed"), true, false));
        loaded.gameTime = data.m_128454_("Time");
        loaded.dayTime = data.m_128454_("DayTime");
        loaded.spawnPos = new BlockPos(data.m_128451_("SpawnX"), data.m_128451_("SpawnY"), data.m_128451_("SpawnZ"));
        return loaded;
    }

    /** Marks the experimental-settings warning as seen; the stand-in shows no such warning. */
    public PrimaryLevelData withConfirmedWarning(boolean confirmed) {
        return this;
    }
}
