package app.arena;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Lo que el servidor contesta a las teclas y paneles del HUD (ArenaDispatcher). */
interface ArenaDisplay {

    /** La fase que se manda al cliente tras la tecla R. */
    ArenaPackets.ReadyState getKind();

    /** Tecla R: la siguiente accion de la ronda. */
    Component formatFor(ServerPlayer player);

    /** Acciones de zona: pinchos, acercar y alejar. */
    Component formatSummary(ArenaPackets.ZoneAction action);

    /** Las filas del panel T. */
    List<ArenaTools.PlayerRow> getRewards();

    /** Un boton del panel T sobre un espectador. */
    Component formatWith(ServerPlayer player, ArenaPackets.MapInfo info);

    /** El estado de un panel de ajustes. */
    ArenaPackets.ConfigSync getPanel(ArenaPackets.Side side);

    /** Un ajuste cambiado en un panel; null si no hay nada que decir. */
    Component formatResult(ArenaPackets.StatusUpdate update);
}
