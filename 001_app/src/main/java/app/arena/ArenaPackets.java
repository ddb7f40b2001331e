/*
 * Defines the arena's network payloads as records, each with a write that puts its fields into a
 * FriendlyByteBuf and a static read that takes them back in the same order. The buffer carries no
 * field names, so any change to the order or to the calls on one side must be mirrored on the
 * other. Collections go out as a count followed by the items, and each read bounds that count
 * before looping. HudState also turns its fields into message keys with arguments for the HUD
 * board, and ResultPayload trims its lists in its constructor, which read passes through as well.
 */
package app.arena;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;

public final class ArenaPackets {

    public static final int MAX_STRING = 256;
    /**
     * Bound on the settings entries sent by ConfigSync.write; ConfigSync.read applies the same
     * bound as a literal 32, so the two must change together.
     */
    public static final int MAX_ENTRIES = 32;

    private ArenaPackets() {}

    /**
     * Carried by ActionPacket; both ends need the same constant list for read to return the
     * constant that was written.
     */
    public enum ZoneAction {
        R,
        T,
        Y,
        H,
        PINCHOS,
        ACERCAR,
        ALEJAR;
    }

    /**
     * Shared by StatusUpdate and ConfigSync as their first field.
     */
    public enum Side {
        Y,
        H;
    }

    public record ActionPacket(ZoneAction action) {
        void write(FriendlyByteBuf buf) {
            buf.m_130068_(action);
        }

        static ActionPacket read(FriendlyByteBuf buf) {
            return new ActionPacket(buf.m_130066_(ZoneAction.class));
        }
    }

    public record MapInfo(String name, String author, String description, int size) {
        void write(FriendlyByteBuf buf) {
            buf.m_130072_(name, 256);
            buf.m_130072_(author, 256);
            buf.m_130072_(description, 256);
            buf.m_130130_(size);
        }

        /**
         * Reads name, author, description and size in write's order, passing the same 256 for each
         * string that write uses.
         */
        static MapInfo read(FriendlyByteBuf buf) {
            return new MapInfo(buf.m_130136_(256), buf.m_130136_(256), buf.m_130136_(256), buf.m_130242_());
        }
    }

    public record StatusUpdate(Side side, String label, int value) {
        void write(FriendlyByteBuf buf) {
            buf.m_130068_(side);
            buf.m_130072_(label, 256);
            buf.m_130130_(value);
        }

        static StatusUpdate read(FriendlyByteBuf buf) {
            // Reads side, label and value in the order write sends them.
            return new StatusUpdate(buf.m_130066_(Side.class), buf.m_130136_(256), buf.m_130242_());
        }
    }

    public record ReadyState(String playerName, boolean ready) {
        void write(FriendlyByteBuf buf) {
            buf.m_130072_(playerName, 256);
            buf.writeBoolean(ready);
        }

        static ReadyState read(FriendlyByteBuf buf) {
            return new ReadyState(buf.m_130136_(256), buf.readBoolean());
        }
    }

    /**
     * Sent as a row count followed by thirteen fields per row.
     */
    public record PlayerList2(List<ArenaTools.PlayerRow> players) {

        void write(FriendlyByteBuf buf) {
            buf.m_130130_(players.size());
            for (ArenaTools.PlayerRow row : players) {
                buf.m_130072_(row.id(), 256);
                buf.m_130072_(row.name(), 256);
                buf.writeBoolean(row.alive());
                buf.m_130130_(row.health());
                buf.m_130130_(row.power());
                buf.m_130072_(row.formId(), 256);
                buf.m_130130_(row.charges());
                buf.writeBoolean(row.shield());
                buf.m_130072_(row.weapon(), 256);
                buf.m_130072_(row.armor(), 256);
                buf.m_130130_(row.level());
                buf.m_130130_(row.reach());
                buf.writeBoolean(row.queued());
            }
        }

        static PlayerList2 read(FriendlyByteBuf buf) {
            // Caps the number of rows read from a single packet
            int count = Math.min(buf.m_130242_(), 600);
            List<ArenaTools.PlayerRow> players = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                // Constructor arguments are evaluated left to right, so this argument list is the
                // read order and must follow write's field order exactly.
                players.add(
                        new ArenaTools.PlayerRow(
                                buf.m_130136_(256),
                                buf.m_130136_(256),
                                buf.readBoolean(),
                                buf.m_130242_(),
                                buf.m_130242_(),
                                buf.m_130136_(256),
                                buf.m_130242_(),
                                buf.readBoolean(),
                                buf.m_130136_(256),
                                buf.m_130136_(256),
                                buf.m_130242_(),
                                buf.m_130242_(),
                                buf.readBoolean()));
            }
            return new PlayerList2(players);
        }
    }

    /**
     * Has fifteen components; the three shorter constructors fill the trailing ones with defaults,
     * and write always sends all fifteen.
     */
    public record HudState(
            String roundName,
            int timerSeconds,
            int closeSeconds,
            int closeBlocks,
            int density,
            int minChange,
            int maxChange,
            boolean spikesEnabled,
            int minRadius,
            boolean ambientEnabled,
            boolean zoneEnabled,
            int ovalSize,
            String weatherName,
            boolean cracked,
            int nextPhase) {

        /**
         * FREE goes through the twelve-argument constructor, so weatherName is empty, cracked is
         * false and nextPhase is NO_DEADLINE_STATE. Its -1 values for closeBlocks, density and
         * minRadius survive sending because write does not clamp those fields.
         */
        // What the tablita reads: the phase, fighters alive, enrolled, countdown, elapsed time,
        // the draw flag, the trap time and whether the floor spikes run.
        public String phase() { return roundName; }
        /**
         * Each of these returns a component under another name: alive() is timerSeconds,
         * enrolled() is closeSeconds, countdown() is closeBlocks, timeLeft() is density,
         * phaseFlag() is spikesEnabled and spikeDamage() is minRadius, so constructor calls must
         * put the board values in those positions.
         */
        public int alive() { return timerSeconds; }
        public int enrolled() { return closeSeconds; }
        public int countdown() { return closeBlocks; }
        public int timeLeft() { return density; }
        public boolean phaseFlag() { return spikesEnabled; }
        public int spikeDamage() { return minRadius; }

        public static final HudState FREE = new HudState("LIBRE", 0, 0, -1, -1, 0, 0, false, -1, false, false, 0);

        // Negative nextPhase codes; non-negative values are shown as a time
        public static final int MINIMUM_STATE = -1;
        public static final int PAUSE_STATE = -2;
        public static final int CRACKS_STATE = -3;
        /**
         * getNextPhaseArgs has no case for this code, so it yields null there, as any other
         * unlisted negative code does.
         */
        public static final int NO_DEADLINE_STATE = -4;

        public HudState(
                String roundName,
                int timerSeconds,
                int closeSeconds,
                int closeBlocks,
                int density,
                int minChange,
                int maxChange,
                boolean spikesEnabled,
                int minRadius,
                boolean ambientEnabled,
                boolean zoneEnabled,
                int ovalSize) {
            this(
                    roundName,
                    timerSeconds,
                    closeSeconds,
                    closeBlocks,
                    density,
                    minChange,
                    maxChange,
                    spikesEnabled,
                    minRadius,
                    ambientEnabled,
                    zoneEnabled,
                    ovalSize,
                    "",
                    false,
                    NO_DEADLINE_STATE);
        }

        /**
         * Adds ovalSize 0 and hands off to the twelve-argument form, which in turn fills in the
         * last three defaults.
         */
        public HudState(
                String roundName,
                int timerSeconds,
                int closeSeconds,
                int closeBlocks,
                int density,
                int minChange,
                int maxChange,
                boolean spikesEnabled,
                int minRadius,
                boolean ambientEnabled,
                boolean zoneEnabled) {
            this(
                    roundName,
                    timerSeconds,
                    closeSeconds,
                    closeBlocks,
                    density,
                    minChange,
                    maxChange,
                    spikesEnabled,
                    minRadius,
                    ambientEnabled,
                    zoneEnabled,
                    0);
        }

        /**
         * Adds zoneEnabled false and delegates to the eleven-argument form.
         */
        public HudState(
                String roundName,
                int timerSeconds,
                int closeSeconds,
                int closeBlocks,
                int density,
                int minChange,
                int maxChange,
                boolean spikesEnabled,
                int minRadius,
                boolean ambientEnabled) {
            this(
                    roundName,
                    timerSeconds,
                    closeSeconds,
                    closeBlocks,
                    density,
                    minChange,
                    maxChange,
                    spikesEnabled,
                    minRadius,
                    ambientEnabled,
                    false);
        }

        public Object[] getHudTextArgs() {
            // Returns null when there is no weather name, so the caller can leave the mode line
            // out.
            if (weatherName == null || weatherName.isEmpty()) {
                return null;
            }
            String mode = "showcase_arena.hud.tablita.modo." + weatherName;
            // The mode key ends in weatherName, so "lluvia" gives ...modo.lluvia; when cracked is
            // set, the with-cracks key is put in front of the mode key.
            return cracked
                    ? new Object[] {
                        "showcase_arena.hud.tablita.modo_con_grietas", mode
                    }
                    : new Object[] {mode};
        }

        public Object[] getNextPhaseArgs() {
            String prefix = "showcase_arena.hud.tablita.proximo.";
            // Non-negative values count as a time: 90 gives the "en" key followed by
            // ArenaHudText.formatTime(90).
            if (nextPhase >= 0) {
                return new Object[] {
                    prefix + "en", ArenaHudText.formatTime(nextPhase)
                };
            }
            Object[] args;
            // Negative values pick a key by state code; NO_DEADLINE_STATE and any unknown code
            // give null.
            switch (nextPhase) {
                case CRACKS_STATE:
                    args = new Object[] {prefix + "grietas"};
                    break;
                case PAUSE_STATE:
                    args = new Object[] {prefix + "pausa"};
                    break;
                case MINIMUM_STATE:
                    args = new Object[] {prefix + "minimo"};
                    break;
                default:
                    args = null;
                    break;
            }
            return args;
        }

        public Object[] getCloseArgs() {
            String prefix = "showcase_arena.hud.tablita.";
            // An ovalSize of zero or less drops the oval keys; ambientEnabled picks the waiting
            // key, which carries only minChange.
            if (ovalSize <= 0) {
                return ambientEnabled
                        ? new Object[] {
                            prefix + "cierre_esperando", minChange
                        }
                        : new Object[] {
                            prefix + "cierre_valor", minChange, maxChange
                        };
            }
            // With an oval, each bound is also shown with ovalSize added: minChange 5, maxChange
            // 9, ovalSize 3 and ambientEnabled false give cierre_ovalo_valor with 5, 8, 9 and 12.
            return ambientEnabled
                    ? new Object[] {
                        prefix + "cierre_ovalo_esperando", minChange, minChange + ovalSize
                    }
                    : new Object[] {
                        prefix + "cierre_ovalo_valor",
                        minChange,
                        minChange + ovalSize,
                        maxChange,
                        maxChange + ovalSize
                    };
        }

        void write(FriendlyByteBuf buf) {
            // timerSeconds, closeSeconds, minChange, maxChange and ovalSize are floored at zero,
            // but nextPhase goes out as is so that its negative state codes reach the reader.
            buf.m_130072_(roundName, 16);
            buf.m_130130_(Math.max(0, timerSeconds));
            buf.m_130130_(Math.max(0, closeSeconds));
            buf.m_130130_(closeBlocks);
            buf.m_130130_(density);
            buf.m_130130_(Math.max(0, minChange));
            buf.m_130130_(Math.max(0, maxChange));
            buf.writeBoolean(spikesEnabled);
            buf.m_130130_(minRadius);
            buf.writeBoolean(ambientEnabled);
            buf.writeBoolean(zoneEnabled);
            buf.m_130130_(Math.max(0, ovalSize));
            // A null weatherName is sent as the empty string, which getHudTextArgs treats the same
            // as null.
            buf.m_130072_(weatherName == null ? "" : weatherName, 16);
            buf.writeBoolean(cracked);
            buf.m_130130_(nextPhase);
        }

        static HudState read(FriendlyByteBuf buf) {
            // Reads all fifteen fields in write's order through the canonical constructor; the 16
            // passed for both strings must match write.
            return new HudState(
                    buf.m_130136_(16),
                    buf.m_130242_(),
                    buf.m_130242_(),
                    buf.m_130242_(),
                    buf.m_130242_(),
                    buf.m_130242_(),
                    buf.m_130242_(),
                    buf.readBoolean(),
                    buf.m_130242_(),
                    buf.readBoolean(),
                    buf.readBoolean(),
                    buf.m_130242_(),
                    buf.m_130136_(16),
                    buf.readBoolean(),
                    buf.m_130242_());
        }
    }

    public record ConfigSync(Side mode, Map<String, String> settings, boolean enabled) {

        /** enabled marks a panel whose values can't be changed now. */
        public boolean locked() {
            return enabled;
        }

        void write(FriendlyByteBuf buf) {
            // Sends at most MAX_ENTRIES pairs, taking the first ones in the map's own iteration
            // order; the count goes first so read knows how many pairs follow, and the boolean
            // comes last.
            buf.m_130068_(mode);
            int count = Math.min(settings.size(), MAX_ENTRIES);
            buf.m_130130_(count);
            settings.entrySet().stream().limit(count).forEach(entry -> {
                buf.m_130072_(entry.getKey(), 256);
                buf.m_130072_(entry.getValue(), 256);
            });
            buf.writeBoolean(enabled);
        }

        static ConfigSync read(FriendlyByteBuf buf) {
            Side mode = buf.m_130066_(Side.class);
            int count = Math.min(buf.m_130242_(), 32);
            // Keeps the received order; a repeated key overwrites the earlier value, so the map
            // can end up with fewer entries than count.
            Map<String, String> settings = new LinkedHashMap<>();
            for (int i = 0; i < count; i++) {
                settings.put(buf.m_130136_(256), buf.m_130136_(256));
            }
            return new ConfigSync(mode, settings, buf.readBoolean());
        }
    }

    public record ResultPayload(List<RankEntry> ranking, List<RankEntry> podium, boolean openRegistration, boolean revealPodium) {

        public static final int MAX_RANKING = 100;
        public static final int MAX_PODIUM = 5;

        /**
         * Holds no entries, with both flags set to true.
         */
        public static final ResultPayload EMPTY = new ResultPayload(List.of(), List.of(), true, true);

        public ResultPayload(List<RankEntry> ranking, List<RankEntry> podium, boolean openRegistration, boolean revealPodium) {
            // Keeps only the first MAX_RANKING and MAX_PODIUM entries as unmodifiable copies, so
            // 120 ranking entries leave 100; read also goes through here, so received lists get
            // the same bounds.
            List<RankEntry> rankingCopy = List.copyOf(ranking.subList(0, Math.min(MAX_RANKING, ranking.size())));
            List<RankEntry> podiumCopy = List.copyOf(podium.subList(0, Math.min(MAX_PODIUM, podium.size())));
            this.ranking = rankingCopy;
            this.podium = podiumCopy;
            this.openRegistration = openRegistration;
            this.revealPodium = revealPodium;
        }

        void write(FriendlyByteBuf buf) {
            writeEntries(buf, ranking);
            writeEntries(buf, podium);
            buf.writeBoolean(openRegistration);
            buf.writeBoolean(revealPodium);
        }

        static ResultPayload read(FriendlyByteBuf buf) {
            return new ResultPayload(
                    readEntries(buf, MAX_RANKING),
                    readEntries(buf, MAX_PODIUM),
                    buf.readBoolean(),
                    buf.readBoolean());
        }

        private static void writeEntries(FriendlyByteBuf buf, List<RankEntry> list) {
            // Writes the size, then each name and score, with negative scores sent as 0; lists
            // built by this record are already within the limits that readEntries applies.
            buf.m_130130_(list.size());
            for (RankEntry entry : list) {
                buf.m_130072_(entry.player(), 256);
                buf.m_130130_(Math.max(0, entry.score()));
            }
        }

        private static List<RankEntry> readEntries(FriendlyByteBuf buf, int limit) {
            // Bounds the count to the range 0 to limit, so a sent count of 7 with limit 5 reads 5
            // entries.
            int count = Math.max(0, Math.min(buf.m_130242_(), limit));
            List<RankEntry> entries = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                entries.add(new RankEntry(buf.m_130136_(256), buf.m_130242_()));
            }
            return entries;
        }

        public record RankEntry(String player, int score) {}
    }
}
