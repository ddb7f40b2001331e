/*
 * Keeps one world's OneBlock state as saved data: a playback cursor built from the world's phases,
 * the deck seed, the active rules and four posts laid out from one shared position and spacing.
 * createOrLoad either reads an existing tag through fromTag or builds fresh state with create, and
 * both paths end in the same constructor, so the phase track is always rebuilt from config, seed
 * and rules instead of being stored. fromTag must set sharedPos and spacing before calling
 * layoutSlots, and its later range checks depend on the track the cursor already holds. m_7176_
 * writes the keys fromTag reads, plus the old "centro" key.
 */
package oneblock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Estado guardado del OneBlock en un mundo: el juego, las reglas de la baraja y los 4 puestos.
 */
public final class BoardSavedData extends SavedData {
    /** Separacion que se usa al leer datos que solo traen {@code centro}. */
    private static final int CENTER_SPACING = 5;

    /**
     * Un puesto de la isla: su posicion, lo colocado, la sorpresa, el lucky y la carta elegida.
     */
    public static final class Slot2 {
        /**
         * Fixed place of the post in the array; layoutSlots passes it to PostSpot.create, and
         * getSlot clamps to the same 0–3 range.
         */
        final int index;
        /**
         * Set by layoutSlots; findSlot compares it with equals, so it has to be laid out before
         * any lookup.
         */
        BlockPos position;
        String placed = "";
        /**
         * Only slot 0's surprise and lucky are saved and restored; the other slots keep their
         * empty defaults across a reload.
         */
        String surprise = "";
        String lucky = "";
        /** Carta elegida; -1 si no hay ninguna. */
        int chosen = -1;
        BalanceService.Balance state = BalanceService.Balance.ZERO;
        String label = "";

        Slot2(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Wraps the current position in a new PostSpot on each call, so it follows the latest
         * layout.
         */
        public PostSpot getCell() {
            return new PostSpot(position);
        }

        public int getChosen() {
            return chosen;
        }
    }

    /**
     * Built once in the constructor from the phases passed in; fromTag then restores its progress
     * through configure and offerSecondary.
     */
    final PlaybackCursor game;
    boolean islandBuilt;
    /** Posicion comun de la que salen los puestos. */
    BlockPos sharedPos = PostSpot.ORIGIN;
    /**
     * Default for a fresh board; a loaded "separacion" replaces it, never below 2.
     */
    int spacing = 8;
    /** Cuantos puestos estan activos. */
    int activeCount = 1;
    /** Los 4 puestos. */
    final Slot2[] slots = new Slot2[4];
    int eggCount;
    boolean eggPending;
    boolean halfShield;
    boolean guardians;
    boolean won;
    long startedAt;
    /**
     * Saved as "rotosDeVerdad"; tags without it fall back to the cursor's position.
     */
    int brokenCount;
    /**
     * Zero only when a loaded tag holds no nonzero "baraja"; then the phase order is not shuffled
     * and saving leaves out "baraja" and "reglas".
     */
    final long deckSeed;
    final List<ActionLookup.ActiveAction> rules;
    private BoardSavedData(PhaseConfig.WorldPhases phases, long deckSeed,
                            List<ActionLookup.ActiveAction> rules) {
        this.deckSeed = deckSeed;
        this.rules = rules;
        this.game = new PlaybackCursor(phases);
        // All four slots exist from the start, active or not, so getSlot and the save loop never
        // meet null.
        for (int index = 0; index < slots.length; index++) {
            slots[index] = new Slot2(index);
        }
        // Places every slot from the default sharedPos and spacing; fromTag repeats this after
        // reading its own values.
        layoutSlots();
    }

    /** Coloca los 4 puestos a partir de la posicion comun y su separacion. */
    private void layoutSlots() {
        for (Slot2 slot : slots) {
            slot.position = PostSpot.create(sharedPos, spacing, slot.index).pos();
        }
    }

    public static BoardSavedData createOrLoad(ServerLevel level, PhaseConfig config) {
        String world = Dimensions.dimensionName(level.m_46472_());
        // A world seed of 0 becomes 1, because a zero seed would leave the phase order unshuffled
        // in shuffledWorld and would keep m_7176_ from writing the deck.
        long seed = level.m_7328_() == 0 ? 1 : level.m_7328_();
        return RegistryNames.loadSavedData(level.m_8895_(),
                tag -> fromTag(tag, config, world),
                () -> create(config, world, seed, config.getRules().pickRules(seed, config.getPhases())),
                "");
    }

    private static BoardSavedData create(PhaseConfig config, String world, long seed,
                                          List<ActionLookup.ActiveAction> rules) {
        // Phases are first shuffled by seed, then each one is stretched by the weight the chosen
        // rules give it, so the same seed and rules give the same track.
        return new BoardSavedData(PhaseConfig.weighted(config.shuffledWorld(world, seed),
                chest -> config.getRules().weightFor(rules, chest)), seed, rules);
    }

    public PlaybackCursor getGame() {
        return game;
    }

    public List<ActionLookup.ActiveAction> getRules() {
        return rules;
    }

    /** Regla con este id que encaja con la fase; null si no hay ninguna. */
    public ActionLookup.ActiveAction findRule(String id, ChestSpec phase) {
        for (ActionLookup.ActiveAction rule : rules) {
            // Returns the first match in list order, so with duplicate ids the earlier rule wins.
            if (rule.id().equals(id) && rule.matches(phase)) {
                return rule;
            }
        }
        return null;
    }

    /** Celda del primer puesto. */
    public PostSpot getStartCell() {
        return slots[0].getCell();
    }

    public boolean isIslandBuilt() {
        return islandBuilt;
    }

    public BlockPos getSharedPos() {
        return sharedPos;
    }

    public int getActiveCount() {
        return activeCount;
    }

    public Slot2 getSlot(int index) {
        // Out-of-range indexes are clamped instead of failing: -2 gives slot 0 and 9 gives slot 3.
        return slots[Math.max(0, Math.min(slots.length - 1, index))];
    }

    /** Los puestos activos. */
    public List<Slot2> getActiveSlots() {
        // Immutable copy of the first activeCount slots; with activeCount 2 it holds slots 0 and
        // 1, and getInactiveSlots returns slots 2 and 3.
        return List.copyOf(Arrays.asList(slots).subList(0, activeCount));
    }

    /** Los puestos aun sin activar. */
    public List<Slot2> getInactiveSlots() {
        return List.copyOf(Arrays.asList(slots).subList(activeCount, slots.length));
    }

    /** Puesto activo en esa posicion, o null. */
    public Slot2 findSlot(BlockPos pos) {
        // Inactive slots are skipped even when their position matches.
        for (int index = 0; index < activeCount; index++) {
            if (slots[index].position.equals(pos)) {
                return slots[index];
            }
        }
        return null;
    }

    static BoardSavedData fromTag(CompoundTag tag, PhaseConfig config, String world) {
        // A missing key reads as 0, which leaves the phases in config order.
        long seed = tag.m_128454_("baraja");
        List<ActionLookup.ActiveAction> rules = new ArrayList<>();
        // Saved rules keep their saved order; only tags without "reglas" pick them again from the
        // seed.
        if (tag.m_128441_("reglas")) {
            for (Tag entry : tag.m_128437_("reglas", 8)) {
                rules.add(ActionLookup.ActiveAction.parse(entry.m_7916_()));
            }
        } else {
            rules.addAll(config.getRules().pickRules(seed, config.getPhases()));
        }
        // Fuera las reglas cuyo id ya no existe
        rules.removeIf(rule -> config.getRules().lookup(rule.id()) == null);
        // The track is rebuilt from the filtered rules, so a dropped rule no longer weights any
        // phase.
        BoardSavedData data = create(config, world, seed, List.copyOf(rules));
        if (tag.m_128441_("comun")) {
            data.sharedPos = BlockPos.m_122022_(tag.m_128454_("comun"));
            // A missing or too small separation becomes 2.
            data.spacing = Math.max(2, tag.m_128451_("separacion"));
        } else if (tag.m_128441_("centro")) {
            // Formato viejo con solo el centro del primer puesto
            data.spacing = CENTER_SPACING;
            // The stored point is moved 5 blocks south to get the shared position, and the spacing
            // is fixed at CENTER_SPACING.
            data.sharedPos = BlockPos.m_122022_(tag.m_128454_("centro")).m_5484_(Direction.SOUTH, CENTER_SPACING);
        }
        // Needed after the position keys are read; without it the slots would keep the positions
        // laid out from the defaults.
        data.layoutSlots();

        List<String> surprises = new ArrayList<>();
        for (Tag entry : tag.m_128437_("sorpresas", 8)) {
            surprises.add(entry.m_7916_());
        }
        // Width and height default to 100 only when the key is absent; a stored 0 is kept.
        int width = tag.m_128441_("escala") ? tag.m_128451_("escala") : 100;
        int height = tag.m_128441_("ritmo") ? tag.m_128451_("ritmo") : 100;
        data.game.configure(tag.m_128451_("rotos"), width, height,
                tag.m_128451_("malditos"), surprises);
        for (Tag lucky : tag.m_128437_("luckies", 8)) {
            data.game.offerSecondary(lucky.m_7916_());
        }
        data.islandBuilt = tag.m_128471_("islaHecha");
        // Clamped to 1–4, so a stored 0 gives 1 and 7 gives 4, which keeps the subList calls in
        // range.
        data.activeCount = Math.max(1, Math.min(4, tag.m_128451_("activos")));
        data.slots[0].placed = tag.m_128461_("colocado");
        data.slots[0].surprise = tag.m_128461_("sorpresa");
        data.slots[0].lucky = tag.m_128461_("lucky");
        data.slots[0].chosen = tag.m_128441_("elegido") ? tag.m_128451_("elegido") : -1;
        ListTag done = tag.m_128437_("puestos", 10);
        // Entry i of "puestos" goes to slot i+1; at most three entries are read and any extra are
        // ignored.
        for (int index = 0; index < done.size() && index + 1 < data.slots.length; index++) {
            CompoundTag spot = done.m_128728_(index);
            data.slots[index + 1].placed = spot.m_128461_("colocado");
            data.slots[index + 1].chosen = spot.m_128441_("elegido") ? spot.m_128451_("elegido") : -1;
        }
        // Un elegido fuera del rango de fases vuelve a -1
        int chests = data.game.getTrack().phases().size();
        for (Slot2 puesto : data.slots) {
            if (puesto.chosen < -1 || puesto.chosen >= chests) {
                puesto.chosen = -1;
            }
        }
        data.eggCount = Math.max(0, tag.m_128451_("huevo"));
        data.halfShield = tag.m_128471_("escudoDeLaMitad");
        data.guardians = tag.m_128471_("guardianes");
        data.eggPending = tag.m_128471_("huevoPorEmpezar");
        data.won = tag.m_128471_("ganada");
        data.startedAt = tag.m_128454_("empezo");
        // Sin el campo guardado se toma la posicion del juego
        data.brokenCount = tag.m_128441_("rotosDeVerdad")
                ? Math.max(0, tag.m_128451_("rotosDeVerdad"))
                : data.game.getPosition();
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Progress is saved, not the track; fromTag rebuilds the track from seed and rules.
        tag.m_128405_("rotos", game.getPosition());
        // Skipped for a zero seed, which matches the load path that treats a missing seed as 0.
        if (deckSeed != 0) {
            tag.m_128356_("baraja", deckSeed);
            ListTag ids = new ListTag();
            for (ActionLookup.ActiveAction action : rules) {
                ids.add(StringTag.m_129297_(action.encode()));
            }
            tag.m_128365_("reglas", ids);
        }
        tag.m_128405_("escala", game.getWidth());
        tag.m_128405_("ritmo", game.getHeight());
        tag.m_128405_("malditos", game.getBudget());
        ListTag surprises = new ListTag();
        for (String item : game.primaryItems()) {
            surprises.add(StringTag.m_129297_(item));
        }
        tag.m_128365_("sorpresas", surprises);
        ListTag luckies = new ListTag();
        for (String item : game.secondaryItems()) {
            luckies.add(StringTag.m_129297_(item));
        }
        tag.m_128365_("luckies", luckies);
        tag.m_128379_("islaHecha", islandBuilt);
        // Both "comun" and "centro" are written; on load "comun" is checked first, so "centro" is
        // only used for tags that lack it.
        tag.m_128356_("comun", sharedPos.m_121878_());
        tag.m_128405_("separacion", spacing);
        tag.m_128405_("activos", activeCount);
        // El primer puesto tambien va en la llave vieja "centro"
        tag.m_128356_("centro", slots[0].position.m_121878_());
        tag.m_128359_("colocado", slots[0].placed);
        tag.m_128359_("sorpresa", slots[0].surprise);
        tag.m_128359_("lucky", slots[0].lucky);
        tag.m_128405_("elegido", slots[0].chosen);
        ListTag posts = new ListTag();
        // Slots 1–3 go into "puestos" in order, matching fromTag's index+1 mapping; their surprise
        // and lucky are not written.
        for (int index = 1; index < slots.length; index++) {
            CompoundTag spot = new CompoundTag();
            spot.m_128359_("colocado", slots[index].placed);
            spot.m_128405_("elegido", slots[index].chosen);
            posts.add(spot);
        }
        tag.m_128365_("puestos", posts);
        tag.m_128405_("huevo", eggCount);
        tag.m_128379_("escudoDeLaMitad", halfShield);
        tag.m_128379_("guardianes", guardians);
        tag.m_128379_("huevoPorEmpezar", eggPending);
        tag.m_128379_("ganada", won);
        tag.m_128356_("empezo", startedAt);
        tag.m_128405_("rotosDeVerdad", brokenCount);
        return tag;
    }
}
