// The Oria Panel library's example addon: a section painted by the panel's engine from OriaSection
// bricks (heading, toggle, slider, button); it keeps the state of the "Farm helper" module.
package fr.syvara.example;

import fr.syvara.panel.api.PanelPaintContext;
import fr.syvara.panel.api.PanelSection;
import fr.syvara.panel.ui.EnginePaint;
import fr.syvara.panel.ui.OriaEngineSection;
import fr.syvara.panel.ui.OriaSection;
import fr.syvara.panel.ui.kit.UiButton;
import fr.syvara.panel.ui.kit.UiSlider;
import fr.syvara.panel.ui.kit.UiSwitch;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * Holds the state of the Farm helper module registered in ExampleAddon. The module reads and
 * writes enabled through isEnabled and setEnabled, and builds its summary from delay(), so a
 * change made in the module or with this section's toggle shows in both.
 */
public class FarmSection implements PanelSection, OriaEngineSection {
    public static final String ID = "example.farm";
    private static final int DEFAULT_DELAY = 10;

    /**
     * Each map is handed to one OriaSection brick under a fixed key (enabled, delay, reset). Being
     * fields, they outlive a single paintEngine call.
     */
    private final Map<String, UiSwitch> switches = new HashMap<>();
    private final Map<String, UiSlider> sliders = new HashMap<>();
    private final Map<String, UiButton> buttons = new HashMap<>();
    private boolean enabled;
    /**
     * Starts at 10; the slider is given the range 1 to 40 and the reset button puts it back to 10,
     * so once enabled the module summary first reads every 10 ticks.
     */
    private int delay = DEFAULT_DELAY;

    @Override public String id() { return ID; }
    @Override public String label() { return "Farm helper"; }
    @Override public String group() { return "Example"; }
    @Override public int order() { return 10; }
    @Override public Identifier icon() { return ExampleAddon.ICON; }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int delay() {
        return delay;
    }

    /** The panel draws this section through {@link #paintEngine}. */
    @Override
    public void paint(PanelPaintContext ctx) {
    }

    @Override
    public float paintEngine(EnginePaint p) {
        OriaSection.heading(p.g, "Farm helper", "Runs in the SkyBlock hub.", p.x, p.y, p.w);
        // Each brick returns the y where the next one starts; the settings group begins 30 units
        // below the heading.
        float y = OriaSection.group(p.g, "Settings", p.x, p.y + 30, p.w);
        // The toggle shows the current flag and writes back through the same setter the module
        // uses.
        y = OriaSection.toggle(p, switches, "enabled", y, "Enabled", enabled, this::setEnabled);
        y = OriaSection.slider(p, sliders, "delay", y, "Delay (ticks)", delay, 1, 40, v -> delay = v);
        y = OriaSection.button(p, buttons, "reset", y, 17, UiButton.Variant.SECONDARY, "Reset delay",
                () -> delay = DEFAULT_DELAY);
        // Returns the height painted, measured from the section's top: with p.y at 50 and the
        // reset button ending at y 170, the result is 120.
        return y - p.y;
    }
}
