// Stand-in for Fabric API's FabricClientCommandSource, written from Oria Panel's calls.
package net.fabricmc.fabric.api.client.command.v2;

/** Who runs a client command; the panel's commands read nothing of it. */
public interface FabricClientCommandSource {
}
