/*
 * Drives per-entity ambient effects from a repeated tick() call. setMobs turns entries into
 * ActiveMob states, choosing a behavior from each MobForm. tick counts down each state's timers
 * and calls the AmbienceListener to play a sound, start or stop a roar, or open a flower and
 * animate it. The active list is shared by tick, countDancing and clearEffects. setMobs replaces
 * that list, and clearEffects reverts roars and open flowers still showing before emptying it.
 */
package app.arena;

import java.util.ArrayList;
import java.util.List;
import java.util.random.RandomGenerator;

/**
 * Ambiente segun tipo de mob: jugadores y similares bailan o suenan, el golem
 * abre flores y los hostiles rugen.
 */
public final class MobAmbience {
  /** Duracion del rugido (ticks) segun el tipo de mob; 0 si no ruge. */
  public static int getRange(MobForm kind) {
    // This value picks RUGIDO in setMobs and also becomes that mob's roar length and cooldown.
    return switch (kind) {
      case WARDEN -> WARDEN_RANGE;
      case MUTANTE -> 120;
      default -> 0;
    };
  }

  public static final int WARDEN_RANGE = 84;
  public static final int STILL_TICKS = 350;
  public static final int MIN_DELAY = 40;
  public static final int DELAY_RANGE = 20;
  public static final int MAX_ANIM = 2;

  /** Acciones que se aplican a cada entidad viva. */
  public interface AmbienceListener {
    void playAmbient(int entityId, String soundId);
    void playSound(TimerSync sound);
    void setAnimation(int entityId, int animation);
    void setFlower(int entityId, boolean open);
    void setRoar(int entityId, boolean roaring);

    /** ¿Sigue existiendo la entidad dentro de la simulacion del cliente? */
    boolean isVisible(int entityId);
  }

  /** Entidad viva y su forma. */
  public record MobEntry(int entityId, MobForm kind) {}

  /** Tipo de comportamiento de cada entidad. */
  enum Behavior { BAILE, FLOR, RUGIDO }

  /** Estado mutable de una entidad. */
  static final class ActiveMob {
    final int id;
    final Behavior behavior;
    MobForm mobType;
    final int cooldown;
    int timer;
    int roarTimer;
    boolean flowerActive;
    int flowerTimer;

    ActiveMob(int id, Behavior behavior, int timer, int cooldown) {
      this.id = id;
      this.behavior = behavior;
      this.timer = timer;
      this.cooldown = cooldown;
    }
  }

  private final RandomGenerator random;
  private final boolean enabled;
  private final AmbienceListener listener;
  private final List<ActiveMob> active = new ArrayList<>();

  /**
   * @param enabled permite que el baile use {@link AmbienceListener#playSound}.
   */
  public MobAmbience(RandomGenerator random, boolean enabled, AmbienceListener listener) {
    this.random = random;
    this.enabled = enabled;
    this.listener = listener;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Previous states are dropped without calling stopEffect, so effects already shown stay on
   * unless clearEffects ran first.
   */
  public void setMobs(List<MobEntry> entries) {
    active.clear();

    for (var entry : entries) {
      if (entry == null) {
        continue;
      }

      // Checks run in order: GOLEM gets FLOR, then any form with a nonzero roar range gets RUGIDO,
      // then wanderers get BAILE. Other forms are not tracked.
      Behavior behavior = entry.kind() == MobForm.GOLEM
          ? Behavior.FLOR
          : getRange(entry.kind()) > 0
              ? Behavior.RUGIDO
              : isWanderer(entry.kind())
                  ? Behavior.BAILE
                  : null;
      if (behavior == null) {
        continue;
      }

      int cooldown = getRange(entry.kind());
      // The timer starts at 10, so each new mob acts for the first time after ten ticks. For FLOR
      // and BAILE the cooldown is 0.
      var mob = new ActiveMob(entry.entityId(), behavior, 10, cooldown);
      mob.mobType = entry.kind();
      active.add(mob);
    }
  }

  public void tick() {
    // Iterates over a copy so that invisible mobs can be removed from active mid-loop. Their
    // effects are not stopped.
    for (var mob : List.copyOf(active)) {
      if (!listener.isVisible(mob.id)) {
        active.remove(mob);
        continue;
      }

      if (mob.behavior == Behavior.FLOR) {
        tickFlower(mob);
        continue;
      }

      // The roar countdown runs before the main timer, so a roar ends in the same tick its counter
      // reaches zero.
      if (mob.roarTimer > 0 && --mob.roarTimer == 0) {
        stopEffect(mob);
      }

      if (--mob.timer > 0) {
        continue;
      }

      switch (mob.behavior) {
        case BAILE -> {
          if (enabled && ArenaUtil.isPlayableKind(mob.mobType) && random.nextBoolean()) {
            listener.playSound(new TimerSync(mob.id, random.nextLong()));
          } else {
            listener.playAmbient(mob.id, pickName(mob.mobType));
          }
        }
        case RUGIDO -> {
          listener.setRoar(mob.id, true);
          mob.roarTimer = mob.cooldown;
        }
        default -> { /* Administrado en tickFlower. */ }
      }
      // For a roar, the next wait is at least cooldown + 1. For a warden, roarTimer is 84 and
      // timer is at least 85, so the roar stops before the next one can start.
      mob.timer = mob.behavior == Behavior.RUGIDO
          ? Math.max(ArenaUtil.randomDuration(random), mob.cooldown + 1)
          : ArenaUtil.randomDuration(random);
    }
  }

  private void tickFlower(ActiveMob mob) {
    // This only runs once the flower is open. The animation, 1 or 2, repeats every 40 to 60 ticks.
    if (mob.flowerActive && --mob.flowerTimer <= 0) {
      // Con la flor abierta, anima a intervalos.
      listener.setAnimation(mob.id, 1 + random.nextInt(MAX_ANIM));
      mob.flowerTimer = nextDuration();
    }

    if (--mob.timer > 0) {
      return;
    }

    listener.setFlower(mob.id, true);
    // flowerTimer is seeded only on the first opening. After that, setFlower(true) is sent again
    // every STILL_TICKS ticks, and the flower is never closed here.
    if (!mob.flowerActive) {
      mob.flowerTimer = nextDuration();
    }
    mob.flowerActive = true;
    mob.timer = STILL_TICKS;
  }

  static boolean isWanderer(MobForm kind) {
    return kind == MobForm.JUGADOR
        || kind == MobForm.ZOMBI
        || kind == MobForm.ENDERMAN
        || kind == MobForm.HEROBRINE
        || kind == MobForm.BILLS;
  }

  /** Elige al azar un nombre de la lista que corresponde al tipo de mob. */
  String pickName(MobForm kind) {
    // HEROBRINE and BILLS draw from PODIUM_GROUP_B. Every other form, including JUGADOR, draws
    // from PODIUM_GROUP_A.
    var names = kind == MobForm.HEROBRINE || kind == MobForm.BILLS
        ? ArenaPodiums.PODIUM_GROUP_B
        : ArenaPodiums.PODIUM_GROUP_A;
    return names.get(random.nextInt(names.size()));
  }

  /**
   * Returns a value from MIN_DELAY to MIN_DELAY + DELAY_RANGE, inclusive, which is 40 to 60.
   */
  private int nextDuration() {
    return MIN_DELAY + random.nextInt(DELAY_RANGE + 1);
  }

  /**
   * BAILE has no lasting effect, so there is nothing to stop for it.
   */
  private void stopEffect(ActiveMob mob) {
    if (mob.behavior == Behavior.FLOR) {
      listener.setFlower(mob.id, false);
    } else if (mob.behavior == Behavior.RUGIDO) {
      listener.setRoar(mob.id, false);
    }
  }

  /**
   * Counts mobs assigned BAILE, whether or not they are playing anything at the moment.
   */
  public int countDancing() {
    int dancing = 0;
    for (var mob : active) {
      if (mob.behavior == Behavior.BAILE) {
        dancing++;
      }
    }
    return dancing;
  }

  public void clearEffects() {
    for (var mob : active) {
      // Only reverts effects that are still showing on entities that still exist.
      if ((mob.roarTimer > 0 || mob.flowerActive) && listener.isVisible(mob.id)) {
        stopEffect(mob);
      }
    }
    active.clear();
  }
}
