// Stand-in for the host's net.minecraftforge.forgespi.language.IModFileInfo: only what the mods call.
package net.minecraftforge.forgespi.language;

import java.util.List;

import net.minecraftforge.forgespi.locating.IModFile;

public interface IModFileInfo {
    IModFile getFile();

    List<IModInfo> getMods();
}
