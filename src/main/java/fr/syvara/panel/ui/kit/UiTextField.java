/*
 * Editable single-line input, configured by chaining the fluent setters and then driven by the
 * input callbacks. caret is the edit point and sel the selection anchor (-1 for none). Typed
 * characters and pastes go through replaceSel, which sanitizes, trims to maxLength via fit,
 * splices the text and fires onChange. Typing and keys act only while the inherited focused flag
 * is set; render shows the placeholder when the field is empty and unfocused, and blinks a caret.
 */
package fr.syvara.panel.ui.kit;

import com.mojang.blaze3d.platform.InputConstants;

import fr.syvara.panel.ui.OriaImages;
import fr.syvara.panel.ui.OriaText;
import fr.syvara.panel.ui.OriaTheme;
import fr.syvara.panel.ui.draw.OriaDraw;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.lwjgl.glfw.GLFW;

/**
 * Single-line text field: optional leading icon, value/placeholder, optional trailing suffix.
 * Builder-configured.
 */
public final class UiTextField extends UiNode {

    private String text = "";
    private String placeholder = "";
    private String icon;
    private String suffix;
    private int maxLength = 256;
    private boolean alnumUpper;   // A-Z0-9 only, uppercased
    private int caret;            // caret index in text
    private int sel = -1;         // selection anchor; -1 = none

    private Runnable onEnter;
    private Consumer<String> onChange;

    public UiTextField icon(String icon) { this.icon = icon; return this; }
    public UiTextField placeholder(String p) { this.placeholder = p == null ? "" : p; return this; }
    public UiTextField suffix(String s) { this.suffix = s; return this; }
    public UiTextField onEnter(Runnable r) { this.onEnter = r; return this; }
    public UiTextField onChange(Consumer<String> c) { this.onChange = c; return this; }
    public UiTextField maxLength(int n) { this.maxLength = Math.max(1, n); return this; }
    public UiTextField alnumUpper() { this.alnumUpper = true; return this; }

    public String text() { return text; }
    /**
     * Moves the caret to the end and clears the selection so both indices stay valid for the new
     * text; onChange is not fired.
     */
    public void setText(String t) { this.text = t == null ? "" : t; this.caret = text.length(); this.sel = -1; }

    @Override
    public void render(GuiGraphicsExtractor g, float mx, float my) {
        boolean hover = hovered(mx, my);
        OriaDraw.fillRound(g, x, y, w, h, 4.5f, OriaTheme.FIELD);
        OriaDraw.strokeRound(g, x, y, w, h, 4.5f, 1f,
                focused ? OriaTheme.ACCENT : hover ? OriaTheme.BTN_STROKE : OriaTheme.FIELD_STROKE);
        if (focused) OriaDraw.strokeRound(g, x - 1, y - 1, w + 2, h + 2, 5.5f, 1f, OriaTheme.FOCUS);

        float tx = x + 5f;
        if (icon != null) {
            OriaImages.draw(g, "panel/icon/" + icon + ".png", x + 4f, y + (h - 9f) * 0.5f, 9f, 9f, OriaTheme.TEXT_MUTED);
            tx = x + 16f;
        }
        // right shrinks by the suffix width plus a 4 px gap so the value text is ellipsized before
        // it reaches the suffix.
        float right = x + w - 5f;
        if (suffix != null && !suffix.isEmpty()) {
            float sw = OriaText.width(suffix, 5.5f, OriaText.OriaFont.MEDIUM);
            OriaText.drawIn(g, suffix, right - sw, y, sw, h, 5.5f, OriaText.OriaFont.MEDIUM, OriaTheme.TEXT_MUTED, false);
            right -= sw + 4f;
        }
        String shown = text.isEmpty() && !focused ? placeholder : text;
        int color = text.isEmpty() && !focused ? OriaTheme.TEXT_MUTED : OriaTheme.TEXT;
        String clipped = OriaText.ellipsize(shown, right - tx, 6.5f, OriaText.OriaFont.REGULAR);
        OriaText.drawIn(g, clipped, tx, y, right - tx, h, 6.5f, OriaText.OriaFont.REGULAR, color, false);

        // The parity of currentTimeMillis / 500 flips every 500 ms, so the caret is visible for
        // half of each second.
        if (focused && (System.currentTimeMillis() / 500) % 2 == 0) {                       // 1Hz caret
            float cw = OriaText.width(text.substring(0, Math.min(caret, text.length())), 6.5f, OriaText.OriaFont.REGULAR);
            OriaDraw.fillRound(g, tx + cw, y + 3f, 1f, h - 6f, 0f, OriaTheme.TEXT);
        }
    }

    @Override
    public boolean mouseClicked(float mx, float my, int button) {
        if (button != 0 || !contains(mx, my)) return false;
        // The caret is not placed by mouse x; a click always moves it to the end and drops the
        // selection.
        caret = text.length();           // click-to-focus; caret goes to the end
        sel = -1;
        return true;
    }

    @Override
    public boolean charTyped(char chr, int modifiers) {
        // Control characters below 32 are rejected here; Enter, Backspace and similar keys are
        // handled in keyPressed.
        if (!focused || chr < 32) return false;
        // In alnumUpper mode a rejected character is still reported as consumed, so it does not
        // pass on to other handlers.
        if (alnumUpper && !Character.isLetterOrDigit(chr)) return true;   // swallow
        replaceSel(String.valueOf(chr));
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scancode, int modifiers) {
        if (!focused) return false;
        boolean ctrl = (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;
        if (key == InputConstants.KEY_BACKSPACE) {
            if (hasSel()) replaceSel("");
            else if (caret > 0) { text = text.substring(0, caret - 1) + text.substring(caret); caret--; notifyChange(); }
            return true;
        }
        if (key == InputConstants.KEY_DELETE) {
            if (hasSel()) replaceSel("");
            else if (caret < text.length()) { text = text.substring(0, caret) + text.substring(caret + 1); notifyChange(); }
            return true;
        }
        if (key == InputConstants.KEY_LEFT) { caret = Math.max(0, caret - 1); sel = -1; return true; }
        if (key == InputConstants.KEY_RIGHT) { caret = Math.min(text.length(), caret + 1); sel = -1; return true; }
        if (key == InputConstants.KEY_RETURN) { if (onEnter != null) onEnter.run(); return true; }
        // Select all puts the anchor at 0 and the caret at the end; on empty text both are 0, so
        // hasSel stays false.
        if (ctrl && key == InputConstants.KEY_A) { sel = 0; caret = text.length(); return true; }
        // With no selection, copy and cut act on the whole text.
        if (ctrl && key == InputConstants.KEY_C) { clipboard(hasSel() ? selText() : text, false); return true; }
        if (ctrl && key == InputConstants.KEY_X) {
            clipboard(hasSel() ? selText() : text, false);
            if (hasSel()) replaceSel("");
            else { text = ""; caret = 0; notifyChange(); }
            return true;
        }
        if (ctrl && key == InputConstants.KEY_V) {
            String clip = clipboard(null, true);
            // Line breaks become spaces to keep the field single-line; replaceSel then filters and
            // truncates the result.
            if (clip != null && !clip.isEmpty()) replaceSel(clip.replace('\n', ' ').replace('\r', ' '));
            return true;
        }
        return false;
    }

    /**
     * A selection counts only when the anchor is set and differs from the caret, so an anchor
     * equal to the caret means no selection.
     */
    private boolean hasSel() { return sel >= 0 && sel != caret; }

    private String selText() {
        int a = Math.min(sel, caret), b = Math.max(sel, caret);
        return text.substring(a, b);
    }

    private void replaceSel(String insert) {
        insert = sanitize(insert);
        if (hasSel()) {
            int a = Math.min(sel, caret), b = Math.max(sel, caret);
            // Room is measured against the text outside the selection, so the replaced span frees
            // space for the insert.
            insert = fit(text.substring(0, a), insert, text.substring(b));
            text = text.substring(0, a) + insert + text.substring(b);
            caret = a + insert.length(); sel = -1; notifyChange();
        } else {
            insert = fit(text.substring(0, caret), insert, text.substring(caret));
            text = text.substring(0, caret) + insert + text.substring(caret);
            caret += insert.length(); notifyChange();
        }
    }

    private void notifyChange() {
        if (onChange != null) onChange.accept(text);
    }

    private String sanitize(String insert) {
        if (insert == null) return "";
        if (!alnumUpper) return insert;
        StringBuilder out = new StringBuilder(insert.length());
        for (int i = 0; i < insert.length(); i++) {
            char c = insert.charAt(i);
            if (Character.isLetterOrDigit(c)) out.append(Character.toUpperCase(c));
        }
        return out.toString();
    }

    private String fit(String left, String insert, String right) {
        // room is what maxLength leaves after the kept text; e.g. maxLength 8, left "ab", right
        // "cd" and insert "xyz123" give room 4 and insert "xyz1". If room is zero or less, for
        // instance when setText stored a longer value, nothing is inserted.
        int room = maxLength - left.length() - right.length();
        if (room <= 0) return "";
        return insert.length() <= room ? insert : insert.substring(0, room);
    }

    /** Clipboard via GLFW (null-safe when window absent). get=true reads, else sets. */
    private static String clipboard(String set, boolean get) {
        var mc = Minecraft.getInstance();
        // Without a client window there is nothing to read or write, so both modes return an empty
        // string.
        if (mc == null || mc.getWindow() == null) return "";
        long handle = mc.getWindow().handle();
        // A null clipboard read becomes an empty string, so callers need only the isEmpty check.
        if (get) { String s = GLFW.glfwGetClipboardString(handle); return s == null ? "" : s; }
        GLFW.glfwSetClipboardString(handle, set == null ? "" : set);
        return set;
    }
}
