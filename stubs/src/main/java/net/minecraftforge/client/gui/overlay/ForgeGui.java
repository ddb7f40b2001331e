// Stand-in for the host's net.minecraftforge.client.gui.overlay.ForgeGui: the HUD that draws the overlay layers in order.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

public class ForgeGui extends Gui {
    private final Minecraft minecraft;
    private final List<NamedGuiOverlay> overlays = new ArrayList<>();

    public ForgeGui(Minecraft minecraft) {
        this.minecraft = minecraft;
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) overlays.add(overlay.type());
    }

    public Minecraft getMinecraft() {
        return minecraft;
    }

    public Font getFont() {
        return minecraft.f_91062_;
    }

    // The layers in drawing order (RegisterGuiOverlaysEvent adds to it).
    public List<NamedGuiOverlay> overlays() {
        return overlays;
    }

    // Draws each layer unless a RenderGuiOverlayEvent.Pre listener cancels it; nothing is drawn with the GUI hidden.
    public void render(GuiGraphics graphics, float partialTick) {
        if (minecraft.f_91066_.f_92062_) return;
        int width = minecraft.m_91268_().m_85445_();
        int height = minecraft.m_91268_().m_85446_();
        for (NamedGuiOverlay overlay : List.copyOf(overlays)) {
            if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(minecraft.m_91268_(), graphics, partialTick, overlay))) {
                continue;
            }
            // An overlay that throws ends the pass and the layers after it go undrawn, while Forge
            // logs the error for that layer and goes on.
            overlay.overlay().render(this, graphics, partialTick, width, height);
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(minecraft.m_91268_(), graphics, partialTick, overlay));
        }
    }
}
