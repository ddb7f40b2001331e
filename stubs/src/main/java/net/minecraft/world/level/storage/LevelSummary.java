// Stand-in for the host's net.minecraft.world.level.storage.LevelSummary: only what the mods call.
package net.minecraft.world.level.storage;

/** What the world list shows of a world: its folder and its name. */
public class LevelSummary {
    private final String folder;
    private final String levelName;

    public LevelSummary(String folder, String levelName) {
        this.folder = folder;
        this.levelName = levelName;
    }

    public String getLevelId() {
        return folder;
    }

    public String m_78361_() {
        return levelName;
    }
}
