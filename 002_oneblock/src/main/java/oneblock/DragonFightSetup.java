package oneblock;

import java.util.Optional;

import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Antes de arrancar el servidor, si el mundo trae los datos de pelea del dragón
 * por defecto, los reemplaza por {@link #DRAGON_FIGHT_DATA}.
 */
@Mod.EventBusSubscriber
public final class DragonFightSetup {
    private DragonFightSetup() {
    }

    /**
     * The values are positional, so their order must match the Data constructor.
     */
    private static final EndDragonFight.Data DRAGON_FIGHT_DATA = new EndDragonFight.Data(
            false, true, true, false, Optional.empty(), Optional.empty(), Optional.empty());

    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        // Only worlds still holding the default fight data are changed. Worlds with other fight
        // data, or level data that is not PrimaryLevelData, are left as they are.
        if (event.getServer().m_129910_() instanceof PrimaryLevelData data
                && data.m_6564_().equals(EndDragonFight.Data.f_289709_)) {
            data.m_5915_(DRAGON_FIGHT_DATA);
        }
    }

}
