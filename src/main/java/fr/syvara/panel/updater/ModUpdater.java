/*
 * Checks a remote JSON manifest for newer builds of a fixed set of mods, downloads hash-checked
 * jars into the game's mods folder, and clears out other copies of the same mod. On the first call
 * with a non-null client, tick starts a single manifest fetch. refreshManifest runs on a
 * background task and fills PENDING and the notice flags, which a screen reads through hasUpdate,
 * shouldOpenNotice and pendingMods. startUpdate then passes each pending mod in turn through
 * downloadOne and writeJar, publishing progress in status and pendingRestart. All shared state is
 * static volatile fields plus a copy-on-write list, so the game thread and the async tasks share
 * it without locks.
 */
package fr.syvara.panel.updater;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fr.syvara.panel.client.OriaPanelClient;
import fr.syvara.panel.client.PanelConfig;
import fr.syvara.panel.compat.McCompat;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.client.Minecraft;

public final class ModUpdater {

    /**
     * These are the only ids looked up in the manifest and swept by purgeStaleJars, and their
     * order sets the order of PENDING and so the order of download and display.
     */
    private static final String[] TRACKED = {"oria-panel", "oria-assist", "oria-qol"};
    private static final Gson GSON = new Gson();
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .build();

    /**
     * Replaced as a whole after each fetch that parses; copy-on-write lets the screen iterate
     * while the fetch task clears and refills it.
     */
    private static final CopyOnWriteArrayList<PendingMod> PENDING = new CopyOnWriteArrayList<>();

    /**
     * sessionIgnored, noticePending and offeredThisStay gate shouldOpenNotice; fetchInFlight and
     * updateInFlight stop overlapping fetches or downloads; launchCheckStarted makes tick's check
     * run once; pendingRestart stays true once a batch has finished.
     */
    private static volatile boolean sessionIgnored;
    private static volatile boolean noticePending;
    private static volatile boolean offeredThisStay;
    private static volatile boolean fetchInFlight;
    private static volatile boolean launchCheckStarted;
    private static volatile boolean updateInFlight;
    private static volatile boolean pendingRestart;
    /**
     * status holds the id of the mod being downloaded, then "done" or "fail"; lastError keeps the
     * message of the failure.
     */
    private static volatile String status = "";
    private static volatile String lastError = "";

    private ModUpdater() {}

    /**
     * Only the first call starts a fetch; later checks come only from checkNow.
     */
    public static void tick(Minecraft mc) {
        if (mc == null) return;
        if (!launchCheckStarted) {
            launchCheckStarted = true;
            refreshManifest();
        }
    }

    public static void markOffered() { offeredThisStay = true; }

    public static boolean hasUpdate() { return !PENDING.isEmpty(); }

    /**
     * Returns a copy, so callers can neither change nor see later changes to the pending list.
     */
    public static List<PendingMod> pendingMods() { return new ArrayList<>(PENDING); }

    /**
     * Nothing in this class resets sessionIgnored, so the notice stays suppressed for the rest of
     * the session.
     */
    public static void ignore() {
        sessionIgnored = true;
        noticePending = false;
        offeredThisStay = true;
    }

    public static void checkNow() { refreshManifest(); }

    public static boolean isChecking() { return fetchInFlight; }

    /**
     * The snapshot is taken on the caller's thread, so a refresh during the download cannot change
     * the batch. Mods are downloaded one after another, and the first exception ends the loop:
     * jars already written stay in place and pendingRestart is not set.
     */
    public static void startUpdate() {
        if (updateInFlight || PENDING.isEmpty()) return;
        updateInFlight = true;
        lastError = "";
        status = "";
        List<PendingMod> snapshot = pendingMods();
        CompletableFuture.runAsync(() -> {
            try {
                for (PendingMod m : snapshot) {
                    status = m.id;
                    downloadOne(m);
                }
                pendingRestart = true;
                status = "done";
            } catch (Exception e) {
                // Some exceptions carry no message, so toString supplies at least the class name.
                lastError = e.getMessage() == null ? e.toString() : e.getMessage();
                status = "fail";
                OriaPanelClient.LOGGER.warn("Mod update failed: {}", e.toString());
            } finally {
                // Clearing the flag in finally lets the user press Update again after a failure.
                updateInFlight = false;
            }
        });
    }

    public static boolean needsRestart() { return pendingRestart; }

    public static boolean isUpdating() { return updateInFlight; }

    public static String status() { return status == null ? "" : status; }

    public static String lastError() { return lastError == null ? "" : lastError; }

    /**
     * All four conditions must hold: the fetch found updates, the user neither ignored nor was
     * already offered them, and the list is still non-empty.
     */
    public static boolean shouldOpenNotice() {
        return noticePending && !sessionIgnored && !offeredThisStay && hasUpdate();
    }

    /**
     * Returns at once if a fetch is already running. Any early return (non-HTTPS URL, error
     * status, malformed JSON, exception) leaves PENDING and the flags as they were.
     */
    private static void refreshManifest() {
        if (fetchInFlight) return;
        fetchInFlight = true;
        CompletableFuture.runAsync(() -> {
            try {
                PanelConfig cfg = OriaPanelClient.getConfig();
                String url = cfg.manifestUrl;
                if (url == null || !url.toLowerCase(Locale.ROOT).startsWith("https://")) {
                    OriaPanelClient.LOGGER.warn("Refusing non-HTTPS manifest URL");
                    return;
                }
                HttpRequest req = HttpRequest.newBuilder()
                        .uri(URI.create(url))
                        .timeout(Duration.ofSeconds(20))
                        .header("Accept", "application/json")
                        .GET()
                        .build();
                HttpResponse<String> res = HTTP.send(req, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
                // Any status below 400 is treated as a body to parse.
                if (res.statusCode() >= 400) {
                    OriaPanelClient.LOGGER.warn("Manifest GET -> {}", res.statusCode());
                    return;
                }
                JsonObject root = GSON.fromJson(res.body(), JsonObject.class);
                if (root == null || !root.has("mods") || !root.get("mods").isJsonObject()) return;
                JsonObject mods = root.getAsJsonObject("mods");
                List<PendingMod> next = new ArrayList<>();
                for (String id : TRACKED) {
                    if (!mods.has(id)) continue;
                    JsonElement el = mods.get(id);
                    if (!el.isJsonObject()) continue;
                    JsonObject meta = el.getAsJsonObject();
                    String remoteVer = str(meta, "version");
                    String jarUrl = str(meta, "url");
                    String sha = str(meta, "sha256");
                    // When "builds" is present, the mod is offered only if it has an entry for the
                    // running Minecraft version, whose url and sha256 replace the top-level ones;
                    // the version still comes from the top level. For example, builds holding only
                    // "1.21.1" while "1.21.4" runs skips the mod.
                    if (meta.has("builds") && meta.get("builds").isJsonObject()) {
                        JsonObject builds = meta.getAsJsonObject("builds");
                        String mc = McCompat.minecraftVersion();
                        if (!mc.isBlank() && builds.has(mc) && builds.get(mc).isJsonObject()) {
                            JsonObject b = builds.getAsJsonObject(mc);
                            jarUrl = str(b, "url");
                            sha = str(b, "sha256");
                        } else {
                            continue;
                        }
                    }
                    // A mod is skipped unless version, url and sha256 are all non-blank.
                    if (remoteVer.isBlank() || jarUrl.isBlank() || sha.isBlank()) continue;
                    String localVer = localVersion(id);
                    // Only strictly newer versions are offered; a mod that isn't loaded counts as
                    // "0.0.0", so any higher remote version is added.
                    if (compareSemver(remoteVer, localVer) > 0) {
                        next.add(new PendingMod(id, localVer, remoteVer, jarUrl, sha));
                    }
                }
                PENDING.clear();
                PENDING.addAll(next);
                // An empty result sets offeredThisStay, and since nothing here resets it, a later
                // check that does find updates will not make shouldOpenNotice true.
                noticePending = !next.isEmpty();
                if (next.isEmpty()) offeredThisStay = true;
            } catch (Exception e) {
                OriaPanelClient.LOGGER.warn("Manifest fetch failed: {}", e.toString());
            } finally {
                fetchInFlight = false;
            }
        });
    }

    /**
     * The checks run in order (HTTPS, status, non-empty body, hash present, hash match), and the
     * jar is written only after all of them pass; any failure throws and aborts the whole batch in
     * startUpdate.
     */
    private static void downloadOne(PendingMod m) throws Exception {
        if (m.url == null || !m.url.toLowerCase(Locale.ROOT).startsWith("https://")) {
            throw new IllegalStateException("non-HTTPS update URL for " + m.id);
        }
        HttpRequest req = HttpRequest.newBuilder()
                .uri(URI.create(m.url))
                .timeout(Duration.ofMinutes(2))
                .GET()
                .build();

        HttpResponse<byte[]> res = HTTP.send(req, HttpResponse.BodyHandlers.ofByteArray());
        if (res.statusCode() >= 400) {
            throw new IllegalStateException("download " + m.id + " -> " + res.statusCode());
        }
        byte[] bytes = res.body();
        if (bytes == null || bytes.length == 0) {
            throw new IllegalStateException("empty download for " + m.id);
        }
        if (m.sha256 == null || m.sha256.isBlank()) {
            throw new IllegalStateException("missing sha256 for " + m.id);
        }
        String hex = sha256Hex(bytes);
        // HexFormat.of() yields lowercase hex, so the comparison ignores case, and the manifest
        // value is trimmed first.
        if (!hex.equalsIgnoreCase(m.sha256.trim())) {
            throw new IllegalStateException("sha256 mismatch for " + m.id);
        }

        writeJar(m, bytes);
    }

    /**
     * Writes to "<name>.part" and then renames it over the destination, so the final name never
     * holds a half-written jar. If the file system refuses an atomic move, a plain replacing move
     * is used instead. Other files for the same id are removed afterwards, keeping dest.
     */
    private static void writeJar(PendingMod m, byte[] bytes) throws IOException {
        Path modsDir = FabricLoader.getInstance().getGameDir().resolve("mods");
        Files.createDirectories(modsDir);
        Path dest = modsDir.resolve(jarFileName(m));
        Path part = dest.resolveSibling(dest.getFileName().toString() + ".part");
        Files.write(part, bytes);
        try {
            Files.move(part, dest, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException atomicFail) {
            Files.move(part, dest, StandardCopyOption.REPLACE_EXISTING);
        }

        retireObsolete(modsDir, m.id, dest);
    }

    /**
     * For each tracked mod currently loaded from a jar, deletes the other files matching its id
     * and keeps the loaded one. Mods not loaded, or not loaded from a regular jar, are left alone.
     */
    public static void purgeStaleJars() {
        Path modsDir = FabricLoader.getInstance().getGameDir().resolve("mods");
        if (!Files.isDirectory(modsDir)) return;
        for (String id : TRACKED) {
            Path keep = originJar(id);
            if (keep != null) retireObsolete(modsDir, id, keep);
        }
    }

    /**
     * Both sides are made absolute and normalized, so relative or ".." forms of the kept path
     * still match. Scan errors are logged, not thrown, so cleanup trouble never turns a written
     * update into a failure.
     */
    private static void retireObsolete(Path modsDir, String modId, Path keep) {
        Path keepNorm = keep == null ? null : keep.toAbsolutePath().normalize();
        try (DirectoryStream<Path> st = Files.newDirectoryStream(modsDir)) {
            for (Path p : st) {
                if (!isObsoleteCandidate(p, modId)) continue;
                if (keepNorm != null && p.toAbsolutePath().normalize().equals(keepNorm)) continue;
                tryDeleteOrRename(p);
            }
        } catch (IOException e) {
            OriaPanelClient.LOGGER.warn("Could not scan mods/ for obsolete {} jars: {}", modId, e.toString());
        }
    }

    /**
     * Keeps the URL's last path segment if it ends in ".jar" and contains "+mc" or starts with
     * "<id>-". Otherwise it builds "<id>-<version>.jar". For example, ".../download.jar" for
     * oria-qol 1.3.0 becomes "oria-qol-1.3.0.jar". Any parse exception takes the fallback.
     */
    private static String jarFileName(PendingMod m) {
        try {
            String path = URI.create(m.url).getPath();
            int slash = path.lastIndexOf('/');
            if (slash >= 0) {
                String last = path.substring(slash + 1);
                if (last.endsWith(".jar") && (last.contains("+mc") || last.startsWith(m.id + "-"))) return last;
            }
        } catch (Exception ignored) {}
        return m.id + "-" + m.newVersion + ".jar";
    }

    /**
     * Matches the lowercased name, including leftovers such as ".part" and ".old". With modId
     * "oria-qol", "oria-qol-2.0.jar" and "oria-qol.jar.old" match, while "oria-qolx.jar" does not.
     */
    private static boolean isObsoleteCandidate(Path p, String modId) {
        if (p == null || !Files.isRegularFile(p)) return false;
        String name = p.getFileName().toString().toLowerCase(Locale.ROOT);
        boolean jarLike = name.endsWith(".jar")
                || name.contains(".jar.")
                || name.endsWith(".part")
                || name.endsWith(".old")
                || name.endsWith(".new")
                || name.endsWith(".obsolete");
        if (!jarLike) return false;
        return name.equals(modId + ".jar")
                || name.startsWith(modId + "-")
                || name.startsWith(modId + ".jar");
    }

    /**
     * If deletion fails, the file is renamed to "<name>.old" and marked for deletion at JVM exit.
     * If that also fails, the original is marked for deletion at exit and the failure is logged.
     */
    private static void tryDeleteOrRename(Path p) {
        try {
            Files.deleteIfExists(p);
        } catch (IOException delFail) {
            Path renamed = p.resolveSibling(p.getFileName().toString() + ".old");
            try {
                Files.move(p, renamed, StandardCopyOption.REPLACE_EXISTING);
                renamed.toFile().deleteOnExit();
            } catch (IOException mvFail) {
                p.toFile().deleteOnExit();
                OriaPanelClient.LOGGER.warn("Could not remove obsolete mod file {}: {}", p.getFileName(), mvFail.toString());
            }
        }
    }

    /**
     * Returns the first origin path only when it is a regular ".jar" file, and null otherwise,
     * such as for a mod loaded from a directory.
     */
    private static Path originJar(String modId) {
        Optional<ModContainer> c = FabricLoader.getInstance().getModContainer(modId);
        if (c.isEmpty()) return null;
        List<Path> paths = c.get().getOrigin().getPaths();
        if (paths == null || paths.isEmpty()) return null;
        Path p = paths.get(0);
        if (p == null || !Files.isRegularFile(p)) return null;
        String name = p.getFileName().toString().toLowerCase(Locale.ROOT);
        if (!name.endsWith(".jar")) return null;
        return p;
    }

    private static String localVersion(String modId) {
        return FabricLoader.getInstance().getModContainer(modId)
                .map(c -> c.getMetadata().getVersion().getFriendlyString())
                .orElse("0.0.0");
    }

    /**
     * Compares only major, minor and patch, so "1.2.0-beta" and "1.2.0+build5" both equal "1.2.0".
     */
    static int compareSemver(String a, String b) {
        int[] pa = parseSemver(a);
        int[] pb = parseSemver(b);
        for (int i = 0; i < 3; i++) {
            if (pa[i] != pb[i]) return Integer.compare(pa[i], pb[i]);
        }
        return 0;
    }

    /**
     * Example: "v1.4.2-rc1+b7" is cut to "v1.4.2", split into "v", "4" and "2", stripped of
     * non-digits and gives [1,4,2]. Missing parts stay 0, so "2" gives [2,0,0]. A part with no
     * digits parses an empty string, throws, and becomes 0.
     */
    private static int[] parseSemver(String raw) {
        int[] out = {0, 0, 0};
        if (raw == null || raw.isBlank()) return out;
        String s = raw.trim();
        int cut = s.indexOf('-');
        if (cut >= 0) s = s.substring(0, cut);
        cut = s.indexOf('+');
        if (cut >= 0) s = s.substring(0, cut);
        String[] parts = s.split("\\.");
        for (int i = 0; i < Math.min(3, parts.length); i++) {
            try {
                out[i] = Integer.parseInt(parts[i].replaceAll("[^0-9]", ""));
            } catch (NumberFormatException nfe) {
                out[i] = 0;
            }
        }
        return out;
    }

    private static String sha256Hex(byte[] bytes) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        return HexFormat.of().formatHex(md.digest(bytes));
    }

    /**
     * Returns "" for a missing key, a JSON null, an object or an array; a number comes back in its
     * string form.
     */
    private static String str(JsonObject o, String k) {
        if (!o.has(k) || o.get(k).isJsonNull()) return "";
        JsonElement el = o.get(k);
        return el.isJsonPrimitive() ? el.getAsString() : "";
    }

    /**
     * Immutable description of one offered update; currentVersion is the loaded mod's friendly
     * version, or "0.0.0" when the mod isn't loaded.
     */
    public static final class PendingMod {
        public final String id;
        public final String currentVersion;
        public final String newVersion;
        public final String url;
        public final String sha256;

        public PendingMod(String id, String currentVersion, String newVersion, String url, String sha256) {
            this.id = id;
            this.currentVersion = currentVersion;
            this.newVersion = newVersion;
            this.url = url;
            this.sha256 = sha256;
        }
    }
}
