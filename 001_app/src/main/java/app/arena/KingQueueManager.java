package app.arena;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.LivingEntity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gestiona la cola de reyes: los que esperan turno en {@link CooldownQueue} y la
 * subida de nivel de quienes ya tienen avatar en {@link AvatarManager}.
 */
public final class KingQueueManager {
	private static final Logger LOG = LoggerFactory.getLogger("duelhost_arena/rey");
	private final AvatarManager kingRegistry;
	private final ZombieSpawner entryQueue;
	private final ArenaFight gameMode;
	private final SignalDispatcher notifier;
	private final CooldownQueue catalog = new CooldownQueue();
	/**
	 * Per-king stats keyed by king key, carried from one tickEffects call to the next; only reset
	 * and load clear them, and king levels are kept elsewhere.
	 */
	private final Map<String, TierTable.Stats> statusByName = new HashMap<>();

	public enum QueueResult {
		SUBIO,
		SIN_EFECTO,
		EN_COLA,
		TOPE_DE_NIVEL,
		COLA_LLENA
	}

	public KingQueueManager(AvatarManager kingRegistry, ZombieSpawner entryQueue, ArenaFight gameMode, SignalDispatcher notifier) {
		this.kingRegistry = kingRegistry;
		this.entryQueue = entryQueue;
		this.gameMode = gameMode;
		this.notifier = notifier;
	}

	/**
	 * In INSCRIPCIONES or CUENTA any existing avatar levels up at once; in PELEA only an avatar
	 * that already has a level does. Everything else goes to the catalog queue.
	 */
	public QueueResult register(ViewerId request) {
		PieceState active = this.kingRegistry.getAvatar(request.key());
		switch (this.gameMode.phase()) {
			case INSCRIPCIONES:
			case CUENTA:
				if (active != null)
					return enterKing(active);
				break;
			case PELEA:
				if (active != null && active.hasLevel())
					return enterKing(active);
				break;
			default:
				break;
		}
		CooldownQueue.EnqueueResult enqueueResult = this.catalog.enqueue(request.key(), request.label());
		// A spawn check is only requested when the request was actually queued during
		// INSCRIPCIONES.
		if (enqueueResult == CooldownQueue.EnqueueResult.EN_COLA && this.gameMode.isInPhase(ArenaFight.Phase.INSCRIPCIONES))
			this.entryQueue.checkSpawnState(request);
		// No default branch, so a new catalog result must be mapped here or this will not compile.
		return switch (enqueueResult) {
			case EN_COLA -> QueueResult.EN_COLA;
			case TOPE_DE_NIVEL -> QueueResult.TOPE_DE_NIVEL;
			case COLA_LLENA -> QueueResult.COLA_LLENA;
		};
	}

	private QueueResult enterKing(PieceState king) {
		// el nivel 3 es el tope
		if (king.getLevel() >= 3)
			return QueueResult.SIN_EFECTO;
		// Read before markDoubleTime so the mode-change signal fires only on the switch into
		// double time, not on every level-up.
		boolean activated = this.gameMode.isDoubleTime();
		king.setLevel(king.getLevel() + 1);
		this.gameMode.markDoubleTime();
		if (!activated)
			this.notifier.emit("modo.cambio", () -> SignalPayloads.modePayload(false, true));
		// Runs after the level increment, so the bonus uses the new level.
		this.kingRegistry.applyBonusHealth(king);
		// The top level may have changed, which alters the loadout of levelless avatars.
		tickEffects();
		LOG.info("[rey] {} es Rey de nivel {}", king.getType().label(), king.getLevel());
		return QueueResult.SUBIO;
	}

	/**
	 * Durante inscripciones sube de nivel a los de la cola que ya tienen
	 * avatar; en inscripciones y cuenta recalcula además la vida extra
	 * de los que ya tienen nivel.
	 */
	public void refresh() {
		if (this.gameMode.isInPhase(ArenaFight.Phase.INSCRIPCIONES))
			enqueueMissing();
		if (this.gameMode.isInPhase(ArenaFight.Phase.INSCRIPCIONES) || this.gameMode.isInPhase(ArenaFight.Phase.CUENTA))
			rebalanceBonusHealth();
	}

	private void enqueueMissing() {
		for (CooldownQueue.QueueEntry entry : this.catalog.snapshot()) {
			PieceState active = this.kingRegistry.getAvatar(entry.key());
			if (active == null) {
				// sin avatar aún: se pide su aparición si no está ya en espera
				if (!this.entryQueue.isQueued(entry.key()))
					this.entryQueue.checkSpawnState(new ViewerId(entry.key(), entry.label()));
				continue;
			}
			int done = 0;
			// Stops at the first call that does not return SUBIO, for example once the cap is
			// reached.
			while (done < entry.count() && enterKing(active) == QueueResult.SUBIO)
				done++;
			// done never exceeds count, so the whole queued count is released even when the cap
			// cut the level-ups short.
			this.catalog.release(entry.key(), Math.max(done, entry.count()));
		}
	}

	/**
	 * Da a cada rey con nivel 20 de vida extra por cada
	 * avatar que aún no tiene nivel.
	 */
	private void rebalanceBonusHealth() {
		List<PieceState> reserve = this.kingRegistry.getActiveAvatars();
		int retained = 0;
		for (PieceState king : reserve) {
			if (!king.hasLevel()) {
				retained++;
			}
		}
		for (PieceState king : reserve) {
			if (!king.hasLevel()) {
				continue;
			}
			// For example, 3 levelless avatars give every levelled king 60 extra health.
			int wanted = 20 * retained;
			// Unchanged bonuses skip the health reapplication below.
			if (wanted == king.getBonusHealth()) {
				continue;
			}
			king.setBonusHealth(wanted);
			this.kingRegistry.applyBonusHealth(king);
		}
	}

	public void tickEffects() {
		int topLevel = maxLevel();
		for (PieceState king : this.kingRegistry.getActiveAvatars()) {
			// Levelled kings use their own level; the rest get the base loadout for the highest
			// level present.
			TierTable.Loadout baseLoadout = king.hasLevel()
					? TierTable.upgradedLoadout(king.getLevel())
					: TierTable.baseLoadout(topLevel);
			if (baseLoadout == TierTable.Loadout.NONE)
				continue;
			LivingEntity entity = king.getEntity();
			TierTable.Stats before = this.statusByName.getOrDefault(king.getTypeName(), TierTable.Stats.NONE);
			TierTable.Outcome outcome = TierTable.combine(baseLoadout, ArenaEquipment.armorTierOf(entity),
					ArenaEquipment.weaponTierOf(entity), before, ArenaEquipment.isOffhandFreeOrShield(entity));
			this.statusByName.put(king.getTypeName(), outcome.merged());
			if (outcome.armorBreak()) {
				ArenaEquipment.giveArmorSet(entity, baseLoadout.armor());
			}
			if (outcome.weaponBreak()) {
				ArenaEquipment.giveWeapon(entity, baseLoadout.weapon(), king.getLabel());
			}
			if (outcome.bonusGain() > 0) {
				king.setCharges(king.getCharges() + outcome.bonusGain());
			}
			if (outcome.champanified()) {
				ArenaEquipment.clearArmor(entity);
			}
		}
	}

	public int maxLevel() {
		int best = 0;
		for (PieceState king : this.kingRegistry.getActiveAvatars())
			best = Math.max(best, king.getLevel());
		return best;
	}

	/**
	 * Olvida los estados guardados por rey; con {@code announce} avisa
	 * además del cambio de modo. Los niveles no se tocan.
	 */
	public void reset(boolean announce) {
		this.statusByName.clear();
		if (announce)
			this.notifier.emit("modo.cambio", () -> SignalPayloads.modePayload(true, false));
	}

	/**
	 * Sums queued level counts, not the levels of existing avatars.
	 */
	public int totalLevels() {
		int total = 0;
		for (CooldownQueue.QueueEntry entry : this.catalog.snapshot()) {
			total += entry.count();
		}
		return total;
	}

	public int queueSize() {
		return this.catalog.size();
	}

	// ── Estado guardado: la cola y los estados por rey ──

	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		ListTag cola = new ListTag();
		for (CooldownQueue.QueueEntry entry : this.catalog.snapshot()) {
			CompoundTag e = new CompoundTag();
			e.m_128359_("clave", entry.key());
			e.m_128359_("nombre", entry.label());
			e.m_128405_("niveles", entry.count());
			cola.add(e);
		}
		tag.m_128365_("cola", cola);
		CompoundTag risks = new CompoundTag();
		// Four ints in a fixed order: armor, weapon, bonus, then stun as 1 or 0. load reads the
		// same order.
		this.statusByName.forEach((key, s) ->
				risks.m_128385_(key, new int[] {s.armadura(), s.arma(), s.bonus(), s.champan() ? 1 : 0}));
		tag.m_128365_("dados", risks);
		return tag;
	}

	public void load(CompoundTag tag) {
		List<CooldownQueue.QueueEntry> entries = new ArrayList<>();
		// 10 = etiqueta compuesta
		for (Tag raw : tag.m_128437_("cola", 10)) {
			CompoundTag e = (CompoundTag) raw;
			entries.add(new CooldownQueue.QueueEntry(e.m_128461_("clave"), e.m_128461_("nombre"), e.m_128451_("niveles")));
		}
		this.catalog.restore(entries);
		// Cleared first so keys missing from the tag do not survive a load.
		this.statusByName.clear();
		CompoundTag risks = tag.m_128469_("dados");
		for (String key : risks.m_128431_()) {
			int[] s = risks.m_128465_(key);
			// Arrays of any other length are skipped.
			if (s.length == 4)
				this.statusByName.put(key, new TierTable.Stats(s[0], s[1], s[2], s[3] == 1));
		}
	}
}
