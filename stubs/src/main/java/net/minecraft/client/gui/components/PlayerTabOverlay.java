// Stand-in for Minecraft's player list overlay, written from Oria Panel's calls (McCompat names the type).
package net.minecraft.client.gui.components;

public class PlayerTabOverlay {
}
