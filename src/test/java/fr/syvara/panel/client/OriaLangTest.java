/*
 * Checks how OriaLang picks its language and formats text. With no config, or a blank language
 * setting, it follows the Minecraft client's language code, reading French variants as fr_fr and
 * anything unsupported as en_us. A language set in PanelConfig overrides it. Lookups fill in
 * numeric arguments, keep apostrophes and fall back to the key itself. A last test scans the main
 * sources for every literal key and checks that both bundled JSON tables contain it.
 */
package fr.syvara.panel.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

class OriaLangTest {
    @Test
    void blankSettingFollowsMinecraftThenTheExplicitChoiceWins() {
        OriaPanelClient.CONFIG = null;
        Minecraft minecraft = new Minecraft("Steve");
        // fr_ca has no table of its own; it reads as fr_fr, so a French regional setting still
        // gets the French text.
        minecraft.options.languageCode = "fr_ca";
        assertEquals("fr_fr", OriaLang.current());
        assertEquals("Réglages", OriaLang.get("oria.nav.settings"));
        minecraft.options.languageCode = "de_de";
        assertEquals("en_us", OriaLang.current(), "unsupported languages read English");

        OriaPanelClient.CONFIG = new PanelConfig();
        OriaPanelClient.CONFIG.language = "fr_fr";
        assertEquals("Tableau de bord", OriaLang.get("oria.nav.dashboard"));
        // Back to blank, the setting follows Minecraft again, which is still de_de from above, so
        // the English table answers.
        OriaPanelClient.CONFIG.language = "";
        assertEquals("Dashboard", OriaLang.get("oria.nav.dashboard"));
    }

    @Test
    void argumentsAndApostrophesAreFormattedAndUnknownKeysReadAsTheKey() {
        OriaPanelClient.CONFIG = new PanelConfig();
        OriaPanelClient.CONFIG.language = "fr_fr";
        assertEquals("2/5 actifs", OriaLang.get("oria.dashboard.modules_count", 2, 5));
        assertEquals("Ton compte, la synchronisation et l'état de chaque module.", OriaLang.get("oria.dashboard.subtitle"));
        // An unknown key comes back unchanged, with or without arguments.
        assertEquals("oria.no.such.key", OriaLang.get("oria.no.such.key"));
        assertEquals("oria.no.such.key", OriaLang.get("oria.no.such.key", 3));
    }

    @Test
    void everyKeyTheCodeLooksUpIsInBothTables() throws Exception {
        // Keys the code builds at run time rather than writing as a literal are listed by hand,
        // since the scan below cannot see them.
        List<String> keys = new ArrayList<>(List.of("oria.settings.size.small", "oria.settings.size.normal",
                "oria.settings.size.large", "oria.account.linked", "oria.account.not_linked", "oria.dashboard.auto",
                "oria.dashboard.manual", "oria.dashboard.mod.oria-panel", "oria.dashboard.mod.oria-assist",
                "oria.dashboard.mod.oria-qol"));
        // Captures only a string literal given as the first argument of OriaLang.get.
        Pattern lookup = Pattern.compile("OriaLang\\.get\\(\"([^\"]+)\"");
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".java")).toList()) {
                Matcher m = lookup.matcher(Files.readString(file));
                while (m.find()) {
                    keys.add(m.group(1));
                }
            }
        }
        // Guards against a scan that finds nothing, for instance when the test runs outside the
        // project root. With ten keys listed by hand, this needs at least 71 keys found in the
        // sources.
        assertTrue(keys.size() > 80);
        for (String code : new String[] {"en_us", "fr_fr"}) {
            JsonObject table;
            try (var in = OriaLang.class.getResourceAsStream("/assets/oria-panel/lang/" + code + ".json")) {
                table = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            for (String key : keys) {
                assertTrue(table.has(key), code + " lacks " + key);
            }
        }
    }
}
