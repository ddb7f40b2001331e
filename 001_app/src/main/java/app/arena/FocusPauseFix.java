/*
 * A static flag lets the option check run on only one tick end per game session; every later tick
 * returns at once.
 */
package app.arena;

import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

/**
 * Once, at the end of the first client tick, turns off the pause-on-lost-focus option if it
 * is on.
 */
@Mod.EventBusSubscriber(Dist.CLIENT)
public final class FocusPauseFix {

	private FocusPauseFix() {}

	private static final Logger LOGGER = LogUtils.getLogger();
	private static boolean applied = false;

	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		// Start-phase ticks are skipped, so the first end-phase tick does the work.
		if (applied || event.phase != TickEvent.Phase.END) return;
		// Set before the option is read, so if a player turns pausing back on later, it is not
		// switched off again.
		applied = true;

		Minecraft minecraft = Minecraft.m_91087_();
		if (!minecraft.f_91066_.f_92126_) return;
		minecraft.f_91066_.f_92126_ = false;
		LOGGER.info("[mundo] El juego ya no se pausa al perder el foco (Esc si pausa)");
	}
}
