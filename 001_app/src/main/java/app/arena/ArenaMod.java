/*
 * Mod entry point, run once when the mod is constructed. It registers content, entities, network
 * channels and, on the client only, the renderers. Suppliers handed to ArenaRegistrar and
 * PhotoService re-read ArenaManager.getInstance() on every call, so they yield null whenever no
 * arena is running. It ends by logging a description of the third-party mod catalog.
 */
package app.arena;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(ArenaMod.MOD_ID)
public final class ArenaMod {

    private static final Logger LOGGER = LoggerFactory.getLogger("ejemplo_arena");
    public static final String MOD_ID = "panetonlive_arena";

    public ArenaMod(FMLJavaModLoadingContext context) {
        ModEntry.init(context);
        ModEntry.loadSignals(SignalCatalog.loadCatalog());
        ArenaEntities.setup(context.getModEventBus());
        ContentRegistry.registerAll();
        AnimationPacket.register(MOD_ID);
        // DistExecutor runs this block only on the client.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            ArenaPlayerRenderer.registerRenderers(context.getModEventBus());
            ArenaGolemRenderer.registerRenderers(context.getModEventBus());
            context.getModEventBus().addListener(MobRenderers::registerRenderers);
            PieceLayers.register(context.getModEventBus());
        });
        ArenaRegistrar
                .register(() -> ArenaManager.getInstance() == null ? null : ArenaManager.getInstance().crowd);
        ArenaDispatcher.init(MOD_ID);
        ArenaNetwork.initChannel(MOD_ID);
        ArenaChannel.register(MOD_ID);
        PhotoNetwork2.init(MOD_ID);
        ModEntry.setFileSink(PhotoService::receivePhoto);
        // The lookup returns null when no arena is running or when no avatar has that id.
        PhotoService.setEntityLookup(id -> {
            ArenaManager arena = ArenaManager.getInstance();
            PieceState avatar = arena == null ? null : arena.fighters.getAvatar(id);
            return avatar == null ? null : avatar.getEntity();
        });
        try {
            for (String line : ModCatalog.describeMods(
                    ModCatalog.loadCatalog(), id -> ModList.get().isLoaded(id))) {
                LOGGER.info("[arena] {}", line);
            }
        } catch (RuntimeException failure) {
            LOGGER.warn("[arena] no se pudo leer el catalogo de mods de terceros", failure);
        }
    }
}
