// Stand-in for the host's net.minecraftforge.event.BuildCreativeModeTabContentsEvent: only what the mods call.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

/** Mod bus: fired once per creative tab while its contents are built; listeners add items to it. */
public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<ItemStack> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) {
        this.tabKey = tabKey;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    public void accept(ItemStack stack) {
        entries.add(stack);
    }

    public void accept(Item item) {
        entries.add(new ItemStack(item));
    }

    public void accept(Supplier<? extends Item> item) {
        accept(item.get());
    }

    /** What the listeners added, in order. */
    public List<ItemStack> getEntries() {
        return entries;
    }
}
