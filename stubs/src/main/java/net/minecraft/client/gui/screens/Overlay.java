// Stand-in for Minecraft's loading Overlay, written from Oria Panel's calls (the type only).
package net.minecraft.client.gui.screens;

public abstract class Overlay {
}
