/*
 * Builds the operator command tree for viewing, changing and resetting the arena's numeric
 * settings. Every setting goes through a SettingBinding that pairs its range with a reader and a
 * writer, so listing, changing and suggesting keys all use the same ordered list. The arena host
 * is fetched from the supplier each time a command runs. A missing host gives an error and result
 * 0, and success gives result 1.
 */
package app.arena;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;

/**
 * "/arena ajustes" muestra los ajustes de la pelea; "/arena ajustes <clave> <valor>" cambia uno y
 * lo guarda; "/arena ajustes restablecer" los devuelve a los de fabrica.
 */
public final class ArenaConfigCommand {

    private ArenaConfigCommand() {
    }

    /** Los ajustes numericos, en el orden en que se listan. */
    private static final List<ArenaConfig2.SettingBinding> BINDINGS = bindings();

    /**
     * The list starts with ArenaConfig2.settingBindings, then adds the close-seconds, close-blocks
     * and minimum-radius settings, and ends with the countdown bindings. It is copied into an
     * immutable list, so the order here is the order of the listing and of the suggestions.
     */
    private static List<ArenaConfig2.SettingBinding> bindings() {
        List<ArenaConfig2.SettingBinding> all = new ArrayList<>(ArenaConfig2.settingBindings);
        all.add(new ArenaConfig2.SettingBinding(ArenaConfig2.closeSecondsSpec,
                ArenaConfig2::getCloseSeconds, ArenaConfig2::setCloseSeconds));
        all.add(new ArenaConfig2.SettingBinding(ArenaConfig2.closeBlocksSpec,
                ArenaConfig2::getCloseBlocks, ArenaConfig2::setCloseBlocks));
        all.add(new ArenaConfig2.SettingBinding(ArenaConfig2.minRadiusSpec,
                ArenaConfig2::getMinRadius, ArenaConfig2::setMinRadius));
        all.addAll(ArenaConfig2.countdownBindings);
        return List.copyOf(all);
    }

    /**
     * The host is read on each run, so a missing arena is reported then. Any word is accepted as
     * the key and checked in setValue.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher,
                                Supplier<ArenaCommand.ArenaHost> host) {
        // Only the exact word "restablecer" reaches reset. Any other single word is taken as a
        // key.
        dispatcher.register(Commands.m_82127_("arena")
                .requires(stack -> stack.m_6761_(2))
                .then(Commands.m_82127_("ajustes")
                        .executes(context -> showAll(context, host.get()))
                        .then(Commands.m_82127_("restablecer")
                                .executes(context -> reset(context, host.get())))
                        .then(Commands.m_82129_("clave", StringArgumentType.word())
                                .suggests((context, suggestions) -> SharedSuggestionProvider.m_82981_(
                                        BINDINGS.stream().map(b -> b.setting().label()), suggestions))
                                .then(Commands.m_82129_("valor", IntegerArgumentType.integer())
                                        .executes(context -> setValue(context, host.get()))))));
    }

    /**
     * Sends one message per binding, giving label, current value, minimum and maximum.
     */
    private static int showAll(CommandContext<CommandSourceStack> context, ArenaCommand.ArenaHost host) {
        if (host == null) return reportNoArena(context);
        for (ArenaConfig2.SettingBinding binding : BINDINGS) {
            send(context, describe(context, host.pieces(), binding));
        }
        return 1;
    }

    private static int setValue(CommandContext<CommandSourceStack> context, ArenaCommand.ArenaHost host) {
        if (host == null) return reportNoArena(context);
        String key = StringArgumentType.getString(context, "clave");
        ArenaConfig2.SettingBinding binding = null;
        // The loop does not stop at the first match, so if two bindings share a label the later
        // one wins.
        for (ArenaConfig2.SettingBinding candidate : BINDINGS) {
            if (candidate.setting().label().equals(key)) binding = candidate;
        }
        // Unknown keys are rejected with the list of valid keys and result 0.
        if (binding == null) {
            context.getSource().m_81352_(Messages2.playerText(context.getSource().m_230896_(),
                    "panetonlive_arena.ajuste.no_existe",
                    String.join(", ", BINDINGS.stream().map(b -> b.setting().label()).toList())));
            return 0;
        }
        // The setter clamps the value to its range, so the reply shows what was really stored.
        binding.writer().accept(host.pieces(), IntegerArgumentType.getInteger(context, "valor"));
        // The write happens before refresh, and the reply reads the value back afterwards.
        host.refresh();
        send(context, describe(context, host.pieces(), binding));
        return 1;
    }

    /**
     * Puts every setting back to its default, then refreshes the host and sends the full listing,
     * returning showAll's result.
     */
    private static int reset(CommandContext<CommandSourceStack> context, ArenaCommand.ArenaHost host) {
        if (host == null) return reportNoArena(context);
        host.pieces().resetSettings();
        host.refresh();
        return showAll(context, host);
    }

    private static Component describe(CommandContext<CommandSourceStack> context, ArenaConfig2 config,
                                      ArenaConfig2.SettingBinding binding) {
        // The binding's setting is a Range, which supplies the label and the bounds shown next to
        // the value.
        Range range = binding.setting();
        return Messages2.playerText(context.getSource().m_230896_(), "panetonlive_arena.ajuste.valor",
                range.label(), binding.reader().applyAsInt(config), range.min(), range.max());
    }

    /**
     * Result 0 marks the command as failed for the dispatcher.
     */
    private static int reportNoArena(CommandContext<CommandSourceStack> context) {
        context.getSource().m_81352_(Messages2.playerText(context.getSource().m_230896_(),
                "panetonlive_arena.comando.sin_arena"));
        return 0;
    }

    private static void send(CommandContext<CommandSourceStack> context, Component message) {
        context.getSource().m_288197_(() -> message, false);
    }
}
