/*
 * Picks combat targets and movement goals from plain 2D positions. chooseTargets returns up to two
 * agent keys, measured from a home marker. preferTargets keeps previous targets that are still
 * present and tops them up from chooseTargets. chooseMove turns a list of markers into a
 * destination and goal. Every method is static and works only on the records it is given.
 */
package app.arena;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class TargetSelector {
   public static final double STEP = 1.0;
   public static final double SEARCH_RANGE = 12.0;
   public static final double LOW_HEALTH = 0.5;
   public static final double SAFE_DISTANCE = 2.5;
   public static final double SPEED = 1.4;

   private TargetSelector() {
   }

   public static List<String> chooseTargets(TargetSelector.Marker home, List<TargetSelector.Agent> others) {
      if (home != null && !others.isEmpty()) {
         // The first target favours the weakest agent within 12 of home, else the nearest. Agents
         // not downed are tried first, and all agents only after that; the second target is the
         // nearest remaining agent. With home at (0,0), A at (3,4) with health 0.8, B at (6,8)
         // with health 0.2 and C at (20,0), B is weakest in range and A is nearest of the rest,
         // giving [B, A].
         TargetSelector.Agent first = nearestInRange(home, others, null, true);
         if (first == null) {
            first = nearestInRange(home, others, null, false);
         }

         if (first == null) {
            return List.of();
         }

         // Exclusion is by object identity, so only the exact first instance is skipped.
         TargetSelector.Agent second = nearestAny(home, others, first, true);
         if (second == null) {
            second = nearestAny(home, others, first, false);
         }

         return second == null ? List.of(first.key()) : List.of(first.key(), second.key());
      } else {
         return List.of();
      }
   }

   public static List<String> preferTargets(List<String> recorded, boolean wasAttacking, TargetSelector.Marker home, List<TargetSelector.Agent> others) {
      // Kept recorded keys stay in their recorded order. When two or more survive they are all
      // returned, which can exceed two; otherwise the list is topped up from chooseTargets to two.
      // Recorded [A, X] with X gone and chooseTargets giving [B, A] yields [A, B].
      if (wasAttacking && recorded != null && !recorded.isEmpty()) {
         Set<String> present = new HashSet<>();

         for (TargetSelector.Agent other : others) {
            present.add(other.key());
         }

         List<String> kept = new ArrayList<>();

         for (String key : recorded) {
            if (present.contains(key)) {
               kept.add(key);
            }
         }

         if (kept.size() >= 2) {
            return List.copyOf(kept);
         } else {
            for (String key : chooseTargets(home, others)) {
               if (kept.size() >= 2) {
                  break;
               }

               if (!kept.contains(key)) {
                  kept.add(key);
               }
            }

            return List.copyOf(kept);
         }
      } else {
         return chooseTargets(home, others);
      }
   }

   // Weakest agent within search range, otherwise the closest one.
   private static TargetSelector.Agent nearestInRange(
      TargetSelector.Marker from, List<TargetSelector.Agent> others, TargetSelector.Agent taken, boolean skipDowned
   ) {
      TargetSelector.Agent best = null;

      for (TargetSelector.Agent other : others) {
         if (other != taken && (!skipDowned || !other.downed())) {
            double distance = Math.hypot(other.x() - from.x(), other.y() - from.y());
            // The range bound is inclusive, and ties keep the earlier agent, since only a strictly
            // lower health replaces best.
            if (distance <= 12.0 && (best == null || other.health() < best.health())) {
               best = other;
            }
         }
      }

      // The fallback uses the same exclusions, so null here means every agent was excluded.
      return best != null ? best : nearestAny(from, others, taken, skipDowned);
   }

   private static TargetSelector.Agent nearestAny(
      TargetSelector.Marker from, List<TargetSelector.Agent> others, TargetSelector.Agent taken, boolean skipDowned
   ) {
      TargetSelector.Agent best = null;
      double bestDistance = Double.MAX_VALUE;

      for (TargetSelector.Agent other : others) {
         if (other != taken && (!skipDowned || !other.downed())) {
            double distance = Math.hypot(other.x() - from.x(), other.y() - from.y());
            // Strict comparison keeps the earlier agent on ties.
            if (distance < bestDistance) {
               bestDistance = distance;
               best = other;
            }
         }
      }

      return best;
   }

   // Returns {x, y, goal ordinal}, or null when no marker applies.
   public static double[] chooseMove(TargetSelector.Agent self, List<TargetSelector.Marker> markers, Collection<String> aggressors) {
      if (markers.isEmpty()) {
         return null;
      } else {
         TargetSelector.Marker nearbyRetreat = null;
         double retreatDistance = Double.MAX_VALUE;

         // Retreat markers take priority over all others. The closest one whose trigger zone,
         // radius plus 1, contains the agent is chosen.
         for (TargetSelector.Marker marker : markers) {
            if (marker.goal() == TargetSelector.Goal.APARTARSE) {
               double distance = Math.hypot(self.x() - marker.x(), self.y() - marker.y());
               if (distance < marker.radius() + 1.0 && distance < retreatDistance) {
                  retreatDistance = distance;
                  nearbyRetreat = marker;
               }
            }
         }

         if (nearbyRetreat != null) {
            double dx = self.x() - nearbyRetreat.x();
            double dz = self.y() - nearbyRetreat.y();
            double length = Math.hypot(dx, dz);
            // An agent exactly on the centre has no direction, so it is pushed along +x.
            if (length < 1.0E-4) {
               dx = 1.0;
               dz = 0.0;
               length = 1.0;
            }

            // The destination sits 0.5 beyond the trigger zone, so the agent ends outside it. For
            // a centre at (0,0) with radius 3 and the agent at (2,0), the result is (4.5, 0).
            double reach = nearbyRetreat.radius() + 1.0 + 0.5;
            // The goal is packed as its ordinal in a double, so reordering Goal changes what
            // callers read.
            return new double[]{nearbyRetreat.x() + dx / length * reach, nearbyRetreat.y() + dz / length * reach, TargetSelector.Goal.APARTARSE.ordinal()};
         } else {
            // Remaining markers are checked in list order, and the first match wins. A BUSCAR
            // marker matches when this agent is among the aggressors. A CURARSE marker matches
            // when health is below 0.5, the agent is out of combat, and its distance is at most 12
            // and beyond radius minus 1.
            for (TargetSelector.Marker marker : markers) {
               double distance = Math.hypot(self.x() - marker.x(), self.y() - marker.y());
               if (marker.goal() == TargetSelector.Goal.BUSCAR && aggressors != null && aggressors.contains(self.key())) {
                  return new double[]{marker.x(), marker.y(), TargetSelector.Goal.BUSCAR.ordinal()};
               }

               if (marker.goal() == TargetSelector.Goal.CURARSE
                  && self.health() < 0.5
                  && !self.inCombat()
                  && distance <= 12.0
                  && distance > marker.radius() - 1.0) {
                  return new double[]{marker.x(), marker.y(), TargetSelector.Goal.CURARSE.ordinal()};
               }
            }

            return null;
         }
      }
   }

   public static enum Goal {
      BUSCAR,
      CURARSE,
      APARTARSE;
   }

   public record Marker(TargetSelector.Goal goal, double x, double y, double radius) {
   }

   public record Agent(String key, double x, double y, double health, boolean downed, boolean inCombat) {
   }
}
