/*
 * Builds and registers the "arena" command tree on a Brigadier dispatcher, gated by the requires
 * check on the source. Non-production builds also get extra test branches (addDevCommands) and the
 * tree from ArenaCommands3. Each handler that needs the arena goes through withArena, which reads
 * the supplier at run time and reports an error when it yields null. Commands that change or reset
 * state first reply with the exact "confirmar" form to type, and only that literal runs the
 * action. Replies are built by Messages2.playerText from message keys and are sent through
 * sendComponent, sendRejection or m_81352_.
 */
package app.arena;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class ArenaCommands2 {

    private ArenaCommands2() {}

    /**
     * The suppliers are read when a command runs, not here, so the arena or summary can appear or
     * go away between calls and each handler sees the current one.
     */
    public static void register(
            CommandDispatcher<CommandSourceStack> dispatcher,
            Supplier<ArenaTools> getArena,
            Supplier<ArenaSummary> getSummary
    ) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("arena")
                .requires(source -> source.m_6761_(2));

        // The dev branches must be attached before dispatcher.register(root), because Brigadier
        // builds the node from the builder when it registers it, and later then() calls on root
        // would not reach the dispatcher.
        if (!FMLEnvironment.production) {
            addDevCommands(root, getArena);
        }

        root.then(Commands.m_82127_("reparar")
                        .executes(context -> withArena(context, getArena, arena -> {
                            // openArena returns null on success; otherwise the Rejection's
                            // reason() picks the message key suffix in sendRejection.
                            ArenaFight.Rejection rejection = arena.openArena();
                            if (rejection == null) {
                                sendComponent(context, Messages2.playerText(
                                        context.getSource().m_230896_(), "panetonlive_arena.comando.reparar"));
                            } else {
                                sendRejection(context, rejection);
                            }
                        })))
                .then(Commands.m_82127_("podio")
                        .then(Commands.m_82129_("puesto", IntegerArgumentType.integer(1, 3))
                                .executes(context -> withArena(context, getArena, arena -> {
                                    // m_230896_ can give null for a source that is not a player,
                                    // which this handler checks; the argument type already limits
                                    // spot to 1..3.
                                    ServerPlayer player = context.getSource().m_230896_();
                                    int spot = IntegerArgumentType.getInteger(context, "puesto");
                                    if (player == null) {
                                        context.getSource().m_81352_(Messages2.playerText(
                                                null, "panetonlive_arena.comando.podio.solo_jugador"));
                                        return;
                                    }
                                    // The returned word becomes the key suffix, e.g. a result "x"
                                    // for spot 2 sends "panetonlive_arena.comando.podio.x" with 2
                                    // as its argument.
                                    String result = arena.saveSpot(spot, player);
                                    sendComponent(context, Messages2.playerText(player,
                                            "panetonlive_arena.comando.podio." + result, spot));
                                })))
                        .then(Commands.m_82127_("ver")
                                .executes(context -> withArena(context, getArena, arena -> {
                                    ServerPlayer player = context.getSource().m_230896_();
                                    // Each of spots 1..3 is rendered to plain text as "tuyo" or
                                    // "mapa" by pickSpot, then the three strings are passed in
                                    // spot order, so lines[0] is spot 1.
                                    String[] lines = new String[3];
                                    for (int spot = 1; spot <= 3; spot++) {
                                        lines[spot - 1] = Messages2.playerText(player,
                                                arena.pickSpot(spot)
                                                        ? "panetonlive_arena.comando.podio.tuyo"
                                                        : "panetonlive_arena.comando.podio.mapa")
                                                .getString();
                                    }
                                    sendComponent(context, Messages2.playerText(player,
                                            "panetonlive_arena.comando.podio.ver",
                                            lines[0], lines[1], lines[2]));
                                })))
                        .then(Commands.m_82127_("restaurar")
                                .executes(context -> requireConfirm(context, "podio restaurar"))
                                .then(Commands.m_82127_("confirmar")
                                        .executes(context -> withArena(context, getArena, arena -> {
                                            // Read before restoreSpots so the reply tells whether
                                            // anything had been saved before the restore ran.
                                            boolean had = arena.hasSpots();
                                            arena.restoreSpots();
                                            sendComponent(context, Messages2.playerText(
                                                    context.getSource().m_230896_(),
                                                    had ? "panetonlive_arena.comando.podio.restaurado"
                                                            : "panetonlive_arena.comando.podio.no_guardado"));
                                        })))))
                .then(Commands.m_82127_("editar")
                        .executes(context -> {
                            var player = context.getSource().m_81375_();
                            // toggle returns the new state keyed by player.m_20148_(): true sends
                            // the editing message, false the protected one.
                            boolean on = CaveSpawnGuard.toggle(player.m_20148_());
                            sendComponent(context, Messages2.playerText(player,
                                    on ? "panetonlive_arena.proteccion.editando"
                                            : "panetonlive_arena.proteccion.protegida"));
                            return 1;
                        }))
                .then(Commands.m_82127_("fijar_escenario")
                        .executes(context -> requireConfirm(context, "fijar_escenario"))
                        .then(Commands.m_82127_("confirmar")
                                .executes(context -> withArena(context, getArena, arena -> {
                                    // Same contract as openArena: null means done, anything else
                                    // is reported through its reason.
                                    ArenaFight.Rejection rejection = arena.closeArena();
                                    if (rejection == null) {
                                        sendComponent(context, Messages2.playerText(
                                                context.getSource().m_230896_(),
                                                "panetonlive_arena.r.hecho", "/arena fijar_escenario"));
                                    } else {
                                        sendRejection(context, rejection);
                                    }
                                }))))
                .then(Commands.m_82127_("estado")
                        .executes(context -> {
                            // A null summary is shown as "-" instead of failing.
                            ArenaSummary summary = getSummary.get();
                            sendComponent(context, Component.m_237113_(
                                    summary == null ? "-" : summary.resumen()));
                            return 1;
                        }));

        dispatcher.register(root);

        if (!FMLEnvironment.production) {
            // ArenaCommands3 adds its own commands to the same dispatcher, only outside
            // production, like the dev branches above.
            ArenaCommands3.register(dispatcher, getArena);
        }
    }

    /**
     * Test-only branches: viewer_prueba takes an optional single-word name, and the two bulk
     * actions report the count their arena call returns.
     */
    private static void addDevCommands(
            LiteralArgumentBuilder<CommandSourceStack> root,
            Supplier<ArenaTools> getArena
    ) {
        root.then(Commands.m_82127_("viewer_prueba")
                        .executes(context -> runViewerTest(context, getArena, null))
                        .then(Commands.m_82129_("nombre", StringArgumentType.word())
                                .executes(context -> runViewerTest(context, getArena,
                                        StringArgumentType.getString(context, "nombre")))))
                .then(Commands.m_82127_("prueba_aleatoria")
                        .executes(context -> requireConfirm(context, "prueba_aleatoria"))
                        .then(Commands.m_82127_("confirmar")
                                .executes(context -> withArena(context, getArena, arena -> {
                                    int applied = arena.applyForms();
                                    sendComponent(context, Messages2.playerText(
                                            context.getSource().m_230896_(),
                                            "panetonlive_arena.comando.prueba_aleatoria", applied));
                                }))))
                .then(Commands.m_82127_("warden_todos")
                        .executes(context -> requireConfirm(context, "warden_todos"))
                        .then(Commands.m_82127_("confirmar")
                                .executes(context -> withArena(context, getArena, arena -> {
                                    int granted = arena.grantWardenForms();
                                    sendComponent(context, Messages2.playerText(
                                            context.getSource().m_230896_(),
                                            "panetonlive_arena.comando.warden_todos", granted));
                                }))));
    }

    /**
     * Enrolls a viewer (name is null for the bare form), feeds it the next test photo by
     * viewer.key(), then replies with viewer.label().
     */
    private static int runViewerTest(
            CommandContext<CommandSourceStack> context,
            Supplier<ArenaTools> getArena,
            String name
    ) {
        return withArena(context, getArena, arena -> {
            ViewerId viewer = arena.enroll(name);
            TestPhotoLoader.sendNextTestPhoto(viewer.key());
            sendComponent(context, Messages2.playerText(
                    context.getSource().m_230896_(),
                    "panetonlive_arena.comando.viewer_prueba", viewer.label()));
        });
    }

    /**
     * Shared wrapper for handlers that need an arena: runs the action synchronously and returns 1
     * as the command result, or reports "sin_arena" and returns 0 without running it when the
     * supplier yields null.
     */
    private static int withArena(
            CommandContext<CommandSourceStack> context,
            Supplier<ArenaTools> getArena,
            Consumer<ArenaTools> action
    ) {
        ArenaTools arena = getArena.get();
        if (arena == null) {
            context.getSource().m_81352_(Messages2.playerText(
                    context.getSource().m_230896_(), "panetonlive_arena.comando.sin_arena"));
            return 0;
        }
        action.accept(arena);
        return 1;
    }

    /**
     * Always returns 0 and echoes the full command, e.g. "podio restaurar" gives "/arena podio
     * restaurar confirmar".
     */
    private static int requireConfirm(CommandContext<CommandSourceStack> context, String command) {
        context.getSource().m_81352_(Messages2.playerText(
                context.getSource().m_230896_(), "panetonlive_arena.comando.confirmar",
                "/arena " + command + " confirmar"));
        return 0;
    }

    private static void sendComponent(CommandContext<CommandSourceStack> context, Component message) {
        // m_288197_ takes a supplier, so the already built message is wrapped in a lambda.
        context.getSource().m_288197_(() -> message, false);
    }

    private static void sendRejection(CommandContext<CommandSourceStack> context, ArenaFight.Rejection rejection) {
        // The rejection reason is appended to "panetonlive_arena.rechazo." to form the key.
        context.getSource().m_81352_(Messages2.playerText(
                context.getSource().m_230896_(), "panetonlive_arena.rechazo." + rejection.reason()));
    }

    /**
     * Supplies the text that "estado" prints.
     */
    public interface ArenaSummary {
        String resumen();
    }
}
