package oneblock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Jail sessions and pending strikes live in these static lists between ticks. On server stop, any
 * that have not finished are saved as debts and replayed later.
 */
@Mod.EventBusSubscriber
public final class PunishmentHandler {

	private PunishmentHandler() {
	}

	private static final String UNIT_SECONDS = "segundos";                 // unidad de duración de chiquito/gigante (segundos)
	private static final int WARNING_DELAY_TICKS = 10;                     // medio segundo entre armar la jaula y soltar el yunque
	private static final int SESSION_DURATION_TICKS = 200;                 // plazo de la sesión de cárcel
	private static final int TICKS_PER_SECOND = 20;                        // velocidad fija del servidor (sin TPS)
	static final int SIGNAL_TICKS = 3 * TICKS_PER_SECOND;                  // retención que sigue a la caída del yunque

	static final int MIN_EFFECT_TICKS = 15 * TICKS_PER_SECOND;             // piso de 15s; el config solo puede subirlo

	static final double NEARBY_RANGE = 10.0;                               // distancia a la isla para poder re-anclar la sesión

	private static final String STRIKE_ID = "rayo";
	private static final String JAIL_ID = "carcel";
	private static final int GRACE_TICKS = TICKS_PER_SECOND;              // 1s de aviso antes del rayo
	private static final int MAX_OFFENSE_TICKS = 60 * TICKS_PER_SECOND;     // tope de extensión del plazo mientras está muerto
	private static final int ANVIL_MAX_DAMAGE = 20;                        // daño máximo del yunque

	private static final float ANVIL_FALL_DAMAGE = 2.0F;                   // daño del yunque por bloque de caída

	private static final float SMALL_SCALE = 0.3F;                         // 30% del tamaño (diminutos)
	private static final float GIANT_SCALE = 2.5F;

	private static final List<JailSession> ACTIVE_SESSIONS = new ArrayList<>();
	private static final List<PendingStrike> PENDING_STRIKES = new ArrayList<>();

	/**
	 * Rayo programado: cae sobre el jugador al llegar a {@code expireTick}.
	 */
	record PendingStrike(UUID playerId, long expireTick) {
	}

	/**
	 * Sesión de "cárcel con yunque": jaula armada al instante y yunque que cae medio
	 * segundo después. La víctima queda inmóvil dentro de la jaula hasta que el yunque
	 * cae y pasa la retención posterior.
	 */
	static final class JailSession {
		final ServerLevel level;
		final BlockPos origin;
		ServerPlayer player;
		final List<BlockPos> placedBlocks = new ArrayList<>();
		final long strikeTick;

		final boolean eligible;

		long deadlineTick; // se extiende mientras el jugador está muerto tras la caída del yunque

		int escapeTicks;   // ticks de extensión ya sumados al plazo
		FallingBlockEntity anvil;
		boolean active = true;

		boolean anvilDropped;

		long releaseTick = Long.MAX_VALUE;

		JailSession(ServerLevel level, BlockPos pos, ServerPlayer player) {
			this.level = level;
			this.origin = pos;
			this.player = player;
			// solo cerca de la isla y en una dimensión conocida: de esto depende el
			// re-anclaje al reaparecer y la extensión del plazo estando muerto
			this.eligible = Dimensions.isKnownDimension(level.m_46472_()) && isNear(pos, OneBlockEvents2.getIsland(level).getStartCell().pos());
			// The strike and deadline ticks use the level's game time. Pending strikes use the
			// server's tick counter instead.
			this.strikeTick = level.m_46467_() + WARNING_DELAY_TICKS;
			this.deadlineTick = level.m_46467_() + SESSION_DURATION_TICKS;
		}
	}

	public static List<CommandEntry> createCommands(ActionConfig config) {
		return List.of(new CommandEntry("carcel-con-yunque", Target.ACTOR, CommandEntry::initialState, (server, request) -> {
					ServerPlayer player = RewardUtil.requirePlayer(server, request.label());
					buildCage(player);
					TitleMessages.sendAction(player, "carcel-con-yunque", TitleMessages.translate(request.kind()));
				}), new CommandEntry("limpiar-inventario", Target.ACTOR, CommandEntry::initialState, (server, request) -> {
					ServerPlayer player = RewardUtil.requirePlayer(server, request.label());
					clearInventory(player);
					TitleMessages.sendAction(player, "limpiar-inventario", TitleMessages.translate(request.kind()));
				}), new CommandEntry("rayo", Target.ACTOR, CommandEntry::initialState, (server, request) -> {
					ServerPlayer player = RewardUtil.requirePlayer(server, request.label());
					scheduleStrike(player);
					TitleMessages.sendAction(player, "rayo", TitleMessages.translate(request.kind()));
				}), createSizeCommand(config, "chiquito", SMALL_SCALE), createSizeCommand(config, "gigante", GIANT_SCALE));
	}

	private static CommandEntry createSizeCommand(ActionConfig config, String name, float scale) {
		return new CommandEntry(name, Target.ACTOR, CommandEntry.withNotification(config, name, UNIT_SECONDS), (server, request) -> {
			ServerPlayer player = RewardUtil.requirePlayer(server, request.label());
			// The result is never below 15 seconds (MIN_EFFECT_TICKS). A parameter of 10 gives 15,
			// and 600 stays 600.
			int max = Math.max(MIN_EFFECT_TICKS / TICKS_PER_SECOND, config.readIntParam(name, UNIT_SECONDS, request.payload()));
			ScaleEffects.applyTimedScale(player, scale, max);
			TitleMessages.sendAction(player, name, TitleMessages.translate(request.kind()), max);
		});
	}

	/**
	 * Vacía todo el inventario, incluida la cuadrícula de crafteo, y sincroniza los menús.
	 */
	private static void clearInventory(ServerPlayer player) {
		player.m_150109_().m_36022_(stack -> true, -1, player.f_36095_.m_39730_());
		player.f_36096_.m_38946_();
		player.f_36095_.m_6199_(player.m_150109_());
	}

	/**
	 * Programa un rayo sobre el jugador, anunciado con un trueno.
	 */
	static void scheduleStrike(ServerPlayer player) {
		// This compares against the server tick counter in onServerTick, so a strike fires one
		// second (20 ticks) after being scheduled.
		PENDING_STRIKES.add(new PendingStrike(player.m_20148_(), player.f_8924_.m_129921_() + GRACE_TICKS));
		player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12521_, SoundSource.WEATHER, 0.6F, 1.6F);
	}

	static boolean isNear(BlockPos pos, BlockPos other) {
		// The extra 0.01 puts a position exactly NEARBY_RANGE away on the near side.
		return pos.m_123314_(other, NEARBY_RANGE + 0.01);
	}

	static int roundUpHeight(float height) {
		// The cage is always at least two blocks tall. A height of 1.8 gives 2, 4.5 gives 5, and
		// 0.54 gives 2.
		return Math.max(2, (int) Math.ceil(height));
	}

	/**
	 * Al reaparecer, el jugador es una instancia nueva: si el yunque ya cayó y la sesión
	 * es elegible, se re-ancla la sesión a esa instancia, se reactiva la retención hasta
	 * el plazo y se lo devuelve al centro de la jaula.
	 */
	@SubscribeEvent
	public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer respawned)) {
			return;
		}
		for (JailSession session : ACTIVE_SESSIONS) {
			// Matching is by UUID because the respawned player is a new instance. Re-anchoring
			// only happens after the anvil has landed and in the session's own level.
			if (session.player.m_20148_().equals(respawned.m_20148_()) && session.anvilDropped && session.eligible && respawned.m_284548_() == session.level) {
				session.player = respawned;
				session.active = true;
				// Holding the player until the deadline covers the extra time added while they
				// were dead.
				session.releaseTick = session.deadlineTick;
				respawned.m_6021_(session.origin.m_123341_() + 0.5, session.origin.m_123342_(), session.origin.m_123343_() + 0.5);
				return;
			}
		}
	}

	/**
	 * Cárcel "con yunque": piso bajo los pies si hace falta + jaula alrededor del jugador.
	 */
	static void buildCage(ServerPlayer player) {
		ServerLevel level = player.m_284548_();
		BlockPos pos = player.m_20183_();
		JailSession session = new JailSession(level, pos, player);

		BlockPos below = pos.m_7495_();
		// A floor is added only where there is air with no solid top face, so existing blocks are
		// never replaced.
		if (!level.m_8055_(below).m_60783_(level, below, Direction.UP) && level.m_8055_(below).m_60795_()) {
			placeBlock(session, below, Blocks.f_50058_.m_49966_());
		}

		for (int dx = -1; dx <= 1; dx++) {
			for (int dz = -1; dz <= 1; dz++) {
				// The player's own column is skipped, so the cage is only the eight surrounding
				// columns.
				if (dx == 0 && dz == 0) {
					continue;
				}

				// The player's current height is used, so scaled players get a taller or shorter
				// cage.
				for (int dy = 0; dy < roundUpHeight(player.m_20206_()); dy++) {
					BlockPos target = pos.m_7918_(dx, dy, dz);
					// Only air is filled, and each filled position is recorded so clearSession can
					// undo it.
					if (level.m_8055_(target).m_60795_()) {
						placeBlock(session, target, Blocks.f_50183_.m_49966_());
					}
				}
			}
		}

		// The player is centred in the block so the walls don't overlap the hitbox.
		player.m_6021_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);

		level.m_5594_(null, pos, SoundEvents.f_11745_, SoundSource.BLOCKS, 1.0F, 0.8F);
		level.m_5594_(null, pos, SoundEvents.f_144203_, SoundSource.PLAYERS, 1.0F, 0.6F);

		ACTIVE_SESSIONS.add(session);
	}

	private static void placeBlock(JailSession session, BlockPos pos, BlockState state) {
		session.level.m_7731_(pos, state, 3);
		session.placedBlocks.add(pos.m_7949_());
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		// Both phases fire every tick, so this keeps the work to once per tick.
		if (event.phase != TickEvent.Phase.END) {
			return;
		}

		MinecraftServer server = event.getServer();

		Iterator<PendingStrike> striking = PENDING_STRIKES.iterator();
		while (striking.hasNext()) {
			PendingStrike strike = striking.next();
			ServerPlayer target = server.m_6846_().m_11259_(strike.playerId());
			// An offline or dead player, or one falling below the island, does not lose the
			// strike. It becomes a debt that restoreSentences replays.
			if (!isValidTarget(target)) {
				striking.remove();

				DebtData.getOrCreate(server).addDebt(strike.playerId(), STRIKE_ID);
				continue;
			}

			ServerLevel level = target.m_284548_();
			// During the grace period, particles above the head mark the coming strike.
			if (server.m_129921_() < strike.expireTick()) {
				level.m_8767_(ParticleTypes.f_175830_, target.m_20185_(), target.m_20186_() + 2.5, target.m_20189_(), 6, 0.3, 0.3, 0.3, 0.05);
				continue;
			}

			LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
			if (bolt != null) {
				bolt.m_20219_(target.m_20182_());
				level.m_7967_(bolt);
			}
			// The strike is removed even if no bolt could be created, so it never fires twice.
			striking.remove();
		}

		Iterator<JailSession> sessions = ACTIVE_SESSIONS.iterator();
		while (sessions.hasNext()) {
			JailSession session = sessions.next();
			long gameTime = session.level.m_46467_();

			if (session.anvil == null && !session.anvilDropped && gameTime >= session.strikeTick) {
				spawnAnvil(session);
			}

			if (session.active) {
				holdInPlace(session, gameTime);
			}

			if (session.anvil != null && !session.anvil.m_6084_()) {
				settleAnvil(session);
			}

			// The player counts as away when dead or in another level.
			boolean afk = !session.player.m_6084_() || session.player.m_284548_() != session.level;
			// While dead after the anvil, the deadline moves one tick per tick, up to 1200 ticks
			// in total.
			if (!session.player.m_6084_() && session.anvilDropped && session.eligible) {
				if (session.escapeTicks < MAX_OFFENSE_TICKS) {
					session.escapeTicks++;
					session.deadlineTick++;
				}
			}

			// Leaving before the anvil lands cancels the jail and saves it as a debt to be rebuilt
			// later.
			if (afk && !session.anvilDropped) {
				clearSession(session);
				sessions.remove();

				DebtData.getOrCreate(server).addDebt(session.player.m_20148_(), JAIL_ID);
				continue;
			}

			if (gameTime >= session.deadlineTick) {
				clearSession(session);
				sessions.remove();
			}
		}

		// Debts are retried once a second.
		if (server.m_129921_() % TICKS_PER_SECOND == 0) {
			restoreSentences(server);
		}
	}

	private static boolean isValidTarget(ServerPlayer player) {
		return player != null && player.m_6084_() && !FallDetector.isFallingBelowIsland(player);
	}

	private static void restoreSentences(MinecraftServer server) {
		DebtData data = DebtData.getOrCreate(server);
		for (UUID playerId : data.playersWithDebts()) {
			ServerPlayer target = server.m_6846_().m_11259_(playerId);
			if (!isValidTarget(target)) {
				continue;
			}

			// Only one debt is popped per player per pass. Anything that is not a jail is treated
			// as a strike.
			if (JAIL_ID.equals(data.popDebt(playerId))) {
				buildCage(target);
			} else {
				scheduleStrike(target);
			}
		}
	}

	private static void holdInPlace(JailSession session, long now) {
		ServerPlayer player = session.player;

		// Once the anvil has landed, the hold lasts SIGNAL_TICKS (60) more ticks.
		boolean resolved = session.anvilDropped || session.anvil != null && !session.anvil.m_6084_();
		if (resolved && session.releaseTick == Long.MAX_VALUE) {
			session.releaseTick = now + SIGNAL_TICKS;
		}

		// If the anvil is still unresolved 150 ticks after strikeTick, the hold gives up. For
		// example, strikeTick T+10 means giving up at T+160.
		boolean frozen = session.releaseTick == Long.MAX_VALUE && now >= session.strikeTick + JAIL_GRACE_TICKS;
		if (!player.m_6084_() || player.m_284548_() != session.level || now >= session.releaseTick || frozen) {
			session.active = false;
			return;
		}

		Vec3 center = Vec3.m_82539_(session.origin);
		// The player is only teleported back after drifting more than 0.1 block (0.01 squared).
		if (player.m_20182_().m_82557_(center) > 0.01) {
			player.m_6021_(center.f_82479_, center.f_82480_, center.f_82481_);
		}

		player.m_20256_(Vec3.f_82478_);
		player.m_146917_(player.m_146891_() - 1);
		// These 5-tick effects are reapplied every tick, so they wear off shortly after the hold
		// ends.
		player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 5, 4, false, false, false));
		player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 5, 9, false, false, false));

		// Particles show only every fourth tick.
		if (now % 4 == 0) {
			session.level.m_8767_(ParticleTypes.f_175821_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 6, 0.35, 0.6, 0.35, 0.01);
		}
	}

	/**
	 * Altura sobre el objetivo desde la que se suelta el yunque.
	 */
	private static final int ANVIL_HEIGHT = 24;

	/**
	 * Si el yunque no se resolvió pasado este tiempo desde su suelta prevista, se deja de
	 * retener al jugador.
	 */
	private static final int JAIL_GRACE_TICKS = 150;
	static void dropAnvilOnPlayer(ServerPlayer player) {
		dropAnvilAt(player.m_284548_(), player.m_20183_());
	}

	static void dropAnvilAt(ServerLevel level, BlockPos pos) {
		BlockPos at = pos.m_6630_(ANVIL_HEIGHT);
		// Si a 24 bloques no hay aire (techo de cueva), se prueba a 2; si tampoco, no cae.
		if (!level.m_8055_(at).m_60795_()) {
			at = pos.m_6630_(2);
		}
		if (!level.m_8055_(at).m_60795_()) {
			return;
		}
		FallingBlockEntity anvil = FallingBlockEntity.m_201971_(level, at, Blocks.f_50322_.m_49966_());
		anvil.m_149656_(ANVIL_FALL_DAMAGE, ANVIL_MAX_DAMAGE);
		anvil.f_31943_ = false; // no suelta el bloque como ítem
		anvil.m_272001_();
	}

	private static void spawnAnvil(JailSession session) {
		// Like dropAnvilAt, the two-block fallback is used only where there is air.
		BlockPos at = session.origin.m_6630_(ANVIL_HEIGHT);
		// Con algo sólido a 24 bloques, se suelta a 2 sobre la jaula.
		if (!session.level.m_8055_(at).m_60795_()) {
			at = session.origin.m_6630_(2);
		}
		if (!session.level.m_8055_(at).m_60795_()) {
			return;
		}
		session.anvil = FallingBlockEntity.m_201971_(session.level, at, Blocks.f_50322_.m_49966_());
		session.anvil.m_149656_(ANVIL_FALL_DAMAGE, ANVIL_MAX_DAMAGE);
		session.anvil.f_31943_ = false;
	}

	/**
	 * El yunque ya aterrizó: se quitan los yunques de la columna de la jaula y se marca la
	 * caída.
	 */
	private static void settleAnvil(JailSession session) {
		// Any anvil block in the column, from ANVIL_HEIGHT down to two below the origin, is turned
		// back into air.
		for (int dy = ANVIL_HEIGHT; dy >= -2; dy--) {
			BlockPos pos = session.origin.m_6630_(dy);
			if (session.level.m_8055_(pos).m_60734_() instanceof AnvilBlock) {
				session.level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
				session.level.m_8767_(ParticleTypes.f_123759_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 12, 0.3, 0.3, 0.3, 0.02);
			}
		}
		session.anvil = null;
		session.anvilDropped = true;
	}

	private static void clearSession(JailSession session) {
		if (session.anvil != null && session.anvil.m_6084_()) {
			session.anvil.m_146870_();
		}
		for (BlockPos pos : session.placedBlocks) {
			BlockState state = session.level.m_8055_(pos);
			// Only recorded positions still holding a cage or floor block are cleared, so blocks
			// changed since then are left alone.
			if (state.m_60713_(Blocks.f_50183_) || state.m_60713_(Blocks.f_50058_)) {
				session.level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
			}
		}
	}

	/**
	 * Al cerrar: se retiran jaulas y yunques, y se guarda como deuda cada cárcel cuyo yunque
	 * no llegó a caer y cada rayo pendiente, para aplicarlos cuando el jugador vuelva.
	 */
	@SubscribeEvent
	public static void onServerStopping(ServerStoppingEvent event) {
		DebtData data = DebtData.getOrCreate(event.getServer());
		for (JailSession session : ACTIVE_SESSIONS) {
			// Only jails whose anvil had not landed are saved as debts. Pending strikes are always
			// saved.
			if (!session.anvilDropped) {
				data.addDebt(session.player.m_20148_(), JAIL_ID);
			}
			clearSession(session);
		}
		for (PendingStrike strike : PENDING_STRIKES) {
			data.addDebt(strike.playerId(), STRIKE_ID);
		}
		ACTIVE_SESSIONS.clear();
		PENDING_STRIKES.clear();
	}
}
