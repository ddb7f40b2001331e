/*
 * Captures, for one player, a row per dimension describing its run progress, plus the distinct
 * active extras found on those islands, and sends this over the network. capture walks the
 * dimensions in list order. write and read must emit and consume the same fields in the same
 * order.
 */
package oneblock;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * El estado de cada dimension para un jugador, mas los extras activos,
 * tal como va por la red.
 */
record Snapshot(List<Slot2> slots, List<Extra> extras) {
	static final int MAX_SLOTS = 8;
	static final int MAX_EXTRAS = 6;

	static Snapshot capture(ServerPlayer jugador) {
		List<Slot2> slots = new ArrayList<>();
		Set<String> owners = new LinkedHashSet<>();
		List<Extra> extras = new ArrayList<>();
		for (int slot = 0; slot < Dimensions.DIMENSIONS.size(); ++slot) {
			ServerLevel island = jugador.f_8924_.m_129880_(Dimensions.DIMENSIONS.get(slot));
			String name = Dimensions.dimensionName(Dimensions.DIMENSIONS.get(slot));
			WorldLayout.Status kind = WorldCommandHandler.worldState(jugador, slot);
			// A dimension the server does not return keeps its row, with its name and state but
			// inactive and zeroed, so row positions still match the dimension list.
			if (island == null) {
				slots.add(new Slot2(name, kind, false, 0, 0, "", 0, 0));
				continue;
			}
			BoardSavedData board = OneBlockEvents2.getIsland(island);
			for (ActionLookup.ActiveAction active : board.getRules()) {
				ActionLookup.Definition definition = OneBlockEvents2.getSettings().getRules().definitionFor(active.key());
				// Extras with no definition, or beyond MAX_EXTRAS, are skipped. Because of the
				// short-circuit, an id is recorded in owners only when its extra is actually
				// added, and a second island with the same id adds nothing.
				if (definition == null || extras.size() >= MAX_EXTRAS || !owners.add(active.id())) {
					continue;
				}
				extras.add(new Extra(active.key(), active.title(), definition.detail()));
			}
			PlaybackCursor run = board.getGame();
			int total = run.getTrack().phases().size();
			// A finished run shows as active, at level total of total, with no segment label, and
			// getFillRatio turns that into a full bar.
			if (run.isFinished()) {
				slots.add(new Slot2(name, kind, true, total, total, "", 0, 0));
				continue;
			}
			slots.add(new Slot2(name, kind, false, run.segmentNumber(), total, run.currentSegment().key(),
					run.stepsIntoSegment(), run.segmentLength()));
		}
		return new Snapshot(slots, extras);
	}

	void write(FriendlyByteBuf buf) {
		buf.m_130130_(this.slots.size());
		for (Slot2 slot : this.slots) {
			buf.m_130072_(slot.getName(), 32);
			buf.m_130068_(slot.getKind());
			buf.writeBoolean(slot.isActive());
			buf.m_130130_(slot.getLevel());
			buf.m_130130_(slot.getMax());
			buf.m_130072_(slot.getLabel(), 64);
			buf.m_130130_(slot.getValue());
			buf.m_130130_(slot.getTotal());
		}
		buf.m_130130_(this.extras.size());
		for (Extra extra : this.extras) {
			buf.m_130072_(extra.key(), 48);
			buf.m_130072_(extra.title(), 64);
			buf.m_130072_(extra.detail(), 96);
		}
	}

	static Snapshot read(FriendlyByteBuf buf) {
		int count = Math.min(buf.m_130242_(), MAX_SLOTS);
		List<Slot2> slots = new ArrayList<>();
		for (int index = 0; index < count; ++index) {
			slots.add(new Slot2(buf.m_130136_(32), buf.m_130066_(WorldLayout.Status.class), buf.readBoolean(),
					buf.m_130242_(), buf.m_130242_(), buf.m_130136_(64), buf.m_130242_(), buf.m_130242_()));
		}
		int extraCount = buf.m_130242_();
		List<Extra> extras = new ArrayList<>();
		// Every extra is read off the buffer, even beyond MAX_EXTRAS, so that all of them are
		// consumed; only the first ones are kept.
		for (int index = 0; index < extraCount; ++index) {
			Extra extra = new Extra(buf.m_130136_(48), buf.m_130136_(64), buf.m_130136_(96));
			if (extras.size() < MAX_EXTRAS) {
				extras.add(extra);
			}
		}
		return new Snapshot(slots, extras);
	}

	public List<Slot2> getSlots() {
		return slots;
	}

	public List<Extra> getExtras() {
		return extras;
	}

	record Slot2(String name, WorldLayout.Status kind, boolean active, int level, int max, String label, int value,
			int total) {
		/**
		 * Active rows are full. Other rows use value over total clamped to 0..1, so 5 steps of 20
		 * give 0.25, and a total of 0 gives 0.
		 */
		float getFillRatio() {
			if (this.active) {
				return 1.0F;
			}
			if (this.total <= 0) {
				return 0.0F;
			}
			return Math.max(0.0F, Math.min(1.0F, (float) this.value / (float) this.total));
		}

		public String getName() {
			return name;
		}

		public WorldLayout.Status getKind() {
			return kind;
		}

		public boolean isActive() {
			return active;
		}

		public int getLevel() {
			return level;
		}

		public int getMax() {
			return max;
		}

		public String getLabel() {
			return label;
		}

		public int getValue() {
			return value;
		}

		public int getTotal() {
			return total;
		}
	}

	static record Extra(String key, String title, String detail) {
	}
}
