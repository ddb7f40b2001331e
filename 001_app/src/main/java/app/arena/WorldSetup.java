/*
 * Prepares a ServerLevel for a Scenario. applyPreset sets a fixed list of boolean game rules,
 * applies the weather and time labels, and then passes a placement resolved by SpawnSafety to the
 * level. The weather and time helpers can also be called alone. filterBlockState replaces certain
 * states just above the ground, and setChunksForced sets the forced flag for every chunk the
 * scenario bounds touch.
 */
package app.arena;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class WorldSetup {

    private WorldSetup() {}

    public static void applyPreset(ServerLevel level, Scenario scenario, String weatherLabel, String timeLabel) {
        MinecraftServer server = level.m_7654_();
        GameRules rules = level.m_46469_();
        // Fourteen rules are set in sequence: f_46154_ and f_46133_ to true, the rest to false.
        setRule(rules, GameRules.f_46134_, server, false);
        setRule(rules, GameRules.f_46135_, server, false);
        setRule(rules, GameRules.f_46136_, server, false);
        setRule(rules, GameRules.f_46137_, server, false);
        setRule(rules, GameRules.f_46131_, server, false);
        setRule(rules, GameRules.f_46132_, server, false);
        setRule(rules, GameRules.f_46124_, server, false);
        setRule(rules, GameRules.f_46125_, server, false);
        setRule(rules, GameRules.f_220347_, server, false);
        setRule(rules, GameRules.f_46155_, server, false);
        setRule(rules, GameRules.f_46154_, server, true);
        setRule(rules, GameRules.f_46133_, server, true);
        setRule(rules, GameRules.f_46153_, server, false);
        setRule(rules, GameRules.f_46142_, server, false);
        setWeather(level, weatherLabel);
        setTime(level, timeLabel);
        // The placement is resolved from the scenario's returnPose, and its x, y, z and yaw are
        // passed to m_8733_.
        var respawn = SpawnSafety.resolvePlacement(level, scenario, scenario.returnPose());
        level.m_8733_(BlockPos.m_274561_(respawn.x(), respawn.y(), respawn.z()), respawn.yaw());
    }

    private static void setRule(GameRules rules, GameRules.Key<GameRules.BooleanValue> key,
                                MinecraftServer server, boolean enabled) {
        // Writes only when the current value differs from the one wanted, so rules that already
        // match are left alone.
        if (rules.m_46207_(key) != enabled) rules.m_46170_(key).m_46246_(enabled, server);
    }

    public static void setWeather(ServerLevel level, String weatherLabel) {
        level.m_46469_().m_46170_(GameRules.f_46150_).m_46246_(false, level.m_7654_());
        // A null label throws NullPointerException, as switching on a null String does in Java.
        // Unknown labels take the default branch.
        switch (weatherLabel) {
            case "lluvia" -> level.m_8606_(0, 1000000, true, false);
            case "tormenta" -> level.m_8606_(0, 1000000, true, true);
            default -> level.m_8606_(1000000, 0, false, false);
        }
    }

    public static void setTime(ServerLevel level, String timeLabel) {
        level.m_46469_().m_46170_(GameRules.f_46140_).m_46246_(false, level.m_7654_());
        long targetOfDay = switch (timeLabel) {
            case "dia" -> 1000L;
            case "noche" -> 18000L;
            default -> 12000L;
        };
        // Keeps the whole multiples of 24000 and replaces the remainder. Example: with the read
        // value at 50000 and "noche", the result is 48000 + 18000 = 66000.
        level.m_8615_(level.m_46468_() / 24000L * 24000L + targetOfDay);
    }

    public static BlockState filterBlockState(BlockState state, int elevation, int groundY) {
        // For state f_152588_, only the two levels directly above groundY are replaced. Example:
        // with groundY 64, that means elevations 65 and 66.
        if (state.m_60713_(Blocks.f_152588_)
                && (elevation == groundY + 1 || elevation == groundY + 2))
            return Blocks.f_50016_.m_49966_();
        // Custom blocks are replaced on the three levels above groundY, so 65 to 67 when groundY
        // is 64.
        if (elevation > groundY && elevation <= groundY + 3 && BlockRegistry.isCustomBlock(state))
            return Blocks.f_50016_.m_49966_();
        return state;
    }

    public static void setChunksForced(ServerLevel level, Scenario scenario, boolean forced) {
        Scenario.Bounds bounds = scenario.bounds();
        // The arithmetic shift by 4 divides by 16 and rounds down, including for negatives.
        // Example: minX -5 gives chunk -1, and maxX 20 gives chunk 1, so chunks -1 to 1 are
        // covered.
        int minChunkX = bounds.minX() >> 4;
        int maxChunkX = bounds.maxX() >> 4;
        int minChunkZ = bounds.minZ() >> 4;
        int maxChunkZ = bounds.maxZ() >> 4;
        for (int x = minChunkX; x <= maxChunkX; x++)
            for (int z = minChunkZ; z <= maxChunkZ; z++)
                level.m_8602_(x, z, forced);
    }
}
