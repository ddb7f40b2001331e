// Stand-in for the host's net.minecraft.world.level.storage.ServerLevelData: only what the mods call.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

/** The world data the server changes: clock, weather and spawn. */
public interface ServerLevelData extends LevelData {
    boolean m_6534_();

    /** Ticks left of the thunder, or of the calm before it. */
    int m_6558_();

    long getSeed();

    void setDayTime(long dayTime);

    void setWeather(int clearTicks, int weatherTicks, boolean raining, boolean thundering);

    void setSpawn(BlockPos pos, float angle);

    BlockPos getSpawnPos();

    void tick(boolean daylightCycle, boolean weatherCycle);

    @Override
    default boolean isThundering() {
        return m_6534_();
    }
}
