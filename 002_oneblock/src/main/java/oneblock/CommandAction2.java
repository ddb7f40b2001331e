package oneblock;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Efecto {@code comandos}: valida y ejecuta los comandos de la acción,
 *  uno por uno, como el jugador de la partida.
 *
 *  <p>La salida de los comandos va a un {@link FeedbackCollector} que
 *  solo se queda con los errores; si alguno responde con error, se
 *  lanza una excepción con sus mensajes. */
public final class CommandAction2 implements ServerHandler {
    /**
     * Commands run at level 4 no matter what permission the player has.
     */
    private static final int PERMISSION_LEVEL = 4;

    @Override
    public String getKey() {
        return "comandos";
    }

    @Override
    public Target getTarget() {
        return Target.ACTOR;
    }

    @Override
    public PartProgress resolve(Action.Request request) {
        List<String> commands = CommandValidator.parseCommands(request.payload(), request.level());
        // A level of 0 or less is counted as 1.
        return new PartProgress(Math.max(1, request.level()), commands.size(),
                CommandValidator.containsSummon(commands));
    }

    @Override
    public void handle(MinecraftServer server, Action.Request request) {
        List<String> commands = NicknameFormat.fillNicknamePlaceholders(
                CommandValidator.parseCommands(request.payload(), request.level()), request.kind().label());
        PlayerContext.Result context = PlayerContext.current(server);
        ServerPlayer player = context.getPlayer();
        if (player == null) {
            throw new IllegalStateException("No hay jugador listo para los comandos");
        }
        FeedbackCollector feedback = new FeedbackCollector();
        CommandSourceStack base = player.m_20203_();
        // This keeps the player's position, level and entity, but sends all output to the
        // collector instead of the player.
        CommandSourceStack source = new CommandSourceStack(feedback, base.m_81371_(), base.m_81376_(),
                base.m_81372_(), PERMISSION_LEVEL, base.m_81368_(), base.m_81357_(), server, player);
        Commands dispatcher = server.m_129892_();

        // Valida todos los comandos antes de ejecutar ninguno.
        for (int i = 0; i < commands.size(); i++) {
            // Every command is parsed before any runs, so a syntax error in command 3 means
            // commands 1 and 2 never run. Reported numbers start at 1.
            CommandSyntaxException syntaxError = Commands.m_82097_(dispatcher.m_82094_().parse(commands.get(i), source));
            if (syntaxError != null) {
                throw new SettingKeyException("comandos-invalidos",
                        "El comando " + (i + 1) + " no vale: " + syntaxError.getMessage());
            }
        }
        List<String> trouble = new ArrayList<>();
        SummonTracker.runMarked(() -> {
            for (int i = 0; i < commands.size(); i++) {
                // Messages are cleared for each command, so each entry holds only that command's
                // messages, and the five-message cap applies per command.
                feedback.messages.clear();
                dispatcher.m_230957_(source, commands.get(i));
                if (!feedback.messages.isEmpty()) {
                    trouble.add("El comando " + (i + 1) + ": " + String.join(" / ", feedback.messages));
                }
            }
        });
        if (!trouble.isEmpty()) {
            throw new OneBlockException(String.join(" | ", trouble));
        }
    }

    /** Recoge los mensajes de error de los comandos (como mucho cinco)
     *  en vez de mandarlos al chat. */
    static final class FeedbackCollector implements CommandSource {
        private static final int MAX_MESSAGES = 5;
        final List<String> messages = new ArrayList<>();

        @Override
        public void m_213846_(Component message) {
            // Messages past the fifth are dropped.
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
