package app.arena;

import net.minecraft.client.KeyMapping;

/**
 * Hud del arena: el panel de pistas de la ronda, las tarjetas de victorias y MVP y la tablita.
 * Cada panel se pinta con su diseno cargado y, si ese diseno falta, con el dibujo Java de respaldo.
 */
final class ArenaHud3 {

    private static final org.slf4j.Logger log = com.mojang.logging.LogUtils.getLogger();

    private static final HudRenderer.Translator formatter = Messages::format;

    private static final int padding = 8;

    // Estado que llega por los mensajes del servidor.
    private static volatile ArenaPackets.ResultPayload hudConfig = ArenaPackets.ResultPayload.EMPTY;
    /**
     * Both fields are written when a message arrives and read while drawing, and each draw copies
     * the reference into a local. A null update is ignored, so the last value stays. hudConfig
     * starts at EMPTY and is never null. roundInfo stays null until the first state arrives, which
     * keeps the tablita hidden.
     */
    private static volatile ArenaPackets.HudState roundInfo;
    private static volatile boolean toggled = false;

    // El diseno de cada panel se carga una sola vez; si la carga falla, la bandera evita reintentarla
    // y queda el dibujo Java de respaldo.
    private static LayoutRenderer victoriasLayout;
    /**
     * These flags are static and never reset, so a failed load is not retried for the rest of the
     * session.
     */
    private static boolean victoriasFailed;
    private static final WinsPanel winsPanel = new WinsPanel();
    private static LayoutRenderer mvpLayout;
    private static boolean mvpFailed;
    private static LayoutRenderer tablitaLayout;
    private static boolean tablitaFailed;

    private ArenaHud3() {
    }

    static void setHudConfig(ArenaPackets.ResultPayload info) {
        if (info != null) hudConfig = info;
    }

    static void setRoundInfo(ArenaPackets.HudState info) {
        if (info != null) roundInfo = info;
    }

    /** Vuelve al estado de antes del primer mensaje. */
    static void reset() {
        hudConfig = ArenaPackets.ResultPayload.EMPTY;
        roundInfo = null;
    }

    static void toggle() {
        toggled = !toggled;
    }

    static boolean isToggled() {
        return toggled;
    }

    /**
     * Pinta el panel de pistas, las tarjetas si estan mostradas y, si hay datos de la ronda, la
     * tablita.
     */
    static void renderHud(net.minecraftforge.client.gui.overlay.ForgeGui gui,
                          net.minecraft.client.gui.GuiGraphics g, float partialTick, int width, int height) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        // Nothing is drawn without a client player, or when mc.f_91066_.f_92062_ is true.
        if (mc == null || mc.f_91074_ == null || mc.f_91066_.f_92062_) return;
        int sw = mc.m_91268_().m_85441_();
        int sh = mc.m_91268_().m_85442_();
        ArenaPackets.ResultPayload cfg = hudConfig;

        ArenaLayout2.Rect rondaRect = ArenaLayout2.computeLayout(ArenaLayout2.Mode.RONDA, sw, sh);
        g.m_280168_().m_85836_();
        float guiScale = ArenaLayout2.inverseScale(mc.m_91268_().m_85449_());
        g.m_280168_().m_85841_(guiScale, guiScale, 1f);
        renderRoundPanel(g, mc.f_91062_, rondaRect, sw);

        if (toggled) {
            if (cfg.openRegistration()) renderVictorias(g, mc, sw, sh, cfg.ranking());
            // The MVP card needs a non-empty podium as well as the reveal flag.
            if (cfg.revealPodium() && !cfg.podium().isEmpty()) {
                renderMvp(g, mc, sw, sh, cfg.podium());
            }
        }

        // La tablita se pinta al final, por encima del resto.
        ArenaPackets.HudState info = roundInfo;
        // Until the first round state arrives, the tablita is skipped entirely.
        if (info != null) renderTablita(g, mc, sw, sh, info);
        g.m_280168_().m_85849_();
    }

    /** El panel de pistas: por cada una, la placa con su tecla, el icono del item y el texto. */
    private static void renderRoundPanel(net.minecraft.client.gui.GuiGraphics g,
                                         net.minecraft.client.gui.Font font,
                                         ArenaLayout2.Rect rect, int sw) {
        ArenaPackets.HudState info = roundInfo;
        // The fight-only hints and the paused-spikes help depend on this state. With no state yet,
        // both stay off.
        boolean inFight = info != null && HintPanel.FIGHT_STATE.equals(info.phase());
        java.util.List<HintPanel.HintLine> hints = HintPanel.buildHints(
                MessageRouter.currentText(), inFight,
                info != null && info.zoneEnabled());

        int row = ArenaLayout2.compactRows(rect);
        int pad = ArenaLayout2.paddingFor(row);
        // This scale makes the font height fill 60% of a row. For example, row 20 and font height
        // 9 give 20 × 0.6 / 9 ≈ 1.33. The max guards against a zero height.
        float txt = row * 0.60f / Math.max(1, font.f_92710_);
        String[] keys = new String[hints.size()];
        int[] tabW = new int[hints.size()];
        int tab = row;
        for (int i = 0; i < hints.size(); i++) {
            keys[i] = HintPanel.normalizeText(keyName(hints.get(i).icon()));
            // Each key plate is between one and three rows wide, so row 20 and a 70-wide label
            // give 60. tab keeps the widest plate, so every icon and text lines up in one column.
            tabW[i] = Math.max(row, Math.min(row * 3, RenderUtil.textWidth(font, keys[i], txt) + pad * 2));
            tab = Math.max(tab, tabW[i]);
        }
        // The icon is 80% of the row, so row 20 gives a 16-pixel icon.
        int icon = Math.round(row * 0.8f);
        int iconX = rect.getX() + tab + pad;
        int textX = iconX + icon + pad;
        // The text column is never narrower than 20, even on a narrow screen.
        int textW = Math.max(20, ArenaLayout2.innerPadding(rect, sw) - textX);
        for (int i = 0; i < hints.size(); i++) {
            HintPanel.HintLine line = hints.get(i);
            // A hint without text is skipped but keeps its slot, because y comes from the index i.
            if (line.text() == null) continue;
            int y = rect.getY() + i * (row + pad);
            // Las pistas marcadas con "dentro" van sangradas media fila.
            int inset = line.icon().dentro ? row / 2 : 0;
            // This first pass with null graphics only measures, so the background can be sized to
            // the text. The box must be drawn before the plate, icon and text so it stays
            // underneath them.
            int w = renderHintLine(null, font, line, textX + inset, y, textW - inset, row, pad);
            // The fill keeps the face colour's RGB with alpha 0x80.
            RenderUtil.drawRoundedBox(g, new ArenaLayout2.Rect(rect.getX() + inset, y, textX + w + pad * 2 - rect.getX(), row), Math.max(2, row / 6),
                    HintPanel.shadowColor, 0x80000000 | (line.icon().cara & 0x00FFFFFF));
            renderKeyLabel(g, font, new ArenaLayout2.Rect(rect.getX() + inset, y, tabW[i], row), line.icon(), keys[i], txt, pad);
            // El icono va entre la placa de la tecla y el texto.
            renderKeyIcon(g, line.icon(), iconX + inset,
                    y + (row - icon) / 2, icon);
            renderHintLine(g, font, line, textX + inset, y, textW - inset, row, pad);
        }
    }

    private static final java.util.Map<HintPanel.HintIcon, net.minecraft.world.item.ItemStack> stackCache =
            new java.util.EnumMap<>(HintPanel.HintIcon.class);

    /** El item vanilla de la pista, escalado de 16px al tamano de la celda. */
    private static void renderKeyIcon(net.minecraft.client.gui.GuiGraphics g,
                                      HintPanel.HintIcon icon, int x, int y, int size) {
        // One stack per icon is built on first use and reused on every frame.
        net.minecraft.world.item.ItemStack stack = stackCache.computeIfAbsent(icon, i ->
                new net.minecraft.world.item.ItemStack(net.minecraft.core.registries.BuiltInRegistries.f_257033_
                        .m_7745_(new net.minecraft.resources.ResourceLocation("minecraft", i.objeto))));
        // Items draw at 16 pixels, so size 16 gives factor 1 and size 24 gives 1.5.
        float factor = size / 16f;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(factor, factor, 1f);
        g.m_280480_(stack, 0, 0);
        g.m_280168_().m_85849_();
    }

    /** La placa de la tecla: fondo del color de la cara y letra del color de la tinta, en negrita. */
    private static void renderKeyLabel(net.minecraft.client.gui.GuiGraphics g, net.minecraft.client.gui.Font font,
                                       ArenaLayout2.Rect rect, HintPanel.HintIcon icon, String text, float txt, int pad) {
        RenderUtil.drawShadowedBox(g, rect, icon.cara, icon.darkerColor());
        float scale = RenderUtil.fitScale(font, text, rect.getWidth() - pad * 2, txt, txt * 0.4f);
        text = RenderUtil.ellipsize(font, text, rect.getWidth() - pad, scale);
        // 8 is taken as the unscaled text height. The centring is clamped at the top, so tall text
        // is not pushed above the plate.
        int y = rect.getY() + Math.max(0, (rect.getHeight() - Math.round(8.0f * scale)) / 2);
        int x = rect.getX() + rect.getWidth() / 2 - RenderUtil.textWidth(font, text, scale) / 2;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(scale, scale, 1f);
        // Drawing the same text again one unit to the right gives the bold look.
        g.m_280056_(font, text, 0, 0, icon.tinta, false);
        g.m_280056_(font, text, 1, 0, icon.tinta, false);
        g.m_280168_().m_85849_();
    }

    /**
     * El texto de la pista y, si lleva ayuda, la ayuda debajo en letra mas chica. Con g null solo
     * mide; siempre devuelve el ancho que ocupa.
     */
    private static int renderHintLine(net.minecraft.client.gui.GuiGraphics g, net.minecraft.client.gui.Font font,
                                      HintPanel.HintLine line, int x, int y, int width, int row, int pad) {
        String text = Messages.format(line.text());
        float txt = row * 0.60f / Math.max(1, font.f_92710_);
        if (line.hint() == null) {
            float scale = RenderUtil.fitScale(font, text, width, txt, 0.35f);
            text = RenderUtil.ellipsize(font, text, width, scale);
            // Measuring returns the same width the drawing branch returns, so the measured box
            // matches what is drawn.
            if (g == null) return RenderUtil.textWidth(font, text, scale);
            RenderUtil.drawScaledText(g, font, text, x,
                    y + Math.max(0, (row - Math.round(8.0f * scale)) / 2),
                    0xFFF3EEFA, scale);
            return RenderUtil.textWidth(font, text, scale);
        }
        String hint = Messages.format(line.hint());
        // The gap is at least 1.
        int gap = Math.max(1, pad / 3);
        // La escala principal cabe en el ancho y deja sitio a la ayuda, que va al 60% de ella.
        txt = RenderUtil.fitScale(font, text, width, Math.min(txt, (row - gap) / (font.f_92710_ * 1.6f)), 0.35f);
        float smallTxt = txt * 0.6f;
        int mainH = Math.max(1, Math.round(font.f_92710_ * txt));
        // This centres the main line, the gap and the hint as one block in the row, clamped at the
        // top.
        int startY = y + Math.max(0, (row - (mainH + gap + Math.max(1, Math.round(8.0f * smallTxt)))) / 2);
        text = RenderUtil.ellipsize(font, text, width, txt);
        hint = RenderUtil.ellipsize(font, hint, width, smallTxt);
        // The box must fit the wider of the two lines.
        int textW = Math.max(RenderUtil.textWidth(font, text, txt),
                RenderUtil.textWidth(font, hint, smallTxt));
        if (g == null) return textW;
        RenderUtil.drawScaledText(g, font, text, x, startY, 0xFFF3EEFA, txt);
        RenderUtil.drawScaledText(g, font, hint, x, startY + mainH + gap, 0xFFAB9FC0, smallTxt);
        return textW;
    }

    /** Logica del panel de pistas: cuales se muestran, en que orden y con que ayuda. */
    static final class HintPanel {

        private HintPanel() {
        }

        /** Cada pista: color de la placa, color de su letra, item del icono y si va sangrada. */
        enum HintIcon {
            R(0xFF2ECC71, 0xFF06301A, "bell"),
            J(0xFFFFD45B, 0xFF3B2905, "chest"),
            K(0xFFFF7A45, 0xFF3A1500, "iron_sword"),
            L(0xFFFFA477, 0xFF3A1500, "rabbit_foot", true),
            NN(0xFFFFC09A, 0xFF3A1500, "cobweb", true),
            P(0xFFC8B48C, 0xFF2B2210, "pointed_dripstone"),
            H(0xFF5DADE2, 0xFF06263A, "clock"),
            M(0xFFAB9FC0, 0xFF1F182C, "map"),
            C(0xFFE07BD8, 0xFF3A0A36, "spyglass"),
            V(0xFFF0A8EA, 0xFF3A0A36, "nether_star", true);

            final int cara;
            final int tinta;
            final String objeto;
            final boolean dentro; // la pista va sangrada media fila

            HintIcon(int cara, int tinta, String objeto) {
                this(cara, tinta, objeto, false);
            }

            HintIcon(int cara, int tinta, String objeto, boolean dentro) {
                this.cara = cara;
                this.tinta = tinta;
                this.objeto = objeto;
                this.dentro = dentro;
            }

            /** El color de la cara a dos tercios de su brillo, opaco. */
            int darkerColor() {
                // Each channel is cut to two thirds by integer division, and alpha is forced
                // opaque. For example, 0xFF2ECC71 gives 0xFF1E884B.
                int r = ((cara >> 16) & 0xFF) * 2 / 3;
                int g = ((cara >> 8) & 0xFF) * 2 / 3;
                int b = (cara & 0xFF) * 2 / 3;
                return 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }

        /** Una pista: su icono, la clave del texto y la clave de la ayuda, o null si no lleva. */
        record HintLine(HintIcon icon, String text, String hint) {
        }

        static final int shadowColor = 0xD9151020;

        /** Nombre de la ronda de pelea. */
        static final String FIGHT_STATE = "PELEA";

        /**
         * This mark is shown on a key plate when the key name is empty or blank.
         */
        static final String EMPTY_MARK = "—";

        /**
         * Outside the fight there are no fight-only hints and no spikes help.
         */
        static java.util.List<HintLine> buildHints(String currentText) {
            return buildHints(currentText, false, false);
        }

        /**
         * Las pistas en su orden fijo; acelerar y retrasar solo salen durante la pelea.
         */
        static java.util.List<HintLine> buildHints(String currentText, boolean inFight, boolean spikesEnabled) {
            // En la pelea con los pinchos apagados, la pista de pinchos avisa de que estan pausados.
            String spikeHint = !inFight ? null : !spikesEnabled
                    ? "panetonlive_arena.hud.pinchos.estan_pausados"
                    : null;
            java.util.List<HintLine> hints = new java.util.ArrayList<>();
            // With no current text, the first hint gets no help either, and drawing skips it.
            hints.add(new HintLine(HintIcon.R, currentText,
                    currentText == null ? null : "panetonlive_arena.hud.ronda.pulsar_2_veces"));
            hints.add(new HintLine(HintIcon.J, "panetonlive_arena.hud.placa.dar", null));
            hints.add(new HintLine(HintIcon.K, "panetonlive_arena.hud.placa.modo", null));

            // These two hints exist only in the fight, so the later hints move down two slots
            // between states.
            if (inFight) {
                hints.add(new HintLine(HintIcon.L, "panetonlive_arena.hud.placa.acelerar", null));
                hints.add(new HintLine(HintIcon.NN, "panetonlive_arena.hud.placa.retrasar", null));
            }
            hints.add(new HintLine(HintIcon.P, "panetonlive_arena.hud.placa.pinchos", spikeHint));
            hints.add(new HintLine(HintIcon.H, "panetonlive_arena.hud.placa.clima", null));
            hints.add(new HintLine(HintIcon.M, "panetonlive_arena.hud.placa.marcadores", null));
            hints.add(new HintLine(HintIcon.C, "panetonlive_arena.hud.placa.camara", null));
            hints.add(new HintLine(HintIcon.V, "panetonlive_arena.hud.placa.fuertes", null));
            // The returned list is unmodifiable.
            return java.util.List.copyOf(hints);
        }

        /** El texto en mayusculas; vacio o null da un guion largo. */
        static String normalizeText(String text) {
            String clean = text == null ? "" : text.strip();
            return clean.isEmpty() ? EMPTY_MARK : clean.toUpperCase(java.util.Locale.ROOT);
        }
    }

    private static void renderVictorias(net.minecraft.client.gui.GuiGraphics g, net.minecraft.client.Minecraft mc,
                                        int sw, int sh, java.util.List<ArenaPackets.ResultPayload.RankEntry> ranking) {
        WinsPanel.WinsView view = WinsPanel.build(ranking, sw, sh, System.currentTimeMillis());
        if (view == null) return;
        // The layout is loaded on the first draw. On failure, the flag stops any further attempts.
        if (victoriasLayout == null && !victoriasFailed) {
            try {
                victoriasLayout = new LayoutRenderer(Messages.loadLayout(HudPanel.VICTORIAS));
            } catch (Exception e) {
                victoriasFailed = true;
                log.warn("[hud] falta el diseno de VICTORIAS; queda el de Java", e);
            }
        }
        // When the layout is missing or its render returns false, the Java drawing is used
        // instead.
        boolean drawn = victoriasLayout != null && victoriasLayout.render(sw, sh, mc.m_91385_().f_83920_,
                ctx -> winsPanel.render(ctx, view, sh, formatter));
        if (!drawn) HudDrawer.draw(g, mc, view.box(), view.rows(), ArenaLayout2.fallbackRect(sw, sh));
    }

    private static void renderMvp(net.minecraft.client.gui.GuiGraphics g, net.minecraft.client.Minecraft mc, int sw, int sh,
                                  java.util.List<ArenaPackets.ResultPayload.RankEntry> podium) {
        // The rect is computed first, so the layout callback and the fallback share it.
        ArenaLayout2.Rect rect = MvpPanelRenderer.mvpPanelLayout(sw, sh);
        if (mvpLayout == null && !mvpFailed) {
            try {
                mvpLayout = new LayoutRenderer(Messages.loadLayout(HudPanel.MVP));
            } catch (Exception e) {
                mvpFailed = true;
                log.warn("[hud] falta el diseno de la tarjeta MVP; queda el de Java", e);
            }
        }
        boolean drawn = mvpLayout != null && mvpLayout.render(sw, sh, mc.m_91385_().f_83920_,
                ctx -> MvpPanelRenderer.renderMvpPanel(ctx, rect, podium, formatter));
        if (!drawn) HudDrawer.draw(g, mc.f_91062_, rect, podium);
    }

    private static void renderTablita(net.minecraft.client.gui.GuiGraphics g, net.minecraft.client.Minecraft mc,
                                      int sw, int sh, ArenaPackets.HudState info) {
        ArenaLayout2.Rect rect = TablitaPanel.tablitaLayout(sw, sh);
        if (tablitaLayout == null && !tablitaFailed) {
            try {
                tablitaLayout = new LayoutRenderer(Messages.loadLayout(HudPanel.TABLITA));
            } catch (Exception e) {
                tablitaFailed = true;
                log.warn("[hud] falta el diseno de la tablita; queda el de Java", e);
            }
        }
        boolean drawn = tablitaLayout != null && tablitaLayout.render(sw, sh, mc.m_91385_().f_83920_,
                ctx -> TablitaPanel.render(ctx, rect, info, formatter));
        if (!drawn) HudDrawer.draw(g, mc.f_91062_, rect, info, ArenaLayout2.fallbackRect(sw, sh));
    }

    private static String keyName(HintPanel.HintIcon icon) {
        KeyMapping key = switch (icon) {
            case R -> ArenaKeys.roundKey;
            case J -> ArenaKeys.giveKey;
            case K -> ArenaKeys.modeKey;
            case L -> ArenaKeys.speedUpKey;
            case NN -> ArenaKeys.slowDownKey;
            case P -> ArenaKeys.spikesKey;
            case H -> ArenaKeys.weatherKey;
            case M -> ArenaKeys.markersKey;
            case C -> ArenaCameraController.cameraShowKey;
            case V -> ArenaCameraController.strongCameraKey;
        };
        // An empty name here becomes EMPTY_MARK in normalizeText.
        return key.m_90862_() ? "" : key.m_90863_().getString();
    }
}
