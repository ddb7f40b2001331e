// Stand-in for the host's net.minecraftforge.client.event.RegisterGuiOverlaysEvent: mods add HUD layers.
package net.minecraftforge.client.event;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModInfo;

public class RegisterGuiOverlaysEvent extends Event {
    private final String modId;
    private final List<NamedGuiOverlay> overlays;

    // Fired for one mod; the list is the HUD's layers in drawing order.
    public RegisterGuiOverlaysEvent(String modId, List<NamedGuiOverlay> overlays) {
        this.modId = modId;
        this.overlays = overlays;
    }

    // For the mod loaded last, into the client's HUD.
    public RegisterGuiOverlaysEvent() {
        this(lastModId(), ((ForgeGui) Minecraft.m_91087_().f_91065_).overlays());
    }

    private static String lastModId() {
        List<IModInfo> mods = ModList.get().getMods();
        return mods.isEmpty() ? "minecraft" : mods.get(mods.size() - 1).getModId();
    }

    // Adds a layer drawn after all others; the id's namespace is the registering mod's.
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        overlays.add(new NamedGuiOverlay(new ResourceLocation(modId, id), overlay));
    }
}
