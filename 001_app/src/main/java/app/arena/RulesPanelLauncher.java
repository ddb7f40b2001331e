package app.arena;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

/**
 * Apertura del panel de reglas de arena (tecla Y) con RmlUi.
 *
 * <p>La pestaña que se abre es la ultima elegida. Si RmlUi falla, se abre la
 * pantalla Java {@link ArenaScreen}.
 */
final class RulesPanelLauncher {

  private static final Logger LOGGER = LogUtils.getLogger();

  /** Traduccion de los textos del documento. */
  static final HudRenderer.Translator SINK = (key, args) -> Messages.format(key, args);

  /** Imagenes de los iconos del panel. */
  static final PhotoRenderer RULES_CACHE =
      new PhotoRenderer(TextureRecipes.recipes::get, SkinModels.reliefStyle, 128);

  /** Panel de reglas abierto, o null. */
  private static RulesPanelHost current;

  /** Pestaña elegida al abrir: la ultima que se uso. */
  private static String rule = "reglas";

  static {
    // Solo fuera de produccion: el comando "pulsar" activa un enlace del panel abierto.
    if (!FMLEnvironment.production) {
      // Registered once when the class loads. It acts on the last created host even if its
      // document is closed.
      ScreenshotScript.registerCommand("pulsar", (s) -> {
        if (current != null) {
          current.ruleState.handleScenario(s.trim(), ArenaDispatcher::send);
        }
      });
    }
  }

  private RulesPanelLauncher() {
  }

  /**
   * Con el panel abierto, la pestaña activa lo cierra y otra se selecciona.
   * Sin panel, se recuerda la pestaña y se pide al servidor abrir Y.
   */
  static void select(String tab) {
    if (current != null && HudScreen.isOpenFor(current.document)) {
      // Pressing the key of the active tab closes the panel; another tab key switches tabs.
      if (tab.equals(current.ruleState.getTab())) {
        Minecraft.m_91087_().m_91152_(null);
      } else {
        current.ruleState.setTab(tab);
      }
      return;
    }
    // Remember the tab, then ask the server for Y. open() applies this tab to the new host.
    rule = tab;
    ArenaDispatcher.send(new ArenaPackets.ActionPacket(ArenaPackets.ZoneAction.Y));
  }

  /** Abre el panel con el estado recibido, o lo actualiza si ya esta abierto. */
  static void open(ArenaPackets.ConfigSync snapshot) {
    var mc = Minecraft.m_91087_();
    if (current != null && HudScreen.isOpenFor(current.document)) {
      // Replaces the whole snapshot, unlike updateIfOpen, which merges.
      current.context = snapshot;
      return;
    }
    // Si ya esta abierta la pantalla Java del panel Y, solo se actualiza.
    if (mc.f_91080_ instanceof ArenaScreen arena && arena.getMode() == ArenaPackets.Side.Y) {
      arena.setState(snapshot);
      return;
    }
    try {
      var host = new RulesPanelHost(snapshot);
      // The tab is set before the document opens, so the first frame already shows it.
      host.ruleState.setTab(rule);
      current = host;
      HudScreen.open(host.document);
    } catch (Exception fallo) {
      LOGGER.warn("[paneles] Y no abrio en RmlUi; se abre el de Java", fallo);
      mc.m_91152_(new ArenaScreen(snapshot));
    }
  }

  /**
   * Mezcla el {@code ConfigSync} recibido con el del panel abierto (RmlUi o
   * pantalla Java del panel Y). Devuelve {@code true} si habia uno abierto.
   */
  static boolean updateIfOpen(ArenaPackets.ConfigSync config) {
    var mc = Minecraft.m_91087_();
    if (current != null && HudScreen.isOpenFor(current.document)) {
      // Combined through mergeConfigs instead of replaced. Returning true tells the caller the
      // update was consumed.
      current.context = ArenaHud2.mergeConfigs(current.context, config);
      return true;
    }
    // Only the Java screen in Y mode counts; an H screen returns false.
    if (mc.f_91080_ instanceof ArenaScreen arena && arena.getMode() == ArenaPackets.Side.Y) {
      arena.setState(ArenaHud2.mergeConfigs(arena.getState(), config));
      return true;
    }
    return false;
  }

  /**
   * Estado vivo del panel: el documento, el ultimo {@code ConfigSync} y el
   * estado de la hoja.
   */
  static final class RulesPanelHost {

    final ScreenConfig document;
    ArenaPackets.ConfigSync context;

    /** Estado de la hoja: pestaña activa y enlaces. */
    final ArenaHud2 ruleState = new ArenaHud2();

    RulesPanelHost(ArenaPackets.ConfigSync snapshot) throws Exception {
      this.context = snapshot;
      this.document = new ScreenConfig(
          Messages.formatText("panetonlive_arena.panel.y.titulo"),
          Messages.loadLayout(HudPanel.Y, RULES_CACHE::renderPng),
          this::render, s -> ruleState.handleScenario(s, ArenaDispatcher::send),
          this::onKey,
          () -> Minecraft.m_91087_().m_91152_(new ArenaScreen(context)));
    }

    /** Render del frame con el estado actual. */
    private void render(HudDocument doc) {
      var mc = Minecraft.m_91087_();
      ruleState.renderHud(doc, mc.m_91268_().m_85441_(),
          mc.m_91268_().m_85442_(), context, SINK);
    }

    /**
     * Teclas de pestaña cambian o cierran la pestaña; Y cierra el panel; las
     * demas acciones van al servidor.
     */
    private boolean onKey(int key, int scanCode, int modifiers) {
      // Tab keys are checked before roles, so a key mapped to both acts as a tab key.
      String game = ArenaKeys.tabFromKey(key, scanCode);
      if (game != null) {
        RulesPanelLauncher.select(game);
        return true;
      }
      var role = ArenaKeys.roleForKey(key, scanCode);
      if (role == null) return false;
      if (role == ArenaPackets.ZoneAction.Y) {
        Minecraft.m_91087_().m_91152_(null);
      } else {
        ArenaDispatcher.send(new ArenaPackets.ActionPacket(role));
      }
      return true;
    }
  }
}
