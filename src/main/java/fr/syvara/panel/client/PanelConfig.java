package fr.syvara.panel.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Config UNIQUE du panel (oria-panel.json) — fusion des anciens oria-assist.json
 * (layout du panel) et arialink.json (compte + sync). Les modules gardent leurs
 * propres fichiers (oria-qol, oria-farming, …). La migration des
 * anciens fichiers se fait au boot (cf. ConfigMigration).
 */
public final class PanelConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Resolved when the class loads, so FabricLoader must already be available.
     */
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("oria-panel.json");
    // Default and forced production hosts.
    private static final String PROD_API = "https://api.host.example";
    private static final String PROD_MANIFEST = "https://api.host.example/mods/manifest.json";

    // ── Réseau / compte (ex-arialink.json) ────────────────────────────────
    public String apiBaseUrl = "https://api.host.example";
    public String manifestUrl = "https://api.host.example/mods/manifest.json";
    public String uuid = "";
    public String sessionToken = "";
    /** Code langue du panel ({@code fr_fr} / {@code en_us}). <b>Vide = suivre la
     *  langue de Minecraft</b>. */
    public String language = "";
    // ── Layout du panel (ex-oria-assist.json) ─────────────────────────────
    public int panelSizePercent = 50;
    /** Dernier onglet panel (id). Défaut = tableau de bord. */
    public String panelTab = "oria.panel.dashboard";
    public float panelContentScroll = 0;
    // ── Misc ──────────────────────────────────────────────────────────────
    public int lastFishingLevel = 0;
    public boolean autoSyncEnabled = true;

    /** Chemin du fichier (pour l'import/export). */
    public static Path path() { return PATH; }

    public static PanelConfig load() {
        if (Files.exists(PATH)) {
            try (Reader reader = Files.newBufferedReader(PATH)) {
                PanelConfig cfg = GSON.fromJson(reader, PanelConfig.class);
                // A successful load also saves, so the sanitized values are written back on every
                // load.
                if (cfg != null) { cfg.sanitize(); cfg.save(); return cfg; }
            } catch (Exception e) {
                OriaPanelClient.LOGGER.warn("Failed to load panel config, using defaults", e);
                try { // kept aside: the defaults saved below must not erase the account
                    // REPLACE_EXISTING keeps only the latest unreadable file. A failed copy is
                    // ignored and the defaults are still saved.
                    Files.copy(PATH, PATH.resolveSibling("oria-panel.json.bak"), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException ignored) {
                }
            }
        }
        PanelConfig cfg = new PanelConfig();
        cfg.sanitize(); // first launch: default values
        cfg.save();
        return cfg;
    }

    /** Forces the production hosts when the stored ones are blank, local or
     *  legacy, and repairs the remaining fields. */
    public void sanitize() {
        // Substring checks, case-insensitive except for 127.0.0.1. Any URL containing one of these
        // is replaced, not just an exact match.
        if (apiBaseUrl == null || apiBaseUrl.isBlank()
                || apiBaseUrl.contains("127.0.0.1")
                || apiBaseUrl.toLowerCase(Locale.ROOT).contains("localhost")
                || apiBaseUrl.toLowerCase(Locale.ROOT).contains("arialink-api")
                || apiBaseUrl.toLowerCase(Locale.ROOT).contains("old-api.host.example")) {
            apiBaseUrl = PROD_API;
        }
        if (manifestUrl == null || manifestUrl.isBlank()
                || manifestUrl.toLowerCase(Locale.ROOT).contains("old-api.host.example")
                || manifestUrl.toLowerCase(Locale.ROOT).contains("arialink-api")) {
            manifestUrl = PROD_MANIFEST;
        }
        // Language: empty is allowed — the player has to be able to keep "Auto"
        // (follow Minecraft). Non-blank codes are normalized by OriaLang.normalize().
        if (uuid == null) uuid = "";
        if (sessionToken == null) sessionToken = "";
        if (language == null) language = "";
        else if (!language.isBlank()) language = OriaLang.normalize(language);
        // Snap the size to a valid step (old percentages 50–100 → 50/75/100).
        panelSizePercent = snapPanelSize(panelSizePercent);
        if (panelTab == null || panelTab.isBlank()
                || "ACCOUNT".equalsIgnoreCase(panelTab)
                || "oria.panel.account".equals(panelTab)) {
            panelTab = "oria.panel.dashboard";
        }
        if (panelContentScroll < 0) panelContentScroll = 0f;
        if (lastFishingLevel < 0) lastFishingLevel = 0;
    }

    /** Snaps a legacy free percentage (50–100) to the 50/75/100 steps. */
    private static int snapPanelSize(int percent) {
        // For example, 60 becomes 50, 70 becomes 75 and 90 becomes 100. Anything below 50 gives 50
        // and anything above 100 gives 100.
        if (percent <= 62) return 50;
        if (percent <= 87) return 75;
        return 100;
    }

    public void save() {
        // Sanitized first, so values set directly on the fields are repaired before they reach
        // disk.
        sanitize();
        try {
            Files.createDirectories(PATH.getParent());
            // The file is truncated and rewritten in place.
            try (Writer writer = Files.newBufferedWriter(PATH)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            OriaPanelClient.LOGGER.error("Failed to save panel config", e);
        }
    }

    public boolean hasSession() {
        // A session requires both uuid and sessionToken to be non-blank.
        return uuid != null && !uuid.isBlank() && sessionToken != null && !sessionToken.isBlank();
    }
}
