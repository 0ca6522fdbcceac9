/*
 * Writes both legacy config files into a fresh game directory, starts the client and reads what
 * the migration produced. Panel settings end up in oria-panel.json and feature settings in
 * oria-qol.json. The test then changes a legacy file, deletes the feature file and runs the
 * migration again, to show that an existing panel file stops it.
 */
package fr.syvara.panel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The legacy oria-assist.json and arialink.json, migrated when the mod starts. */
class ConfigMigrationTest {
    @TempDir
    Path gameDir;

    @Test
    void startMigratesLegacyFilesIntoPanelAndQolConfigs() throws Exception {
        Path config = Files.createDirectories(gameDir.resolve("config"));
        // Mixes panel keys, feature keys and one unknown key, so the test can see which file each
        // one lands in.
        Files.writeString(config.resolve("oria-assist.json"), """
                {"panelSizePercent": 80, "locale": "fr_CA", "panelTab": "oria.panel.settings",
                 "farmingEnabled": true, "farmingHudX": 12, "ghostShowKills": false, "unrelated": 1}""");
        Files.writeString(config.resolve("arialink.json"), """
                {"apiBaseUrl": "https://arialink-api.example.net", "uuid": "0b3c9d2e-1111-2222-3333-444455556666",
                 "sessionToken": "tok-abc", "lastFishingLevel": 31}""");

        Main.start(gameDir, "Steve");

        JsonObject panel = read(config.resolve("oria-panel.json"));
        // The legacy API base URL is not carried over: the panel file holds a different one. The
        // account's uuid and session token are kept.
        assertEquals("https://api.host.example", panel.get("apiBaseUrl").getAsString());
        assertEquals("0b3c9d2e-1111-2222-3333-444455556666", panel.get("uuid").getAsString());
        assertEquals("tok-abc", panel.get("sessionToken").getAsString());
        // The legacy locale becomes a language key, and the legacy size of 80 reads back as 75.
        assertEquals("fr_fr", panel.get("language").getAsString());
        assertEquals(75, panel.get("panelSizePercent").getAsInt());
        assertEquals("oria.panel.settings", panel.get("panelTab").getAsString());
        assertEquals(31, panel.get("lastFishingLevel").getAsInt());
        assertEquals(OriaPanelClient.CONFIG.sessionToken, "tok-abc");

        JsonObject qol = read(config.resolve("oria-qol.json"));
        // Four keys in all, three of them checked by value; the fishing level is copied into both
        // files.
        assertEquals(4, qol.size());
        assertEquals(12, qol.get("farmingHudX").getAsInt());
        assertFalse(qol.get("ghostShowKills").getAsBoolean());
        assertEquals(31, qol.get("lastFishingLevel").getAsInt());

        // Once oria-panel.json exists, the legacy files are not read again.
        Files.writeString(config.resolve("oria-assist.json"), "{\"panelSizePercent\": 100}");
        Files.delete(config.resolve("oria-qol.json"));
        // Run directly, not through start. With oria-panel.json present, it neither takes the new
        // size of 100 nor rewrites the feature file.
        ConfigMigration.run();
        assertEquals(75, read(config.resolve("oria-panel.json")).get("panelSizePercent").getAsInt());
        assertFalse(Files.exists(config.resolve("oria-qol.json")));
    }

    private static JsonObject read(Path file) throws Exception {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }
}
