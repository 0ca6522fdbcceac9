// The Oria Panel library's example addon: its "oria-panel" entrypoint registers a plain section,
// an engine section backing a module, and a HUD overlay.
package fr.syvara.example;

import fr.syvara.panel.api.HudOverlayRegistry;
import fr.syvara.panel.api.ModuleRegistry;
import fr.syvara.panel.api.OriaAreas;
import fr.syvara.panel.api.OriaModule;
import fr.syvara.panel.api.PanelRegistry;
import fr.syvara.panel.api.PanelSectionEntrypoint;

import net.minecraft.resources.Identifier;

public class ExampleAddon implements PanelSectionEntrypoint {
    /** An icon the panel ships: the panel draws {@code panel/icon/<last path segment>}. */
    static final Identifier ICON = Identifier.fromNamespaceAndPath("oria-panel", "textures/gui/sprites/panel/icon/sprout.png");

    @Override
    public void registerSections() {
        FarmSection farm = new FarmSection();
        PanelRegistry.register(new NotesSection());
        PanelRegistry.register(farm);
        // Enabled state kept by the section; active in the SkyBlock hub only.
        ModuleRegistry.register(new OriaModule("example.farm", "Farm helper", FarmSection.ID, ICON,
                farm::isEnabled, farm::setEnabled, OriaAreas::isSkyBlockHub,
                () -> farm.isEnabled() ? "every " + farm.delay() + " ticks" : ""));
        HudOverlayRegistry.register(new ExampleHud());
    }
}
