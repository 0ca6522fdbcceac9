// Stand-in for Minecraft's MouseButtonEvent, written from Oria Panel's calls.
package net.minecraft.client.input;

/** A mouse button at GUI coordinates {@code (x, y)}. */
public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {
    public int button() {
        return buttonInfo.button();
    }
}
