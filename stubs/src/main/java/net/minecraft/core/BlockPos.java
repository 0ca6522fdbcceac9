// Stand-in for Minecraft's BlockPos, written from Oria Panel's calls.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    public int getY() {
        return y;
    }
}
