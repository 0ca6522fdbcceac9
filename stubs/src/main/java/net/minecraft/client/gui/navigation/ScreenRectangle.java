// Stand-in for Minecraft's ScreenRectangle, written from Oria Panel's calls.
package net.minecraft.client.gui.navigation;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;

/**
 * Components are left and top here; Minecraft's record holds a ScreenPosition, with left() and
 * top() reading it.
 */
public record ScreenRectangle(int left, int top, int width, int height) {
    public int right() {
        return left + width;
    }

    public int bottom() {
        return top + height;
    }

    /** The smallest rectangle holding this one once its corners are transformed. */
    public ScreenRectangle transformMaxBounds(Matrix3x2f matrix) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int[] corner : new int[][] {{left, top}, {right(), top}, {left, bottom()}, {right(), bottom()}}) {
            Vector2f p = matrix.transformPosition(corner[0], corner[1], new Vector2f());
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
        }
        int x = (int) Math.floor(minX), y = (int) Math.floor(minY);
        return new ScreenRectangle(x, y, (int) Math.ceil(maxX) - x, (int) Math.ceil(maxY) - y);
    }
}
