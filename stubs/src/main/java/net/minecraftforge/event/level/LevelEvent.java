// Stand-in for the host's net.minecraftforge.event.level.LevelEvent: only what the mods call.
package net.minecraftforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class LevelEvent extends Event {
    private final Level level;

    public LevelEvent(Level level) {
        this.level = level;
    }

    /**
     * Level here; Forge's getLevel returns a LevelAccessor.
     */
    public Level getLevel() {
        return level;
    }

    public static class Load extends LevelEvent {
        public Load(Level level) {
            super(level);
        }
    }

    public static class Unload extends LevelEvent {
        public Unload(Level level) {
            super(level);
        }
    }

    /** Fired when a level is saved. */
    public static class Save extends LevelEvent {
        public Save(Level level) {
            super(level);
        }
    }
}
