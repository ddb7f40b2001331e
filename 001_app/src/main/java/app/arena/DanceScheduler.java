/*
 * Keeps one current dance and a bounded queue of waiting requests, and picks each tick which
 * request should play. Callers feed requests through offer and poll update with a predicate that
 * says which ids are still valid. Both methods share the queue and the current request's start and
 * end ticks, which update resets whenever it switches.
 */
package app.arena;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntPredicate;

public final class DanceScheduler {
   public static final int DANCE_TICKS = 50;
   public static final int PREEMPT_AFTER_TICKS = 20;
   public static final int MAX_QUEUED = 8;
   public static final int STALE_TICKS = 40;
   private final List<DanceScheduler.QueuedDance> queue = new ArrayList<>();
   private DanceScheduler.DanceRequest current;
   private long currentStartedAt;
   private long currentEndsAt;

   public void offer(DanceScheduler.DanceRequest request, long gameTime) {
      if (this.current != null && this.current.id() == request.id()) {
         // Offering the playing id again pushes its end to at least 50 ticks from now but keeps
         // its start tick, so the 20-tick preemption wait still counts from the original start.
         this.currentEndsAt = Math.max(this.currentEndsAt, gameTime + 50L);
         if (request.priority().getPriority() > this.current.priority().getPriority()) {
            this.current = request;
         }
      } else {
         for(int i = 0; i < this.queue.size(); ++i) {
            DanceScheduler.DanceRequest queued = this.queue.get(i).request();
            if (queued.id() == request.id()) {
               // A duplicate of a queued id replaces it only when its priority is strictly higher,
               // which also resets its queued tick; an equal or lower duplicate is dropped.
               if (request.priority().getPriority() > queued.priority().getPriority()) {
                  this.queue.set(i, new DanceScheduler.QueuedDance(request, gameTime));
               }

               return;
            }
         }

         this.queue.add(new DanceScheduler.QueuedDance(request, gameTime));
         // Example: eight ENTRA requests are queued and a ninth ENTRA arrives; no entry is
         // strictly lower than index 0, so the oldest one is evicted.
         if (this.queue.size() > 8) {
            this.queue.remove(this.lowestPriorityIndex());
         }
      }
   }

   /**
    * Drops stale requests and switches to the best queued dance when the current one has
    * ended or a higher priority request has waited long enough.
    */
   public DanceScheduler.DanceRequest update(long gameTime, IntPredicate isValid) {
      // Invalid requests are dropped only after waiting 40 ticks; younger ones stay queued, but
      // bestIndex skips them while they fail isValid.
      this.queue.removeIf((queued) -> {
         return !isValid.test(queued.request().id()) && gameTime - queued.queuedAt() >= 40L;
      });
      if (this.current != null && !isValid.test(this.current.id())) {
         this.current = null;
      }

      int best = this.bestIndex(isValid);
      boolean expired = this.current != null && gameTime >= this.currentEndsAt;
      // Example: ENTRA has been current since tick 100 and a REGALO is queued; at tick 115 it is
      // not preempted (15 < 20), at tick 120 it is.
      boolean preempted = this.current != null && best >= 0 && gameTime - this.currentStartedAt >= 20L && this.queue.get(best).request().priority().getPriority() > this.current.priority().getPriority();
      if (this.current == null || expired || preempted) {
         // When nothing valid is queued, current becomes null, but the start and end ticks are
         // still reset.
         this.current = best >= 0 ? this.queue.remove(best).request() : null;
         this.currentStartedAt = gameTime;
         this.currentEndsAt = gameTime + 50L;
      }

      return this.current;
   }

   public void clearCurrent() {
      this.current = null;
   }

   public void clear() {
      this.queue.clear();
      this.current = null;
   }

   public int queueSize() {
      return this.queue.size();
   }

   private int bestIndex(IntPredicate isValid) {
      int best = -1;

      for(int j = 0; j < this.queue.size(); ++j) {
         DanceScheduler.DanceRequest request = this.queue.get(j).request();
         if (isValid.test(request.id()) && (best < 0 || request.priority().getPriority() > this.queue.get(best).request().priority().getPriority())) {
            best = j;
         }
      }

      return best;
   }

   private int lowestPriorityIndex() {
      int lowest = 0;

      for(int j = 1; j < this.queue.size(); ++j) {
         if (this.queue.get(j).request().priority().getPriority() < this.queue.get(lowest).request().priority().getPriority()) {
            lowest = j;
         }
      }

      return lowest;
   }

   /**
    * A higher getPriority wins everywhere: REGALO 3 beats REY 2, which beats ENTRA 1.
    */
   public static enum DancePriority {
      REGALO(3),
      REY(2),
      ENTRA(1);

      private final int prioridad;

      private DancePriority(int prioridad) {
         this.prioridad = prioridad;
      }

      public int getPriority() {
         return this.prioridad;
      }
   }

   public static record DanceRequest(int id, int ticks, DanceScheduler.DancePriority priority) {
   }

   static record QueuedDance(DanceScheduler.DanceRequest request, long queuedAt) {
   }
}
