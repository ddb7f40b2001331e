/*
 * Sends foto v1 with the path of a blank 8x8 PNG from the app, then spawns a zombie tagged as a
 * statue whose persistent data holds the key v1. The check passes once EntityPhotoRenderer2's
 * private static photos map, read by reflection, has an entry for that entity's id.
 */
package app.arena;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

import standin.app.CompanionApp;

class PhotoTest {

    @Test
    void aViewersPhotoFromTheAppIsPaintedOverTheEntityTheClientTracks() throws Exception {
        TestGame.start();
        CompanionApp app = AppHelper.connect();
        Path png = TestGame.gameDir.resolve("v1.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", png.toFile());
        // The line is foto, then the key, then the file path; five ticks let the game take it in
        // before the statue appears.
        app.type("foto v1 " + png);
        TestGame.ticks(5);

        // A statue keeps its photo's key in its data: when it enters the player's level, the client starts
        // tracking it and the arena sends the photo.
        Zombie statue = EntityType.f_20501_.m_20615_(TestGame.server.m_129880_(Level.f_46428_));
        // The tag and the data key mark the zombie as a statue tied to photo key v1.
        statue.m_20049_("panetonlive_arena_estatua");
        statue.getPersistentData().m_128359_("panetonlive_arena_clave", "v1");
        TestGame.server.m_129880_(Level.f_46428_).m_7967_(statue);
        AppHelper.await(() -> photos().containsKey(statue.m_19879_()));
    }

    private static Map<?, ?> photos() {
        try {
            // photos is private, so it is read reflectively; passing null as the receiver works
            // because the field is static, and any reflection failure is rethrown as
            // IllegalStateException.
            Field field = EntityPhotoRenderer2.class.getDeclaredField("photos");
            field.setAccessible(true);
            return (Map<?, ?>) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
