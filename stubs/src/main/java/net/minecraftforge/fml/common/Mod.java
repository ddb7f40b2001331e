// Stand-in for the host's net.minecraftforge.fml.common.Mod: only what the mods call.
package net.minecraftforge.fml.common;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface Mod {
}
