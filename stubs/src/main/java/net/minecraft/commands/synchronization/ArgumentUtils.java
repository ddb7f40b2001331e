// Stand-in for the host's net.minecraft.commands.synchronization.ArgumentUtils: only what the mods call.
package net.minecraft.commands.synchronization;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import net.minecraft.commands.GameCommands;
import net.minecraft.commands.arguments.ResourceLocationArgument;

/** Writes the command tree as JSON. */
public final class ArgumentUtils {
    private ArgumentUtils() {
    }

    /** The node and everything under it: type, executable, parser and properties of arguments, children. */
    public static <S> JsonObject m_235414_(CommandDispatcher<S> dispatcher, CommandNode<S> node) {
        JsonObject json = new JsonObject();
        if (node instanceof RootCommandNode) {
            json.addProperty("type", "root");
        } else if (node instanceof LiteralCommandNode) {
            json.addProperty("type", "literal");
        } else if (node instanceof ArgumentCommandNode<S, ?> argument) {
            json.addProperty("type", "argument");
            writeParser(json, argument.getType());
        } else {
            json.addProperty("type", "unknown");
        }
        List<CommandNode<S>> children = new ArrayList<>(node.getChildren());
        // Children are sorted here by CommandNode's ordering; Minecraft writes them in the node's
        // own child order.
        children.sort(null);
        if (!children.isEmpty()) {
            JsonObject childrenJson = new JsonObject();
            for (CommandNode<S> child : children) {
                childrenJson.add(child.getName(), m_235414_(dispatcher, child));
            }
            json.add("children", childrenJson);
        }
        if (node.getCommand() != null) {
            json.addProperty("executable", true);
        }
        // A node's redirect is not written in this stub; Minecraft also adds a "redirect" array
        // holding the target's path.
        return json;
    }

    private static void writeParser(JsonObject json, ArgumentType<?> type) {
        JsonObject properties = new JsonObject();
        if (type instanceof IntegerArgumentType integer) {
            json.addProperty("parser", "brigadier:integer");
            if (integer.getMinimum() != Integer.MIN_VALUE) properties.addProperty("min", integer.getMinimum());
            if (integer.getMaximum() != Integer.MAX_VALUE) properties.addProperty("max", integer.getMaximum());
        } else if (type instanceof FloatArgumentType floatType) {
            json.addProperty("parser", "brigadier:float");
            if (floatType.getMinimum() != -Float.MAX_VALUE) properties.addProperty("min", floatType.getMinimum());
            if (floatType.getMaximum() != Float.MAX_VALUE) properties.addProperty("max", floatType.getMaximum());
        } else if (type instanceof StringArgumentType string) {
            json.addProperty("parser", "brigadier:string");
            properties.addProperty("type", switch (string.getType()) {
                case SINGLE_WORD -> "word";
                case QUOTABLE_PHRASE -> "phrase";
                case GREEDY_PHRASE -> "greedy";
            });
        } else if (type instanceof ResourceLocationArgument) {
            json.addProperty("parser", "minecraft:resource_location");
        } else if (type instanceof GameCommands.DescribedArgument<?> described) {
            json.addProperty("parser", described.parserName());
            described.parserProperties().forEach(properties::addProperty);
        } else {
            throw new IllegalArgumentException("No parser name for argument type " + type);
        }
        if (properties.size() > 0) {
            json.add("properties", properties);
        }
    }
}
