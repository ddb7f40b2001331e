// Stand-in for the host's net.minecraftforge.client.gui.overlay.VanillaGuiOverlay: the game's own HUD layers.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    CROSSHAIR("crosshair"),
    HOTBAR("hotbar"),
    PLAYER_HEALTH("player_health"),
    CHAT_PANEL("chat_panel"),
    BOSS_EVENT_PROGRESS("boss_event_progress"),
    TITLE_TEXT("title_text"),
    SCOREBOARD("scoreboard");

    private final ResourceLocation id;

    VanillaGuiOverlay(String path) {
        this.id = new ResourceLocation("minecraft", path);
    }

    public ResourceLocation id() {
        return id;
    }

    // The layer as drawn: the stand-in's own layers draw nothing.
    public NamedGuiOverlay type() {
        // Builds a new object on each call; Forge looks up the one overlay registered for this id.
        return new NamedGuiOverlay(id, (gui, graphics, partialTick, width, height) -> {
        });
    }
}
