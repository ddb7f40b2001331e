// Stand-in for the host's net.minecraft.world.item.CreativeModeTabs: only what the mods call.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of the game's own creative tabs that the mods add items to; each is "minecraft:" + its field name. */
public final class CreativeModeTabs {

    private static final ResourceKey<?> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("minecraft", "creative_mode_tab"));
    private static final List<ResourceKey<CreativeModeTab>> ALL = new ArrayList<>();

    /**
     * Each key's path here is the field's own name; the game's tab keys carry the tab's real name.
     */
    public static final ResourceKey<CreativeModeTab> f_256791_ = key("f_256791_");
    public static final ResourceKey<CreativeModeTab> f_256968_ = key("f_256968_");

    private CreativeModeTabs() {
    }

    private static ResourceKey<CreativeModeTab> key(String path) {
        ResourceKey<CreativeModeTab> key = ResourceKey.m_135785_(REGISTRY, new ResourceLocation("minecraft", path));
        ALL.add(key);
        return key;
    }

    /** Every tab key above, for the launcher to build each tab. */
    public static List<ResourceKey<CreativeModeTab>> all() {
        return Collections.unmodifiableList(ALL);
    }
}
