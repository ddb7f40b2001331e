// Stand-in for the host's com.mojang.authlib.GameProfile: only what the mods call.
package com.mojang.authlib;

public class GameProfile {
}
