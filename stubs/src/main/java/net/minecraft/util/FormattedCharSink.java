// Stand-in for the host's net.minecraft.util.FormattedCharSink: only what the mods call.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Receives styled characters; returns false to stop. */
@FunctionalInterface
public interface FormattedCharSink {
    boolean accept(int position, Style style, int codePoint);
}
