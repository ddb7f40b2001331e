// Stand-in for the host's net.minecraft.client.resources.language.I18n: only what the mods call.
package net.minecraft.client.resources.language;

public class I18n {
}
