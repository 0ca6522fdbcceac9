/*
 * Boolean toggle whose knob slides toward the current state on each render, timed by wall-clock
 * time since the previous render rather than a fixed per-frame step. Clicks, and Enter or Space
 * while focused, go through toggle, which respects disabled and notifies onChange. setOn changes
 * the state without notifying, and the knob then animates to it over later frames.
 */
package fr.syvara.panel.ui.kit;

import com.mojang.blaze3d.platform.InputConstants;

import fr.syvara.panel.ui.OriaTheme;
import fr.syvara.panel.ui.draw.OriaDraw;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Pill toggle that fills with the accent when ON. Click, Enter or Space toggles. */
public final class UiSwitch extends UiNode {

    private boolean on;
    private float knob; // 0 off → 1 on, position of the sliding knob
    private long lastNs = System.nanoTime();
    private Consumer<Boolean> onChange;

    public UiSwitch(boolean on, Consumer<Boolean> onChange) {
        this.on = on;
        this.knob = on ? 1f : 0f;
        this.onChange = onChange;
        this.w = 20f;
        this.h = 11f;
    }

    public void setOn(boolean on) { this.on = on; }
    public void setOnChange(Consumer<Boolean> onChange) { this.onChange = onChange; }
    public boolean isOn() { return on; }

    @Override
    public void render(GuiGraphicsExtractor g, float mx, float my) {
        long now = System.nanoTime();
        // dt is capped at 50 ms so a long gap between renders cannot jump the knob; at 60 fps dt
        // is about 0.0167 and step about 0.139, so a full slide takes 8 frames.
        float dt = Math.min(0.05f, (now - lastNs) / 1e9f);
        lastNs = now;
        float target = on ? 1f : 0f;
        float step = dt / 0.12f;                  // linear slide over 120ms across the 0→1 distance
        // Snapping once within one step keeps the knob from overshooting and oscillating around
        // the target.
        if (Math.abs(target - knob) <= step) knob = target;
        else knob += Math.signum(target - knob) * step;

        int fill = on ? OriaTheme.SWITCH_ON : OriaTheme.SWITCH_OFF;
        OriaDraw.fillRound(g, x, y, w, h, h * 0.5f, fill);
        if (focused) OriaDraw.strokeRound(g, x - 1, y - 1, w + 2, h + 2, h * 0.5f + 1f, 1f, OriaTheme.FOCUS);

        float knobD = h - 2f;
        // The knob has diameter h - 2 with a 1 px inset on each side; at the default 20 by 11 size
        // it is 9 wide and travels 9 px.
        float knobX = x + 1f + knob * (w - knobD - 2f);
        OriaDraw.fillRound(g, knobX, y + 1f, knobD, knobD, knobD * 0.5f, on ? -1 : OriaTheme.KNOB_OFF);
    }

    @Override
    public boolean mouseClicked(float mx, float my, int button) {
        if (button == 0 && hovered(mx, my)) { toggle(); return true; }
        return false;
    }

    @Override
    public boolean keyPressed(int key, int scancode, int modifiers) {
        if (focused && (key == InputConstants.KEY_RETURN || key == InputConstants.KEY_SPACE)) { toggle(); return true; }
        return false;
    }

    private void toggle() {
        if (disabled) return;
        on = !on;
        if (onChange != null) onChange.accept(on);
    }
}
