// Stand-in for the host's net.minecraft.util.FormattedCharSequence: only what the mods call.
package net.minecraft.util;

public class FormattedCharSequence {
}
