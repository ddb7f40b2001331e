/*
 * Sends each online player a translated message repeatedly while enabled. Disabling resets the
 * counter.
 */
package app.arena;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

final class CreatureCapNotifier {
	static final int CAP_INTERVAL_TICKS = 30 * 20;
	static final String CAP_MESSAGE_KEY = "panetonlive_plantilla.puente.criaturas_al_tope";

	private int elapsedTicks = -1;

	void tick(MinecraftServer server, boolean enabled) {
		if (!enabled) {
			elapsedTicks = -1;
			return;
		}
		// The value -1 marks a fresh start, so the first enabled tick sends at once. After that, a
		// send happens when the count reaches 600 (30 * 20), which is every 601 ticks.
		if (elapsedTicks < 0 || elapsedTicks >= CAP_INTERVAL_TICKS) {
			elapsedTicks = 0;
			LangBundle lang = LangBundle.forMod("panetonlive_plantilla");
			for (ServerPlayer player : server.m_6846_().m_11314_()) {
				player.m_5661_(Component.m_237113_(lang.translate(Messages2.forPlayer(player), CAP_MESSAGE_KEY, 1000)), true);
			}
			return;
		}
		++elapsedTicks;
	}
}
