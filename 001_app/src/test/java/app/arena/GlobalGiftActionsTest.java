/*
 * Exercises each global gift action end to end: the app sends an entrega, Gifts waits for its
 * resultado, and the checks then look at the level, the player's items or the chat log. One
 * server, player and app connection, set up once in start(), are shared by every test in the
 * class, and healthy() runs before each test. Mob counts are taken relative to what already lives
 * in the player's level, because earlier tests may leave mobs behind.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.app.CompanionApp;

/** The global gift actions (HookRegistry), each sent by the app through the bridge and the action queue. */
class GlobalGiftActionsTest {
    /**
     * Shared across all tests, whose order is not fixed, so the assertions below compare counts
     * before and after rather than absolute totals.
     */
    static ServerPlayer player;
    static CompanionApp app;

    @BeforeAll
    static void start() throws Exception {
        ChatLog.install();
        player = TestGame.start();
        // While the arena runs, the Overworld keeps out every mob but the arena's own (ArenaEvents), so the player
        // takes the gifts in the Nether, where the summoned mobs stay.
        player.m_8999_(TestGame.server.m_129880_(Level.f_46429_), 0.5, 70.0, 0.5, 0.0f, 0.0f);
        app = AppHelper.connect();
    }

    @BeforeEach
    void healthy() {
        player.m_21153_(player.m_21233_());
    }

    /**
     * Every gift comes from the same viewer, Ana, so the chat line that names the sender can be
     * checked.
     */
    private static JsonObject gift(String action, String params) throws Exception {
        return Gifts.send(app, action, params, "Ana");
    }

    /**
     * Filters all entities of the player's current level to exactly this type, with a second
     * per-entity check, into a fresh list that callers compare by size.
     */
    private static List<Entity> all(EntityType<?> type) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : player.m_284548_().m_8583_()) if (e.m_6095_() == type && e.m_6084_()) found.add(e);
        return found;
    }

    /** How many bolts fell since the mark: each shows on its first tick, after the answer. */
    private static int bolts() {
        // Only what ChatLog printed after the last mark is counted, so each test that counts bolts
        // marks first.
        TestGame.ticks(2);
        return count(ChatLog.printed(), "[lightning]");
    }

    private static int count(String text, String part) {
        // A limit of -1 keeps trailing empty pieces, so n occurrences always give n + 1 pieces;
        // for example "a[x]b[x]" splits into "a", "b", "" for a count of 2. Pattern.quote stops
        // the brackets in "[lightning]" from being read as a character class.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void lightningStrikesThePlayerAndTellsWhoSentIt() throws Exception {
        ChatLog.mark();
        assertEquals("hecha", gift("rayo", "{}").get("estado").getAsString());
        assertEquals(1, bolts());
        String seen = ChatLog.printed();
        // The message shows the text, so the test prints it when the sender's name is missing.
        assertTrue(seen.contains("[chat] Jugador: Ana"), seen);
    }

    @Test
    void lightningRingDropsTwelveBolts() throws Exception {
        ChatLog.mark();
        assertEquals("hecha", gift("anillo-de-rayos", "{}").get("estado").getAsString());
        // All twelve bolts of the ring are counted from a single mark.
        assertEquals(12, bolts());
    }

    @Test
    void chargedCreeperAndCreeperRingSpawnPoweredCreepers() throws Exception {
        // Counted as a difference: creeper-cargado adds one, then the ring adds ten more, so 1 +
        // 10 gives before + 11.
        int before = all(EntityType.f_20558_).size();
        assertEquals("hecha", gift("creeper-cargado", "{}").get("estado").getAsString());
        assertEquals(before + 1, all(EntityType.f_20558_).size());
        assertEquals("hecha", gift("anillo-de-creepers", "{}").get("estado").getAsString());
        List<Entity> creepers = all(EntityType.f_20558_);
        assertEquals(before + 11, creepers.size());
        // Every creeper found, including any left by other tests, must have powered set to true in
        // the data it writes.
        for (Entity creeper : creepers) assertTrue(creeper.m_20240_(new CompoundTag()).m_128471_("powered"));
    }

    @Test
    void thunderstormTurnsTheWeatherAndStrikesAroundThePlayer() throws Exception {
        ChatLog.mark();
        assertEquals("hecha", gift("tormenta-de-rayos", "{}").get("estado").getAsString());
        // Thunder starts at once, and the gift answers with three bolts around the player.
        assertTrue(TestGame.server.m_129783_().isThundering());
        assertEquals(3, bolts());
        // 600 ticks is 30 seconds; within that time the storm must end and the mod must announce
        // it in chat.
        TestGame.ticks(600);
        assertFalse(TestGame.server.m_129783_().isThundering());
        assertTrue(ChatLog.printed().contains("[chat] Jugador: The storm is over"));
    }

    @Test
    void witherAndBossRaidSummonTheBosses() throws Exception {
        // Withers are counted as a difference, but rip-pc's two other boss types are checked as
        // exact totals of 1, so no earlier test may leave either of them alive.
        int withers = all(EntityType.f_20496_).size();
        assertEquals("hecha", gift("wither", "{}").get("estado").getAsString());
        assertEquals(withers + 1, all(EntityType.f_20496_).size());
        assertEquals("hecha", gift("rip-pc", "{}").get("estado").getAsString());
        assertEquals(withers + 2, all(EntityType.f_20496_).size());
        assertEquals(1, all(EntityType.f_217015_).size());
        assertEquals(1, all(EntityType.f_20565_).size());
    }

    @Test
    void totemsGoToTheOffhandAndQuitarTotemsTakesThemAll() throws Exception {
        // cantidad sets the size of the stack placed in the offhand: 5 gives a stack of 5.
        assertEquals("hecha", gift("totems", "{\"cantidad\":5}").get("estado").getAsString());
        assertEquals(5, player.m_21206_().m_41613_());
        assertTrue(player.m_21206_().m_150930_(Items.f_42747_));
        // Zero totems is not a successful no-op; it is answered as refused at application.
        JsonObject refused = gift("totems", "{\"cantidad\":0}");
        assertEquals("rechazada", refused.get("estado").getAsString());
        assertEquals("fallo-al-aplicar", refused.get("motivo").getAsString());

        assertEquals("hecha", gift("quitar-totems", "{}").get("estado").getAsString());
        assertTrue(player.m_21206_().m_41619_());
        // The whole inventory is checked as well as the offhand, so no totem may be left anywhere.
        assertEquals(0, player.m_150109_().m_18947_(Items.f_42747_));
    }

    @Test
    void nightSetsTheClockToMidnight() throws Exception {
        assertEquals("hecha", gift("noche", "{}").get("estado").getAsString());
        // Day time is taken modulo 24000, the length of a day, where 18000 is midnight. The
        // 100-tick window allows for the ticks that pass between the answer and this read.
        long time = player.m_284548_().m_46468_() % 24000L;
        assertTrue(time >= 18000L && time < 18100L, "hora " + time);
    }

    @Test
    void commandsAreCheckedThenRunAsThePlayer() throws Exception {
        // stop is a real command that the mod's check refuses (comando-negado), unlike an unknown
        // name (comandos-invalidos); both are answered as refused.
        JsonObject denied = gift("comandos", "{\"comandos\":[\"stop\"]}");
        assertEquals("rechazada", denied.get("estado").getAsString());
        assertEquals("comando-negado", denied.get("motivo").getAsString());
        JsonObject invalid = gift("comandos", "{\"comandos\":[\"no-existe-este-comando\"]}");
        assertEquals("rechazada", invalid.get("estado").getAsString());
        assertEquals("comandos-invalidos", invalid.get("motivo").getAsString());
        // A vanilla command runs as the player: the clock of the world turns to night.
        assertEquals("hecha", gift("comandos", "{\"comandos\":[\"time set night\"]}").get("estado").getAsString());
        long time = player.m_284548_().m_46468_() % 24000L;
        // time set night puts the clock at 13000, with the same 100-tick margin.
        assertTrue(time >= 13000L && time < 13100L, "hora " + time);
    }
}
