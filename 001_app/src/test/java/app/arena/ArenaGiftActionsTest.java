/*
 * Sends the arena's gift actions through the companion app and checks the JSON result of each,
 * whose estado is "hecha" when done or "rechazada" with a motivo code when refused. One game and
 * one app serve the whole class, and the @Order annotations run the round control first, then the
 * enrolment, then the amount gifts, on the same arena. Tests without @Order take JUnit's default
 * order, after the numbered ones. avatarOf and avatars search the server's levels for the entities
 * the arena tagged, linking a viewer's gift to the entity it changed.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.app.CompanionApp;

/**
 * The arena's gift actions of acciones.json, each sent by the app through the bridge and the action queue. One arena
 * for the class: the round control runs on the fresh arena, then viewers enter and get their gifts.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ArenaGiftActionsTest {
    static CompanionApp app;

    @BeforeAll
    static void start() throws Exception {
        TestGame.start();
        app = AppHelper.connect();
    }

    private static JsonObject gift(String action, String params, String viewer) throws Exception {
        return Gifts.send(app, action, params, viewer);
    }

    /**
     * A refusal must carry both the estado "rechazada" and the exact motivo code.
     */
    private static void assertRefused(String code, JsonObject result) {
        assertEquals("rechazada", result.get("estado").getAsString());
        assertEquals(code, result.get("motivo").getAsString());
    }

    /**
     * The viewer's avatar is the entity whose persistent data holds the viewer's name under
     * panetonlive_arena_clave; with none the test fails with an AssertionError.
     */
    private static LivingEntity avatarOf(String viewer) {
        for (var level : TestGame.server.m_129785_())
            for (Entity e : level.m_8583_())
                if (viewer.equals(e.getPersistentData().m_128461_("panetonlive_arena_clave"))) return (LivingEntity) e;
        throw new AssertionError("sin avatar de " + viewer);
    }

    /**
     * Counts every entity, across all levels, whose tags contain the avatar tag.
     */
    private static long avatars() {
        long n = 0;
        for (var level : TestGame.server.m_129785_())
            for (Entity e : level.m_8583_()) if (e.m_19880_().contains("panetonlive_arena_avatar")) n++;
        return n;
    }

    @Test
    @Order(1)
    void roundControlFollowsThePhases() throws Exception {
        // On a fresh arena, ending a round or starting a fight is refused as out of phase, while
        // opening enrolment and resetting are done.
        assertRefused("arena-fuera-de-fase", gift("terminar-ronda", "{}", "host"));
        assertRefused("arena-fuera-de-fase", gift("empezar-pelea", "{}", "host"));
        assertEquals("hecha", gift("abrir-inscripciones", "{}", "host").get("estado").getAsString());
        assertEquals("hecha", gift("reiniciar-arena", "{}", "host").get("estado").getAsString());
    }

    @Test
    @Order(2)
    void viewersWhoEnterGetAnAvatarInTheArena() throws Exception {
        // Enrolment is reopened because the previous test ended with a reset.
        gift("abrir-inscripciones", "{}", "host");
        assertEquals("hecha", gift("entrar", "{}", "Ana").get("estado").getAsString());
        assertEquals("hecha", gift("entrar", "{}", "Beto").get("estado").getAsString());
        // Avatars appear after the actions are processed, so the test waits for both before
        // looking Ana up.
        AppHelper.await(() -> avatars() >= 2);
        LivingEntity ana = avatarOf("Ana");
        assertEquals("hecha", gift("espada-diamante", "{}", "Ana").get("estado").getAsString());
        assertEquals(WeaponTier.DIAMANTE, ArenaEquipment.weaponTierOf(ana));
        assertEquals("hecha", gift("armadura-hierro", "{}", "Ana").get("estado").getAsString());
        assertEquals(ArmorTier.HIERRO, ArenaEquipment.armorTierOf(ana));
        assertEquals("hecha", gift("ser-rey", "{}", "Ana").get("estado").getAsString());
    }

    @Test
    void swordsAndArmourTiersAreGranted() throws Exception {
        for (String tier : new String[] {"madera", "hierro", "diamante", "netherita", "rayo"}) {
            assertEquals("hecha", gift("espada-" + tier, "{}", "Carla").get("estado").getAsString(), tier);
        }
        for (String tier : new String[] {"cuero", "malla", "hierro", "diamante", "netherita"}) {
            assertEquals("hecha", gift("armadura-" + tier, "{}", "Carla").get("estado").getAsString(), tier);
        }
    }

    @Test
    @Order(3)
    void amountsTotemsHealingAndDamageAreTaken() throws Exception {
        assertEquals("hecha", gift("totem", "{\"cantidad\":3}", "Dani").get("estado").getAsString());
        LivingEntity ana = avatarOf("Ana");
        // Ana's value is set to 2, so healing by 10 reaches 12, or the cap read from the entity if
        // that is lower.
        ana.m_21153_(2.0f);
        assertEquals("hecha", gift("curar", "{\"cantidad\":10}", "Ana").get("estado").getAsString());
        assertEquals(Math.min(12.0f, ana.m_21233_()), ana.m_21223_());
        assertEquals("hecha", gift("mas-dano", "{}", "Dani").get("estado").getAsString());
        assertEquals("hecha", gift("limpiar-ventajas", "{}", "host").get("estado").getAsString());
    }

    @Test
    void shieldAndDisabledFormsAreRefusedWithTheirCodes() throws Exception {
        // The shield and the devastador form are refused, each with its own code, while the golem
        // form is done.
        assertRefused("arena-escudo-desactivado", gift("escudo", "{}", "Eva"));
        assertRefused("arena-forma-desactivada", gift("forma-devastador", "{}", "Eva"));
        assertEquals("hecha", gift("forma-golem", "{}", "Eva").get("estado").getAsString());
    }
}
