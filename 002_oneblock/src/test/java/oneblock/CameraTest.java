/*
 * Runs the game from a copy of the mod whose mods.toml sets camara_de_mazmorra to "true", then
 * drives the dungeon camera through key and drag input. Setup copies the compiled mod folder named
 * by the mod.classes property into a temporary directory, edits the toml there, and starts
 * TestGame from that copy, so the folder the property points to is left as it was. The test turns
 * the camera on and expects it to look down at about 50 degrees. It then turns the view 45 degrees
 * with a key and 60 degrees with a middle-button drag, and finally turns the camera off, expecting
 * the camera type the player had before.
 */
package oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import app.arena.DungeonCamera;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import standin.Game;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The dungeon camera as a user who set camara_de_mazmorra = "true" in the mod's mods.toml runs it. */
class CameraTest {
    @BeforeAll
    static void start() throws Exception {
        Path from = Path.of(System.getProperty("mod.classes"));
        Path copy = Files.createTempDirectory("oneblock-mod");
        try (var files = Files.walk(from)) {
            // Files.walk yields each directory before its contents, so the target directory always
            // exists before any file is copied into it. The relative path is turned into a string
            // before resolve so that it can join paths from a different file system.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = copy.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(to);
                else Files.copy(file, to);
            }
        }
        Path toml = copy.resolve("META-INF/mods.toml");
        // This is a plain text replace. If the toml does not contain exactly camara_de_mazmorra =
        // "false", nothing changes and the camera key does nothing.
        Files.writeString(toml, Files.readString(toml)
                .replace("camara_de_mazmorra = \"false\"", "camara_de_mazmorra = \"true\""));
        TestGame.start(copy);
        TestGame.ticks(2);
    }

    @Test
    void theCameraKeysToggleAndTurnTheView() throws Exception {
        assertTrue(ModBridge.isPlayerSide());
        CameraType before = Minecraft.m_91087_().f_91066_.m_92176_();
        Game.handle("key ejemplo_plantilla.camara.alternar");
        TestGame.ticks(1);
        assertTrue(DungeonCamera.isActive());
        assertEquals(CameraType.THIRD_PERSON_BACK, Minecraft.m_91087_().f_91066_.m_92176_());
        // The game's camera takes the dungeon camera's angles; the turn key moves it an eighth of a turn.
        Camera camera = Minecraft.m_91087_().f_91063_.m_109153_();
        // Every angle check allows 1 degree of slack and is polled by await rather than read once.
        TestGame.await("the view looks down on the player", () -> Math.abs(camera.m_90589_() - 50f) < 1f);
        float yaw = camera.m_90590_();
        Game.handle("key ejemplo_plantilla.camara.girar_derecha");
        // Only the size of the change is compared, so a 45-degree turn in either direction passes.
        TestGame.await("the view turns", () -> Math.abs(Math.abs(camera.m_90590_() - yaw) - 45f) < 1f);
        // A middle-button drag of 50 GUI units (200 pixels) turns it 60 degrees more.
        float turned = camera.m_90590_();
        // The drag runs from (100,100) to (150,100), which is 50 GUI units, and must turn the view
        // 60 degrees: 60 / 50 = 1.2 degrees per GUI unit.
        Game.handle("drag 100 100 150 100 middle");
        TestGame.await("the drag turns the view", () -> Math.abs(Math.abs(camera.m_90590_() - turned) - 60f) < 1f);
        Game.handle("key ejemplo_plantilla.camara.alternar");
        TestGame.ticks(1);
        assertFalse(DungeonCamera.isActive());
        // before was read ahead of the first toggle, so turning the camera off must restore
        // whatever camera type was set then.
        assertEquals(before, Minecraft.m_91087_().f_91066_.m_92176_());
    }
}
