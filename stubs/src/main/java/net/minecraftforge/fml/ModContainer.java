// Stand-in for the host's net.minecraftforge.fml.ModContainer: one loaded mod.
package net.minecraftforge.fml;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.forgespi.language.IModInfo;

public class ModContainer {
    private final IModInfo modInfo;
    /**
     * Forge keeps the mod bus in FMLModContainer, and its ModContainer is abstract.
     */
    private final IEventBus eventBus;
    private Object mod;

    public ModContainer(IModInfo modInfo) {
        this.modInfo = modInfo;
        this.eventBus = new EventBus("mod:" + modInfo.getModId());
    }

    public String getModId() {
        return modInfo.getModId();
    }

    public IModInfo getModInfo() {
        return modInfo;
    }

    /** The mod's own bus (registration and setup events). */
    public IEventBus getEventBus() {
        return eventBus;
    }

    public Object getMod() {
        return mod;
    }

    public void setMod(Object mod) {
        this.mod = mod;
    }
}
