// Stand-in for Minecraft's ServerData, written from Oria Panel's calls.
package net.minecraft.client.multiplayer;

/** The server the client joined. */
public class ServerData {
    public String ip;

    public ServerData(String ip) {
        this.ip = ip;
    }
}
