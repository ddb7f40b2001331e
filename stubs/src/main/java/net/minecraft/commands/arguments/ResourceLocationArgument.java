// Stand-in for the host's net.minecraft.commands.arguments.ResourceLocationArgument: only what the mods call.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

/** A resource location argument ("namespace:path", or "path" in minecraft). */
public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {

    /** The argument type. */
    public static ResourceLocationArgument m_106984_() {
        return new ResourceLocationArgument();
    }

    /** The parsed location of the named argument. */
    public static ResourceLocation m_107011_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, ResourceLocation.class);
    }

    /**
     * No examples are given, so Brigadier's empty default applies, unlike the game's class, which
     * offers sample ids.
     */
    @Override
    public ResourceLocation parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && isAllowed(reader.peek())) {
            reader.skip();
        }
        String text = reader.getString().substring(start, reader.getCursor());
        ResourceLocation location = ResourceLocation.m_135820_(text);
        if (location == null) {
            reader.setCursor(start);
            throw CommandSyntaxException.at(reader, "Invalid ID");
        }
        return location;
    }

    private static boolean isAllowed(char c) {
        return c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c == '_' || c == ':' || c == '/' || c == '.' || c == '-';
    }
}
