// Stand-in for Minecraft's NativeImage, written from Oria Panel's calls: pixels in memory as ABGR
// ints, PNG read through ImageIO.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] abgr;

    public NativeImage(Format format, int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.abgr = new int[width * height];
    }

    public static NativeImage read(Format format, InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) {
            throw new IOException("Not an image");
        }
        NativeImage out = new NativeImage(format, img.getWidth(), img.getHeight(), false);
        for (int y = 0; y < out.height; y++) {
            for (int x = 0; x < out.width; x++) {
                int argb = img.getRGB(x, y);
                // ARGB -> ABGR: swap red and blue.
                out.setPixelABGR(x, y, argb & 0xFF00FF00 | (argb >> 16) & 0xFF | (argb & 0xFF) << 16);
            }
        }
        return out;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * There is no bounds check: an x past the width reads the next row, where Minecraft throws.
     */
    public int getPixelABGR(int x, int y) {
        return abgr[y * width + x];
    }

    public void setPixelABGR(int x, int y, int color) {
        abgr[y * width + x] = color;
    }

    /**
     * Does nothing; Minecraft's image frees its native pixel memory here.
     */
    @Override
    public void close() {
    }

    public enum Format {
        RGBA
    }
}
