// Stand-in for the host's net.minecraft.client.multiplayer.ServerData: a server entry of the server list.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String f_105362_;
    public final String ip;
    public final boolean lan;

    public ServerData(String name, String ip, boolean lan) {
        this.f_105362_ = name;
        this.ip = ip;
        this.lan = lan;
    }

}
