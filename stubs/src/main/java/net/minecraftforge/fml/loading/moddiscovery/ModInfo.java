// Stand-in for the host's mod info: one [[mods]] entry of mods.toml with its [modproperties].
package net.minecraftforge.fml.loading.moddiscovery;

import java.util.Map;

import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.language.IModInfo;

public class ModInfo implements IModInfo {
    private final ModFile owner;
    private final String modId;
    private final String displayName;
    private final String version;
    private final Map<String, Object> properties;

    public ModInfo(ModFile owner, String modId, String displayName, String version, Map<String, Object> properties) {
        this.owner = owner;
        this.modId = modId;
        this.displayName = displayName;
        this.version = version;
        this.properties = properties;
    }

    @Override
    public String getModId() {
        return modId;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getVersion() {
        // A plain string here; Forge returns an ArtifactVersion.
        return version;
    }

    @Override
    public Map<String, Object> getModProperties() {
        return properties;
    }

    @Override
    public IModFileInfo getOwningFile() {
        return owner;
    }

    @Override
    public String toString() {
        return modId + " " + version;
    }
}
