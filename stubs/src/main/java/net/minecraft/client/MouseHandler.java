// Stand-in for Minecraft's MouseHandler, written from Oria Panel's calls and the stand-in launcher's:
// it routes presses, releases and the wheel to the current screen.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The cursor moved to window pixel {@code (x, y)}. */
    public void onMove(long window, double x, double y) {
        xpos = x;
        ypos = y;
    }

    /** {@code action} 1 is a press, 0 a release. */
    public void onButton(long window, MouseButtonInfo buttonInfo, int action) {
        if (minecraft.screen == null) {
            return;
        }
        Window win = minecraft.getWindow();
        MouseButtonEvent event = new MouseButtonEvent(getScaledXPos(win), getScaledYPos(win), buttonInfo);
        if (action == 1) {
            minecraft.screen.mouseClicked(event, false);
        } else {
            minecraft.screen.mouseReleased(event);
        }
    }

    public void onScroll(long window, double xOffset, double yOffset) {
        if (minecraft.screen != null) {
            Window win = minecraft.getWindow();
            minecraft.screen.mouseScrolled(getScaledXPos(win), getScaledYPos(win), xOffset, yOffset);
        }
    }

    public double getScaledXPos(Window window) {
        return xpos * window.getGuiScaledWidth() / window.getWidth();
    }

    public double getScaledYPos(Window window) {
        return ypos * window.getGuiScaledHeight() / window.getHeight();
    }
}
