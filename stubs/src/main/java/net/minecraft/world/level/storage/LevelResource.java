// Stand-in for the host's net.minecraft.world.level.storage.LevelResource: only what the mods call.
package net.minecraft.world.level.storage;

/** A file or folder inside a world folder, by its relative path. */
public final class LevelResource {
    /** The world folder itself. */
    public static final LevelResource f_78182_ = new LevelResource(".");

    private final String id;

    public LevelResource(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "/" + id;
    }
}
