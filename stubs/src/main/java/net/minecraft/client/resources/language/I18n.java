// Stand-in for the host's net.minecraft.client.resources.language.I18n: only what the mods call.
package net.minecraft.client.resources.language;

import net.minecraft.client.Minecraft;

public class I18n {
    private I18n() {
    }

    // Whether the selected language (or the English fallback) has a text for the key.
    public static boolean m_118936_(String key) {
        return Minecraft.m_91087_().m_91102_().translate(key) != null;
    }
}
