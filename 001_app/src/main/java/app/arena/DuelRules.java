/*
 * Sorts fighters into a duel mode based on who is active and whether any fighter is a king. That
 * mode then decides who may attack whom and which allowed opponent is nearest by squared distance.
 * classify feeds canFight, and findOpponentWhere runs both over the same list.
 */
package app.arena;

import java.util.List;
import java.util.function.BiPredicate;

public final class DuelRules {

    private DuelRules() {
    }

    public enum DuelMode {
        VACIA,
        TODOS_CONTRA_TODOS,
        REYES_CONTRA_RETADORES,
        FINAL_DE_REYES,
        FINAL_DE_RETADORES
    }

    public record Fighter(String id, boolean king, boolean active, double posX, double posY, double posZ, boolean alive) {
    }

    public static DuelMode classify(List<Fighter> fighters) {
        boolean any = false;
        int kings = 0;
        int challengers = 0;

        for (Fighter fighter : fighters) {
            any |= fighter.king();
            if (!fighter.active()) {
                continue;
            }
            if (fighter.king()) {
                kings++;
                continue;
            }
            challengers++;
        }

        if (kings == 0 && challengers == 0) {
            return DuelMode.VACIA;
        }
        if (!any) {
            return DuelMode.TODOS_CONTRA_TODOS;
        }
        if (kings > 0 && challengers > 0) {
            return DuelMode.REYES_CONTRA_RETADORES;
        }
        return kings > 0 ? DuelMode.FINAL_DE_REYES : DuelMode.FINAL_DE_RETADORES;
    }

    public static boolean canFight(Fighter self, Fighter other, DuelMode mode) {
        if (self == null || other == null || !other.active() || other.id().equals(self.id())) {
            return false;
        }
        // Only REYES_CONTRA_RETADORES requires opposite sides; every other mode lets any active
        // fighter with a different id be attacked. self's own active flag is not checked here.
        return mode != DuelMode.REYES_CONTRA_RETADORES || other.king() != self.king();
    }

    public static Fighter findOpponent(Fighter self, List<Fighter> fighters) {
        return findOpponentWhere(self, fighters, (a, b) -> true);
    }

    public static Fighter findOpponentWhere(Fighter self, List<Fighter> fighters, BiPredicate<Fighter, Fighter> filter) {
        if (!self.active()) {
            return null;
        }

        DuelMode mode = classify(fighters);
        Fighter nearest = null;
        Fighter permittedNearest = null;
        double nearestDistance = Double.MAX_VALUE;
        double permittedDistance = Double.MAX_VALUE;

        for (Fighter candidate : fighters) {
            if (!candidate.alive() || !canFight(self, candidate, mode)) {
                continue;
            }

            double distance = distanceSq(self, candidate);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = candidate;
            }

            // Two nearest candidates are tracked: any legal one, and one that also passes the
            // filter. Strict < keeps the earlier of two equally near candidates.
            if (distance < permittedDistance && filter.test(self, candidate)) {
                permittedDistance = distance;
                permittedNearest = candidate;
            }
        }

        // The filter is a preference: if no candidate passes it, the nearest legal candidate is
        // returned. The result is null only when none is alive and fightable.
        return permittedNearest != null ? permittedNearest : nearest;
    }

    public static int countRivals(Fighter self, List<Fighter> fighters) {
        int count = 0;
        for (Fighter other : fighters) {
            // Counts active fighters on the other side whatever the mode, without looking at
            // alive; self must be non-null.
            if (!other.id().equals(self.id()) && other.active() && other.king() != self.king()) {
                count++;
            }
        }
        return count;
    }

    private static double distanceSq(Fighter a, Fighter b) {
        double dx = a.posX() - b.posX();
        double dy = a.posY() - b.posY();
        double dz = a.posZ() - b.posZ();
        return dx * dx + dy * dy + dz * dz;
    }
}
