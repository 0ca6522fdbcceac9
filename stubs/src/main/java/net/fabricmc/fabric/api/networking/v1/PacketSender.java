// Stand-in for Fabric API's PacketSender, written from Oria Panel's calls (it sends nothing).
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
