package oneblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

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
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = copy.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(to);
                else Files.copy(file, to);
            }
        }
        Path toml = copy.resolve("META-INF/mods.toml");
        Files.writeString(toml, Files.readString(toml)
                .replace("camara_de_mazmorra = \"false\"", "camara_de_mazmorra = \"true\""));
        TestGame.start(copy);
        TestGame.ticks(2);
    }

    @Test
    void theCameraKeyTogglesTheCamera() {
        assertTrue(ModBridge.isPlayerSide());
        CameraType before = Minecraft.m_91087_().f_91066_.m_92176_();
        Game.handle("key ejemplo_plantilla.camara.alternar");
        TestGame.ticks(1);
        assertTrue(CameraController.isActive());
        assertEquals(CameraType.THIRD_PERSON_BACK, Minecraft.m_91087_().f_91066_.m_92176_());
        Game.handle("key ejemplo_plantilla.camara.alternar");
        TestGame.ticks(1);
        assertFalse(CameraController.isActive());
        assertEquals(before, Minecraft.m_91087_().f_91066_.m_92176_());
    }
}
