// Stand-in for the host's net.minecraftforge.forgespi.language.IModInfo: only what the mods call.
package net.minecraftforge.forgespi.language;

import java.util.Map;

public interface IModInfo {
    String getModId();

    String getDisplayName();

    /** The mod's version text, as mods.toml gives it. */
    String getVersion();

    /** The mod's [modproperties.MODID] table of mods.toml. */
    Map<String, Object> getModProperties();

    IModFileInfo getOwningFile();
}
