/*
 * Runs floor events inside one fight that all the ordered tests share: the fight is set up once,
 * each test starts an event through arena.events.evaluate, then ticks the game and watches the
 * event's markers in arena.events.getMarkers() to see it act and end. No test resets the arena, so
 * health, markers, runners and the game rule a test leaves behind carry into the next test by its
 * @Order number.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.Game;

/**
 * Each floor event, started as /arena_prueba evento does, runs its course during a fight. The events that need both
 * fighters run first: a cracked floor or a long fight can end the fight.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FloorEventsTest {
    /**
     * Set once in start() and read by every test; whatever a test changes stays for the ones after
     * it.
     */
    static ArenaManager arena;

    @BeforeAll
    static void start() throws Exception {
        TestGame.start();
        TestGame.ticks(2);
        arena = ArenaManager.getInstance();
        ArenaFloor.lay(arena);
        ArenaFloor.startFight(arena, MobForm.WARDEN, MobForm.WARDEN);
    }

    private static boolean hasMarker(TargetSelector.Goal goal) {
        List<TargetSelector.Marker> markers = arena.events.getMarkers();
        return markers.stream().anyMatch(m -> m.goal() == goal);
    }

    /** Ticks until the event's marker is gone; false if it outlasted {@code limit} ticks. */
    private static boolean runsOut(TargetSelector.Goal goal, int limit) {
        // Checks after each tick, so a marker already gone is only seen after one tick; with limit
        // 0 this returns false without ticking.
        for (int t = 0; t < limit; t++) {
            TestGame.ticks(1);
            if (!hasMarker(goal)) return true;
        }
        return false;
    }

    @Test
    @Order(1)
    void healingZoneHealsWhoStandsInItAndEnds() {
        PieceState hurt = arena.fighters.getAvatar("v-ana");
        hurt.getEntity().m_21153_(hurt.getEntity().m_21233_() * 0.4f);
        // evaluate must report that the event started, or the marker checks below would test
        // nothing.
        assertTrue(arena.events.evaluate(Effect.CURACION));
        assertTrue(hasMarker(TargetSelector.Goal.CURARSE));
        // The hurt fighter starts inside the zone, wherever the fight has taken it.
        TargetSelector.Marker zone = arena.events.getMarkers().stream()
                .filter(m -> m.goal() == TargetSelector.Goal.CURARSE).findFirst().orElseThrow();
        hurt.getEntity().m_6021_(zone.x(), hurt.getEntity().m_20186_(), zone.y());
        // Combat only takes health away, so a rise between two ticks is a heal pulse.
        boolean healed = false;
        // Stops at 170 ticks or when the zone's marker disappears, whichever comes first; the 40
        // ticks below give the zone more time to end.
        for (int t = 0; t < 170 && hasMarker(TargetSelector.Goal.CURARSE); t++) {
            float before = hurt.getEntity().m_21223_();
            TestGame.ticks(1);
            // The |= keeps any single rise, so one heal pulse anywhere in the loop is enough.
            healed |= hurt.getEntity().m_21223_() > before;
        }
        assertTrue(healed, "no heal pulse reached the hurt fighter");
        assertTrue(runsOut(TargetSelector.Goal.CURARSE, 40));
    }

    @Test
    @Order(4)
    void lightningMarksItsPointsStrikesAndEnds() {
        assertTrue(arena.events.evaluate(Effect.RAYOS));
        boolean warned = false;
        for (int t = 0; t < 30; t++) {
            TestGame.ticks(1);
            warned |= hasMarker(TargetSelector.Goal.APARTARSE);
        }
        assertTrue(warned, "the strike points were never marked");
        // After the 30 watched ticks, 25 more let the strikes land: only markers that are
        // APARTARSE and also have STRIKE_RADIUS must be gone, so other APARTARSE markers may still
        // remain.
        TestGame.ticks(25);
        assertFalse(arena.events.getMarkers().stream().anyMatch(m -> m.goal() == TargetSelector.Goal.APARTARSE
                && m.radius() == LightningEvent.STRIKE_RADIUS));
    }

    @Test
    @Order(3)
    void chestDrawsRunnersAndEnds() {
        assertTrue(arena.events.evaluate(Effect.COFRE));
        assertTrue(hasMarker(TargetSelector.Goal.BUSCAR));
        TestGame.ticks(3);
        // Three ticks are given for fighters to start running to the chest before the runners are
        // checked.
        assertFalse(arena.combat.runners().isEmpty());
        // Allows 20 ticks beyond the effect's own duration before the BUSCAR marker counts as not
        // ending.
        assertTrue(runsOut(TargetSelector.Goal.BUSCAR, ChestEffect.DURATION_TICKS + 20));
    }

    @Test
    @Order(2)
    void floorEventsRunOnlyWhileTheMobGriefingRuleIsOn() throws Exception {
        // Reads the private field "melee" by reflection because the current event type is only
        // visible on that scheduler.
        Field field = ArenaDirector.class.getDeclaredField("melee");
        field.setAccessible(true);
        EffectScheduler scheduler = (EffectScheduler) field.get(arena.events);
        Game.handle("/gamerule mobGriefing true");
        assertTrue(arena.events.evaluate(Effect.PISO));
        TestGame.ticks(2);
        assertEquals(Effect.PISO, scheduler.currentType());
        // Off: the floor event stops.
        Game.handle("/gamerule mobGriefing false");
        TestGame.ticks(1);
        assertNull(scheduler.currentType());
        // Turned back on so that later tests, among them the floor event at order 5, still have
        // their events run.
        Game.handle("/gamerule mobGriefing true");
    }

    @Test
    @Order(5)
    void floorEventCracksTheFloor() {
        // Markers left by earlier tests are counted first, so only markers added after this point
        // count as cells.
        int before = arena.events.getMarkers().size();
        assertTrue(arena.events.evaluate(Effect.PISO));
        int cells = 0;
        for (int t = 0; t < FloorEvent.EXPIRE_TICKS + 10; t++) {
            TestGame.ticks(1);
            // Keeps the largest increase seen on any tick, because the marked cells can come and
            // go before the loop ends.
            cells = Math.max(cells, arena.events.getMarkers().size() - before);
        }
        assertTrue(cells > 0, "no cell of the new zones was marked to leave");
    }
}
