/*
 * Sends animation orders for arena pieces to clients through AnimationPacket, keyed by
 * pieza.m_19879_(). All instances share three static maps: the last base animation per piece,
 * which avoids resending and lets sendCurrentAnimation replay it to one player; hit counts, which
 * feed the guard-variant seed; and one pending delayed animation per piece. Each map is capped at
 * MAX_TRACKED and cleared entirely when a new key would exceed the cap. Animations queued by
 * schedulePending reach clients only when tickPending is later called for that piece at or after
 * the due tick.
 */
package app.arena;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.monster.warden.Warden;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Envía las animaciones de las piezas de la arena a los clientes.
 */
public final class AnimationDriver {
    private static final Logger LOG = LoggerFactory.getLogger("panetonlive_arena/animaciones");

    // Evento de entidad de ataque.
    private static final byte ATTACK_EVENT_ID = 4;

    /** Tope de entradas por mapa; al llenarse se vacía de un golpe. */
    static final int MAX_TRACKED = 512;

    /** Última base enviada por entidad. */
    private static final Int2ObjectOpenHashMap<String> lastAnimations = new Int2ObjectOpenHashMap<>();

    /**
     * Logs how many entries ContentRegistry.all() holds each time an instance is created.
     */
    public AnimationDriver() {
        LOG.info("[animaciones] motor propio: {} movimientos de Arena", ContentRegistry.all().size());
    }

    /** Reproduce el ataque; sin ataque, lanza el evento de ataque vanilla. */
    public void playMove(LivingEntity pieza, MobForm form, ArenaAttacks.Attack ataque, int repeat) {
        // The attack's speed is timeScale(speedOf(animation), repeat), so the repeat count changes
        // playback speed as well as the animation choice.
        if (ataque != null) {
            sendAnimation(pieza, ataque.animation(), PoseController.Phase.ACCION,
                    ArenaAttacks.timeScale(ArenaAttacks.speedOf(ataque.animation()), repeat));
        } else {
            pieza.m_9236_().m_7605_(pieza, ATTACK_EVENT_ID);
        }
    }

    /**
     * Envía la base de guardia de la forma; solo se emite cuando cambia.
     */
    public void playBaseAnimation(LivingEntity pieza, MobForm form) {
        // The seed is the hashCode of pieza.m_20148_() plus the piece's hit count, so the same
        // piece gets the same seed until countHit raises the count.
        String base = ArenaAttacks.guardAnimation(form, ArenaEquipment.weaponTierOf(pieza),
                ArenaEquipment.hasShield(pieza), pieza.m_20148_().hashCode()
                        + hitCounts.getOrDefault(pieza.m_19879_(), 0));
        String anterior = lastAnimations.get(pieza.m_19879_());
        // A missing entry is compared as the empty string, so the first non-empty base for a piece
        // is always sent.
        if (base.equals(anterior == null ? "" : anterior)) {
            return; // el cliente ya la tiene
        }
        // The map is cleared only when it is full and this piece has no entry; an existing key is
        // overwritten without growing it. Clearing drops every piece's stored base, so
        // sendCurrentAnimation has nothing to replay for them until their base changes again.
        if (lastAnimations.size() >= MAX_TRACKED && anterior == null) {
            lastAnimations.clear();
        }
        lastAnimations.put(pieza.m_19879_(), base);
        sendAnimation(pieza, base, PoseController.Phase.BASE, 1f);
    }

    /** Hits recibidos por pieza. */
    private static final Int2IntOpenHashMap hitCounts = new Int2IntOpenHashMap();

    public static final int FOLLOW_DELAY = 2;

    static final int WINDOW_TICKS = 20;

    /** Cuenta un hit recibido; el total entra en la elección de la base de guardia. */
    public void countHit(LivingEntity pieza) {
        // Same cap rule as lastAnimations; addTo starts a new key at 0, so the first hit stores 1.
        // Counts only grow, and they reset only when the map is cleared.
        if (hitCounts.size() >= MAX_TRACKED && !hitCounts.containsKey(pieza.m_19879_())) {
            hitCounts.clear();
        }
        hitCounts.addTo(pieza.m_19879_(), 1);
    }

    /**
     * A null charge animation sends nothing.
     */
    public void playActionAnimation(LivingEntity pieza, MobForm form) {
        String pisa = ArenaAttacks.chargeAnimation(form, ArenaEquipment.weaponTierOf(pieza),
                ArenaEquipment.hasShield(pieza));
        if (pisa != null) {
            sendAnimation(pieza, pisa, PoseController.Phase.ACCION, 1f);
        }
    }

    /** Manda a un jugador la última base conocida de la entidad. */
    public static void sendCurrentAnimation(ServerPlayer trackador, Entity peon) {
        // Reads only bases stored by playBaseAnimation; playBase does not store into this map, so
        // a base sent that way is never replayed here.
        String base = lastAnimations.get(peon.m_19879_());
        if (base == null || base.isEmpty()) {
            return;
        }
        // Unlike the other methods, this goes to a single player through sendTo, at speed 1 and
        // hold 0.
        AnimationPacket.sendTo(trackador, new AnimationPacket.MoveOrder(peon.m_19879_(), base,
                PoseController.Phase.BASE.ordinal(), 1f, 0));
    }

    public void playScaled(LivingEntity pieza, String animation, float speed) {
        if (animation != null) {
            sendAnimation(pieza, animation, PoseController.Phase.ACCION, speed);
        }
    }

    /** Envía la acción con un valor de espera derivado de la propia animación. */
    public void playWithHold(LivingEntity pieza, String animation) {
        if (animation == null) {
            return;
        }
        // Math.round on the speed gives the hold, e.g. a speed of 2.5 gives 3 and 1.4 gives 1,
        // while playback speed stays at 1.
        int hold = Math.round(ArenaAttacks.speedOf(animation));
        AnimationPacket.send(pieza, new AnimationPacket.MoveOrder(pieza.m_19879_(), animation,
                PoseController.Phase.ACCION.ordinal(), 1f, hold));
    }

    public void playResolved(LivingEntity pieza, String name) {
        // Names with no alias resolve to null, and nothing is sent for them.
        String animation = AnimationAliases.resolve(name);
        if (animation != null) {
            sendAnimation(pieza, animation, PoseController.Phase.ACCION, 1f);
        }
    }

    public void raiseOffhand(LivingEntity pieza) {
        // Guarded by m_6117_(), so m_6672_ runs only while that check is false; lowerOffhand uses
        // the same check the other way round.
        if (!pieza.m_6117_()) {
            pieza.m_6672_(InteractionHand.OFF_HAND);
        }
    }

    public void lowerOffhand(LivingEntity pieza) {
        if (pieza.m_6117_()) {
            pieza.m_5810_();
        }
    }

    public void swingOffhand(LivingEntity pieza, MobForm form) {
        // Only forms that ArenaAttacks.isOwned rejects get the off-hand call.
        if (!ArenaAttacks.isOwned(form)) {
            pieza.m_21011_(InteractionHand.OFF_HAND, true);
        }
    }

    public void playDelayed(LivingEntity pieza, MobForm form) {
        // This method, playToggled, playNamed and playExtra all send nothing and schedule nothing
        // when their lookup returns null.
        String animation = ArenaAttacks.pushedAnimation(form);
        if (animation != null) {
            schedulePending(pieza, animation);
        }
    }

    public void sendPair(LivingEntity pieza, int value) {
        // Sends the piece key and the raw value through ArenaNetwork, not AnimationPacket.
        ArenaNetwork.sendToTracking(pieza, new BoundedPair(pieza.m_19879_(), value));
    }

    public void playToggled(LivingEntity pieza, MobForm form, boolean flag) {
        String animation = ArenaAttacks.stumbleAnimation(form, flag);
        if (animation != null) {
            schedulePending(pieza, animation);
        }
    }

    public void playNamed(LivingEntity pieza, MobForm form, String name) {
        String animation = ArenaAttacks.humanOnly(form, name);
        if (animation != null) {
            schedulePending(pieza, animation);
        }
    }

    public void playExtra(LivingEntity pieza, MobForm form) {
        String animation = ArenaAttacks.brokenGuardAnimation(form);
        if (animation != null) {
            schedulePending(pieza, animation);
        }
    }

    /** Una animación que aguarda su tic. */
    record PendingAnimation(String animation, long dueTick) {}

    /** Una animación pendiente por pieza; la siguiente la pisa. */
    private static final Int2ObjectOpenHashMap<PendingAnimation> pendingAnimations =
            new Int2ObjectOpenHashMap<>();

    /** Tics entre programar la animación y enviarla. */
    public static final int DELAY_TICKS = 2;

    public static final int HOLD_TICKS = 3;

    public static final int REPEAT_DELAY = 2;

    /**
     * Envía la orden de espera y programa la animación para dentro de {@link #DELAY_TICKS} tics.
     */
    private void schedulePending(LivingEntity pieza, String animation) {
        // The two-tick hold order goes out at once, and the animation itself follows DELAY_TICKS
        // later via tickPending.
        AnimationPacket.send(pieza, ((AnimationPacket.MoveOrder) null).create(pieza.m_19879_(),
                PoseController.Phase.ACCION.ordinal(), 2, false));
        // Same cap rule as the other maps. A clear here discards other pieces' pending animations,
        // which are then never sent.
        if (pendingAnimations.size() >= MAX_TRACKED && !pendingAnimations.containsKey(pieza.m_19879_())) {
            pendingAnimations.clear();
        }
        // The due tick is the current time plus DELAY_TICKS, e.g. scheduled at 1000 means due at
        // 1002. put replaces any earlier pending animation for this piece.
        pendingAnimations.put(pieza.m_19879_(),
                new PendingAnimation(animation, pieza.m_9236_().m_46467_() + DELAY_TICKS));
    }

    /** Envía la animación pendiente cuando llega su tic. */
    public void tickPending(LivingEntity pieza) {
        // A cheap exit for the usual case in which nothing is pending for any piece.
        if (pendingAnimations.isEmpty()) {
            return;
        }
        PendingAnimation entrada = pendingAnimations.get(pieza.m_19879_());
        if (entrada == null) {
            return;
        }
        long ahora = pieza.m_9236_().m_46467_();
        if (ahora < entrada.dueTick()) {
            return;
        }
        // The entry is removed as soon as it is due, whether it is then sent or dropped.
        pendingAnimations.remove(pieza.m_19879_());
        // Late entries are dropped by lateness: due at 1002 and checked at 1022 (20 late) it is
        // sent, but checked at 1023 (21 late) it is discarded.
        if (ahora - entrada.dueTick() > 20) {
            return; // demasiado vieja para enviarla
        }
        sendAnimation(pieza, entrada.animation(), PoseController.Phase.ACCION, 1f);
    }

    /**
     * Reacción al hit: las sacudidas se envían en el acto, el resto se programa.
     */
    public void playReaction(LivingEntity pieza, MobForm form, HitSize size) {
        String palabra = ArenaAttacks.hitAnimation(form, size);
        if (palabra == null) {
            return;
        }
        // Shakes play immediately in the REACCION phase. Every other reaction is delayed in the
        // ACCION phase, preceded by the hold order from schedulePending.
        if (ArenaAttacks.isShake(palabra)) {
            sendAnimation(pieza, palabra, PoseController.Phase.REACCION, 1f);
        } else {
            schedulePending(pieza, palabra);
        }
    }

    /** Limpia la acción en curso enviando una animación vacía. */
    public void playClearAction(LivingEntity pieza, MobForm form) {
        // Non-owned forms get nothing. Owned forms get an empty ACCION animation at speed 1.
        if (!ArenaAttacks.isOwned(form)) {
            return;
        }
        sendAnimation(pieza, "", PoseController.Phase.ACCION, 1f);
    }

    /** Sin animación propia, el Warden usa la pose de rugido vanilla. */
    public void playRoar(LivingEntity pieza, MobForm form, int repeat) {
        // A form with its own wave animation uses it with repeat-scaled speed. Otherwise only
        // WARDEN changes pose, and other forms get nothing.
        String animation = ArenaAttacks.kingWaveAnimation(form);
        if (animation != null) {
            sendAnimation(pieza, animation, PoseController.Phase.ACCION,
                    ArenaAttacks.timeScale(ArenaAttacks.speedOf(animation), repeat));
            return;
        }
        switch (form) {
            case WARDEN:
                pieza.m_20124_(Pose.ROARING);
                break;
            default:
                break;
        }
    }

    public void endRoar(LivingEntity pieza, MobForm form) {
        // The pose reset runs for every form; only DEVASTADOR also fires the attack event.
        clearRoarPose(pieza);
        if (form == MobForm.DEVASTADOR) {
            pieza.m_9236_().m_7605_(pieza, ATTACK_EVENT_ID);
        }
    }

    public void clearRoarPose(LivingEntity pieza) {
        // Only a ROARING pose is reset, so a pose set elsewhere is left alone.
        if (pieza.m_20089_() == Pose.ROARING) {
            pieza.m_20124_(Pose.STANDING);
        }
    }

    public void sendHold(LivingEntity pieza, MobForm form, int ticks, boolean flag) {
        // Ticks and flag pass straight into the hold order, with no clamping.
        if (!ArenaAttacks.isOwned(form)) {
            return;
        }
        AnimationPacket.send(pieza, ((AnimationPacket.MoveOrder) null).create(pieza.m_19879_(),
                PoseController.Phase.ACCION.ordinal(), ticks, flag));
    }

    public void playWardenSonic(LivingEntity pieza) {
        // This and the other fixed-name methods below send a constant key at speed 1, so they need
        // no null check.
        sendAnimation(pieza, "arena_warden_sonico", PoseController.Phase.ACCION, 1f);
    }

    public void playHerobrineRing(LivingEntity pieza) {
        sendAnimation(pieza, "arena_herobrine_aro", PoseController.Phase.ACCION, 1f);
    }

    public void playHerobrineFire(LivingEntity pieza) {
        sendAnimation(pieza, "arena_herobrine_fuego", PoseController.Phase.ACCION, 1f);
    }

    public void playHerobrineSummon(LivingEntity pieza) {
        sendAnimation(pieza, "arena_herobrine_invoca", PoseController.Phase.ACCION, 1f);
    }

    public void playAction(LivingEntity pieza, String animation) {
        // Unlike playOptional, the animation is passed on unchecked, including null.
        sendAnimation(pieza, animation, PoseController.Phase.ACCION, 1f);
    }

    public void playOptional(LivingEntity pieza, String animation) {
        if (animation != null) {
            sendAnimation(pieza, animation, PoseController.Phase.ACCION, 1f);
        }
    }

    public void playGolemThrow(LivingEntity pieza) {
        sendAnimation(pieza, "arena_golem_lanzar", PoseController.Phase.ACCION, 1f);
    }

    public void playLeftThrow(LivingEntity pieza) {
        sendAnimation(pieza, "arena_lanzar_izquierda", PoseController.Phase.ACCION, 1f);
    }

    /** En un Warden real se lanza además el evento de entidad 62. */
    public void playWardenChestSonic(LivingEntity pieza) {
        sendAnimation(pieza, "arena_warden_sonico_de_pecho", PoseController.Phase.ACCION, 1f);
        if (pieza instanceof Warden) {
            pieza.m_9236_().m_7605_(pieza, (byte) 62);
        }
    }

    /**
     * Sends in the BASE phase without updating lastAnimations, so a later playBaseAnimation may
     * resend or skip based on the older stored value.
     */
    public static void playBase(LivingEntity pieza, String animation) {
        sendAnimation(pieza, animation, PoseController.Phase.BASE, 1f);
    }

    public static void playRandomVariant(LivingEntity pieza, MobForm form, String name) {
        // The variant seed is a fresh random integer in [0, 65535] on each call, so repeated calls
        // can pick different variants.
        String animation = ArenaAttacks.animationFor(form, name, ThreadLocalRandom.current().nextInt(65536));
        if (animation != null) {
            sendAnimation(pieza, animation, PoseController.Phase.ACCION, 1f);
        }
    }

    /**
     * Every send goes through here with hold 0. The phase travels as its ordinal, so reordering
     * PoseController.Phase changes what clients decode.
     */
    private static void sendAnimation(LivingEntity pieza, String animation, PoseController.Phase phase, float speed) {
        AnimationPacket.send(pieza, new AnimationPacket.MoveOrder(pieza.m_19879_(), animation,
                phase.ordinal(), speed, 0));
    }
}
