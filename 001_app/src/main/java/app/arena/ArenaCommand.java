/*
 * Registers an arena command tree whose pieza branch lists every OverlayPiece or switches one
 * piece between the minecraft and overlay modes. The ArenaHost comes from the Supplier at
 * execution time, not at registration. A null host therefore gets an error reply and a 0 result
 * instead of a crash. Setting a piece writes its feature flag into the host's ArenaConfig2, asks
 * the host to refresh, and then echoes the piece's state through describePiece.
 */
package app.arena;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.Arrays;
import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;

public final class ArenaCommand {
	private ArenaCommand() {
	}

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher,
			Supplier<ArenaHost> host) {
		// Bare "arena pieza" lists every piece. Adding an id and "minecraft" turns that piece's
		// flag off, and adding "overlay" turns it on. Tab completion suggests the ids from
		// OverlayPiece.getId.
		dispatcher.register(Commands.m_82127_("arena")
				.requires(stack -> stack.m_6761_(2))
				.then(Commands.m_82127_("pieza")
						.executes(context -> showAllPieces(context, host.get()))
						.then(Commands.m_82129_("pieza",
										StringArgumentType.word())
								.suggests((context, suggestions) -> SharedSuggestionProvider.m_82981_(
										Arrays.stream(OverlayPiece.values())
												.map(OverlayPiece::getId), suggestions))
								.then(Commands.m_82127_("minecraft")
										.executes(context -> runPiece(context, host.get(), false)))
								.then(Commands.m_82127_("overlay")
										.executes(context -> runPiece(context, host.get(), true))))));
	}

	private static int showAllPieces(CommandContext<CommandSourceStack> context, ArenaHost host) {
		if (host == null) {
			return reportNoArena(context);
		}
		for (OverlayPiece piece : OverlayPiece.values()) {
			sendMessage(context, describePiece(context, host, piece));
		}
		return 1;
	}

	private static int runPiece(CommandContext<CommandSourceStack> context, ArenaHost host,
			boolean useOverlay) {
		if (host == null) {
			return reportNoArena(context);
		}
		// A null from fromId means an unknown id. The error lists all valid ids joined by ", ",
		// and returning 0 marks the command as failed.
		OverlayPiece piece = OverlayPiece.fromId(
				StringArgumentType.getString(context, "pieza"));
		if (piece == null) {
			context.getSource().m_81352_(Messages2.playerText(
					context.getSource().m_230896_(), "panetonlive_arena.pieza.no_existe",
					String.join(", ", Arrays.stream(OverlayPiece.values())
							.map(OverlayPiece::getId).toList())));
			return 0;
		}
		host.pieces().setFeatureEnabled(piece, useOverlay);
		// Refresh runs before describePiece, so the echoed state is read from the host after the
		// change has been applied.
		host.refresh();
		sendMessage(context, describePiece(context, host, piece));
		return 1;
	}

	private static Component describePiece(CommandContext<CommandSourceStack> context,
			ArenaHost host, OverlayPiece piece) {
		// Not enabled gives "minecraft"; enabled gives "overlay_sin_senal" when showsInMinecraft is
		// true, otherwise "overlay".
		boolean overlay = host.pieces().isFeatureEnabled(piece);
		boolean inMinecraft = host.pieces().showsInMinecraft(piece, host.isActive(piece));
		String state = overlay ? (inMinecraft ? "overlay_sin_senal" : "overlay") : "minecraft";
		return Messages2.playerText(context.getSource().m_230896_(),
				"panetonlive_arena.pieza." + state, piece.getId());
	}

	private static int reportNoArena(CommandContext<CommandSourceStack> context) {
		context.getSource().m_81352_(Messages2.playerText(context.getSource().m_230896_(),
				"panetonlive_arena.comando.sin_arena"));
		return 0;
	}

	private static void sendMessage(CommandContext<CommandSourceStack> context, Component message) {
		context.getSource().m_288197_(() -> message, false);
	}

	/**
	 * Supplies the flag store, whether a piece is currently active (passed to showsInMinecraft),
	 * and the refresh hook that runPiece calls after each change.
	 */
	public interface ArenaHost {
		ArenaConfig2 pieces();

		boolean isActive(OverlayPiece piece);

		void refresh();
	}
}
