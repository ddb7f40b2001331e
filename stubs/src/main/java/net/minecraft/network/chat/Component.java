// Stand-in for the host's net.minecraft.network.chat.Component: only what the mods call.
package net.minecraft.network.chat;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.util.FormattedCharSequence;

/** A piece of chat text: literal, translatable, keybind or empty, with a style and appended parts. */
public interface Component {

    /** The text flattened to a plain string (translations resolved when a language is set). */
    String getString();

    /** The style of this part. */
    Style m_7383_();

    /** The appended parts. */
    List<Component> getSiblings();

    /** A mutable copy of this text and its parts. */
    MutableComponent copy();

    /** The text as styled characters, for drawing. */
    FormattedCharSequence m_7532_();

    /** Literal text. */
    static MutableComponent m_237113_(String text) {
        return MutableComponent.literal(text);
    }

    /** Translatable text with no arguments. */
    static MutableComponent m_237115_(String key) {
        return MutableComponent.translatable(key, null, new Object[0]);
    }

    /** Translatable text with arguments (strings, numbers or components). */
    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.translatable(key, null, args);
    }

    /** Translatable text shown as the fallback when the key has no translation. */
    static MutableComponent m_264568_(String key, String fallback) {
        return MutableComponent.translatable(key, fallback, new Object[0]);
    }

    /** Translatable text with a fallback and arguments. */
    static MutableComponent m_264642_(String key, String fallback, Object... args) {
        return MutableComponent.translatable(key, fallback, args);
    }

    /** The name of the key bound to a key mapping. */
    static MutableComponent m_237117_(String keyName) {
        return MutableComponent.keybind(keyName);
    }

    /** Empty text, to append parts to. */
    static MutableComponent m_237119_() {
        return MutableComponent.literal("");
    }

    /** Text to and from its JSON form. */
    final class Serializer {
        private Serializer() {
        }

        /** The JSON text of a component. */
        public static String m_130703_(Component component) {
            return toJsonTree(component).toString();
        }

        public static JsonElement toJsonTree(Component component) {
            JsonObject json = new JsonObject();
            MutableComponent.writeContent(component, json);
            component.m_7383_().writeJson(json);
            if (!component.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : component.getSiblings()) {
                    extra.add(toJsonTree(sibling));
                }
                json.add("extra", extra);
            }
            return json;
        }

        /** Reads a component back from its JSON text; null for null or blank input. */
        public static MutableComponent fromJson(String json) {
            if (json == null || json.isBlank()) {
                return null;
            }
            return MutableComponent.fromJson(JsonParser.parseString(json));
        }
    }
}
