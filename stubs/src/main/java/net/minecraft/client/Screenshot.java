// Stand-in for the host's net.minecraft.client.Screenshot: saves the frame (blank here: nothing is drawn) as a PNG.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;
import javax.imageio.ImageIO;
import net.minecraft.network.chat.Component;

public class Screenshot {
    private Screenshot() {
    }

    // Writes screenshots/NAME (a frame-sized picture) in the game folder and reports the result.
    public static void m_92295_(File gameDirectory, String name, RenderTarget target, Consumer<Component> messages) {
        var window = Minecraft.m_91087_().m_91268_();
        File folder = new File(gameDirectory, "screenshots");
        File file = new File(folder, name);
        try {
            folder.mkdirs();
            // The target is ignored: the PNG is an all-black picture of the window's size, where
            // the game copies the frame's pixels from the target.
            BufferedImage image = new BufferedImage(window.m_85441_(), window.m_85442_(), BufferedImage.TYPE_INT_RGB);
            ImageIO.write(image, "png", file);
            messages.accept(Component.m_237110_("screenshot.success", file.getName()));
        } catch (IOException | RuntimeException e) {
            messages.accept(Component.m_237110_("screenshot.failure", e.getMessage()));
        }
    }
}
