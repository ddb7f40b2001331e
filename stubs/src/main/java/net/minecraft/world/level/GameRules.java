// Stand-in for the host's net.minecraft.world.level.GameRules: only what the mods call.
package net.minecraft.world.level;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

/** The world's rules: each key names a boolean or whole-number value that the rules hold. */
public class GameRules {
    /** Every rule by its id, as the /gamerule command lists them. */
    private static final Map<String, Key<?>> KEYS = new LinkedHashMap<>();

    /**
     * Only these rules are registered in this stub; the game defines many more.
     */
    public static final Key<BooleanValue> f_46124_ = bool("doFireTick", true);
    public static final Key<BooleanValue> f_46125_ = bool("mobGriefing", true);
    public static final Key<BooleanValue> f_46131_ = bool("doMobLoot", true);
    public static final Key<BooleanValue> f_46132_ = bool("doTileDrops", true);
    public static final Key<BooleanValue> f_46133_ = bool("keepInventory", false);
    public static final Key<BooleanValue> f_46134_ = bool("doMobSpawning", true);
    public static final Key<BooleanValue> f_46135_ = bool("doPatrolSpawning", true);
    public static final Key<BooleanValue> f_46136_ = bool("doTraderSpawning", true);
    public static final Key<BooleanValue> f_46137_ = bool("doInsomnia", true);
    public static final Key<BooleanValue> f_46140_ = bool("doDaylightCycle", true);
    public static final Key<IntegerValue> f_46147_ = integer("spawnRadius", 10);
    public static final Key<BooleanValue> f_46150_ = bool("doWeatherCycle", true);
    public static final Key<BooleanValue> f_46142_ = bool("announceAdvancements", true);
    public static final Key<BooleanValue> f_46153_ = bool("showDeathMessages", true);
    public static final Key<BooleanValue> f_46154_ = bool("doImmediateRespawn", false);
    public static final Key<BooleanValue> f_46155_ = bool("doEntityDrops", true);
    public static final Key<BooleanValue> f_220347_ = bool("doWardenSpawning", true);

    private final Map<Key<?>, Value<?>> values = new HashMap<>();

    public GameRules() {
    }

    private static Key<BooleanValue> bool(String id, boolean initial) {
        return register(new Key<>(id, () -> new BooleanValue(initial)));
    }

    private static Key<IntegerValue> integer(String id, int initial) {
        return register(new Key<>(id, () -> new IntegerValue(initial)));
    }

    private static <T extends Value<T>> Key<T> register(Key<T> key) {
        KEYS.put(key.getId(), key);
        return key;
    }

    /** Every rule's key. */
    public static Collection<Key<?>> keys() {
        return KEYS.values();
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) {
        return (T) values.computeIfAbsent(key, k -> k.factory.create());
    }

    public boolean m_46207_(Key<BooleanValue> key) {
        return m_46170_(key).get();
    }

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final Factory<T> factory;

        Key(String id, Factory<T> factory) {
            this.id = id;
            this.factory = factory;
        }

        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    private interface Factory<T> {
        T create();
    }

    public abstract static class Value<T extends Value<T>> {
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        BooleanValue(boolean value) {
            this.value = value;
        }

        public boolean get() {
            return value;
        }

        /**
         * The server argument is ignored and nothing learns of the change, unlike the game, where
         * setting a rule value also runs the rule's change callback with that server.
         */
        public void m_46246_(boolean value, MinecraftServer server) {
            this.value = value;
        }

        @Override
        public String toString() {
            return Boolean.toString(value);
        }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        IntegerValue(int value) {
            this.value = value;
        }

        public int get() {
            return value;
        }

        /**
         * As with the boolean rule, the server argument is ignored here, while the game runs the
         * rule's change callback.
         */
        public void m_151489_(int value, MinecraftServer server) {
            this.value = value;
        }

        @Override
        public String toString() {
            return Integer.toString(value);
        }
    }
}
