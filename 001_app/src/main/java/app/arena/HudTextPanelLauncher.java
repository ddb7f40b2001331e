package app.arena;

import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

/**
 * Apertura del panel de texto de arena (tecla T) con RmlUi.
 *
 * <p>Si RmlUi falla, se abre la pantalla Java {@link ArenaScreen2}.
 */
final class HudTextPanelLauncher {

  private static final Logger LOGGER = LogUtils.getLogger();

  /** Traduccion de los textos del documento. */
  static final HudRenderer.Translator SINK = (key, args) -> Messages.format(key, args);

  /** Prefijo de las claves de traduccion del panel T. */
  private static final String TEXT_PREFIX = "panetonlive_arena.hud.t.";

  /** Imagenes de las filas del panel. */
  static final PhotoRenderer LINE_CACHE =
      new PhotoRenderer(SkinModels::getModel, SkinModels.reliefStyle, 128);

  /** Panel de texto abierto, o null. */
  private static HudTextPanelHost current;

  /** Reenvia el texto al panel abierto, si lo hay. */
  static void appendText(String text) {
    // Text is only delivered to an open RmlUi panel; with the Java screen or no panel it is
    // dropped.
    if (current != null && HudScreen.isOpenFor(current.document)) {
      current.feed.handleAction(text);
    }
  }

  private HudTextPanelLauncher() {
  }

  /** Abre el panel con las filas recibidas, o lo actualiza si ya esta abierto. */
  static void open(List<ArenaTools.PlayerRow> config) {
    var mc = Minecraft.m_91087_();
    if (current != null && HudScreen.isOpenFor(current.document)) {
      // Rows are replaced in place, keeping search and scroll state held by feed.
      current.feed.setEntries(config);
      return;
    }
    // Si ya esta abierta la pantalla Java, solo se actualiza.
    if (mc.f_91080_ instanceof ArenaScreen2 arena) {
      arena.setEntries(config);
      return;
    }
    try {
      var host = new HudTextPanelHost(config);
      // Assigned before HudScreen.open; appendText and open rely on isOpenFor, not on current
      // alone.
      current = host;
      HudScreen.open(host.document);
    } catch (Exception fallo) {
      LOGGER.warn("[paneles] T no abrio en RmlUi; se abre el de Java", fallo);
      mc.m_91152_(new ArenaScreen2(config));
    }
  }

  /** Estado vivo del panel de texto. */
  static final class HudTextPanelHost {

    final ScreenConfig document;
    final ArenaHud feed;

    HudTextPanelHost(List<ArenaTools.PlayerRow> config) throws Exception {
      this.feed = new ArenaHud(config, SINK, ArenaDispatcher::send);
      // The fallback rebuilds the Java screen from feed.getEntries(), so rows set later with
      // setEntries carry over.
      this.document = new ScreenConfig(
          Messages.formatText("panetonlive_arena.hud.t.title"),
          Messages.loadLayout(HudPanel.T, LINE_CACHE::renderPng),
          this::render, feed::handleAction, this::onKey, this::onChar, this::onScroll,
          () -> Minecraft.m_91087_().m_91152_(new ArenaScreen2(feed.getEntries())));
    }

    private void render(HudDocument doc) {
      var mc = Minecraft.m_91087_();
      feed.render(doc, mc.m_91268_().m_85441_(), mc.m_91268_().m_85442_());
    }

    private boolean onKey(int key, int scanCode, int modifiers) {
      var role = ArenaKeys.roleForKey(key, scanCode);
      // Escape and Backspace are passed as flags so feed decides whether an active search consumes
      // them before they close the panel.
      return switch (feed.resolveTarget(role, key == GLFW.GLFW_KEY_ESCAPE, key == GLFW.GLFW_KEY_BACKSPACE)) {
        case DEJAR_DE_ESCRIBIR -> feed.closeSearch();
        case BORRAR -> feed.deleteSearchChar();
        case CERRAR -> {
          Minecraft.m_91087_().m_91152_(null);
          yield true;
        }
        case AL_SERVIDOR -> {
          ArenaDispatcher.send(new ArenaPackets.ActionPacket(role));
          yield true;
        }
        // Returning false lets the key reach the search field or Minecraft's own handling.
        case AL_BUSCADOR, A_MINECRAFT -> false;
      };
    }

    private boolean onChar(char character, int modifiers) {
      return feed.typeChar(character);
    }

    private boolean onScroll(double mouseX, double mouseY, double delta) {
      return feed.scroll(delta);
    }
  }
}
