// Stand-in for the host's net.minecraftforge.network.IContainerFactory: a menu factory that reads extra data.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public interface IContainerFactory<T extends AbstractContainerMenu> extends MenuType.MenuSupplier<T> {
    T create(int windowId, Inventory inv, FriendlyByteBuf data);

    /** Without extra data the factory reads from an empty buffer. */
    @Override
    default T create(int windowId, Inventory inv) {
        // Forge's default passes null as the data here; this stub passes an empty buffer instead.
        return create(windowId, inv, new FriendlyByteBuf(Unpooled.buffer()));
    }
}
