package app.arena;

import net.minecraft.client.Minecraft;

/**
 * Client-side message resolver.
 */
public final class ClientMessages {
    private ClientMessages() {}

    /** Language for the client's selected locale; no locale resolves the default. */
    public static Language clientLocale() {
        var client = Minecraft.m_91087_();
        // A missing client or missing selection gives a null tag.
        String tag = client != null && client.m_91102_() != null
            ? client.m_91102_().m_264236_() : null;
        return Language.resolve(Messages2.getCurrent(), tag);
    }

    /** Translate a key for the client's preferred locale. */
    public static String clientTranslate(String key, Object... args) {
        // Arguments are resolved the same way as on the server.
        return LangBundle.forMod(ModEntry.getModId()).translate(clientLocale(), key, Messages2.resolveArgs(args));
    }
}
