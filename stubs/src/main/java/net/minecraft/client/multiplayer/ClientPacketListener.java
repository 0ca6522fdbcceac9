// Stand-in for Minecraft's ClientPacketListener, written from Oria Panel's calls: the connection to
// a server.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
    private final ServerData serverData;

    public ClientPacketListener(ServerData serverData) {
        this.serverData = serverData;
    }

    public ServerData getServerData() {
        return serverData;
    }
}
