/*
 * Runs the "comandos" power. The payload is split into command lines and the nickname is applied,
 * then every line is parsed before any of them runs, so one invalid line stops the whole batch.
 * Execution uses a source stack built from the player's own but with permission level 4 and a
 * CapturingSource as its output. Any captured output counts as a failure, but it is reported only
 * after all lines have run.
 */
package app.arena;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * "comandos" power: checks the syntax of every payload line, then runs them
 * at the player's position with permission level 4 and reports any captured
 * output as a failure.
 */
public final class CommandsPower implements ServerLifecycleListener {

    private static final int MAX_MESSAGES = 4;

    @Override
    public String getText() {
        return "comandos";
    }

    @Override
    public SettingScope getStyle() {
        return SettingScope.ACTOR;
    }

    @Override
    public TestPlan getOptions(BridgeMessage.ActionMessage actionMessage) {
        List<String> lines = CommandValidator.parseCommands(actionMessage.payload(), actionMessage.depth());
        // The values passed are the depth with a floor of 1, the number of parsed lines, and
        // whether any line contains a summon.
        return new TestPlan(Math.max(1, actionMessage.depth()), lines.size(), CommandValidator.containsSummon(lines));
    }

    @Override
    public void onServerPhase(MinecraftServer server, BridgeMessage.ActionMessage actionMessage) {
        List<String> lines = NicknameFormatter.applyNickname(
                CommandValidator.parseCommands(actionMessage.payload(), actionMessage.depth()),
                actionMessage.entry().translation()
        );
        ServerPlayer player = PlayerContext.current(server).getPlayer();
        if (player == null) {
            throw new IllegalStateException("No hay jugador listo para los comandos");
        }

        // Source at the player's position whose output is captured.
        CapturingSource capturing = new CapturingSource();
        CommandSourceStack base = player.m_20203_();
        // Only the output target and the permission level differ from the player's own source
        // stack; the other arguments are copied from it.
        CommandSourceStack source = new CommandSourceStack(
                capturing, base.m_81371_(), base.m_81376_(), base.m_81372_(),
                4, base.m_81368_(), base.m_81357_(), server, player
        );
        Commands commands = server.m_129892_();

        // Parse every line first, so nothing runs if any line is invalid.
        for (int line = 0; line < lines.size(); line++) {
            CommandSyntaxException syntaxError = Commands.m_82097_(
                    commands.m_82094_().parse(lines.get(line), source)
            );
            if (syntaxError != null) {
                throw new PlacardException("comandos-invalidos",
                        "El comando " + (line + 1) + " no vale: " + syntaxError.getMessage());
            }
        }

        List<String> outputFailures = new ArrayList<>();
        // Every line runs inside SummonTracker.withSummonFlag, and execution continues past a line
        // that produces output, so once parsing succeeds all lines run.
        SummonTracker.withSummonFlag(() -> {
            for (int line = 0; line < lines.size(); line++) {
                capturing.messages.clear();
                commands.m_230957_(source, lines.get(line));
                if (!capturing.messages.isEmpty()) {
                    outputFailures.add("El comando " + (line + 1) + ": "
                            + String.join(" / ", capturing.messages));
                }
            }
        });
        // Reports for each line are joined with " | ", and the messages within one line with " /
        // ".
        if (!outputFailures.isEmpty()) {
            // The commands have already run; their output is reported as an error.
            throw new ArenaException(String.join(" | ", outputFailures));
        }
    }

    /** Silent CommandSource that keeps the first messages of each execution. */
    static final class CapturingSource implements CommandSource {

        private static final int MAX_MESSAGES = 5;

        final List<String> messages = new ArrayList<>();

        @Override
        public void m_213846_(Component message) {
            // Messages after the fifth in one execution are dropped, and only each message's text
            // is kept, not its formatting.
            if (messages.size() < MAX_MESSAGES) {
                messages.add(message.getString());
            }
        }

        @Override
        public boolean m_6999_() {
            return false;
        }

        @Override
        public boolean m_7028_() {
            return true;
        }

        @Override
        public boolean m_6102_() {
            return false;
        }
    }
}
