// Stand-in for Minecraft's InputConstants, written from Oria Panel's calls (GLFW key codes).
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_SPACE = 32;
    public static final int KEY_A = 65;
    public static final int KEY_C = 67;
    public static final int KEY_K = 75;
    public static final int KEY_V = 86;
    public static final int KEY_X = 88;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_RETURN = 257;
    public static final int KEY_BACKSPACE = 259;
    public static final int KEY_DELETE = 261;
    public static final int KEY_RIGHT = 262;
    public static final int KEY_LEFT = 263;

    private InputConstants() {}
}
