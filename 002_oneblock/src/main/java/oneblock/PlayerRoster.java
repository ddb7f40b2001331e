/*
 * Builds, for one player and one dimension slot, the list of phases in that dimension's run, with
 * how far each one is reached, and carries it over the network. build reads the island board and
 * its playback cursor. write and read must handle the same fields in the same order, and both cap
 * entries at MAX_ENTRIES.
 */
package oneblock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

record PlayerRoster(int index, String label, boolean current, boolean last, List<RosterEntry> entries) {
    static final int MAX_ENTRIES = 32;

    static PlayerRoster build(ServerPlayer player, int slot) {
        ServerLevel level = player.f_8924_.m_129880_(Dimensions.DIMENSIONS.get(slot));
        String label = Dimensions.dimensionName(Dimensions.DIMENSIONS.get(slot));
        boolean last = slot == Dimensions.DIMENSIONS.size() - 1;
        // A dimension the server does not return still gets a row with its label and last flag,
        // but it has no entries and is never current.
        if (level == null) {
            return new PlayerRoster(slot, label, false, last, List.of());
        }
        BoardSavedData board = OneBlockEvents2.getIsland(level);
        PlaybackCursor cursor = board.getGame();
        // Worked case: segmentNumber 3 gives reachedRank 2, so phases 0 to 2 are reached, 0 and 1
        // are upgradable, and phase 2 is current. Once the run is finished, every phase is
        // upgradable and none is current.
        int reachedRank = cursor.segmentNumber() - 1;
        ChestSpec selected = OneBlockEvents2.getLootTable(board, board.getSlot(OneBlockSlots.slotOf(player)));
        List<RosterEntry> entries = new ArrayList<>();
        List<ChestSpec> track = cursor.getTrack().phases();
        for (int index = 0; index < track.size(); ++index) {
            boolean reached = index <= reachedRank;
            boolean upgradable = index < reachedRank || cursor.isFinished();
            boolean current = reached && !upgradable;
            // selected compares by reference with the spec chosen for the player's slot. Only the
            // current phase carries its steps and segment length, stored in the price and bonus
            // fields.
            entries.add(new RosterEntry(track.get(index).key(), reached, upgradable, reached && selected == track.get(index),
                    current ? cursor.stepsIntoSegment() : 0, current ? cursor.segmentLength() : 0));
        }
        return new PlayerRoster(slot, label, level == player.m_284548_(), last, entries);
    }

    void write(FriendlyByteBuf buf) {
        buf.m_130130_(this.index);
        buf.m_130072_(this.label, MAX_ENTRIES);
        buf.writeBoolean(this.current);
        buf.writeBoolean(this.last);
        // Entries past MAX_ENTRIES are dropped, so read, which caps the same way, stays aligned
        // with what was written.
        int count = Math.min(this.entries.size(), MAX_ENTRIES);
        buf.m_130130_(count);
        for (RosterEntry entry : this.entries.subList(0, count)) {
            buf.m_130072_(entry.name(), 64);
            buf.writeBoolean(entry.reached());
            buf.writeBoolean(entry.upgradable());
            buf.writeBoolean(entry.selected());
            buf.m_130130_(entry.price());
            buf.m_130130_(entry.bonus());
        }
    }

    static PlayerRoster read(FriendlyByteBuf buf) {
        int slot = buf.m_130242_();
        String label = buf.m_130136_(MAX_ENTRIES);
        boolean current = buf.readBoolean();
        boolean last = buf.readBoolean();
        int count = Math.min(buf.m_130242_(), MAX_ENTRIES);
        List<RosterEntry> entries = new ArrayList<>();
        for (int index = 0; index < count; ++index) {
            entries.add(new RosterEntry(buf.m_130136_(64), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.m_130242_(), buf.m_130242_()));
        }
        return new PlayerRoster(slot, label, current, last, entries);
    }

    public int getIndex() {
        return index;
    }

    public String getLabel() {
        return label;
    }

    public boolean isCurrent() {
        return current;
    }

    public boolean isLast() {
        return last;
    }

    public List<RosterEntry> getEntries() {
        return entries;
    }

    record RosterEntry(String name, boolean reached, boolean upgradable, boolean selected, int price, int bonus) {
        /**
         * Upgradable phases show as full. Other phases use price over bonus clamped to 0..1, so 3
         * steps of 12 give 0.25, and a zero bonus gives 0.
         */
        float getProgress() {
            if (this.upgradable) {
                return 1.0F;
            }
            if (this.bonus <= 0) {
                return 0.0F;
            }
            return Math.max(0.0F, Math.min(1.0F, (float) this.price / (float) this.bonus));
        }

        public String getName() {
            return name;
        }

        public boolean isReached() {
            return reached;
        }

        public boolean isUpgradable() {
            return upgradable;
        }

        public boolean isSelected() {
            return selected;
        }

        public int getPrice() {
            return price;
        }

        public int getBonus() {
            return bonus;
        }
    }
}
