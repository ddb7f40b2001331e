/*
 * Shows a settings panel for one ConfigSync snapshot and turns clicks and key presses into packets
 * sent through ArenaDispatcher. m_7856_ builds a button row for each visible setting plus a row of
 * action buttons. m_88315_ draws the labels and values for the same settings in the same order, so
 * both loops must filter keys the same way. In mode Side.Y the confirming flag splits the settings
 * into two views by ArenaHud2.originOf. Changes to state or confirming are followed by m_232761_.
 */
package app.arena;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

final class ArenaScreen extends Screen {
    /**
     * Settings named here get one "cambiar" button that always steps by +1 and show their value
     * through a translation key; all other settings get "-" and "+" buttons and show the raw value
     * string.
     */
    private static final Set<String> numericKeys = Set.of("clima", "hora", "efectoDeCuracion");
    /**
     * A leading "!" marks an action that needs a double tap, and the prefix is dropped before
     * lookup. Set.of has no fixed iteration order, so which action takes the left slot is not
     * fixed either.
     */
    private static final Set<String> actionKeys = Set.of("restablecer", "!reiniciar-victorias");
    private ArenaPackets.ConfigSync state;
    private final DoubleTapDetector helper;
    private boolean confirming;

    ArenaScreen(ArenaPackets.ConfigSync configSync) {
        super(Messages.formatText("panetonlive_arena.panel." + configSync.mode().name().toLowerCase(Locale.ROOT) + ".titulo"));
        this.helper = new DoubleTapDetector();
        this.state = configSync;
    }

    ArenaPackets.Side getMode() {
        return this.state.mode();
    }

    ArenaPackets.ConfigSync getState() {
        return this.state;
    }

    private boolean isVisible(String key) {
        if (this.state.mode() != ArenaPackets.Side.Y) {
            return true;
        }
        // Each key shows in exactly one of the two views: a Side.H key only while confirming, and
        // any other key only while not.
        return (ArenaHud2.originOf(key) == ArenaPackets.Side.H) == this.confirming;
    }

    private boolean isLocked() {
        if (this.state.mode() != ArenaPackets.Side.Y) {
            return false;
        }
        for (String str : this.state.settings().keySet()) {
            if (ArenaHud2.originOf(str) == ArenaPackets.Side.H) {
                return true;
            }
        }
        return false;
    }

    void setState(ArenaPackets.ConfigSync configSync) {
        this.state = configSync;
        m_232761_();
    }

    protected void m_7856_() {
        // Rows start at y 40 and step 22; m_88315_ draws text from y 45 with the same step, so
        // each label lines up with its buttons.
        int i = (this.f_96543_ / 2) + 20;
        int i2 = 40;
        if (isLocked()) {
            m_142416_(Button.m_253074_(Messages.formatText(this.confirming ? "panetonlive_arena.hud.y.title" : "panetonlive_arena.hud.y.pestana.cierre"), button -> {
                this.confirming = !this.confirming;
                m_232761_();
            }).m_252987_(this.f_96543_ - 96, 8, 90, 18).m_253136_());
        }
        for (Map.Entry<String, String> entry : this.state.settings().entrySet()) {
            String key = entry.getKey();
            if (!key.startsWith("accion:") && isVisible(key)) {
                if (numericKeys.contains(key)) {
                    m_142416_(Button.m_253074_(Messages.formatText("panetonlive_arena.panel.cambiar"), button2 -> {
                        adjust(key, 1);
                    }).m_252987_(i, i2, 90, 18).m_253136_()).f_93623_ = !this.state.locked();
                } else {
                    Button button3 = m_142416_(Button.m_253074_(Component.m_237113_("-"), button4 -> {
                        adjust(key, -1);
                    }).m_252987_(i, i2, 30, 18).m_253136_());
                    Button button5 = m_142416_(Button.m_253074_(Component.m_237113_("+"), button6 -> {
                        adjust(key, 1);
                    }).m_252987_(i + 34, i2, 30, 18).m_253136_());
                    button3.f_93623_ = !this.state.locked();
                    button5.f_93623_ = !this.state.locked();
                }
                i2 += 22;
            }
        }
        int i3 = i2 + 8;
        int i4 = 0;
        for (String str : actionKeys) {
            boolean startsWith = str.startsWith("!");
            String substring = startsWith ? str.substring(1) : str;
            // The matching "accion:" key must be in the settings, and while confirming only
            // "restablecer" is offered.
            if (this.state.settings().containsKey("accion:" + substring) && (!this.confirming || substring.equals("restablecer"))) {
                ArenaPackets.Side mode = this.confirming ? ArenaPackets.Side.H : this.state.mode();
                m_142416_(Button.m_253074_(this.helper.isArmedFor(substring) ? Messages.formatText("panetonlive_arena.t.seguro") : Messages.formatText("panetonlive_arena.panel." + substring), button7 -> {
                    // Plain actions send at once with amount 0. A "!" action sends only when
                    // helper.isDoubleTap agrees; otherwise the layout is rebuilt so isArmedFor can
                    // switch the label.
                    if (!startsWith || this.helper.isDoubleTap(substring)) {
                        ArenaDispatcher.send(new ArenaPackets.StatusUpdate(mode, substring, 0));
                    } else {
                        m_232761_();
                    }
                }).m_252987_((this.f_96543_ / 2) - 150 + (i4 * 154), i3, 146, 18).m_253136_()).f_93623_ = !this.state.locked();
                i4++;
            }
        }
    }

    private void adjust(String str, int i) {
        // In mode Side.Y the packet targets the key's own origin side; in any other mode it
        // targets the screen mode.
        ArenaDispatcher.send(new ArenaPackets.StatusUpdate(this.state.mode() == ArenaPackets.Side.Y ? ArenaHud2.originOf(str) : this.state.mode(), str, i));
    }

    public void m_88315_(GuiGraphics guiGraphics, int i, int i2, float f) {
        m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, i, i2, f);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 16, 16777215);
        int i3 = 45;
        for (Map.Entry<String, String> entry : this.state.settings().entrySet()) {
            if (!entry.getKey().startsWith("accion:") && isVisible(entry.getKey())) {
                // For example, "clima" with value "2" gives "panetonlive_arena.valor.clima.2".
                MutableComponent formatText = numericKeys.contains(entry.getKey()) ? Messages.formatText("panetonlive_arena.valor." + entry.getKey() + "." + entry.getValue()) : Component.m_237113_(entry.getValue());
                guiGraphics.m_280430_(this.f_96547_, Messages.formatText("panetonlive_arena.ajuste." + entry.getKey()), (this.f_96543_ / 2) - 150, i3, 14737632);
                guiGraphics.m_280430_(this.f_96547_, formatText, (this.f_96543_ / 2) - 20, i3, -10166);
                i3 += 22;
            }
        }
        if (this.state.locked()) {
            // After n rows i3 is 45 + 22n, so this line sits at 81 + 22n, below the action row at
            // 48 + 22n.
            guiGraphics.m_280653_(this.f_96547_, Messages.formatText("panetonlive_arena.panel.bloqueado"), this.f_96543_ / 2, i3 + 36, -32640);
        }
    }

    public boolean m_7933_(int i, int i2, int i3) {
        ArenaPackets.ZoneAction roleForKey = ArenaKeys.roleForKey(i, i2);
        // A key with no mapped ZoneAction, or one whose name matches the current mode's name,
        // falls through to the default handling. Any other action is sent and the key is consumed,
        // and only ZoneAction.R also calls m_7379_.
        if (roleForKey == null || roleForKey.name().equals(this.state.mode().name())) {
            return super.m_7933_(i, i2, i3);
        }
        ArenaDispatcher.send(new ArenaPackets.ActionPacket(roleForKey));
        if (roleForKey != ArenaPackets.ZoneAction.R) {
            return true;
        }
        m_7379_();
        return true;
    }

    public boolean m_7043_() {
        return false;
    }
}
