/*
 * Migrates the legacy oria-assist.json and arialink.json files into oria-panel.json, once, on a
 * first run where that file is absent. run reads both legacy files through readObject, which
 * yields null when a file is missing or unparsable. It copies the known keys into a fresh
 * PanelConfig through tolerant converters that keep the default on a bad value, then saves it.
 * writeQol then copies the module keys verbatim into oria-qol.json, unless that file already
 * exists.
 */
package fr.syvara.panel.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * One-shot migration of the legacy independent config files (oria-assist,
 * arialink) into the unified oria-panel.json. Runs only when the new file does
 * not exist yet, keeping the same JSON key names. Module keys are copied to
 * oria-qol.json when that file does not exist yet.
 */
public final class ConfigMigration {
    /**
     * Pretty-printed Gson, shared for parsing the legacy files and writing oria-qol.json.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // Only the QoL/module settings move out of oria-assist; oria-panel keeps the
    // layout keys (panelSizePercent / locale / panelTab / panelContentScroll).
    private static final List<String> QOL_KEYS = List.of(
            "farmingEnabled", "farmingShowBps", "farmingShowCrops", "farmingShowMoney",
            "farmingShowXp", "farmingShowSowdust", "farmingShowPet", "farmingShowFf",
            "farmingShowPests", "farmingShowPestCooldown", "farmingShowMilestone",
            "farmingShowMilestoneEta", "farmingShowPestPlots", "farmingShowSkill",
            "farmingShowSkillEta", "farmingPestPlotEsp", "farmingPestPlotEspOpacity",
            "farmingPestPlotEspColor", "farmingHudX", "farmingHudY",
            "ghostEnabled", "ghostShowKillsH", "ghostShowKills", "ghostShowCombatXpH",
            "ghostShowCombatXp", "ghostShowMoneyH", "ghostShowMoney", "ghostShowMagicFind",
            "ghostShowDropsHud", "ghostHudX", "ghostHudY", "ghostDropsHudX",
            "ghostDropsHudY", "fishingEnabled", "lastFishingLevel");

    private ConfigMigration() {}

    public static void run() {
        Path dir = FabricLoader.getInstance().getConfigDir();
        Path panelPath = dir.resolve("oria-panel.json");
        // The panel file's existence is the only migration marker; once save() below creates it,
        // every later launch returns here, so the QoL copy also happens at most on that first run.
        if (Files.exists(panelPath)) {
            return;
        }
        JsonObject assist = readObject(dir.resolve("oria-assist.json"));
        JsonObject arialink = readObject(dir.resolve("arialink.json"));
        // With neither legacy file readable nothing is written, and PanelConfig.load later creates
        // the defaults itself.
        if (assist == null && arialink == null) {
            return;
        }

        PanelConfig panel = new PanelConfig();
        if (assist != null) {
            // A malformed value keeps the default, e.g. "panelSizePercent":"abc" makes getAsInt
            // throw, so 50 stays; save() then snaps a legacy value such as 80 to 75.
            if (assist.has("panelSizePercent")) panel.panelSizePercent = asInt(assist.get("panelSizePercent"), panel.panelSizePercent);
            if (assist.has("locale")) panel.language = asString(assist.get("locale"), panel.language);
            // Read after "locale", so "language" wins when both exist; the arialink language below
            // overrides both.
            if (assist.has("language")) panel.language = asString(assist.get("language"), panel.language);
            if (assist.has("panelTab")) panel.panelTab = asString(assist.get("panelTab"), panel.panelTab);
            if (assist.has("panelContentScroll")) panel.panelContentScroll = asFloat(assist.get("panelContentScroll"), panel.panelContentScroll);
        }
        if (arialink != null) {
            if (arialink.has("apiBaseUrl")) panel.apiBaseUrl = asString(arialink.get("apiBaseUrl"), panel.apiBaseUrl);
            if (arialink.has("uuid")) panel.uuid = asString(arialink.get("uuid"), panel.uuid);
            if (arialink.has("sessionToken")) panel.sessionToken = asString(arialink.get("sessionToken"), panel.sessionToken);
            if (arialink.has("language")) panel.language = asString(arialink.get("language"), panel.language);
            if (arialink.has("lastFishingLevel")) panel.lastFishingLevel = asInt(arialink.get("lastFishingLevel"), panel.lastFishingLevel);
        }
        // save() normalizes apiBaseUrl / manifestUrl through PanelConfig.sanitize()
        // (stale arialink-api host -> prod), and writes the migrated language.
        panel.save();

        // Module keys still travel through oria-assist (or arialink) — move them
        // to a fresh oria-qol.json, verbatim.
        Path qolPath = dir.resolve("oria-qol.json");
        // An existing oria-qol.json is never overwritten, even though the panel config was just
        // migrated.
        if (Files.exists(qolPath)) return;
        writeQol(qolPath, assist, arialink);
    }

    private static void writeQol(Path qolPath, JsonObject assist, JsonObject arialink) {
        JsonObject qol = new JsonObject();
        if (assist != null) {
            for (String key : QOL_KEYS) {
                if (assist.has(key)) qol.add(key, assist.get(key));
            }
        }
        // Added after the assist keys, so arialink's lastFishingLevel replaces any value copied
        // from oria-assist.
        if (arialink != null && arialink.has("lastFishingLevel")) {
            qol.add("lastFishingLevel", arialink.get("lastFishingLevel"));
        }
        // No matching keys means no file is created, rather than an empty object being written.
        if (qol.size() == 0) return;
        try {
            Files.createDirectories(qolPath.getParent());
            try (Writer writer = Files.newBufferedWriter(qolPath)) {
                GSON.toJson(qol, writer);
            }
        } catch (IOException e) {
            // Only logged: the panel file already exists, so the migration is not retried on a
            // later launch.
            OriaPanelClient.LOGGER.warn("Failed to write migrated oria-qol.json: {}", e.toString());
        }
    }

    /**
     * A missing file, an empty file (fromJson returns null) or JSON that is not an object (the
     * conversion throws) all give null, which callers treat as absent.
     */
    private static JsonObject readObject(Path path) {
        if (!Files.exists(path)) return null;
        try (Reader reader = Files.newBufferedReader(path)) {
            return GSON.fromJson(reader, JsonObject.class);
        } catch (Exception e) {
            OriaPanelClient.LOGGER.warn("Failed to read {}: {}", path.getFileName(), e.toString());
            return null;
        }
    }

    private static String asString(JsonElement el, String fallback) {
        // Arrays and objects are not primitives, so they keep the fallback instead of being
        // stringified.
        if (el == null || el.isJsonNull() || !el.isJsonPrimitive()) return fallback;
        String v = el.getAsString();
        return v == null ? fallback : v;
    }

    private static int asInt(JsonElement el, int fallback) {
        // A string that does not parse as a number makes getAsInt throw; the catch turns that into
        // the fallback.
        try { return el == null || el.isJsonNull() ? fallback : el.getAsInt(); } catch (Exception e) { return fallback; }
    }

    private static float asFloat(JsonElement el, float fallback) {
        try { return el == null || el.isJsonNull() ? fallback : el.getAsFloat(); } catch (Exception e) { return fallback; }
    }
}
