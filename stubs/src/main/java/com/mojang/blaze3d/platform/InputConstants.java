// Stand-in for Minecraft's InputConstants, written from Oria Panel's calls (GLFW key codes).
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_SPACE = 32;
    public static final int KEY_RETURN = 257;

    private InputConstants() {}
}
