// Stand-in for the host's net.minecraftforge.network.ConnectionData: only what the mods call.
package net.minecraftforge.network;

import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

/** What the other end of a connection said about its mods at login. */
public class ConnectionData {
    private final Map<String, Pair<String, String>> modData;

    public ConnectionData(Map<String, Pair<String, String>> modData) {
        this.modData = modData;
    }

    /** Mod id to (display name, version) of each mod the other end has. */
    public Map<String, Pair<String, String>> getModData() {
        return modData;
    }
}
