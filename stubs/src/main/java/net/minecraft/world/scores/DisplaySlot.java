// Stand-in for Minecraft's DisplaySlot, written from Oria Panel's calls.
package net.minecraft.world.scores;

public enum DisplaySlot {
    SIDEBAR
}
