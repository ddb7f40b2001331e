/*
 * Runs scripted shop checks on the client, active only outside production and only for the system
 * properties that are set. A screen-opening handler swaps the first title screen for a shop
 * preview. An end-of-tick handler then steps a shared counter, previewTick, through one of several
 * timelines: a resolution sweep, a purchase test, a command-order test, or the preview timeline
 * that picks a tab, sends a message, takes screenshots and quits. All state is static and shared
 * by both handlers, and the opening handler steps aside when the purchase or order test is set.
 * When a photo is requested, a wall-clock timeout quits the game if no photo is taken.
 */
package oneblock;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Pruebas de la tienda nativa controladas por propiedades del sistema (solo fuera de
 * produccion): vista previa en la portada, compra de prueba, ordenes por chat y fotos.
 * Recuadros: {@code -Dtlj.oneblock.tiendaCuadros=N}.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT)
public final class ShopPreviewEvents {
    private static final int MAX_PREVIEW_TICKS = 40;

    private ShopPreviewEvents() {
    }

    // Propiedades de prueba: solo cuentan fuera de produccion.
    private static boolean isFlagSet(String propiedad) {
        // Only presence is checked, so a property set to false or left empty still counts as set.
        return !FMLEnvironment.production && System.getProperty(propiedad) != null;
    }

    /**
     * Makes the preview replace only the first title screen. Later title screens are redirected
     * only while a photo is pending.
     */
    private static boolean previewOpened;
    /**
     * -1 means no timeline has started. The preview timeline runs only from 0, which
     * onScreenOpening sets when a photo is requested; the purchase and order tests step the
     * counter up from -1 themselves.
     */
    private static int previewTick = -1;
    private static ShopScreen previewScreen;
    /**
     * Snapshots taken at tick 60 of the purchase test and logged next to the new counts at tick
     * 120.
     */
    private static int coinsBefore;
    private static int itemsBefore;

    /** Con {@code -Dtlj.oneblock.tiendaPrevia}, la primera portada se sustituye por la vista
     * previa de la tienda. */
    @SubscribeEvent
    public static void onScreenOpening(ScreenEvent.Opening event) {
        // The purchase and order tests run their own timelines on previewTick, so the preview
        // stays out of the way when either one is set.
        if (!isFlagSet("tlj.oneblock.tiendaPrevia")
                || isFlagSet("tlj.oneblock.tiendaComprar") || isFlagSet("tlj.oneblock.tiendaOrden")) {
            return;
        }
        if (!(event.getNewScreen() instanceof TitleScreen)) {
            return;
        }

        if (previewOpened) {
            // Con foto pendiente, otra portada no puede tapar la vista previa.
            if (isFlagSet("tlj.oneblock.tiendaFoto") && !photoTaken && previewScreen != null) {
                LogUtils.getLogger().info("[tienda] Otra portada iba a tapar la vista previa; se repone la vista",
                        new Throwable("origen de la portada"));
                event.setNewScreen(previewScreen);
            }
            return;
        }
        // Set before creation, so a failing ShopScreen.create is not retried on the next title
        // screen, and the title screen opens as normal.
        previewOpened = true;
        try {
            previewScreen = ShopScreen.create();
            event.setNewScreen(previewScreen);
            // Without a photo the counter stays at -1, so the preview just stays open with no
            // timeline.
            if (isFlagSet("tlj.oneblock.tiendaFoto")) {
                previewTick = 0;
            }
            LogUtils.getLogger().info("[tienda] Vista previa nativa abierta directamente; sin sala ni inventario real");
        } catch (Exception ex) {
            LogUtils.getLogger().error("[tienda] No se pudo abrir la vista previa directa", ex);
        }
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase counts, so each timeline moves forward once per client tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Con foto pedida: si no sale a tiempo, se cierra el juego.
        if (isFlagSet("tlj.oneblock.tiendaFoto") && !photoTaken) {
            // 0 means the wait has not started, and the first tick records the start. This check
            // runs whichever mode is active. After the limit, photoTaken is set so the shutdown is
            // issued only once.
            if (photoWaitStart == 0L) {
                photoWaitStart = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - photoWaitStart > PHOTO_TIMEOUT_MS) {
                LogUtils.getLogger().error("[tienda] Sin foto en {} s: la pantalla abierta es {}; se cierra el juego",
                        PHOTO_TIMEOUT_MS / 1000L,
                        minecraft.f_91080_ == null ? "ninguna" : minecraft.f_91080_.getClass().getName());
                photoTaken = true;
                minecraft.m_91395_();
                return;
            }
        }
        // Only one mode runs per tick, in this order of precedence; the sweep also needs a preview
        // screen to exist.
        if (isFlagSet("tlj.oneblock.tiendaRecorrido")) {
            if (previewScreen != null) {
                ResolutionSweeper.tick(minecraft, previewScreen);
            }
        } else if (isFlagSet("tlj.oneblock.tiendaComprar")) {
            runPurchaseTest(minecraft);
        } else if (isFlagSet("tlj.oneblock.tiendaOrden")) {
            runOrderTest(minecraft);
        } else if (previewTick >= 0) {
            advancePreview(minecraft);
        }
    }

    private static boolean minimizedWarned;
    private static long photoWaitStart;
    /**
     * 180000 ms, logged as 180 s.
     */
    private static final long PHOTO_TIMEOUT_MS = 180000L;

    private static void advancePreview(Minecraft minecraft) {
        // Con la ventana minimizada, la foto espera a que vuelva.
        if (previewTick >= 59 && minecraft.m_91268_().m_85441_() < 64) {
            if (!minimizedWarned) {
                LogUtils.getLogger().warn("[tienda] La ventana está minimizada ({}x{}): la foto espera a que vuelva",
                        minecraft.m_91268_().m_85441_(), minecraft.m_91268_().m_85442_());
            }
            minimizedWarned = true;
            return;
        }
        minimizedWarned = false;
        previewTick++;
        String orden = System.getProperty("tlj.oneblock.tiendaElegir");
        String mejora = System.getProperty("tlj.oneblock.tiendaPestana");
        // Tick 15 shows the tab, tick 20 sends the message to the active panel and tick 25 calls
        // onPanelClosed. Each step is skipped if another screen has replaced the preview.
        if (previewTick == 15 && mejora != null && minecraft.f_91080_ == previewScreen) {
            showItemInPreview(previewScreen, mejora);
        }
        if (previewTick == 20 && orden != null && minecraft.f_91080_ == previewScreen) {
            ClientBase panel = previewScreen.getActivePanel();
            previewScreen.runAndClearMessage(() -> panel.onMessage(orden));
        }
        if (previewTick == 25 && isFlagSet("tlj.oneblock.tiendaPulsar")
                && minecraft.f_91080_ == previewScreen) {
            previewScreen.onPanelClosed();
        }
        // Con tiendaCuadros=N se toman N fotos, una cada dos ticks desde el tick 60.
        int cuadros = Integer.getInteger("tlj.oneblock.tiendaCuadros", 0);
        if (cuadros > 0) {
            // With 3 frames, shots fall on ticks 60, 62 and 64 with suffixes -1, -2 and -3, and
            // the game closes at tick 86.
            if (previewTick >= 60 && previewTick < 60 + 2 * cuadros && (previewTick - 60) % 2 == 0) {
                takeScreenshot(minecraft, "-" + ((previewTick - 60) / 2 + 1));
            }
            if (previewTick == 80 + 2 * cuadros) {
                minecraft.m_91395_();
            }
            return;
        }
        // Without frames there is one photo with no suffix at tick 60, and the game closes at tick
        // 80.
        if (previewTick == 60) {
            takePhoto(minecraft);
        }
        if (previewTick == 80) {
            minecraft.m_91395_();
        }
    }

    /** Abre una vista previa nueva y la deja como pantalla actual. */
    static ShopScreen openNewPreview(Minecraft minecraft) {
        // If create throws, previewScreen keeps its previous value, and that screen is shown and
        // returned, which may be null.
        try {
            previewScreen = ShopScreen.create();
        } catch (Exception ex) {
            LogUtils.getLogger().error("[tienda] No se pudo abrir otra vista previa", ex);
        }
        minecraft.m_91152_(previewScreen);
        return previewScreen;
    }

    static void showItemInPreview(ShopScreen screen, String filter) {
        screen.runAndClearMessage(() -> {
            MoveCursor store = screen.getStore();
            // "reparar" is reached through the submenu under the "encantar" filter; any other name
            // is used as the filter directly.
            boolean submenu = filter.equals("reparar");
            screen.setInSubmenu(submenu);
            String target = submenu ? "encantar" : filter;
            store.setFilter(target);
            // Scrolls one row at a time, at most 10 times, until the filter is visible, and stops
            // without error if it never appears.
            for (int tries = 0; tries < 10 && !store.visibleFilters().contains(target); tries++) {
                store.scrollRow(1);
            }
        });
    }

    /** Compra de prueba: da 40 monedas, elige el articulo de {@code tiendaComprar} (o manda la
     * mejora de {@code tiendaMejorar}) y registra monedas y objetos antes y despues. */
    private static void runPurchaseTest(Minecraft minecraft) {
        // The counter advances only once both a player and an integrated server exist, so tick 40
        // is counted from that point.
        if (minecraft.f_91074_ == null || minecraft.m_91092_() == null) {
            return;
        }
        String articulo = System.getProperty("tlj.oneblock.tiendaComprar");
        previewTick++;
        if (previewTick == 40) {
            IntegratedServer server = minecraft.m_91092_();
            // Queued with server.execute so the give command runs on the server thread, for the
            // local player by name.
            server.execute(() -> server.m_129892_().m_230957_(server.m_129893_(),
                    "give " + minecraft.f_91074_.m_6302_() + " panetonlive_oneblock:paneton_coin 40"));
        }
        if (previewTick == 60) {
            // Counts are taken before the shop opens. coinsBefore is whatever
            // InventoryHelper.countItems reports for the inventory.
            coinsBefore = InventoryHelper.countItems(minecraft.f_91074_.m_150109_());
            itemsBefore = countItem(minecraft, articulo);
            ShopScreen.open();
            // The shop becomes previewScreen only if ShopScreen.open left it as the current
            // screen; the later steps need a non-null previewScreen.
            if (minecraft.f_91080_ instanceof ShopScreen shop) {
                previewScreen = shop;
                shop.runAndClearMessage(() -> {
                    shop.getStore().selectMove(articulo);
                    shop.getStore().changeRepeats(1);
                });
            }
        }
        String mejora = System.getProperty("tlj.oneblock.tiendaMejorar");
        if (previewTick == 65 && previewScreen != null && mejora != null) {
            previewScreen.runAndClearMessage(() -> previewScreen.getStore().setFilter("mejoras"));
        }
        // At tick 70 the purchase goes through onPanelOpened. With tiendaMejorar set, the upgrade
        // name is sent as a chat message instead.
        if (previewTick == 70 && previewScreen != null) {
            if (mejora == null) {
                previewScreen.onPanelOpened();
            } else {
                minecraft.f_91074_.f_108617_.m_246623_(TextComponents.textOf(mejora));
            }
        }
        if (previewTick == 120) {
            LogUtils.getLogger().info("[tienda] Compra de prueba de {}: monedas {} -> {}, objetos {} -> {}",
                    articulo,
                    coinsBefore, InventoryHelper.countItems(minecraft.f_91074_.m_150109_()),
                    itemsBefore, countItem(minecraft, articulo));
            if (mejora != null) {
                LogUtils.getLogger().info("[tienda] Mejora de prueba {}: nivel {} en el cliente, vida maxima {}",
                        mejora, PocketSettings.settingValue(mejora),
                        minecraft.f_91074_.m_21233_());
            }
            if (isFlagSet("tlj.oneblock.tiendaFoto")) {
                takePhoto(minecraft);
            }
        }
        if (previewTick == 140 && isFlagSet("tlj.oneblock.tiendaFoto")) {
            minecraft.m_91395_();
        }
    }

    /** Envia cada orden de {@code tiendaOrden} (separadas por «;») como comando, una cada 10
     * ticks desde el tick 40; con foto pedida, toma las fotos y cierra el juego. */
    private static void runOrderTest(Minecraft minecraft) {
        // Below 40 the counter is held while any screen is open, so commands start only once the
        // screens are closed; from 40 on it keeps running regardless.
        if (minecraft.f_91074_ == null || (previewTick < 40 && minecraft.f_91080_ != null)) {
            return;
        }
        previewTick++;
        String[] pasos = System.getProperty("tlj.oneblock.tiendaOrden").split(";");
        for (int i = 0; i < pasos.length; i++) {
            // Step i goes out at tick 40 + 10·i. With "a;b" that is ticks 40 and 50, ultimoPaso is
            // 80, the single photo is taken at 80 and the game closes at 102.
            if (previewTick == 40 + 10 * i) {
                minecraft.f_91074_.f_108617_.m_246623_(pasos[i].trim());
            }
        }
        int ultimoPaso = 60 + 10 * pasos.length;
        // At least one frame is always taken here, unlike the preview timeline, where 0 means one
        // photo with no suffix.
        int cuadros = Math.max(1, Integer.getInteger("tlj.oneblock.tiendaCuadros", 1));
        if (!isFlagSet("tlj.oneblock.tiendaFoto")) {
            return;
        }
        if (previewTick >= ultimoPaso && previewTick < ultimoPaso + 2 * cuadros && (previewTick - ultimoPaso) % 2 == 0) {
            takeScreenshot(minecraft, cuadros == 1 ? "" : "-" + ((previewTick - ultimoPaso) / 2 + 1));
        }
        if (previewTick == ultimoPaso + 2 * cuadros + 20) {
            minecraft.m_91395_();
        }
    }

    /** Cuantos objetos del articulo del catalogo lleva el jugador (-1 si no se puede contar). */
    private static int countItem(Minecraft minecraft, String articulo) {
        try {
            // Any failure gives -1, including an unknown or null article id, a bad resource id or
            // a missing player.
            String itemId = ShopConfigLoader.load().products().stream()
                    .filter(producto -> producto.id().equals(articulo))
                    .findFirst().orElseThrow().item();
            return minecraft.f_91074_.m_150109_().m_18947_(
                    BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.m_135820_(itemId)));
        } catch (Exception ex) {
            return -1;
        }
    }

    /** Hubo foto (detiene el plazo de espera). */
    private static boolean photoTaken;

    private static void takePhoto(Minecraft minecraft) {
        takeScreenshot(minecraft, "");
    }

    static void takeScreenshot(Minecraft minecraft, String sufijo) {
        String nombre = System.getProperty("tlj.oneblock.tiendaFoto") + sufijo + ".png";
        // Marked before the capture so the timeout stops. The file name is the tiendaFoto value
        // plus the suffix and .png, and the callback logs it with the window size and the value
        // shown as GUI.
        photoTaken = true;
        Screenshot.m_92295_(minecraft.f_91069_, nombre,
                minecraft.m_91385_(),
                component -> LogUtils.getLogger().info("[tienda] Foto {} ({}x{}, GUI {})", nombre,
                        minecraft.m_91268_().m_85441_(), minecraft.m_91268_().m_85442_(),
                        minecraft.m_91268_().m_85449_()));
    }
}
