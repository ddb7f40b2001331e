/*
 * Connects the arena game to the server's event bus so that the shared ArenaManager singleton
 * drives play and the arena is kept clean. Server start creates the manager, each server tick
 * advances it, and server stop shuts it down and resets placard sync. Between those points, most
 * handlers look up ArenaManager.getInstance() and do nothing while it is null. The handlers
 * redirect damage, death, healing, drops, teleports and explosions into the arena's own combat and
 * duel logic, and keep stray items, orbs and mobs out of the Overworld. Block, place and bucket
 * events are cancelled at HIGHEST priority on protected stage positions, and the changes that
 * still happen are recorded at LOWEST priority. Outside production builds, an operator test
 * command can trigger arena events on demand.
 */
package app.arena;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.Locale;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Forge registers these static handlers automatically. Every handler except onEnderTeleport first
 * checks that an ArenaManager instance exists, so the handlers are inert before the server starts
 * and after shutdown.
 */
@Mod.EventBusSubscriber
public final class ArenaEvents {
    private static final double closeRangeBlocks = 4.0;

    // Marca que el jugador ya entro alguna vez: solo esa primera vez se lo lleva al punto de aparicion
    private static final String alreadyEnteredTag = "panetonlive_arena_ya_entro";

    /**
     * Static-only holder, so it is never instantiated.
     */
    private ArenaEvents() {}

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Creates the singleton that every other handler reads through ArenaManager.getInstance().
        ArenaManager.start(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Shuts the manager down before resetting placard sync, so no further tick can run against
        // a manager that is being torn down.
        ArenaManager.shutdown();
        PlacardSync.reset();
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Tick events fire in two phases, so filtering on END makes the manager advance exactly
        // once per server tick.
        if (event.phase != TickEvent.Phase.END) return;
        ArenaManager manager = ArenaManager.getInstance();
        if (manager != null) manager.tick();
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Each supplier looks up the manager when a command runs rather than at registration,
        // because the manager may not exist yet. Every supplier yields null while there is no
        // instance.
        ArenaCommands2.register(event.getDispatcher(),
                () -> ArenaManager.getInstance() == null ? null : ArenaManager.getInstance().corpses,
                () -> ArenaManager.getInstance() == null ? null : ArenaManager.getInstance()::describe);
        ArenaCommand.register(event.getDispatcher(),
                () -> ArenaManager.getInstance() == null ? null : ArenaManager.getInstance().createHost());
        ArenaConfigCommand.register(event.getDispatcher(),
                () -> ArenaManager.getInstance() == null ? null : ArenaManager.getInstance().createHost());
        ArenaCommands.register(event.getDispatcher(),
                () -> ArenaManager.getInstance() == null ? null : ArenaManager.getInstance().constructions);
        // Comandos de pruebas (sin produccion): disparar eventos del juego al instante.
        // Requiere permiso de operador.
        if (!FMLEnvironment.production) {
            event.getDispatcher().register(
                Commands.m_82127_("arena_prueba").requires(source -> source.m_6761_(2))
                    // acercar: cierra el piso un paso, si no esta ya en el minimo
                    .then(Commands.m_82127_("acercar").executes(ctx -> {
                        ArenaManager manager = ArenaManager.getInstance();
                        if (manager == null) return 0;
                        // collapse() reports whether the floor actually closed a step, and the
                        // reply adds a note when it was already at the minimum.
                        boolean closed = manager.floorShape.collapse();
                        ctx.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(
                            "[prueba] cierre en " + manager.floorShape.getStalactiteCount()
                                + (closed ? "" : " (ya en el minimo)")), false);
                        return 1;
                    }))
                    // lanzamientos: cambia el modo de lanzamiento por su nombre
                    .then(Commands.m_82127_("lanzamientos")
                        .then(Commands.m_82129_("como", StringArgumentType.word()).executes(ctx -> {
                            String como = StringArgumentType.getString(ctx, "como");
                            ArenaManager2.RainMode mode;
                            try {
                                // Names are upper-cased with Locale.ROOT so that matching does not
                                // depend on the server's locale. An unknown name throws, and the
                                // command returns 0 without a message.
                                mode = ArenaManager2.RainMode.valueOf(como.toUpperCase(Locale.ROOT));
                            } catch (IllegalArgumentException e) {
                                return 0;
                            }
                            ArenaManager2.setRainMode(mode);
                            ctx.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(
                                "[prueba] lanzamientos " + como), false);
                            return 1;
                        })))
                    // fotos: toma las .png de la carpeta fotos-prueba y reparte una a cada luchador
                    .then(Commands.m_82127_("fotos").executes(ctx -> {
                        ArenaManager manager = ArenaManager.getInstance();
                        if (manager == null) return 0;
                        // The path is relative, so it resolves against the server's working
                        // directory.
                        java.nio.file.Path folder = java.nio.file.Path.of("fotos-prueba");
                        java.util.List<byte[]> photos = new java.util.ArrayList<>();
                        // The stream is closed by try-with-resources. Files are sorted by path so
                        // the photo order is repeatable. A missing folder or a read error reports
                        // the absolute folder path and returns 0.
                        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.list(folder)) {
                            for (java.nio.file.Path file : files
                                    .filter(s -> s.toString().endsWith(".png")).sorted().toList()) {
                                photos.add(java.nio.file.Files.readAllBytes(file));
                            }
                        } catch (java.io.IOException e) {
                            ctx.getSource().m_81352_(net.minecraft.network.chat.Component.m_237113_(
                                "[prueba] sin fotos en " + folder.toAbsolutePath()));
                            return 0;
                        }
                        // An empty folder returns 0 before the modulo below could divide by zero.
                        if (photos.isEmpty()) return 0;
                        int i = 0;
                        for (PieceState fighter : manager.fighters.getAllAvatars()) {
                            // Photos are handed out round-robin. For example, with 3 photos and 5
                            // fighters, the indexes are 0, 1, 2, 0, 1.
                            PhotoService.receivePhoto(fighter.getTypeName(),
                                photos.get(i++ % photos.size()));
                        }
                        // Copied into a new variable because the lambda below can only capture
                        // effectively final locals, and i keeps changing in the loop.
                        int count = i;
                        ctx.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(
                            "[prueba] foto a " + count + " luchadores"), false);
                        return 1;
                    }))
                    // regalo: aplica una accion a un luchador al azar, por nombre de accion
                    .then(Commands.m_82127_("regalo")
                        .then(Commands.m_82129_("accion", StringArgumentType.word()).executes(ctx -> {
                            ArenaManager manager = ArenaManager.getInstance();
                            ArenaAction action = ArenaAction.fromId(
                                StringArgumentType.getString(ctx, "accion"));
                            // The empty check means the random pick below never receives a size of
                            // zero. An unknown action id also returns 0.
                            if (manager == null || action == null
                                    || manager.fighters.getAllAvatars().isEmpty()) return 0;
                            java.util.List<PieceState> fighters = manager.fighters.getAllAvatars();
                            // The target is picked with the level's own random source, uniformly
                            // over the current fighters.
                            PieceState target = fighters.get(manager.level.f_46441_
                                .m_188503_(fighters.size()));
                            // Applies the action once to the chosen fighter's type through the
                            // crowd logic.
                            manager.crowd.perform(action, target.getType(), 1, 1, true);
                            ctx.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(
                                "[prueba] " + action.getId() + " a " + target.getType().label()), false);
                            return 1;
                        })))
                    // totems: suma cargas a todos los luchadores
                    .then(Commands.m_82127_("totems")
                        .then(Commands.m_82129_("n", IntegerArgumentType.integer(1, 500)).executes(ctx -> {
                            ArenaManager manager = ArenaManager.getInstance();
                            if (manager == null) return 0;
                            // The argument type already limits the value to between 1 and 500.
                            int amount = IntegerArgumentType.getInteger(ctx, "n");
                            for (PieceState fighter : manager.fighters.getAllAvatars()) {
                                fighter.setCharges(fighter.getCharges() + amount);
                            }
                            ctx.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(
                                "[prueba] " + amount + " totems a cada uno"), false);
                            return 1;
                        })))
                    // reiniciar: deja sin cargas y golpea a muerte a todos los luchadores menos al primero
                    .then(Commands.m_82127_("reiniciar").executes(ctx -> {
                            ArenaManager manager = ArenaManager.getInstance();
                            ServerPlayer player = ctx.getSource().m_230896_();
                            // Needs a player source as well as a manager, because the reply is
                            // built from that player's HUD box.
                            if (manager == null || player == null) return 0;
                            // The loop works on a copy, so anything that damage handling does to
                            // the manager's list cannot shift the indexes being visited.
                            java.util.List<PieceState> fighters =
                                new java.util.ArrayList<>(manager.fighters.getAllAvatars());
                            // Starting at index 1 leaves the first fighter untouched. Every other
                            // fighter loses its charges first, and then a 1e6 trap hit is dealt,
                            // so no charge can absorb it.
                            for (int i = 1; i < fighters.size(); i++) {
                                fighters.get(i).setCharges(0);
                                manager.combat.onTrapDamage(fighters.get(i), 1e6F);
                            }
                            manager.hud.formatFor(player);
                            net.minecraft.network.chat.Component box =
                                manager.hud.formatFor(player);
                            ctx.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(
                                "[prueba] R: ").m_7220_(box), false);
                            return 1;
                        }))
                    .then(Commands.m_82127_("final").executes(ctx -> {
                            ArenaManager manager = ArenaManager.getInstance();
                            if (manager == null) return 0;
                            // This only arms the final close, and it takes effect at the next
                            // fight second, as the reply says.
                            manager.events.forceFinalClose();
                            ctx.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(
                                "[prueba] cierre final en el proximo segundo de pelea"), false);
                            return 1;
                        }))
                    .then(Commands.m_82127_("rodeo")
                        .then(Commands.m_82129_("que", StringArgumentType.word()).executes(ctx -> {
                            // Only the exact word "si" turns the detour on, and any other word
                            // turns it off.
                            boolean activery = StringArgumentType.getString(ctx, "que").equals("si");
                            // A static flag on CombatController, so it changes detour behaviour
                            // for the whole server and not just one manager.
                            CombatController.detourDisabled = !activery;
                            ctx.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(
                                "[prueba] rodeo " + (activery ? "encendido" : "apagado")), false);
                            return 1;
                        })))
                    .then(Commands.m_82127_("alturas")
                        .then(Commands.m_82129_("que", StringArgumentType.word()).executes(ctx -> {
                            ArenaManager manager = ArenaManager.getInstance();
                            if (manager == null) return 0;
                            String que = StringArgumentType.getString(ctx, "que");
                            try {
                                // "si" opens the profiler and "no" closes it, while any other word
                                // changes neither. A failing open or close returns 0 before the
                                // logger state below is touched.
                                if (que.equals("si")) manager.profiler.open();
                                else if (que.equals("no")) manager.profiler.close();
                            } catch (java.io.IOException e) {
                                return 0;
                            }
                            // The height logger is centred one block above the stage floor. Its
                            // recording flag is copied from the profiler's real state rather than
                            // from the word typed.
                            HeightLogger.centerY = manager.stage.floorY() + 1;
                            HeightLogger.recording = manager.profiler.isOpen();
                            ctx.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(
                                "[prueba] alturas " + (manager.profiler.isOpen() ? "midiendo: " : "apagado: ")
                                + manager.profiler.summary()), false);
                            return 1;
                        })))
                    // evento: dispara un evento de pelea por su id
                    .then(Commands.m_82127_("evento")
                        .then(Commands.m_82129_("id", StringArgumentType.word()).executes(ctx -> {
                            ArenaManager manager = ArenaManager.getInstance();
                            Effect effect = Effect.fromId(StringArgumentType.getString(ctx, "id"));
                            if (manager == null || effect == null) return 0;
                            // evaluate reports whether the effect found somewhere to start, and
                            // that choice decides between the two reply texts.
                            boolean hay = manager.events.evaluate(effect);
                            ctx.getSource().m_288197_(() -> net.minecraft.network.chat.Component.m_237113_(
                                "[prueba] evento " + effect.getId()
                                    + (hay ? " empezado" : " sin donde")), false);
                            return 1;
                        })))
            );
        }
    }

    /** Un jugador empieza a ver a un luchador o a una estatua: le mandamos su foto. */
    @SubscribeEvent
    public static void onStartTracking(net.minecraftforge.event.entity.player.PlayerEvent.StartTracking event) {
        // Only server players need photos pushed to them, so any other tracking entity is ignored.
        ArenaManager manager = ArenaManager.getInstance();
        if (manager == null || !(event.getEntity() instanceof ServerPlayer trackingPlayer)) return;
        // Fighters are looked up first. A fighter receives both its photo, keyed by type name, and
        // its current animation, while a statue receives only its photo.
        PieceState fighter = manager.fighters.getAvatar(event.getTarget());
        if (fighter == null) {
            // Las estatuas guardan la clave de su foto en sus datos persistentes.
            Entity target = event.getTarget();
            if (target.m_19880_().contains("panetonlive_arena_estatua")) {
                PhotoService.sendPhoto(trackingPlayer, target,
                    target.getPersistentData().m_128461_("panetonlive_arena_clave"));
            }
            return;
        }
        PhotoService.sendPhoto(trackingPlayer, fighter.getEntity(), fighter.getTypeName());
        AnimationDriver.sendCurrentAnimation(trackingPlayer, fighter.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Runs on every login: the stage teleport happens once per player, but phase, ranking and
        // placard reset are sent each time.
        ArenaManager manager = ArenaManager.getInstance();
        if (manager == null || !(event.getEntity() instanceof ServerPlayer player)) return;
        // Solo la primera vez que entra se lo lleva al punto de aparicion del escenario.
        if (!player.getPersistentData().m_128471_(alreadyEnteredTag)) {
            // The flag is written into the player's persistent data before the teleport, so it
            // stays set across later logins.
            player.getPersistentData().m_128379_(alreadyEnteredTag, true);
            SpawnSafety.teleportPlayerTo(player, manager.level, manager.stage, manager.stage.returnPose());
        }
        ArenaDispatcher.sendPhase(player, manager.phaseInfo(false));
        ArenaDispatcher.sendRanking(player, manager.buildRanking());
        PlacardSync.reset();
    }

    /**
     * Limpieza del arena en la Overworld: no entran items, experiencia ni criaturas
     * que no sean avatares o estatuas del arena.
     */
    @SubscribeEvent(priority = net.minecraftforge.eventbus.api.EventPriority.HIGHEST)
    public static void onEntityJoinLevel(net.minecraftforge.event.entity.EntityJoinLevelEvent event) {
        // Cancelling at HIGHEST priority stops the entity from joining before other listeners act
        // on it.
        if (ArenaManager.getInstance() == null || event.getLevel().m_5776_()) return;
        if (event.getLevel().m_46472_() != Level.f_46428_) return;
        Entity entity = event.getEntity();
        // Lo del arena que vuelve cargado desde disco no se recupera.
        if (event.loadedFromDisk() && app.arena.AvatarManager.isArenaEntity(entity)) {
            event.setCanceled(true);
            return;
        }
        if (entity instanceof net.minecraft.world.entity.item.ItemEntity
                || entity instanceof net.minecraft.world.entity.ExperienceOrb) {
            event.setCanceled(true);
            return;
        }
        // Only Mob instances are filtered. Players and other non-mob entities still join, while
        // mobs get in only with the avatar or statue tag.
        if (entity instanceof Mob
                && !entity.m_19880_().contains("panetonlive_arena_avatar")
                && !entity.m_19880_().contains("panetonlive_arena_estatua")) {
            event.setCanceled(true);
        }
    }

    /** Un jugador real (no FakePlayer ni marcado) actuando sobre una posicion protegida del escenario. */
    private static boolean isProtectedPlayerAction(ArenaManager manager, Entity actor, BlockPos pos) {
        // All four conditions must hold. The actor must be a server player, must not be a
        // FakePlayer, and must not be flagged by CaveSpawnGuard, and the position must pass
        // canSpawnAt for the stage and the current hazard strategy.
        return actor instanceof ServerPlayer player && !(player instanceof FakePlayer)
                && !CaveSpawnGuard.isFlagged(player.m_20148_())
                && CaveSpawnGuard.canSpawnAt(manager.stage, manager.hazardMap.getStrategy(),
                    pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        ArenaManager manager = ArenaManager.getInstance();
        // Only the arena's own level is protected, and breaks in other levels pass through.
        if (manager == null || event.getLevel() != manager.level) return;
        if (isProtectedPlayerAction(manager, event.getPlayer(), event.getPos())) {
            event.setCanceled(true);
        }
    }

    /** La misma proteccion para poner bloques. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        ArenaManager manager = ArenaManager.getInstance();
        if (manager == null || event.getLevel() != manager.level) return;
        if (isProtectedPlayerAction(manager, event.getEntity(), event.getPos())) {
            event.setCanceled(true);
        }
    }

    /** Y para el balde: se mira el bloque apuntado y el de al lado de la cara apuntada. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onFillBucket(net.minecraftforge.event.entity.player.FillBucketEvent event) {
        ArenaManager manager = ArenaManager.getInstance();
        if (manager == null || event.getLevel() != manager.level) return;
        // Only block hits are checked, so misses and entity hits fall through unprotected.
        if (!(event.getTarget() instanceof net.minecraft.world.phys.BlockHitResult hit)
                || hit.m_6662_() != net.minecraft.world.phys.HitResult.Type.BLOCK) return;
        // If either the clicked block or its neighbour across the hit face is protected, the fill
        // or empty is cancelled.
        if (isProtectedPlayerAction(manager, event.getEntity(), hit.m_82425_())
                || isProtectedPlayerAction(manager, event.getEntity(),
                hit.m_82425_().m_121945_(hit.m_82434_()))) {
            event.setCanceled(true);
        }
    }

    /** En LOWEST, despues de cualquier cancelacion: se registra lo que si cambio el mundo. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void recordBlockBreak(BlockEvent.BreakEvent event) {
        // By default Forge does not deliver cancelled events to this listener, so only breaks that
        // survived the HIGHEST guards reach the diary.
        ArenaManager manager = ArenaManager.getInstance();
        if (manager == null || event.getLevel() != manager.level) return;
        manager.diary.recordChanges(java.util.List.of(event.getPos()));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void recordBlockPlace(BlockEvent.EntityPlaceEvent event) {
        ArenaManager manager = ArenaManager.getInstance();
        if (manager == null || event.getLevel() != manager.level) return;
        // Placement can touch more than one position, so snapshots for the whole event are
        // recorded rather than a single position.
        manager.diary.recordSnapshots(app.arena.ArenaScene.snapshotsOf(event));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void recordBucketFill(net.minecraftforge.event.entity.player.FillBucketEvent event) {
        ArenaManager manager = ArenaManager.getInstance();
        if (manager == null || event.getLevel() != manager.level) return;
        if (event.getTarget() instanceof net.minecraft.world.phys.BlockHitResult hit
                && hit.m_6662_() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
            // Records every position that positionsOf derives from the hit, which matches the two
            // positions the guard above checks.
            manager.diary.recordChanges(app.arena.ArenaScene.positionsOf(hit));
        }
    }

    /**
     * Las explosiones no rompen bloques del arena; durante la pelea empujan a los luchadores
     * cercanos segun la distancia al centro.
     */
    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        ArenaManager manager = ArenaManager.getInstance();
        // Block damage is cleared for explosions in any level while a manager exists, not only in
        // manager.level.
        if (manager == null || event.getLevel().m_5776_()) return;
        event.getAffectedBlocks().clear();
        // The knockback only applies during the PELEA phase, and outside it the explosion simply
        // breaks no blocks.
        if (!manager.round.getState().isInPhase(ArenaFight.Phase.PELEA)) return;
        net.minecraft.world.phys.Vec3 center = event.getExplosion().getPosition();
        for (Entity affected : event.getAffectedEntities()) {
            PieceState fighter = manager.fighters.getAvatar(affected);
            if (fighter == null) continue;
            // Closeness falls linearly to zero at 8 blocks. For example, a fighter 2 blocks away
            // gets 1 - 2/8 = 0.75, while one 8 or more blocks away gets 0 and is skipped.
            double distance = affected.m_20182_().m_82554_(center);
            net.minecraft.world.phys.Vec3 away = new net.minecraft.world.phys.Vec3(
                affected.m_20185_(), affected.m_20188_(), affected.m_20189_()).m_82546_(center);
            double closeness = java.lang.Math.max(0, 1 - distance / 8);
            // Skipping offsets shorter than 1e-3 keeps a near-zero direction from being scaled
            // into the push.
            if (away.m_82553_() < 1e-3 || closeness <= 0) continue;
            manager.combat.applyExplosion(fighter, away.m_82541_().m_82490_(closeness));
        }
    }

    /** El dano a los luchadores se cancela y lo resuelve el propio juego del arena. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingAttack(LivingAttackEvent event) {
        ArenaManager manager = ArenaManager.getInstance();
        if (manager == null || event.getEntity().m_9236_().m_5776_()) return;
        // Las estatuas no se tocan.
        if (event.getEntity().m_19880_().contains("panetonlive_arena_estatua")) {
            // Statues are cancelled before the fighter lookup, so they can never take any hit.
            event.setCanceled(true);
            return;
        }
        PieceState fighter = manager.fighters.getAvatar(event.getEntity());
        if (fighter == null) return;
        // Every attack on a fighter is cancelled, so vanilla damage never applies, and the arena
        // decides below what the hit means.
        event.setCanceled(true);
        Entity attacker = event.getSource().m_7639_();
        // A hit counts as a direct player hit only when a real ServerPlayer is both the cause and
        // the direct source, so their projectiles are excluded.
        boolean directPlayer = attacker instanceof ServerPlayer
                && !(attacker instanceof FakePlayer)
                && event.getSource().m_7640_() == attacker;
        boolean inFight = manager.round.getState().isInPhase(ArenaFight.Phase.PELEA);
        // The outcome depends on the fight phase, on whether the damage source carries the tag
        // passed here, and on the direct-player flag. Any outcome other than EXPLOSION or JUGADOR
        // leaves the hit cancelled with no effect.
        switch (HitOutcome.resolveOutcome(inFight,
                event.getSource().m_269533_(DamageTypeTags.f_268415_), directPlayer)) {
            case EXPLOSION ->
                manager.combat.onTrapDamage(fighter, event.getAmount());
            case JUGADOR ->
                manager.combat.onExternalAttack(attacker, fighter, event.getAmount(), inFight);
            default -> {
            }
        }
    }

    /** Lo del arena no se teletransporta como un enderman. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEnderTeleport(net.minecraftforge.event.entity.EntityTeleportEvent.EnderEntity event) {
        // Needs no manager, so arena-tagged entities stay put even while no manager exists.
        if (app.arena.AvatarManager.hasArenaTags(event.getEntityLiving().m_19880_())) {
            event.setCanceled(true);
        }
    }

    /**
     * Un luchador nunca muere de verdad: se cancela la muerte, se lo deja con 1 de salud y,
     * si es durante la pelea, se lo elimina por golpe.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        ArenaManager manager = ArenaManager.getInstance();
        if (manager == null || event.getEntity().m_9236_().m_5776_()) return;
        PieceState fighter = manager.fighters.getAvatar(event.getEntity());
        if (fighter == null) return;
        // The health reset follows the cancel, so a fighter outside the fight phase simply stays
        // alive at 1 health.
        event.setCanceled(true);
        event.getEntity().m_21153_(1f);
        if (manager.round.getState().isInPhase(ArenaFight.Phase.PELEA)) {
            // Counted as a GOLPE elimination with no killer, using the floor's current stalactite
            // count.
            manager.duels.handleDeath(fighter, null, ArenaHazard.GOLPE, manager.floorShape.getStalactiteCount());
        }
    }

    /** Lo del arena no suelta items. */
    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        if (ArenaManager.getInstance() == null) return;
        // Runs at default priority and only cancels drops for entities that carry arena tags.
        if (app.arena.AvatarManager.hasArenaTags(event.getEntity().m_19880_())) event.setCanceled(true);
    }

    /** Lo del arena no se cura solo. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLivingHeal(net.minecraftforge.event.entity.living.LivingHealEvent event) {
        if (ArenaManager.getInstance() == null || event.getEntity().m_9236_().m_5776_()) return;
        if (app.arena.AvatarManager.hasArenaTags(event.getEntity().m_19880_())) {
            event.setCanceled(true);
        }
    }

    /** Con el arena activo nadie tira items en el servidor. */
    @SubscribeEvent
    public static void onItemToss(net.minecraftforge.event.entity.item.ItemTossEvent event) {
        // Applies to every server level, not only the arena level, whenever a manager exists.
        if (ArenaManager.getInstance() != null && event.getEntity().m_9236_() instanceof ServerLevel) {
            event.setCanceled(true);
        }
    }
}
