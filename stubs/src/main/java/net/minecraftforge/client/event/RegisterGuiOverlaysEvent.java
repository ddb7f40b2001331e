// Stand-in for the host's net.minecraftforge.client.event.RegisterGuiOverlaysEvent: mods add HUD layers.
package net.minecraftforge.client.event;

import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final String modId;
    private final List<NamedGuiOverlay> overlays;

    // Fired for one mod; the list is the HUD's layers in drawing order.
    public RegisterGuiOverlaysEvent(String modId, List<NamedGuiOverlay> overlays) {
        this.modId = modId;
        this.overlays = overlays;
    }

    // Adds a layer drawn after all others; the id's namespace is the registering mod's.
    public void registerAboveAll(String id, IGuiOverlay overlay) {
        // A repeated id is simply added again here, while Forge rejects an overlay id that is
        // already registered.
        overlays.add(new NamedGuiOverlay(new ResourceLocation(modId, id), overlay));
    }
}
