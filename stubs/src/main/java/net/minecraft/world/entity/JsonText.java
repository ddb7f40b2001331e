// Stand-in helper (no host counterpart): reads the JSON text that names and text displays store.
package net.minecraft.world.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Turns stored JSON text (a string, an array, or an object with text/translate and extra) into a Component. */
final class JsonText {
    private JsonText() {
    }

    static MutableComponent parse(String json) {
        if (json == null || json.isEmpty()) return Component.m_237113_("");
        try {
            return fromElement(JsonParser.parseString(json));
        } catch (RuntimeException e) {
            return Component.m_237113_(json);
        }
    }

    private static MutableComponent fromElement(JsonElement element) {
        if (element == null || element.isJsonNull()) return Component.m_237113_("");
        if (element.isJsonPrimitive()) return Component.m_237113_(element.getAsString());
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            MutableComponent out = Component.m_237113_("");
            for (JsonElement part : array) out.m_7220_(fromElement(part));
            return out;
        }
        JsonObject object = element.getAsJsonObject();
        MutableComponent out;
        if (object.has("translate")) {
            String key = object.get("translate").getAsString();
            if (object.has("with")) {
                JsonArray with = object.getAsJsonArray("with");
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) args[i] = fromElement(with.get(i));
                out = Component.m_237110_(key, args);
            } else {
                out = Component.m_237115_(key);
            }
        } else {
            out = Component.m_237113_(object.has("text") ? object.get("text").getAsString() : "");
        }
        if (object.has("extra")) {
            for (JsonElement part : object.getAsJsonArray("extra")) out.m_7220_(fromElement(part));
        }
        return out;
    }
}
