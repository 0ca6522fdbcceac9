// Stand-in for Minecraft's KeyEvent, written from Oria Panel's calls (GLFW key codes and modifier bits).
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public boolean hasShiftDown() {
        return (modifiers & 1) != 0;
    }

    public boolean hasControlDown() {
        return (modifiers & 2) != 0;
    }

    public boolean isEscape() {
        return key == 256;
    }

    public boolean isCycleFocus() {
        return key == 258;
    }

    public boolean isUp() {
        return key == 265;
    }

    public boolean isDown() {
        return key == 264;
    }
}
