package oneblock;

import net.minecraft.client.Minecraft;

/**
 * Traducciones del lado del cliente.
 */
public final class ClientTranslations
{
    private ClientTranslations(){}

    /** Idioma de la interfaz: el elegido en el cliente; si no lo hay, el vigente; si tampoco, inglés. */
    public static Language currentLanguage()
    {
        Minecraft minecraft = Minecraft.m_91087_();
        // A missing client or a null m_91102_() gives a null locale, which falls back to the
        // language set through ServerTranslations, then to English.
        String locale = minecraft != null && minecraft.m_91102_() != null ? minecraft.m_91102_().m_264236_() : null;

        return Language.resolve(ServerTranslations.getLanguage(), locale);
    }

    /** Traduce una clave con el idioma del cliente. */
    public static String translate(String key, Object... arguments)
    {
        return LanguageBundle.forMod(ModBridge.modId()).translate(
                currentLanguage(), key, ServerTranslations.resolveComponents(arguments));
    }
}
