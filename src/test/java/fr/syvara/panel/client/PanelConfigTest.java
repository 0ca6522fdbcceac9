/*
 * Checks PanelConfig.sanitize, which repairs a loaded config in place. URLs pointing at local or
 * retired hosts fall back to the production ones, and the panel size snaps to 50, 75 or 100. An
 * account tab or a blank tab becomes the dashboard, and negative numbers, nulls and language codes
 * are normalised.
 */
package fr.syvara.panel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PanelConfigTest {
    /**
     * Builds a default config, lets the caller change fields, then sanitizes, so each case starts
     * from defaults.
     */
    private static PanelConfig sanitized(java.util.function.Consumer<PanelConfig> setup) {
        PanelConfig cfg = new PanelConfig();
        setup.accept(cfg);
        cfg.sanitize();
        return cfg;
    }

    @Test
    void localLegacyAndBlankHostsAreForcedToProduction() {
        for (String url : new String[] {"http://127.0.0.1:8080", "http://LocalHost:3000", "https://arialink-api.example.net",
                "https://old-api.host.example", " ", null}) {
            assertEquals("https://api.host.example", sanitized(c -> c.apiBaseUrl = url).apiBaseUrl, url);
        }
        // A loopback host other than the ones listed above is kept, which is what lets other tests
        // aim the client at a local server.
        assertEquals("http://127.0.0.2:8080", sanitized(c -> c.apiBaseUrl = "http://127.0.0.2:8080").apiBaseUrl);
        for (String url : new String[] {"https://old-api.host.example/mods/manifest.json", "https://arialink-api.x/m.json", ""}) {
            assertEquals("https://api.host.example/mods/manifest.json", sanitized(c -> c.manifestUrl = url).manifestUrl);
        }
        assertEquals("https://127.0.0.2:8443/mods/manifest.json",
                sanitized(c -> c.manifestUrl = "https://127.0.0.2:8443/mods/manifest.json").manifestUrl);
    }

    @Test
    void panelSizeSnapsToTheThreeSteps() {
        // Each pair is an input and its expected size. The edges at 62/63 and 87/88 agree with
        // snapping to the nearest step: 62 is 12 from 50 but 13 from 75, so it gives 50.
        int[][] cases = {{0, 50}, {62, 50}, {63, 75}, {87, 75}, {88, 100}, {140, 100}};
        for (int[] c : cases) {
            assertEquals(c[1], sanitized(cfg -> cfg.panelSizePercent = c[0]).panelSizePercent, "from " + c[0]);
        }
    }

    @Test
    void accountTabAndBlankTabOpenTheDashboard() {
        for (String tab : new String[] {"ACCOUNT", "account", "oria.panel.account", "", null}) {
            assertEquals("oria.panel.dashboard", sanitized(c -> c.panelTab = tab).panelTab, tab);
        }
        assertEquals("oria.panel.settings", sanitized(c -> c.panelTab = "oria.panel.settings").panelTab);
    }

    @Test
    void negativeValuesNullsAndLanguageAreRepaired() {
        PanelConfig cfg = sanitized(c -> {
            c.panelContentScroll = -12f;
            c.lastFishingLevel = -3;
            c.uuid = null;
            c.sessionToken = null;
            // A mixed-case, dash-separated French regional code comes out as fr_fr.
            c.language = "FR-ca";
        });
        assertEquals(0f, cfg.panelContentScroll);
        assertEquals(0, cfg.lastFishingLevel);
        assertEquals("", cfg.uuid);
        assertEquals("", cfg.sessionToken);
        assertEquals("fr_fr", cfg.language);
        assertEquals("", sanitized(c -> c.language = null).language);
        assertEquals("", sanitized(c -> c.language = "").language, "blank follows Minecraft");
    }
}
