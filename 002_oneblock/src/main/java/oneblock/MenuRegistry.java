/*
 * Holds the mod's deferred register for menu types under the panetonlive_oneblock namespace, with
 * one entry: the biome menu, registered as biomas. Forge only creates the entries once MENU_TYPES
 * is registered on a mod event bus, and BIOME_MENU.get() fails before that.
 */
package oneblock;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Los menus del mod que no van con el cofre grande: el menu de biomas. */
public final class MenuRegistry {
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "panetonlive_oneblock");

    public static final RegistryObject<MenuType<BiomeMenu>> BIOME_MENU =
            MENU_TYPES.register("biomas", () -> IForgeMenuType.create(BiomeMenu::new));

    private MenuRegistry() {
    }
}
