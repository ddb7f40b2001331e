// Stand-in for the host's net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext: only what the mods call.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;

/** What the loader hands the @Mod class's constructor: its container and its mod bus. */
public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;

    private final ModContainer container;

    public FMLJavaModLoadingContext(ModContainer container) {
        this.container = container;
        // Replaces what get returns for every thread; Forge keeps one context per loading thread.
        current = this;
    }

    /** The context of the mod being loaded. */
    public static FMLJavaModLoadingContext get() {
        return current;
    }

    public IEventBus getModEventBus() {
        return container.getEventBus();
    }

    public ModContainer getContainer() {
        return container;
    }
}
