/*
 * Functional interface with a single no-argument registerSections hook.
 */
package fr.syvara.panel.api;

@FunctionalInterface
public interface PanelSectionEntrypoint {
    void registerSections();
}
