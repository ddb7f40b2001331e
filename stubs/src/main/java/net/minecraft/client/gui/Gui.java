// Stand-in for the host's net.minecraft.client.gui.Gui: the in-game HUD and the title it shows.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Gui {
    // The title on screen now (null when none); the mods read it by reflection.
    private Component f_93001_;
    private Component f_93002_;
    private int titleTime;

    // Shows a title for a number of ticks.
    public void setTitle(Component title, Component subtitle, int ticks) {
        // One tick count stands for the game's separate fade-in, stay and fade-out times.
        this.f_93001_ = title;
        this.f_93002_ = subtitle;
        this.titleTime = ticks;
    }

    public void tick() {
        if (titleTime > 0 && --titleTime == 0) {
            f_93001_ = null;
            f_93002_ = null;
        }
    }
}
