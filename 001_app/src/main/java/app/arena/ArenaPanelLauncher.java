package app.arena;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;

/**
 * Apertura del panel de ajustes de arena (tecla H) con RmlUi.
 *
 * <p>Si RmlUi falla, se abre la pantalla Java {@link ArenaScreen}.
 */
final class ArenaPanelLauncher {

  private static final Logger LOGGER = LogUtils.getLogger();

  /** Traduccion de los textos del documento. */
  static final HudRenderer.Translator OPENER = (key, args) -> Messages.format(key, args);

  /** Panel abierto, o null. */
  private static ArenaPanelHost current;

  private ArenaPanelLauncher() {
  }

  /** Abre el panel con el estado recibido, o lo actualiza si ya esta abierto. */
  static void open(ArenaPackets.ConfigSync snapshot) {
    var mc = Minecraft.m_91087_();
    // Reuse the open RmlUi document and only swap the state; render reads context every frame, so
    // the new snapshot shows without reopening.
    if (current != null && HudScreen.isOpenFor(current.document)) {
      current.context = snapshot;
      return;
    }
    // Si ya esta abierta la pantalla Java del panel H, solo se actualiza.
    if (mc.f_91080_ instanceof ArenaScreen arena && arena.getMode() == ArenaPackets.Side.H) {
      arena.setState(snapshot);
      return;
    }
    // Si RmlUi falla, se abre la pantalla Java.
    try {
      var host = new ArenaPanelHost(snapshot);
      // current is assigned before opening. Later calls treat it as open only when
      // HudScreen.isOpenFor confirms its document is on screen.
      current = host;
      HudScreen.open(host.document);
    } catch (Exception fallo) {
      LOGGER.warn("[paneles] H no abrio en RmlUi; se abre el de Java", fallo);
      mc.m_91152_(new ArenaScreen(snapshot));
    }
  }

  /**
   * Estado vivo del panel. Guarda solo {@code ConfigSync}; el documento se
   * rellena desde ese estado en cada frame.
   */
  static final class ArenaPanelHost {

    final ScreenConfig document;
    ArenaPackets.ConfigSync context;

    ArenaPanelHost(ArenaPackets.ConfigSync snapshot) throws Exception {
      this.context = snapshot;
      // The last lambda opens the Java screen with context as it is when it runs, not the
      // constructor snapshot.
      this.document = new ScreenConfig(
          Messages.formatText("panetonlive_arena.panel.h.titulo"),
          Messages.loadLayout(HudPanel.H),
          this::render, this::onLink, this::onKey,
          () -> Minecraft.m_91087_().m_91152_(new ArenaScreen(context)));
    }

    /** Render del frame con el estado actual. */
    private void render(HudDocument doc) {
      var mc = Minecraft.m_91087_();
      HudSettingsPanel.renderSettingsPanel(doc,
          mc.m_91268_().m_85441_(),
          mc.m_91268_().m_85442_(),
          context, OPENER);
    }

    /** Envia al servidor la accion del enlace, si es valida. */
    private void onLink(String href) {
      var action = HudSettingsPanel.parseSettingAction(href);
      if (action != null) {
        ArenaDispatcher.send(action);
      }
    }

    private boolean onKey(int key, int scanCode, int modifiers) {
      var role = ArenaKeys.roleForKey(key, scanCode);
      // Unmapped keys return false so normal key handling still gets them.
      if (role == null) {
        return false;
      }
      // Any mapped key closes the panel first; only roles other than H are then sent.
      Minecraft.m_91087_().m_91152_(null);
      // La tecla H solo cierra; las demas acciones van al servidor.
      if (role != ArenaPackets.ZoneAction.H) {
        ArenaDispatcher.send(new ArenaPackets.ActionPacket(role));
      }
      return true;
    }
  }
}
