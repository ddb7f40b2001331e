/*
 * Sends each gift action through one companion connection opened for the whole class, and checks
 * both the world and the result line. gift types a line, works out the id its result will carry,
 * and polls while ticking the game. sent mirrors the app's "app-N" numbering, so every numbered
 * line the app sends, foto lines included, must increase it or later ids drift. The player, level
 * and connection are shared by all tests, so entity checks compare counts taken before and after a
 * gift.
 */
package oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.StreamSupport;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.app.CompanionApp;

/** Each gift sent by the stand-in app through the bridge, run by the engine, checked in the world and in the answer. */
class GiftActionsTest {
    static ServerPlayer player;
    static ServerLevel level;
    static CompanionApp app;
    /**
     * The number of lines the app has numbered so far. Typed JSON lines keep their own id and do
     * not advance it.
     */
    static int sent;

    @BeforeAll
    static void start() throws Exception {
        player = TestGame.start();
        level = TestGame.server.m_129783_();
        app = TestGame.connect();
    }

    @AfterAll
    static void stop() throws Exception {
        app.close();
    }

    /** Sends one gift and returns the answer line to it. */
    static String gift(String line) throws Exception {
        assertTrue(app.type(line));
        // A typed JSON line keeps its own id; any other line gets the app's next "app-N".
        String id = line.startsWith("{") ? line.substring(line.indexOf("\"id\":"), line.indexOf(",\"accion\""))
                : "\"id\":\"app-" + (++sent) + "\"";
        // Each round ticks once, scans every received line and sleeps 20 ms. With 400 rounds, that
        // is at least 8 seconds of sleep before the AssertionError.
        for (int i = 0; i < 400; i++) {
            TestGame.ticks(1);
            for (String answer : app.received()) {
                if (answer.contains("\"tipo\":\"resultado\"") && answer.contains(id)) return answer;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer to " + line);
    }

    static void assertDone(String line) throws Exception {
        String answer = gift(line);
        assertTrue(answer.contains("\"estado\":\"hecha\""), line + " -> " + answer);
    }

    static List<Entity> entities(ServerLevel in, Predicate<Entity> test) {
        // The level's m_8583_ is an Iterable and is streamed in order, not in parallel.
        return StreamSupport.stream(in.m_8583_().spliterator(), false).filter(test).toList();
    }

    static long count(EntityType<?> type) {
        return entities(level, e -> e.m_6095_() == type).size();
    }

    @Test
    void mobsAndEffects() throws Exception {
        // Counts are taken before the gift because other tests leave mobs in the shared level.
        long zombies = count(EntityType.f_20501_);
        assertDone("invocar-zombi {\"cantidad\":2} Ana");
        assertEquals(zombies + 2, count(EntityType.f_20501_));
        assertDone("lentitud {\"segundos\":5} Ana");
        assertTrue(player.m_21023_(MobEffects.f_19597_));
        assertDone("tnt-de-susto {} Ana");
        assertTrue(!entities(level, e -> e.m_19880_().contains(ExplosionProtection.SCARED_TAG)).isEmpty());
        assertDone("tormenta {\"segundos\":30} Ana");
        // data is bound only if the level data is a ServerLevelData, and then its m_6534_ must be
        // true.
        assertTrue(level.m_6106_() instanceof net.minecraft.world.level.storage.ServerLevelData data && data.m_6534_());
    }

    @Test
    void bosses() throws Exception {
        long golems = count(EntityType.f_20460_);
        assertDone("golem-aliado {} Ana");
        assertEquals(golems + 1, count(EntityType.f_20460_));
        long skeletons = count(EntityType.f_20497_);
        assertDone("jefe-esqueleto-wither {} Ana");
        assertEquals(skeletons + 1, count(EntityType.f_20497_));
        assertDone("invocar-warden {} Ana");
        assertDone("withers-enanos {} Ana");
        // The check is at least 5 because entities of that type left by earlier tests may also be
        // counted.
        assertTrue(entities(level, e -> e.m_6095_() == EntityType.f_20496_).size() >= 5);
        assertDone("golem-alas {} Ana");
    }

    @Test
    void rewardsAndPunishments() throws Exception {
        assertDone("escudo {\"segundos\":10} Ana");
        assertTrue(player.m_21023_(MobEffects.f_19606_));
        assertDone("dar-comida {\"cantidad\":3} Ana");
        assertTrue(countAnyFood() > 0);
        player.m_150109_().m_36054_(new ItemStack(Items.f_42415_, 5));
        assertDone("limpiar-inventario {} Ana");
        assertEquals(0, player.m_150109_().m_18947_(Items.f_42415_));
        long bolts = count(EntityType.f_20465_);
        assertDone("rayo {} Ana");
        // The lightning comes after a warning, so up to 40 ticks are polled for a new bolt.
        boolean struck = false;
        for (int i = 0; i < 40 && !struck; i++) {
            TestGame.ticks(1);
            struck = count(EntityType.f_20465_) > bolts;
        }
        assertTrue(struck, "no lightning after the warning");
        assertDone("chiquito {\"segundos\":20} Ana");
        TestGame.ticks(ScaleEffects.SCALE_DELAY_TICKS);
        // After SCALE_DELAY_TICKS, the player's box height must be 1.8 × 0.3 = 0.54, within 0.01.
        assertEquals(1.8 * 0.3, player.m_20191_().f_82292_ - player.m_20191_().f_82289_, 0.01, "the player kept their size");
        assertDone("carcel-con-yunque {} Ana");
    }

    private static int countAnyFood() {
        int n = 0;
        // Counts the items in every non-empty stack of the first 36 slots, not only food, so any
        // item left there also counts.
        for (int i = 0; i < 36; i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!stack.m_41619_()) n += stack.m_41613_();
        }
        return n;
    }

    @Test
    void healNightAndCommands() throws Exception {
        player.m_21153_(3.0f);
        assertDone("curar {} Ana");
        assertEquals(player.m_21233_(), player.m_21223_());
        assertDone("noche {} Ana");
        // After noche, the time modulo 24000 must fall between 18000 and 18099.
        long time = level.m_46468_() % 24000L;
        assertTrue(time >= 18000L && time < 18100L, "time " + time);
        // A raw delivery carrying the unknown command "no-existe 1" must be refused with the
        // reason comandos-invalidos.
        String refused = gift("{\"tipo\":\"entrega\",\"id\":\"prueba-comandos\",\"accion\":\"comandos\","
                + "\"parametros\":{\"comandos\":[\"no-existe 1\"]},\"actor\":{\"id\":\"Ana\",\"nombre\":\"Ana\"},\"veces\":1}");
        assertTrue(refused.contains("\"estado\":\"rechazada\"") && refused.contains("comandos-invalidos"), refused);
    }

    @Test
    void globalCatalog() throws Exception {
        long creepers = count(EntityType.f_20558_);
        assertDone("creeper-cargado {} Ana");
        assertDone("anillo-de-creepers {} Ana");
        // creeper-cargado and anillo-de-creepers together must add 11 creepers.
        assertEquals(creepers + 11, count(EntityType.f_20558_));
        assertDone("totems {\"cantidad\":3} Ana");
        // The count includes the stack from m_21206_ as well as the inventory, so three totems
        // split between the two still pass.
        assertTrue(player.m_150109_().m_18947_(Items.f_42747_) + player.m_21206_().m_41613_() >= 3);
        assertDone("quitar-totems {} Ana");
        assertEquals(0, player.m_150109_().m_18947_(Items.f_42747_));
        long bolts = count(EntityType.f_20465_);
        assertDone("anillo-de-rayos {} Ana");
        assertTrue(count(EntityType.f_20465_) > bolts);
        long withers = count(EntityType.f_20496_);
        assertDone("wither {} Ana");
        assertDone("rip-pc {} Ana");
        // wither and rip-pc together must add two withers.
        assertEquals(withers + 2, count(EntityType.f_20496_));
        assertDone("tormenta-de-rayos {} Ana");
        assertTrue(level.m_6106_() instanceof net.minecraft.world.level.storage.ServerLevelData data && data.m_6534_());
        // Output is captured for DURATION_TICKS plus 20 more ticks, after which the storm must be
        // off and its end message printed.
        String shown = TestGame.printedWhile(() -> TestGame.ticks(StormAction.DURATION_TICKS + 20));
        assertTrue(level.m_6106_() instanceof net.minecraft.world.level.storage.ServerLevelData data && !data.m_6534_());
        assertTrue(shown.contains("The storm is over"), "no end message after the storm");
    }

    /** A photo the app sends for a viewer reaches the client's photo of that viewer's creature, before or after it appears. */
    @Test
    void photoOnTheViewersCreature() throws Exception {
        assertTrue(app.received().stream().anyMatch(line -> line.contains("\"tipo\":\"hola\"") && line.contains("fotos")));
        assertDone("invocar-zombi {\"cantidad\":1} Bea");
        // The target is the entity whose custom name is "Bea"; get(0) throws if none exists.
        Entity zombie = entities(level, e -> e.m_8077_() && "Bea".equals(e.getCustomName().getString())).get(0);
        Path png = Files.createTempFile("foto", ".png");
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", png.toFile());
        assertTrue(app.type("foto Bea " + png));
        sent++; // the app numbers the foto line too
        // photos is a private static map keyed by the entity's m_19879_ value.
        Field field = EntityPhotos.class.getDeclaredField("photos");
        field.setAccessible(true);
        Map<?, ?> photos = (Map<?, ?>) field.get(null);
        TestGame.await("the photo is on Bea's zombie", () -> photos.containsKey(zombie.m_19879_()));
        // a photo sent before the viewer's creature appears reaches it once it does
        assertTrue(app.type("foto Dani " + png));
        sent++;
        assertDone("golem-aliado {} Dani");
        Entity golem = entities(level, e -> e.m_8077_() && "Dani".equals(e.getCustomName().getString())).get(0);
        TestGame.await("the photo is on Dani's golem", () -> photos.containsKey(golem.m_19879_()));
    }

    @Test
    void randomIsland() throws Exception {
        // Only the "hecha" answer is checked for this gift.
        assertDone("isla-al-azar {} Ana");
    }
}
