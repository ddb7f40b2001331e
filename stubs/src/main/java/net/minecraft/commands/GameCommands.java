// Stand-in for the host's own commands (say, time, weather, give, summon, effect, kill, tp, gamemode, gamerule): plain versions.
package net.minecraft.commands;

import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/** The game's ordinary commands that the desktop app sends or a person types; each needs permission level 2. */
public final class GameCommands {
    private static final Predicate<CommandSourceStack> LEVEL_2 = source -> source.m_6761_(2);
    private static final int DAY = 1000;
    private static final int NIGHT = 13000;
    private static final int WEATHER_TICKS = 6000;

    private GameCommands() {
    }

    static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("say").requires(LEVEL_2)
                .then(Commands.m_82129_("message", StringArgumentType.greedyString()).executes(GameCommands::say)));

        // For "time add", the game adds the amount to each level's own time, while this stub sets
        // every level to the running level's time plus the amount.
        dispatcher.register(Commands.m_82127_("time").requires(LEVEL_2)
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82127_("day").executes(c -> setTime(c, DAY)))
                        .then(Commands.m_82127_("night").executes(c -> setTime(c, NIGHT)))
                        .then(Commands.m_82129_("time", IntegerArgumentType.integer(0))
                                .executes(c -> setTime(c, IntegerArgumentType.getInteger(c, "time")))))
                .then(Commands.m_82127_("add")
                        .then(Commands.m_82129_("time", IntegerArgumentType.integer(0))
                                .executes(c -> setTime(c, c.getSource().m_81372_().m_46468_()
                                        + IntegerArgumentType.getInteger(c, "time"))))));

        // The game also takes an optional duration after each form; here clear, rain and thunder
        // always last 6000 ticks.
        dispatcher.register(Commands.m_82127_("weather").requires(LEVEL_2)
                .then(Commands.m_82127_("clear").executes(c -> weather(c, false, false)))
                .then(Commands.m_82127_("rain").executes(c -> weather(c, true, false)))
                .then(Commands.m_82127_("thunder").executes(c -> weather(c, true, true))));

        // The target here is one player, while the game takes a selector that may match several
        // players, and an item argument that can carry NBT.
        dispatcher.register(Commands.m_82127_("give").requires(LEVEL_2)
                .then(target("targets")
                        .then(Commands.m_82129_("item", new RegistryId<>("item", GameCommands::findItem))
                                .executes(c -> give(c, 1))
                                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 6400))
                                        .executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));

        // The game also accepts an NBT compound after the coordinates; this tree stops at z.
        dispatcher.register(Commands.m_82127_("summon").requires(LEVEL_2)
                .then(Commands.m_82129_("entity", new RegistryId<>("entity", GameCommands::findEntityType))
                        .executes(c -> summon(c, c.getSource().m_81371_()))
                        .then(coordinates(c -> summon(c, position(c))))));

        dispatcher.register(Commands.m_82127_("effect").requires(LEVEL_2)
                .then(Commands.m_82127_("give")
                        .then(target("targets")
                                .then(Commands.m_82129_("effect", new RegistryId<>("effect", GameCommands::findEffect))
                                        .executes(c -> effect(c, 30, 0))
                                        .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1, 1000000))
                                                .executes(c -> effect(c, IntegerArgumentType.getInteger(c, "seconds"), 0))
                                                .then(Commands.m_82129_("amplifier", IntegerArgumentType.integer(0, 255))
                                                        .executes(c -> effect(c, IntegerArgumentType.getInteger(c, "seconds"),
                                                                IntegerArgumentType.getInteger(c, "amplifier")))))))));

        // Here kill takes only a player as its target, while the game's target argument matches
        // any entities.
        dispatcher.register(Commands.m_82127_("kill").requires(LEVEL_2)
                .executes(c -> kill(c, c.getSource().getEntity()))
                .then(target("targets").executes(c -> kill(c, player(c, "targets")))));

        // Only the form "tp <player> x y z" exists here; the game also teleports to an entity and
        // accepts rotation or facing arguments.
        dispatcher.register(Commands.m_82127_("tp").requires(LEVEL_2)
                .then(target("targets").then(coordinates(c -> {
                    ServerPlayer player = player(c, "targets");
                    Vec3 to = position(c);
                    player.m_6021_(to.f_82479_, to.f_82480_, to.f_82481_);
                    c.getSource().m_288197_(() -> Component.m_237113_("Teleported " + player.m_6302_() + " to "
                            + to.f_82479_ + ", " + to.f_82480_ + ", " + to.f_82481_), true);
                    return 1;
                }))));

        LiteralArgumentBuilder<CommandSourceStack> gamemode = Commands.m_82127_("gamemode").requires(LEVEL_2);
        for (GameType type : GameType.values()) {
            gamemode.then(Commands.m_82127_(type.name().toLowerCase(Locale.ROOT))
                    .executes(c -> gameMode(c, type, c.getSource().m_81375_()))
                    .then(target("target").executes(c -> gameMode(c, type, player(c, "target")))));
        }
        dispatcher.register(gamemode);

        LiteralArgumentBuilder<CommandSourceStack> gamerule = Commands.m_82127_("gamerule").requires(LEVEL_2);
        for (GameRules.Key<?> key : GameRules.keys()) {
            boolean flag = new GameRules().m_46170_(key) instanceof GameRules.BooleanValue;
            ArgumentType<?> value = flag ? new Described<>("brigadier:bool", Map.of(), StringReader::readBoolean)
                    : IntegerArgumentType.integer();
            gamerule.then(Commands.m_82127_(key.getId()).executes(c -> gameRule(c, key, false))
                    .then(Commands.m_82129_("value", value).executes(c -> gameRule(c, key, true))));
        }
        dispatcher.register(gamerule);
    }

    // ---- the commands ----

    private static int say(CommandContext<CommandSourceStack> c) {
        CommandSourceStack source = c.getSource();
        String line = "[" + source.m_81368_() + "] " + StringArgumentType.getString(c, "message");
        source.m_81377_().m_6846_().broadcastSystemMessage(Component.m_237113_(line), false);
        return 1;
    }

    private static int setTime(CommandContext<CommandSourceStack> c, long time) {
        for (ServerLevel level : c.getSource().m_81377_().m_129785_()) {
            level.m_8615_(time);
        }
        c.getSource().m_288197_(() -> Component.m_237113_("Set the time to " + time), true);
        return (int) (time % 24000L);
    }

    private static int weather(CommandContext<CommandSourceStack> c, boolean rain, boolean thunder) {
        c.getSource().m_81377_().m_129783_().m_8606_(rain ? 0 : WEATHER_TICKS, rain ? WEATHER_TICKS : 0, rain, thunder);
        String name = thunder ? "rain and thunder" : rain ? "rain" : "clear";
        c.getSource().m_288197_(() -> Component.m_237113_("Set the weather to " + name), true);
        return WEATHER_TICKS;
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        ServerPlayer player = player(c, "targets");
        Item item = c.getArgument("item", Item.class);
        ItemStack stack = new ItemStack(item, count);
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false); // what does not fit falls at the player's feet
        }
        c.getSource().m_288197_(() -> Component.m_237113_("Gave " + count + " " + item + " to " + player.m_6302_()), true);
        return count;
    }

    private static int summon(CommandContext<CommandSourceStack> c, Vec3 at) throws CommandSyntaxException {
        EntityType<?> type = c.getArgument("entity", EntityType.class);
        ServerLevel level = c.getSource().m_81372_();
        Entity entity = type.canSummon() && level != null ? type.m_20615_(level) : null;
        if (entity == null) {
            throw new CommandSyntaxException("Unable to summon entity");
        }
        entity.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, entity.m_146908_(), entity.m_146909_());
        if (!level.m_7967_(entity)) {
            throw new CommandSyntaxException("Unable to summon entity");
        }
        c.getSource().m_288197_(() -> Component.m_237113_("Summoned new " + EntityType.m_20613_(type)), true);
        return 1;
    }

    private static int effect(CommandContext<CommandSourceStack> c, int seconds, int amplifier)
            throws CommandSyntaxException {
        ServerPlayer player = player(c, "targets");
        MobEffect effect = c.getArgument("effect", MobEffect.class);
        if (!player.m_7292_(new MobEffectInstance(effect, seconds * 20, amplifier))) {
            throw new CommandSyntaxException("Unable to apply this effect (target is either immune to effects, "
                    + "or has something stronger)");
        }
        c.getSource().m_288197_(() -> Component.m_237113_("Applied effect " + effect + " to " + player.m_6302_()), true);
        return 1;
    }

    private static int kill(CommandContext<CommandSourceStack> c, Entity target) throws CommandSyntaxException {
        if (target == null) {
            throw new CommandSyntaxException("An entity is required to run this command here");
        }
        target.kill();
        c.getSource().m_288197_(() -> Component.m_237113_("Killed " + target.getName().getString()), true);
        return 1;
    }

    private static int gameMode(CommandContext<CommandSourceStack> c, GameType type, ServerPlayer player) {
        if (player.gameMode.changeGameModeForPlayer(type)) {
            String mode = type.name().charAt(0) + type.name().substring(1).toLowerCase(Locale.ROOT) + " Mode";
            c.getSource().m_288197_(() -> Component.m_237113_(player == c.getSource().getEntity()
                    ? "Set own game mode to " + mode : "Set " + player.m_6302_() + "'s game mode to " + mode), true);
        }
        // Always 1, even when the mode did not change; the game returns the number of players
        // whose mode changed.
        return 1;
    }

    /** Shows the rule's value, or sets it to the typed one. */
    private static int gameRule(CommandContext<CommandSourceStack> c, GameRules.Key<?> key, boolean set) {
        GameRules.Value<?> rule = c.getSource().m_81377_().m_129783_().m_46469_().m_46170_(key);
        if (set && rule instanceof GameRules.BooleanValue flag) {
            flag.m_46246_(c.getArgument("value", Boolean.class), c.getSource().m_81377_());
        } else if (set) {
            ((GameRules.IntegerValue) rule).m_151489_(IntegerArgumentType.getInteger(c, "value"), c.getSource().m_81377_());
        }
        c.getSource().m_288197_(() -> Component.m_237113_("Gamerule " + key + (set ? " is now set to: " : " is currently set to: ")
                + rule), set);
        // Always 1; the game returns the rule's value as the result, 1 or 0 for a flag.
        return 1;
    }

    // ---- arguments ----

    /** A player: its name, or @s / @p for the player running the command. */
    private static RequiredArgumentBuilder<CommandSourceStack, String> target(String name) {
        // Only a name, @s or @p parse here; the game's entity argument also takes @a, @e, @r and
        // options in brackets.
        return Commands.m_82129_(name, new Described<>("minecraft:entity", Map.of("amount", "single", "type", "players"),
                reader -> {
                    int start = reader.getCursor();
                    String text = reader.readWord();
                    if (!text.equals("@s") && !text.equals("@p") && !text.matches("[A-Za-z0-9_]{1,16}")) {
                        reader.setCursor(start);
                        throw CommandSyntaxException.at(reader, "Invalid name or selector '" + text + "'");
                    }
                    return text;
                }));
    }

    private static ServerPlayer player(CommandContext<CommandSourceStack> c, String name) throws CommandSyntaxException {
        String text = c.getArgument(name, String.class);
        CommandSourceStack source = c.getSource();
        ServerPlayer player;
        if (text.startsWith("@")) {
            player = source.m_230896_();
            if (player == null && text.equals("@p")) {
                // The server's own source has no player: the one nearest to where it runs.
                double best = Double.MAX_VALUE;
                for (ServerPlayer online : source.m_81377_().m_6846_().m_11314_()) {
                    double distance = online.m_20238_(source.m_81371_());
                    if (online.m_9236_() == source.m_81372_() && distance < best) {
                        best = distance;
                        player = online;
                    }
                }
            }
        } else {
            player = source.m_81377_().m_6846_().getPlayerByName(text);
        }
        if (player == null) {
            throw new CommandSyntaxException("No player was found");
        }
        return player;
    }

    /** x y z, each a number or ~ / ~n relative to where the command runs; the command runs after z. */
    private static RequiredArgumentBuilder<CommandSourceStack, Coordinate> coordinates(Command<CommandSourceStack> command) {
        return Commands.m_82129_("x", Coordinate.TYPE).then(Commands.m_82129_("y", Coordinate.TYPE)
                .then(Commands.m_82129_("z", Coordinate.TYPE).executes(command)));
    }

    private static Vec3 position(CommandContext<CommandSourceStack> c) {
        Vec3 origin = c.getSource().m_81371_();
        return new Vec3(c.getArgument("x", Coordinate.class).resolve(origin.f_82479_),
                c.getArgument("y", Coordinate.class).resolve(origin.f_82480_),
                c.getArgument("z", Coordinate.class).resolve(origin.f_82481_));
    }

    /**
     * Only absolute numbers and ~ forms parse here; the game also accepts ^ local coordinates and
     * adds 0.5 to x and z written without a decimal point, so "tp Steve 10 64 10" lands at 10.5 64
     * 10.5 in the game but at 10 64 10 here.
     */
    private record Coordinate(boolean relative, double value) {
        static final ArgumentType<Coordinate> TYPE = new Described<>("minecraft:coordinate", Map.of(), reader -> {
            boolean relative = reader.canRead() && reader.peek() == '~';
            if (relative) {
                reader.skip();
            }
            double value = relative && (!reader.canRead() || reader.peek() == ' ') ? 0.0 : reader.readDouble();
            return new Coordinate(relative, value);
        });

        double resolve(double origin) {
            return relative ? origin + value : value;
        }
    }

    /** An argument type with the parser name and properties that the written command tree shows. */
    public interface DescribedArgument<T> extends ArgumentType<T> {
        String parserName();

        Map<String, String> parserProperties();
    }

    private record Described<T>(String parserName, Map<String, String> parserProperties, ArgumentType<T> type)
            implements DescribedArgument<T> {
        @Override
        public T parse(StringReader reader) throws CommandSyntaxException {
            return type.parse(reader);
        }
    }

    /** An id ("zombie" or "minecraft:zombie") that must name a registered thing of its kind. */
    private record RegistryId<V>(String kind, Function<ResourceLocation, V> lookup) implements DescribedArgument<V> {
        @Override
        public String parserName() {
            return "minecraft:resource";
        }

        @Override
        public Map<String, String> parserProperties() {
            return Map.of("registry", switch (kind) {
                case "item" -> "minecraft:item";
                case "entity" -> "minecraft:entity_type";
                default -> "minecraft:mob_effect";
            });
        }

        @Override
        public V parse(StringReader reader) throws CommandSyntaxException {
            int start = reader.getCursor();
            ResourceLocation id = ResourceLocationArgument.m_106984_().parse(reader);
            V value = lookup.apply(id);
            if (value == null) {
                reader.setCursor(start);
                throw CommandSyntaxException.at(reader, "Unknown " + kind + " '" + id + "'");
            }
            return value;
        }
    }

    private static Item findItem(ResourceLocation id) {
        Item air = Items.f_41852_; // the game's own items are registered once Items is loaded
        Item item = ForgeRegistries.ITEMS.getValue(id);
        return item == air ? null : item;
    }

    private static EntityType<?> findEntityType(ResourceLocation id) {
        return EntityType.m_20632_(id.toString()).orElse(null);
    }

    private static MobEffect findEffect(ResourceLocation id) {
        if (MobEffects.f_19597_ == null) { // the game's own effects are registered once MobEffects is loaded
            return null;
        }
        return ForgeRegistries.MOB_EFFECTS.getValue(id);
    }
}
