/*
 * Starts the game with a copy of the mod's classes whose mods.toml turns camara_de_mazmorra on,
 * then drives the camera through the game's input commands. The first test toggles the camera,
 * turns it with a middle-button drag and zooms it with Control and the wheel. The second test
 * connects its own app to the same game and attacks through the camera.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import standin.Game;
import standin.app.CompanionApp;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The dungeon camera as a user who set camara_de_mazmorra = "true" in the mod's mods.toml runs it. */
class DungeonCameraTest {
    @BeforeAll
    static void start() throws Exception {
        // The mod.classes property points at the compiled mod folder. It is copied file by file so
        // the toml edit touches only the copy.
        Path from = Path.of(System.getProperty("mod.classes"));
        Path copy = Files.createTempDirectory("arena-mod");
        try (var files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = copy.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(to);
                else Files.copy(file, to);
            }
        }
        Path toml = copy.resolve("META-INF/mods.toml");
        // A plain text replace: unless the line reads exactly like this, quotes and spaces
        // included, nothing changes and the first assertion fails.
        Files.writeString(toml, Files.readString(toml)
                .replace("camara_de_mazmorra = \"false\"", "camara_de_mazmorra = \"true\""));
        TestGame.start(copy);
        TestGame.ticks(2);
    }

    @Test
    void theCameraKeyTogglesTheDungeonCameraADragTurnsItAndControlWithTheWheelZoomsIt() {
        assertTrue(ModEntry.isDungeonCamera());
        CameraType before = Minecraft.m_91087_().f_91066_.m_92176_();
        Game.handle("key canal_plantilla.camara.alternar");
        TestGame.ticks(1);
        assertTrue(DungeonCamera.isActive());
        // A middle-button drag turns the camera around the player: 50 GUI units, 200 pixels at the GUI scale of 4, 60 degrees.
        double[] ahead = DungeonCamera.computeCameraPosition(0, 0, 0);
        Game.handle("drag 100 100 150 100 middle");
        double[] turned = DungeonCamera.computeCameraPosition(0, 0, 0);
        // The dot product divided by the product of the lengths is the cosine; acos and toDegrees
        // give 60 when the drag was read as 200 pixels.
        assertEquals(60, Math.toDegrees(Math.acos((ahead[0] * turned[0] + ahead[2] * turned[2])
                / (Math.hypot(ahead[0], ahead[2]) * Math.hypot(turned[0], turned[2])))), 1e-6);
        // The wheel zooms in only while Control is held; without it the wheel reaches the game (the hotbar).
        var inventory = Minecraft.m_91087_().f_91074_.m_150109_();
        int slot = inventory.f_35977_;
        double[] far = DungeonCamera.computeCameraPosition(0, 0, 0);
        Game.handle("scroll 1 Left Control");
        double[] near = DungeonCamera.computeCameraPosition(0, 0, 0);
        assertTrue(Math.hypot(near[0], near[2]) < Math.hypot(far[0], far[2]), "no zoom");
        assertEquals(slot, inventory.f_35977_);
        Game.handle("scroll 1");
        assertArrayEquals(near, DungeonCamera.computeCameraPosition(0, 0, 0));
        // A plain scroll must leave the zoom alone and move the slot field back by one, with
        // floorMod over 9 wrapping slot 0 to 8.
        assertEquals(Math.floorMod(slot - 1, 9), inventory.f_35977_);
        Game.handle("key canal_plantilla.camara.alternar");
        TestGame.ticks(1);
        assertFalse(DungeonCamera.isActive());
        // Turning the camera off must restore the exact camera type object seen before.
        assertSame(before, Minecraft.m_91087_().f_91066_.m_92176_());
    }

    @Test
    void theCameraAttackHitsTheAvatarItAimsAt() throws Exception {
        // An avatar 2.6 blocks in front of the player holding a sword: out of the vanilla hit's reach, in the camera's.
        CompanionApp app = AppHelper.connect();
        app.type("abrir-inscripciones {} Streamer");
        app.type("entrar {} Ana");
        ArenaManager arena = ArenaManager.getInstance();
        ArenaFloor.lay(arena);
        AppHelper.await(() -> arena.fighters.getAvatar("Ana") != null);
        LivingEntity ana = arena.fighters.getAvatar("Ana").getEntity();
        Game.handle("/give @s minecraft:diamond_sword");
        // Locale.ROOT keeps the decimal separator a dot in the coordinates the command reads.
        Game.handle(String.format(Locale.ROOT, "/tp @s %f %f %f", ana.m_20185_(), ana.m_20186_(), ana.m_20189_() - 2.6));
        Game.handle("key canal_plantilla.camara.alternar");
        TestGame.ticks(3);
        Game.handle("attack");
        TestGame.ticks(1);
        Game.handle("key canal_plantilla.camara.alternar");
        TestGame.ticks(1);
        assertTrue(ana.m_21223_() < ana.m_21233_(), "the camera's attack missed");
    }
}
