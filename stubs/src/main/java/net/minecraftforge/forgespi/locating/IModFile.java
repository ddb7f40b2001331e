// Stand-in for the host's net.minecraftforge.forgespi.locating.IModFile: only what the mods call.
package net.minecraftforge.forgespi.locating;

import java.nio.file.Path;

public interface IModFile {
    /** The path inside the mod jar (or classes folder) made of the given parts; it may not exist. */
    Path findResource(String... pathName);

    Path getFilePath();
}
