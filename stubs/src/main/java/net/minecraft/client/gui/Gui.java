// Stand-in for Minecraft's in-game HUD, written from Oria Panel's calls.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.PlayerTabOverlay;

public class Gui {
    private final PlayerTabOverlay tabList = new PlayerTabOverlay();

    public PlayerTabOverlay getTabList() {
        return tabList;
    }
}
