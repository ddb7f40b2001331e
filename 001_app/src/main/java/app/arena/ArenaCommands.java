/*
 * Builds the /arena command tree, which only sources passing m_6761_(2) can run. It has scenario
 * switching under "escenario" and per-play actions under "obra". Each command that changes state
 * runs in two steps: without "confirmar" it only replies with the exact command to retype and
 * returns 0, and with "confirmar" it calls ArenaAccess.toggle. Every path that needs the arena
 * goes through runWithArena, so the supplier is read when the command runs rather than when it is
 * registered.
 */
package app.arena;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.server.level.ServerPlayer;

public final class ArenaCommands {

    private ArenaCommands() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, Supplier<ArenaAccess> arenaSource) {
        dispatcher.register(Commands.m_82127_("arena")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("escenario")
                        .then(buildScenario("clasico", false, arenaSource))
                        .then(buildScenario("coliseo", true, arenaSource)))
                .then(Commands.m_82127_("obra")
                        .then(Commands.m_82127_("estado").executes(context -> runWithArena(context, arenaSource, arena -> {
                            // Each row is read as at least three strings. The middle one is
                            // appended to the "panetonlive_arena.obra.como." key and resolved to
                            // its own text before being placed in the row message.
                            for (String[] line : arena.rows()) {
                                context.getSource().m_288197_(() -> Messages2.playerText(context.getSource().m_230896_(), "panetonlive_arena.obra.fila", line[0], Messages2.playerText(context.getSource().m_230896_(), "panetonlive_arena.obra.como." + line[1]), line[2]), false);
                            }
                        })))
                        .then(Commands.m_82127_("pulir").executes(context -> runWithArena(context, arenaSource, arena -> {
                            // Reports the "coliseo" count clamped at zero, so a negative stored
                            // count shows as 0.
                            int sobrantes = arena.count("coliseo");
                            ServerPlayer player = context.getSource().m_230896_();
                            context.getSource().m_288197_(() -> Messages2.playerText(player, "panetonlive_arena.obra.pulida", Math.max(0, sobrantes)), false);
                        })))
                        .then(Commands.m_82129_("nombre", StringArgumentType.word())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(arenaSource.get() == null ? List.of() : arenaSource.get().names(), builder))
                                .then(buildPlay("poner", true, arenaSource))
                                .then(buildPlay("quitar", false, arenaSource))))
        );
    }

    /**
     * Both scenarios toggle the same "coliseo" area: "clasico" passes false and "coliseo" passes
     * true.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildScenario(String name, boolean coliseo, Supplier<ArenaAccess> arenaSource) {
        return Commands.m_82127_(name)
                .executes(context -> replyConfirm(context, "escenario " + name))
                .then(Commands.m_82127_("confirmar")
                        .executes(context -> runWithArena(context, arenaSource, arena -> applyToggle(context, arena, "coliseo", coliseo))));
    }

    /**
     * The play name comes from the enclosing "nombre" argument, so this node only works beneath
     * it. "poner" enables the play and "quitar" disables it.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> buildPlay(String name, boolean poner, Supplier<ArenaAccess> arenaSource) {
        return Commands.m_82127_(name)
                .executes(context -> replyConfirm(context, "obra " + StringArgumentType.getString(context, "nombre") + " " + name))
                .then(Commands.m_82127_("confirmar")
                        .executes(context -> runWithArena(context, arenaSource, arena -> applyToggle(context, arena, StringArgumentType.getString(context, "nombre"), poner))));
    }

    /**
     * A null refusal means the toggle was accepted. Otherwise the refusal code picks the message
     * key suffix and its args fill that message.
     */
    private static void applyToggle(CommandContext<CommandSourceStack> context, ArenaAccess arena, String area, boolean enabled) {
        ArenaAccess.Refusal refusal = arena.toggle(area, enabled);
        ServerPlayer player = context.getSource().m_230896_();
        if (refusal == null) {
            context.getSource().m_288197_(() -> Messages2.playerText(player, enabled ? "panetonlive_arena.obra.poniendo" : "panetonlive_arena.obra.quitando", area), false);
        } else {
            context.getSource().m_81352_(Messages2.playerText(player, "panetonlive_arena.obra.no." + refusal.code(), refusal.args()));
        }
    }

    /**
     * Returns 1 after running the action, or 0 with the "sin_arena" message when no arena is
     * available, so the action never sees null.
     */
    private static int runWithArena(CommandContext<CommandSourceStack> context, Supplier<ArenaAccess> arenaSource, Consumer<ArenaAccess> action) {
        ArenaAccess arena = arenaSource.get();
        if (arena == null) {
            context.getSource().m_81352_(Messages2.playerText(context.getSource().m_230896_(), "panetonlive_arena.comando.sin_arena"));
            return 0;
        }
        action.accept(arena);
        return 1;
    }

    /**
     * Returns 0 so the unconfirmed form counts as not executed. The reply shows the full command
     * with " confirmar" appended, for example "/arena escenario coliseo confirmar".
     */
    private static int replyConfirm(CommandContext<CommandSourceStack> context, String commandTail) {
        context.getSource().m_81352_(Messages2.playerText(context.getSource().m_230896_(), "panetonlive_arena.comando.confirmar", "/arena " + commandTail + " confirmar"));
        return 0;
    }
}
