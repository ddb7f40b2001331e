// Stand-in for the host's net.minecraft.network.chat.MutableComponent: only what the mods call.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.minecraft.ChatFormatting;
import net.minecraft.util.FormattedCharSequence;

/** A component whose style and parts can be changed. */
public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([sd%])");

    /** Translation lookup (key to text, null when missing); the launcher may set one. */
    private static volatile Function<String, String> translator = key -> null;

    private enum Kind { LITERAL, TRANSLATABLE, KEYBIND }

    private final Kind kind;
    private final String text;
    private final String fallback;
    private final Object[] args;
    private Style style = Style.f_131099_;
    private final List<Component> siblings = new ArrayList<>();

    private MutableComponent(Kind kind, String text, String fallback, Object[] args) {
        this.kind = kind;
        this.text = text;
        this.fallback = fallback;
        this.args = args;
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(Kind.LITERAL, text == null ? "null" : text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, String fallback, Object[] args) {
        return new MutableComponent(Kind.TRANSLATABLE, key, fallback, args == null ? new Object[0] : args.clone());
    }

    static MutableComponent keybind(String name) {
        return new MutableComponent(Kind.KEYBIND, name, null, new Object[0]);
    }

    /** Sets the language used to resolve translatable text (null: none, keys are shown). */
    public static void setTranslator(Function<String, String> lookup) {
        translator = lookup == null ? key -> null : lookup;
    }

    /** Sets the language from a key-to-text table. */
    public static void setLanguage(Map<String, String> table) {
        setTranslator(table == null ? null : table::get);
    }

    /** Appends a part. */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** Appends literal text. */
    public MutableComponent m_130946_(String literal) {
        return m_7220_(literal(literal));
    }

    /** Merges a style in: the parts it sets replace the current ones. */
    public MutableComponent m_130948_(Style newStyle) {
        this.style = newStyle.applyTo(this.style);
        return this;
    }

    /** Applies chat colours and formats. */
    public MutableComponent m_130944_(ChatFormatting... formats) {
        Style result = style;
        for (ChatFormatting format : formats) {
            result = result.applyFormat(format);
        }
        this.style = result;
        return this;
    }

    /** Applies one chat colour or format. */
    public MutableComponent m_130940_(ChatFormatting format) {
        this.style = style.applyFormat(format);
        return this;
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(kind, text, fallback, args.clone());
        copy.style = style;
        for (Component sibling : siblings) {
            copy.siblings.add(sibling.copy());
        }
        return copy;
    }

    /** This part's own text, without the appended parts. */
    public String contentText() {
        switch (kind) {
            case LITERAL:
                return text;
            case KEYBIND: {
                String name = translator.apply(text);
                return name != null ? name : text;
            }
            default:
                return translate();
        }
    }

    private String translate() {
        String pattern = translator.apply(text);
        if (pattern == null) {
            pattern = fallback;
        }
        if (pattern == null) {
            if (args.length == 0) {
                return text;
            }
            List<String> shown = new ArrayList<>();
            for (Object arg : args) {
                shown.add(argText(arg));
            }
            // With no translation and no fallback but with arguments, this gives the key and then
            // the arguments in brackets, e.g. key "a.b" with "x" and 3 gives "a.b [x, 3]".
            // Minecraft instead uses the key itself as the pattern, which usually shows just the
            // key.
            return text + " " + shown;
        }
        StringBuilder out = new StringBuilder();
        Matcher matcher = FORMAT.matcher(pattern);
        int next = 0;
        int last = 0;
        while (matcher.find()) {
            out.append(pattern, last, matcher.start());
            last = matcher.end();
            if ("%".equals(matcher.group(2))) {
                out.append('%');
                continue;
            }
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            // An index past the arguments gives empty text here, e.g. "%2$s" with one argument
            // gives "". Minecraft instead shows the whole pattern unformatted.
            out.append(index >= 0 && index < args.length ? argText(args[index]) : "");
        }
        out.append(pattern.substring(last));
        return out.toString();
    }

    private static String argText(Object arg) {
        return arg instanceof Component component ? component.getString() : String.valueOf(arg);
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(contentText());
        for (Component sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    @Override
    public FormattedCharSequence m_7532_() {
        return visual(Style.f_131099_);
    }

    private FormattedCharSequence visual(Style parent) {
        Style merged = style.applyTo(parent);
        List<FormattedCharSequence> parts = new ArrayList<>();
        parts.add(FormattedCharSequence.of(contentText(), merged));
        for (Component sibling : siblings) {
            parts.add(sibling instanceof MutableComponent mutable
                    ? mutable.visual(merged)
                    : FormattedCharSequence.of(sibling.getString(), sibling.m_7383_().applyTo(merged)));
        }
        return FormattedCharSequence.composite(parts);
    }

    static void writeContent(Component component, JsonObject json) {
        if (!(component instanceof MutableComponent mutable)) {
            json.addProperty("text", component.getString());
            return;
        }
        switch (mutable.kind) {
            case LITERAL -> json.addProperty("text", mutable.text);
            case KEYBIND -> json.addProperty("keybind", mutable.text);
            default -> {
                json.addProperty("translate", mutable.text);
                if (mutable.fallback != null) {
                    json.addProperty("fallback", mutable.fallback);
                }
                if (mutable.args.length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : mutable.args) {
                        if (arg instanceof Component part) {
                            with.add(Component.Serializer.toJsonTree(part));
                        } else if (arg instanceof Number number) {
                            with.add(new JsonPrimitive(number));
                        } else {
                            with.add(String.valueOf(arg));
                        }
                    }
                    json.add("with", with);
                }
            }
        }
    }

    static MutableComponent fromJson(JsonElement element) {
        if (element.isJsonPrimitive()) {
            return literal(element.getAsString());
        }
        if (element.isJsonArray()) {
            MutableComponent out = null;
            for (JsonElement part : element.getAsJsonArray()) {
                MutableComponent read = fromJson(part);
                if (out == null) {
                    out = read;
                } else {
                    out.m_7220_(read);
                }
            }
            // An empty array gives empty text here, where Minecraft's reader throws a
            // JsonParseException.
            return out == null ? literal("") : out;
        }
        JsonObject json = element.getAsJsonObject();
        MutableComponent out;
        if (json.has("translate")) {
            List<Object> args = new ArrayList<>();
            if (json.has("with")) {
                for (JsonElement arg : json.getAsJsonArray("with")) {
                    args.add(arg.isJsonPrimitive() ? arg.getAsString() : fromJson(arg));
                }
            }
            out = translatable(json.get("translate").getAsString(),
                    json.has("fallback") ? json.get("fallback").getAsString() : null, args.toArray());
        } else if (json.has("keybind")) {
            out = keybind(json.get("keybind").getAsString());
        } else {
            // An object with none of these keys is read as empty text here. Minecraft's reader
            // also knows score, selector and nbt parts and throws on anything else.
            out = literal(json.has("text") ? json.get("text").getAsString() : "");
        }
        Style read = Style.f_131099_;
        if (json.has("color")) {
            read = read.m_131148_(TextColor.m_131268_(json.get("color").getAsString()));
        }
        if (json.has("bold")) {
            read = read.withBold(json.get("bold").getAsBoolean());
        }
        if (json.has("italic")) {
            read = read.withItalic(json.get("italic").getAsBoolean());
        }
        if (json.has("font")) {
            read = read.m_131150_(net.minecraft.resources.ResourceLocation.m_135820_(json.get("font").getAsString()));
        }
        out.style = read;
        if (json.has("extra")) {
            for (JsonElement extra : json.getAsJsonArray("extra")) {
                out.m_7220_(fromJson(extra));
            }
        }
        return out;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MutableComponent component && kind == component.kind && text.equals(component.text)
                && java.util.Arrays.equals(args, component.args) && style.equals(component.style)
                && siblings.equals(component.siblings);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(kind, text, style, siblings);
    }

    @Override
    public String toString() {
        return getString();
    }
}
