/*
 * Maps module ids to modules in a concurrent map, lookups by id or section id, and hands out a
 * sorted copy of all modules.
 */
package fr.syvara.panel.api;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ModuleRegistry {
    private static final Map<String, OriaModule> MODULES = new ConcurrentHashMap<>();

    private ModuleRegistry() {}

    public static void register(OriaModule module) {
        if (module == null || module.id() == null || module.id().isBlank()) throw new IllegalArgumentException("OriaModule id required");
        // Registering an id that already exists replaces the earlier module.
        MODULES.put(module.id(), module);
    }

    public static List<OriaModule> all() {
        List<OriaModule> list = new ArrayList<>(MODULES.values());
        // Sorting ignores case, so "alpha", "Beta", "gamma" come out in that order; ids differing
        // only by case keep the map's unspecified order.
        list.sort(Comparator.comparing(OriaModule::id, String.CASE_INSENSITIVE_ORDER));
        return list;
    }

    public static OriaModule get(String id) {
        // A null id returns null rather than reaching ConcurrentHashMap.get, which rejects null
        // keys.
        return id == null ? null : MODULES.get(id);
    }

    public static OriaModule bySection(String sectionId) {
        if (sectionId == null || sectionId.isBlank()) return null;
        // Linear scan returning the first match in the map's unspecified iteration order when
        // several modules share a section id.
        for (OriaModule module : MODULES.values()) if (sectionId.equals(module.sectionId())) return module;
        return null;
    }
}
