package fr.syvara.panel.client.nvg;

import java.nio.ByteBuffer;

/**
 * Création d'images NanoVG désactivée : conservée en no-op, renvoie toujours -1.
 */
public final class Nvg {

    private Nvg() {}

    @Deprecated(forRemoval = true)
    public static int createImagePng(byte[] png, boolean nearestFilter) {
        return -1;
    }

    @Deprecated(forRemoval = true)
    public static int createImageRgba(int width, int height, ByteBuffer rgba, boolean nearestFilter) {
        return -1;
    }
}
