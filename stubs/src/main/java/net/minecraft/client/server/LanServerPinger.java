// Stand-in for the host's net.minecraft.client.server.LanServerPinger: the thread that announces an open LAN world.
package net.minecraft.client.server;

public class LanServerPinger extends Thread {
    private final String motd;
    private final String address;
    private volatile boolean running = true;

    public LanServerPinger(String motd, String address) {
        super("LanServerPinger");
        this.motd = motd;
        this.address = address;
        setDaemon(true);
    }

    // The stand-in announces nothing on the network; it only waits until stopped.
    @Override
    public void run() {
        while (running) {
            try {
                Thread.sleep(1500L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Override
    public void interrupt() {
        running = false;
        super.interrupt();
    }

}
