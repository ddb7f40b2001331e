package app.arena;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.random.RandomGenerator;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ArenaTools {

    private static final Logger LOGGER = LoggerFactory.getLogger("showcase_arena/herramientas");

    /** Maximum number of rows returned by {@link #buildRoster}. */
    public static final int MAX_ROSTER = 600;

    private final AvatarManager arena;
    private final ZombieSpawner spawns;
    private final RewardManager forms;
    private final ArenaRound phases;
    private final MatchScore roster;
    private final ArenaScene hooks;
    private final ArenaActions inventory;
    private final RandomGenerator random;
    private final PodiumStore savedSpots;

    public record PlayerRow(String id, String name, boolean alive, int health, int power,
                            String formId, int charges, boolean shield, String weapon,
                            String armor, int level, int reach, boolean queued) {}

    /**
     * Test viewer ids start at 1 and advance by one per enroll call on this instance.
     */
    private int nextId = 1;

    public ArenaTools(AvatarManager arena, ZombieSpawner spawns, RewardManager forms,
                      ArenaRound phases, MatchScore roster, ArenaScene hooks,
                      ArenaActions inventory, RandomGenerator random,
                      PodiumStore savedSpots) {
        this.savedSpots = savedSpots;
        this.arena = arena;
        this.spawns = spawns;
        this.forms = forms;
        this.phases = phases;
        this.roster = roster;
        this.hooks = hooks;
        this.inventory = inventory;
        this.random = random;
    }

    public double[] getSpawnStats() {
        // Returns {current, limit}, in that order.
        return new double[] { spawns.queueSize(), BoundedStringMap.maxEntries };
    }

    /** The arena centre as {x, z}: the origin of the spawn map. */
    public double[] getHolders() {
        Agent map = spawns.getSpawnPoints();
        return new double[] { map.getOriginX(), map.getOriginY() };
    }

    /** Performs an action for a viewer with an amount of at least 1. */
    public void giveAction(ArenaAction action, ViewerId viewer, int amount) {
        // Amounts below 1 become 1, so 0 and -3 both perform the action once.
        inventory.perform(action, viewer, Math.max(1, amount), 1, true);
    }

    // --- inscription: a test viewer joins ---

    public ViewerId enroll(String name) {
        ViewerId viewer = ViewerId.testKey(nextId++, name);
        inventory.perform(ArenaAction.ENTRAR, viewer, 0, 1);
        return viewer;
    }

    // --- arena phases ---

    public ArenaFight.Rejection getPhaseStatus() { return phases.startCountdown(); }

    public ArenaFight.Rejection getStatus() { return phases.openEnrollment(); }

    public List<PieceState> getPlayers() { return arena.getActiveAvatars(); }

    public ArenaFight.Rejection openArena() {
        ArenaFight.Rejection blocked = fightBlocker(phases.getState());
        // The diary is cleared only when no fight is running. Otherwise the rejection is returned
        // and nothing else happens.
        if (blocked == null) hooks.clearDiary();
        return blocked;
    }

    public ArenaFight.Rejection closeArena() {
        ArenaFight.Rejection blocked = fightBlocker(phases.getState());
        // Follows the same rule as openArena, but takes a photo instead.
        if (blocked == null) hooks.takePhoto();
        return blocked;
    }

    /**
     * Saves the streamer's current position as podium {@code index}.
     * Returns "no_valido" for an invalid spot, otherwise "elegido" or
     * "no_guardado" depending on whether it was stored.
     */
    public String saveSpot(int index, ServerPlayer streamer) {
        BlockPos pos = streamer.m_20183_();
        // An invalid site returns before anything is stored.
        if (!PodiumSpace.isValidSite(streamer.m_284548_(), pos)) return "no_valido";
        // x and z are centred on the block, while y stays at the block's base. Yaw comes from the
        // streamer and pitch is 0.
        Scenario.Pose2 pose = new Scenario.Pose2(
                pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                streamer.m_146908_(), 0);
        boolean saved = savedSpots.setPodium(index, pose);
        // The photo is taken whenever no fight is running, even if the podium was not stored.
        if (fightBlocker(phases.getState()) == null)
            hooks.takePhoto();
        return saved ? "elegido" : "no_guardado";
    }

    /** True when the numbered podium already has a saved spot. */
    public boolean pickSpot(int index) { return savedSpots.hasPodium(index); }

    public boolean hasSpots() { return savedSpots.hasPodiums(); }

    /** Drops the saved podium spots, so the map's podiums are used again. */
    public void restoreSpots() { savedSpots.clearPodiums(); }

    /** Rejects while a fight is running. */
    static ArenaFight.Rejection fightBlocker(ArenaFight state) {
        // Null means the action is allowed.
        return state.isInPhase(ArenaFight.Phase.PELEA) ? new ArenaFight.Rejection("pelea_activa") : null;
    }

    // --- forms ---

    /** True when the named avatar's reward outcome is DADO. */
    public boolean isDado(String target) {
        PieceState f = arena.getAvatar(target);
        // A missing avatar gives false.
        return f != null && forms.removeShield(f.getType()) == RewardManager.Outcome.DADO;
    }

    /**
     * Removes an avatar, recording a snapshot of it first. Returns false when
     * there is no such avatar.
     */
    public boolean removePlayer(String target) {
        PieceState f = arena.getAvatar(target);
        if (f == null) return false;
        // The snapshot is taken while the avatar still exists.
        phases.registerPhoto(FighterSnapshot.fromFighter(f));
        arena.removeAvatar(target);
        LOGGER.info("[arena] el streamer saco a {}", f.getType().label());
        return true;
    }

    /**
     * Rolls a reward for every active avatar and performs the resulting
     * actions. Returns how many avatars received something.
     */
    public int applyForms() {
        int cashed = 0;
        for (PieceState f : arena.getActiveAvatars()) {
            LivingEntity e = f.getEntity();
            RandomGenerator rng = random;
            MobForm form = f.getProfile();
            WeaponTier w = ArenaEquipment.weaponTierOf(e);
            ArmorTier a = ArenaEquipment.armorTierOf(e);
            if (!ArenaEquipment.hasShield(e)) {}
            // Each avatar rolls separately, drawing from the shared generator.
            RewardRoller.Reward reward = RewardRoller.roll(rng, form, w, a, true);
            if (!reward.hasAny()) continue;
            ViewerId who = f.getType();
            // Actions go out in a fixed order: form, weapon, armor, totem, then shield.
            if (reward.special() != null)
                inventory.perform(ArenaAction.fromId("forma-" + reward.special().getId()), who, 0, 1);
            if (reward.weapon() != WeaponTier.NINGUNA)
                inventory.perform(ArenaAction.fromId("espada-" + reward.weapon().getId()), who, 0, 1);
            if (reward.armor() != ArmorTier.NINGUNA)
                inventory.perform(ArenaAction.fromId("armadura-" + reward.armor().getId()), who, 0, 1);
            if (reward.attack()) inventory.perform(ArenaAction.TOTEM, who, 1, 1);
            if (reward.heal()) inventory.perform(ArenaAction.ESCUDO, who, 0, 1);
            // This counts avatars that received anything, not the number of actions performed.
            cashed++;
        }
        return cashed;
    }

    /** Gives the fighter at {@code ndx} the "forma-" action for a profile. */
    public boolean assignForm(int ndx, String profileId) {
        return giveForm(ndx, "forma-" + profileId, 0);
    }

    /** Turns the fighter at {@code ndx} into the ZOMBI form of the named mob.
     *  Returns false for a bad index or an unknown mob name. */
    public boolean assignZombie(int ndx, String entityName) {
        List<PieceState> players = getPlayers();
        // The index is checked against the fighter list as it stands at call time.
        if (ndx < 0 || ndx >= players.size() || !HostileMobs.isMob(entityName)) return false;
        arena.transformAvatarNamed(players.get(ndx), MobForm.ZOMBI, true, entityName);
        return true;
    }

    /** Performs the action with the given id for the fighter at {@code ndx}. */
    public boolean giveForm(int ndx, String actionId, int amount) {
        List<PieceState> players = getPlayers();
        ArenaAction action = ArenaAction.fromId(actionId);
        // A bad index or an unknown action id gives false, and nothing is performed.
        if (ndx < 0 || ndx >= players.size() || action == null) return false;
        inventory.perform(action, players.get(ndx).getType(), amount, 1);
        return true;
    }

    // --- WARDEN ---

    /** Gives every active fighter the Warden form. */
    public int grantWardenForms() {
        int count = 0;
        for (PieceState fighter : arena.getActiveAvatars()) {
            inventory.perform(ArenaAction.FORMA_WARDEN, fighter.getType(), 0, 1);
            // Counts every active fighter; the result of each action is not checked.
            count++;
        }
        return count;
    }

    /** Makes every active fighter a Warden king; only allowed before the fight. */
    public int wardenAllOutside() {
        ArenaFight.Rejection blocked = phaseBlocker(phases.getState());
        // Unlike makeSerRey, a wrong phase throws here instead of returning a value.
        if (blocked != null) throw new PlacardException(blocked.reason(),
                "Reyes Warden a todos fuera de fase: " + blocked.reason());
        int count = 0;
        // Iterate a copy: the actions may change the active list.
        for (PieceState fighter : List.copyOf(arena.getActiveAvatars())) {
            for (ArenaAction form : formsFor(fighter.getProfile()))
                inventory.perform(form, fighter.getType(), 0, 1);
            count++;
        }
        LOGGER.info("[arena] el streamer hizo Reyes Warden a {}", count);
        return count;
    }

    /** Gives SER_REY to the fighter at {@code ndx}; only allowed before the fight. */
    public boolean makeSerRey(int ndx) {
        List<PieceState> players = getPlayers();
        // Bounds are checked before the phase, and both failures return false, so callers cannot
        // tell them apart.
        if (ndx < 0 || ndx >= players.size()) return false;
        if (phaseBlocker(phases.getState()) != null) return false;
        inventory.perform(ArenaAction.SER_REY, players.get(ndx).getType(), 0, 1);
        return true;
    }

    /** Allows only enrollment and countdown; otherwise says why not. */
    static ArenaFight.Rejection phaseBlocker(ArenaFight phase) {
        if (phase.isInPhase(ArenaFight.Phase.INSCRIPCIONES) || phase.isInPhase(ArenaFight.Phase.CUENTA)) return null;
        // Any phase other than enrollment, countdown or the fight is reported as needing
        // enrollment first.
        return new ArenaFight.Rejection(phase.isInPhase(ArenaFight.Phase.PELEA) ? "pelea_activa" : "primero_inscripciones");
    }

    /** A Warden only needs SER_REY; anyone else gets the Warden form first. */
    static List<ArenaAction> formsFor(MobForm profile) {
        // A non-Warden gets FORMA_WARDEN and then SER_REY, in that order.
        return profile == MobForm.WARDEN ? List.of(ArenaAction.SER_REY)
                                         : List.of(ArenaAction.FORMA_WARDEN, ArenaAction.SER_REY);
    }

    // --- state ---

    public List<PlayerRow> buildRoster() {
        // Active fighters first, then leaderboard entries not listed yet.
        Map<String, PlayerRow> rows = new LinkedHashMap<>();
        for (PieceState f : arena.getActiveAvatars()) {
            LivingEntity p = f.getEntity();
            // Rows are keyed by type name, so a leaderboard entry with the same id does not add a
            // second row. Health is rounded up, so 0.5 shows as 1.
            rows.put(f.getTypeName(), new PlayerRow(f.getTypeName(), f.getType().label(), true,
                    (int) Math.ceil(p.m_21223_()), f.computePower(),
                    f.getProfile().getId(), f.getCharges(), ArenaEquipment.hasShield(p),
                    ArenaEquipment.weaponTierOf(p).getId(),
                    ArenaEquipment.armorTierOf(p).getId(),
                    f.getLevel(), (int) Math.round(f.getReach()), false));
        }
        for (Leaderboard2.Entry entry : roster.getStandings().entries()) {
            // The cap only limits leaderboard rows; active fighters are always added first.
            if (rows.size() >= MAX_ROSTER) break;
            rows.putIfAbsent(entry.key(), new PlayerRow(entry.key(), entry.name(),
                    false, 0, 0, "", 0, false, "", "", 0, 0, spawns.isQueued(entry.key())));
        }
        List<PlayerRow> out = new ArrayList<>(rows.values());
        // Active fighters alone can exceed MAX_ROSTER, so the list is cut again here. The returned
        // list is a view of out.
        return out.size() > MAX_ROSTER ? out.subList(0, MAX_ROSTER) : out;
    }

}
