// Stand-in for Minecraft's Font, written from Oria Panel's calls: vanilla text is measured (and
// drawn by the stand-in renderer) with AWT's sans-serif face.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;

public class Font {
    /** The face the stand-in draws vanilla text with, at GUI size. */
    public static final java.awt.Font AWT = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8);

    public int width(String text) {
        return (int) Math.ceil(AWT.getStringBounds(text, new FontRenderContext(null, true, true)).getWidth());
    }
}
