package fr.syvara.panel.client;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;

/**
 * Oria panel translations, loaded from {@code assets/oria-panel/lang/<code>.json}.
 * Two languages shipped : FR and EN. Missing keys fall back to English, then to
 * the key itself.
 * <p>
 * Change language live with {@link #setLanguage(String)} ; do not depend on
 * Minecraft's own translations.
 */
public final class OriaLang {
    public static final String EN = "en_us";
    public static final String FR = "fr_fr";

    private static final Gson GSON = new Gson();
    private static final Map<String, String> FALLBACK = new LinkedHashMap<>();
    private static final Map<String, String> ACTIVE = new LinkedHashMap<>();
    /**
     * Together with the emptiness of ACTIVE, this decides whether reload() can skip work.
     */
    private static String loadedCode = "";

    private OriaLang() {}

    /** Supported language codes, in menu order. */
    public static String[] supported() {
        return new String[]{ FR, EN };
    }

    /** Display name for a language code. */
    public static String displayName(String code) {
        return switch (normalize(code)) {
            case FR -> "Français";
            case EN -> "English";
            default -> code;
        };
    }

    /**
     * Language the panel should render : the explicit choice stored in the panel
     * config ({@code language}); if blank, Minecraft's own language code
     * ({@code options.languageCode}) ; otherwise English.
     */
    public static String current() {
        // Before client init CONFIG is still null, so the panel follows Minecraft's language.
        String cfg = (OriaPanelClient.CONFIG != null) ? OriaPanelClient.CONFIG.language : null;
        if (cfg != null && !cfg.isBlank()) return normalize(cfg);
        return detectMinecraft();
    }

    /** Sets the active language (config + reload). */
    public static void setLanguage(String code) {
        String n = normalize(code);
        if (OriaPanelClient.CONFIG != null) {
            // The normalized code is stored. A blank argument normalizes to en_us, so this method
            // never restores the follow-Minecraft mode.
            OriaPanelClient.CONFIG.language = n;
            OriaPanelClient.CONFIG.save();
        }
        reload();
    }

    /** (Re)loads the active language table against the English fallback. */
    public static void reload() {
        String code = current();
        // An empty ACTIVE table, for example from a missing lang file, forces a full reload on
        // every call.
        if (code.equals(loadedCode) && !ACTIVE.isEmpty()) return;
        FALLBACK.clear();
        ACTIVE.clear();
        // English is always loaded as the fallback, even when it is also the active language.
        loadInto(EN, FALLBACK);
        loadInto(code, ACTIVE);
        loadedCode = code;
    }

    /** Simple namespaced lookup. Missing key ⇒ English ⇒ the literal key. */
    public static String get(String key) {
        return format(resolve(key));
    }

    /** Lookup + MessageFormat arguments ({0}, {1}, …). */
    public static String get(String key, Object... args) {
        String pattern = resolve(key);
        if (args == null || args.length == 0) return format(pattern);
        try {
            // MessageFormat treats a single quote as an escape, so translations need '' for a
            // literal quote. A malformed pattern falls back to the argument-less format.
            return MessageFormat.format(pattern, args);
        } catch (Exception e) {
            return format(pattern);
        }
    }

    /** Resolves {@code key} to its pattern (active language → EN → literal key). */
    private static String resolve(String key) {
        ensureLoaded();
        String v = ACTIVE.get(key);
        if (v == null) v = FALLBACK.get(key);
        return (v != null) ? v : key;
    }

    /** Applies {@link MessageFormat} with no arguments ({@code ''} → {@code '}). */
    private static String format(String pattern) {
        try {
            return MessageFormat.format(pattern, new Object[0]);
        } catch (Exception e) {
            return pattern;
        }
    }

    /**
     * Normalises a code to a language we ship ({@code fr_fr} / {@code en_us}),
     * mapping region variants by prefix (fr_ca → fr_fr, en_gb → en_us) ;
     * unsupported codes (de, es, …) fall back to {@code en_us}.
     */
    public static String normalize(String code) {
        if (code == null || code.isBlank()) return EN;
        String c = code.trim().toLowerCase(Locale.ROOT).replace('-', '_');
        if (c.startsWith("fr")) return FR;
        if (c.startsWith("en")) return EN;
        for (String s : supported()) if (s.equals(c)) return s;
        return EN;
    }

    private static void ensureLoaded() {
        // current() is evaluated on every lookup, so a language change in the config or in
        // Minecraft takes effect at the next get().
        if (ACTIVE.isEmpty() || !current().equals(loadedCode)) reload();
    }

    private static String detectMinecraft() {
        try {
            Minecraft mc = Minecraft.getInstance();
            // Minecraft may not be ready yet during early init, and any missing piece means
            // English.
            if (mc == null || mc.options == null || mc.options.languageCode == null) return EN;
            return normalize(mc.options.languageCode);
        } catch (Exception e) {
            return EN;
        }
    }

    private static void loadInto(String code, Map<String, String> target) {
        String path = "/assets/oria-panel/lang/" + code + ".json";
        try (InputStream in = OriaLang.class.getResourceAsStream(path)) {
            if (in == null) {
                OriaPanelClient.LOGGER.warn("Missing lang file {}", path);
                return;
            }
            JsonObject obj = GSON.fromJson(
                    new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            if (obj == null) return;
            for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                // Only primitives are kept. Numbers and booleans are stored as their string form,
                // and nested objects or arrays are skipped.
                if (e.getValue() != null && e.getValue().isJsonPrimitive()) {
                    target.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } catch (Exception e) {
            OriaPanelClient.LOGGER.warn("Failed to load lang {}: {}", code, e.toString());
        }
    }

    /** Active table, read-only. */
    public static Map<String, String> activeTable() {
        ensureLoaded();
        // A read-only view of the live map, so it reflects later reloads.
        return Collections.unmodifiableMap(ACTIVE);
    }

}
