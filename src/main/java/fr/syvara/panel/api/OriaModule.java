/*
 * Bundles a module's id, label key, section and icon with suppliers that read and set its enabled
 * flag, tell whether it applies where the player is, and give a status line; the accessors treat a
 * missing supplier as false or an empty string.
 */
package fr.syvara.panel.api;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.resources.Identifier;

public record OriaModule(
        String id,
        String labelKey,
        String sectionId,
        Identifier icon,
        BooleanSupplier enabled,
        Consumer<Boolean> setEnabled,
        BooleanSupplier activeHere,
        Supplier<String> status) {

    public boolean isEnabled() {
        return enabled != null && enabled.getAsBoolean();
    }

    public boolean isActiveHere() {
        return activeHere != null && activeHere.getAsBoolean();
    }

    public String statusText() {
        if (status == null) {
            return "";
        }
        // A supplier that returns null also yields an empty string, so callers never get null.
        String value = status.get();
        return value == null ? "" : value;
    }
}
