// Stand-in for the host's net.minecraft.WorldVersion: only what the mods call.
package net.minecraft;

/** The game's version. */
public interface WorldVersion {
    /** The version name, such as "1.20.1". */
    String m_132493_();
}
