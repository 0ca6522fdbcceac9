/*
 * Keeps panel sections in a static concurrent map keyed by id and hands out sorted copies for
 * display as tabs.
 */
package fr.syvara.panel.api;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Registre des sections panel (onglets dynamiques). */
public final class PanelRegistry {
    private static final Map<String, PanelSection> SECTIONS = new ConcurrentHashMap<>();

    private PanelRegistry() {
    }

    public static void register(PanelSection section) {
        if (section == null || section.id() == null || section.id().isBlank()) {
            throw new IllegalArgumentException("PanelSection id required");
        }
        // Registering again with the same id replaces the earlier section.
        SECTIONS.put(section.id(), section);
    }

    public static PanelSection get(String id) {
        return id == null ? null : SECTIONS.get(id);
    }

    public static List<PanelSection> all() {
        // Copies the values into a new list, so sorting and changes made by callers never touch
        // the map.
        List<PanelSection> list = new ArrayList<>(SECTIONS.values());
        // Sorts by group case-insensitively with null groups first, then by order, then by label;
        // e.g. group "" comes before "mining", and in one group order 10 comes before 100.
        list.sort(Comparator.comparing(PanelSection::group, Comparator.nullsFirst(String::compareToIgnoreCase))
                .thenComparingInt(PanelSection::order)
                .thenComparing(PanelSection::label, String.CASE_INSENSITIVE_ORDER));
        return list;
    }

    public static boolean isEmpty() {
        return SECTIONS.isEmpty();
    }
}
