// Stand-in for the host's net.minecraft.world.inventory.MenuType: only what the mods call.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

/** A kind of menu, registered by id; it knows how to make the client's copy of its menu. */
public class MenuType<T extends AbstractContainerMenu> {

    private final MenuSupplier<T> factory;

    public MenuType(MenuSupplier<T> factory) {
        this.factory = factory;
    }

    /** Makes a menu of this type for the given window id. */
    public T create(int containerId, Inventory inventory) {
        return factory.create(containerId, inventory);
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
