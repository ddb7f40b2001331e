// Stand-in for the host's com.mojang.logging.LogUtils: only what the mods call.
package com.mojang.logging;

public class LogUtils {
}
