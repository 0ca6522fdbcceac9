/*
 * Reads the scoreboard sidebar and turns each line into lower-case plain text. From those lines it
 * derives a location string and three flags: skyblock, Crystal Hollows and catacombs. refresh
 * writes these into static fields, and every other public check reads only that cache, so results
 * stay as they were until the next refresh; without a world or player everything is reset to false
 * or empty. extractLocation picks the location line, matchesZone recognizes areas by title and
 * keyword tables, and a counter keeps the last known area for up to 80 refreshes when the sidebar
 * stops showing one.
 */
package fr.syvara.panel.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerScoreEntry;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

/**
 * Détection de la zone courante (sidebar Hypixel) — partagé panel + addons.
 */
public final class OriaAreas {
    /**
     * Removes a section-sign formatting code together with the one character after it, e.g. "§a";
     * the character class holds the same sign written directly and as an escape.
     */
    private static final Pattern COLOR = Pattern.compile("(?i)[§\\u00a7].");
    /**
     * Applied after lower-casing, so anything other than a–z, digits and space becomes a space.
     */
    private static final Pattern NON_ALNUM = Pattern.compile("[^a-z0-9 ]");
    private static final Pattern SPACES = Pattern.compile("\\s+");
    /**
     * Runs on normalized text; the word boundaries mean floor tags like "f7" or "m3" count only as
     * whole words, so "f7x" does not match.
     */
    private static final Pattern CATACOMBS = Pattern.compile(
            "(?:catacomb|boss room|blood camp|\\b[fm][1-7]\\b)");

    /**
     * Last accepted normalized location; empty means none.
     */
    private static String cachedLoc = "";
    private static boolean cachedSkyBlock;
    private static boolean cachedCrystalHollows;
    private static boolean cachedCatacombs;
    /**
     * Counts refreshes in a row where the held location was kept although no known area was found.
     */
    private static int stickyEmptyTicks;

    private OriaAreas() {
    }

    /** Rafraîchit le cache à partir de la sidebar. */
    public static void refresh(Minecraft mc) {
        // Without a world or player every cached value is cleared, so all getters report false or
        // empty.
        if (mc == null || mc.level == null || mc.player == null) {
            cachedLoc = "";
            cachedSkyBlock = false;
            cachedCrystalHollows = false;
            cachedCatacombs = false;
            stickyEmptyTicks = 0;
            return;
        }
        List<String> lines = sidebarLines(mc);
        Scoreboard scoreboard = mc.level.getScoreboard();
        Objective sidebar = scoreboard.getDisplayObjective(DisplaySlot.SIDEBAR);
        // The title is normalized like the lines, so checks such as "skyblock" ignore color codes
        // and case.
        String title = sidebar != null ? normalize(plain(sidebar.getDisplayName())) : "";

        String loc = extractLocation(lines);
        // A location that is not recognized counts as not known, such as a marker line that names
        // no listed area.
        boolean known = !loc.isEmpty() && looksLikeKnownArea(loc);
        // Garde la dernière zone connue pendant quelques rafraîchissements si la sidebar ne la montre plus
        if (!known && !cachedLoc.isEmpty() && stickyEmptyTicks < 80) {
            // Example: after a known "dwarven mines", 80 refreshes with no known area keep
            // returning it; on the 81st the new location, possibly empty, replaces the cache.
            stickyEmptyTicks++;
            loc = cachedLoc;
        } else {
            cachedLoc = loc;
            // When the area is not known the counter is left as it is, so once it reaches 80 each
            // later unknown result overwrites the cache until a known area resets it to 0.
            stickyEmptyTicks = known ? 0 : stickyEmptyTicks;
        }

        // Any extracted location counts as skyblock, even when the title lacks the word.
        cachedSkyBlock = title.contains("skyblock") || !loc.isEmpty();
        cachedCrystalHollows = matchesCrystalHollows(title) || matchesCrystalHollows(loc);
        if (!cachedCrystalHollows) {
            // Falls back to every raw line; matchesCrystalHollows normalizes its input itself.
            for (String line : lines) {
                if (matchesCrystalHollows(line)) {
                    cachedCrystalHollows = true;
                    break;
                }
            }
        }
        cachedCatacombs = isCatacombs(loc) || isCatacombs(title);
    }

    /** Zone correspond au scoreboard Hypixel. */
    public static boolean allowsZone(Minecraft mc, String zoneId, String zoneName, boolean dungeon) {
        // The Minecraft argument is not read; the result comes from the cache, like the other
        // overload.
        return allowsZone(zoneId, zoneName, dungeon);
    }

    /** Zone correspond au scoreboard Hypixel (utilise le cache). */
    public static boolean allowsZone(String zoneId, String zoneName, boolean dungeon) {
        // Zones with no id, or with id "local", are allowed everywhere.
        if (zoneId == null || zoneId.isBlank() || "local".equals(zoneId)) {
            return true;
        }
        // Dungeon zones ignore id and name and depend only on the catacombs flag.
        if (dungeon) {
            return cachedCatacombs;
        }
        // Activity zones are allowed anywhere in skyblock, and also when no location is cached.
        if (isActivityZone(zoneId)) {
            return cachedSkyBlock || cachedLoc.isEmpty();
        }
        // With no cached location, any other zone is allowed rather than blocked.
        if (cachedLoc.isEmpty()) {
            return true;
        }
        if ("crystal_hollows".equals(zoneId)) {
            return cachedCrystalHollows;
        }
        // Inside the Crystal Hollows every other zone is refused; keywords such as "divan" or
        // "dragons lair" also appear in the mining_3 and combat_3 lists and would match there.
        if (cachedCrystalHollows) {
            return false;
        }
        String zoneTitle = zoneName != null ? zoneName : zoneId;
        // Drops whatever follows a middle dot, e.g. "Dwarven Mines · Commissions" becomes "Dwarven
        // Mines" before matching.
        int sep = zoneTitle.indexOf('·');
        if (sep >= 0) {
            zoneTitle = zoneTitle.substring(0, sep).trim();
        }
        return matchesZone(cachedLoc, zoneId, zoneTitle);
    }

    /**
     * Returns the cached normalized location, which may be a held one; the argument is not read.
     */
    public static String locationLine(Minecraft mc) {
        return cachedLoc;
    }

    public static boolean isSkyBlock(Minecraft mc) {
        return cachedSkyBlock;
    }

    /** Hub SkyBlock strict (pas Private Island / île dynamique). */
    public static boolean isSkyBlockHub() {
        // Uses the hub keyword table rather than equality, so districts like "village" or "bazaar"
        // count as the hub.
        return cachedSkyBlock && matchesZone(cachedLoc, "hub", "Hub");
    }

    public static boolean isCrystalHollows(Minecraft mc) {
        return cachedCrystalHollows;
    }

    public static boolean isTheMist() {
        // A plain substring test, so any location containing "mist" counts.
        return cachedSkyBlock && cachedLoc.contains("mist");
    }

    public static boolean isDwarvenMines() {
        if (!cachedSkyBlock) {
            return false;
        }
        // The Mist counts as Dwarven Mines; otherwise the mining_3 title and keywords decide.
        return isTheMist() || matchesZone(cachedLoc, "mining_3", "Dwarven Mines");
    }

    public static boolean isGarden() {
        if (!cachedSkyBlock || cachedLoc.isEmpty()) {
            return false;
        }
        String loc = cachedLoc;
        if (loc.equals("garden") || loc.equals("the garden")) {
            return true;
        }
        // Any location starting with "plot" counts as the garden.
        if (loc.startsWith("plot")) {
            return true;
        }
        // Other mentions of "garden" count only when the location contains neither "end" nor
        // "hub".
        return loc.contains("garden") && !loc.contains("end") && !loc.contains("hub");
    }

    public static List<String> sidebarRawLines(Minecraft mc) {
        // Builds a fresh list on each call; the lines are not normalized.
        return sidebarLines(mc);
    }

    private static boolean isActivityZone(String zoneId) {
        return "fishing".equals(zoneId) || "spooky_festival".equals(zoneId)
                || "mythological_creatures".equals(zoneId) || "safari".equals(zoneId);
    }

    /**
     * Works in three priorities. A line with a marker character or "area:" that is not noise is
     * returned at once, even if unrecognized. Failing that, the first recognized line with a
     * private-use icon is used. Failing both, the first recognized line of 3 to 48 normalized
     * characters is taken.
     */
    private static String extractLocation(List<String> lines) {
        String puaArea = "";
        for (String line : lines) {
            if (hasClassicLocationMarker(line)) {
                String n = normalize(line);
                if (!n.isEmpty() && !isNoiseLine(n)) {
                    return n;
                }
            }
            // Only the first matching icon line is kept, but the scan goes on because a later
            // marker line still wins.
            if (puaArea.isEmpty() && hasPrivateUseIcon(line)) {
                String n = normalize(line);
                if (!n.isEmpty() && !isNoiseLine(n) && looksLikeKnownArea(n)) {
                    puaArea = n;
                }
            }
        }
        if (!puaArea.isEmpty()) {
            return puaArea;
        }
        for (String line : lines) {
            String n = normalize(line);
            // The length bounds skip very short fragments and long lines.
            if (n.length() < 3 || n.length() > 48 || isNoiseLine(n)) {
                continue;
            }
            if (looksLikeKnownArea(n)) {
                return n;
            }
        }
        return "";
    }

    private static boolean isNoiseLine(String n) {
        // Substring tests on normalized text, so a line is also rejected when one of these words
        // sits inside a longer word.
        return n.contains("purse") || n.contains("bits") || n.contains("motes")
                || n.contains("quest") || n.contains("objective") || n.contains("skyblock")
                || n.contains("powder") || n.contains("commission") || n.contains("hotm")
                || n.contains("frozen") || n.contains("heat") || n.contains("pickaxe");
    }

    private static boolean hasClassicLocationMarker(String line) {
        // Tests the raw line, before normalize removes these characters; "area:" matches only in
        // exactly that lower case.
        return line != null && !line.isEmpty()
                && (line.indexOf('\u23E3') >= 0 || line.indexOf('\u0444') >= 0
                || line.indexOf('\u2302') >= 0 || line.contains("area:"));
    }

    private static boolean hasPrivateUseIcon(String line) {
        if (line == null || line.isEmpty()) {
            return false;
        }
        // Looks for any char in U+E000–U+F8FF, the Unicode Private Use Area of the Basic
        // Multilingual Plane.
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c >= '\uE000' && c <= '\uF8FF') {
                return true;
            }
        }
        return false;
    }

    private static boolean looksLikeKnownArea(String loc) {
        // Titles are written as they look after normalize, e.g. "Spider s Den" with the apostrophe
        // already turned into a space.
        return matchesZone(loc, "hub", "Hub")
                || matchesZone(loc, "combat_1", "Spider s Den")
                || matchesZone(loc, "combat_3", "The End")
                || matchesZone(loc, "farming_1", "The Farming Islands")
                || matchesZone(loc, "garden", "Garden")
                || matchesZone(loc, "crimson_isle", "Crimson Isle")
                || matchesZone(loc, "mining_2", "Deep Caverns")
                || matchesZone(loc, "mining_3", "Dwarven Mines")
                || matchesZone(loc, "foraging_1", "The Park")
                || matchesZone(loc, "foraging_2", "Moonglade Marsh")
                || matchesZone(loc, "foraging_3", "Torrhus Canyon")
                || matchesZone(loc, "lotus_atoll", "Lotus Atoll")
                || matchesZone(loc, "jerry", "Jerry")
                || matchesZone(loc, "dynamic", "Private Island")
                || matchesCrystalHollows(loc)
                || isCatacombs(loc);
    }

    private static boolean isCatacombs(String loc) {
        return loc != null && !loc.isEmpty() && CATACOMBS.matcher(loc).find();
    }

    /** Correspondance zone ↔ sidebar normalisée. */
    private static boolean matchesZone(String loc, String zoneId, String zoneTitle) {
        // Checks the title first. The normalized title must be at least 4 chars and either appear
        // in loc or contain a non-empty loc; e.g. loc "mines" matches "dwarven mines". Shorter
        // titles such as "hub" skip this and go to the keyword table.
        String title = normalize(zoneTitle);
        if (!title.isEmpty() && title.length() >= 4
                && (loc.contains(title) || (!loc.isEmpty() && title.contains(loc)))) {
            return true;
        }
        // An unlisted id falls back to a substring test on the id with underscores turned into
        // spaces, e.g. "a_b" looks for "a b".
        String id = zoneId == null ? "" : zoneId.toLowerCase(Locale.ROOT);
        return switch (id) {
            // The exact location "farm" also counts as the hub; a substring test for it would also
            // match "the farming islands".
            case "hub" -> containsAny(loc, "hub", "village", "graveyard", "crypt", "forest", "mountain",
                    "wilderness", "ruins", "colosseum", "bazaar", "auction", "community", "museum",
                    "fashion", "election", "dark auction", "wizard", "bank", "tavern", "blacksmith",
                    "library", "cannon", "coal mine", "farmhouse", "gold mine", "flower", "hexatorum",
                    "tapestry", "high level", "castle", "thrift", "builder", "unincorporated") || loc.equals("farm");
            case "dynamic" -> containsAny(loc, "private island", "your island");
            case "farming_1" -> containsAny(loc, "barn", "mushroom desert", "trapper", "oasis",
                    "overgrown", "farming island", "the desert");
            // Rejects locations containing "end", the same rule isGarden applies.
            case "garden" -> containsAny(loc, "garden") && !loc.contains("end");
            case "combat_1" -> containsAny(loc, "spider", "arachne");
            case "combat_3" -> containsAny(loc, "the end", "dragon nest", "dragons nest", "zealot",
                    "end stone", "void sepulture", "dragons lair");
            case "crimson_isle" -> containsAny(loc, "crimson", "stronghold", "burning", "scarleton",
                    "dragontail", "mystic marsh", "belly of the beast", "dojo", "odger", "volcano",
                    "kuudra shore", "smoldering", "wasteland", "mage outpost");
            case "mining_2" -> containsAny(loc, "deep cavern", "gunpowder", "slimehill",
                    "diamond reserve", "lapis quarry", "pigmen");
            case "mining_3" -> containsAny(loc, "dwarven", "royal palace", "forge", "rampart",
                    "far reserve", "upper mines", "glacite", "mineshaft", "great ice wall",
                    "aristocrat", "goblin burrows", "mist", "divan");
            case "crystal_hollows" -> matchesCrystalHollows(loc);
            case "foraging_1" -> containsAny(loc, "the park", "howling", "birch park", "dark thicket",
                    "jungle island", "savanna woodland", "spruce woods");
            case "foraging_2" -> containsAny(loc, "moonglade");
            case "foraging_3" -> containsAny(loc, "torrhus");
            case "lotus_atoll" -> containsAny(loc, "lotus", "atoll");
            case "jerry" -> containsAny(loc, "jerry", "workshop", "winter island");
            case "kuudra" -> containsAny(loc, "kuudra");
            default -> loc.contains(id.replace('_', ' '));
        };
    }

    /**
     * Plain substring checks in argument order; an empty needle list gives false.
     */
    private static boolean containsAny(String loc, String... needles) {
        for (String needle : needles) {
            if (loc.contains(needle)) {
                return true;
            }
        }
        return false;
    }

    /** Crystal Hollows (sidebar) — hors Park / Jungle surface. */
    private static boolean matchesCrystalHollows(String raw) {
        if (raw == null || raw.isBlank()) {
            return false;
        }
        String s = normalize(raw);
        // Surface areas containing "jungle island" or "the park" are rejected first, because a
        // bare "jungle" counts as a Crystal Hollows keyword below.
        if (s.contains("jungle island") || s.contains("the park")) {
            return false;
        }
        // "jungle" counts only as the whole location or as its first or last word, e.g. "jungle
        // temple" matches.
        return s.contains("crystal hollow")
                || s.contains("goblin holdout")
                || s.contains("precursor")
                || s.contains("magma fields")
                || s.contains("mithril deposit")
                || s.contains("fairy grotto")
                || s.contains("khazad")
                || s.contains("mines of divan")
                || s.contains("crystal nucleus")
                || s.equals("jungle") || s.endsWith(" jungle") || s.startsWith("jungle ")
                || s.equals("nucleus")
                || s.contains("dragon s lair") || s.contains("dragons lair");
    }

    /**
     * Gives an empty list when there is no world or sidebar objective. Each score becomes team
     * prefix + owner name + display text + team suffix, in the order listPlayerScores returns
     * them.
     */
    private static List<String> sidebarLines(Minecraft mc) {
        List<String> lines = new ArrayList<>();
        if (mc == null || mc.level == null) {
            return lines;
        }
        Scoreboard scoreboard = mc.level.getScoreboard();
        Objective sidebar = scoreboard.getDisplayObjective(DisplaySlot.SIDEBAR);
        if (sidebar == null) {
            return lines;
        }
        Collection<PlayerScoreEntry> scores = scoreboard.listPlayerScores(sidebar);
        for (PlayerScoreEntry entry : scores) {
            String owner = entry.owner();
            // Skips hidden entries and entries without an owner.
            if (owner == null || entry.isHidden()) {
                continue;
            }
            PlayerTeam team = scoreboard.getPlayersTeam(owner);
            StringBuilder line = new StringBuilder();
            if (team != null) {
                line.append(plain(team.getPlayerPrefix()));
            }
            line.append(owner);
            if (entry.display() != null) {
                line.append(plain(entry.display()));
            }
            if (team != null) {
                line.append(plain(team.getPlayerSuffix()));
            }
            lines.add(line.toString());
        }
        return lines;
    }

    /**
     * Example: "§a⏣ Dwarven Mines" loses "§a", the marker becomes a space, the text is lower-cased
     * and the spaces collapse, giving "dwarven mines"; null or blank input gives "".
     */
    static String normalize(String raw) {
        if (raw == null || raw.isBlank()) {
            return "";
        }
        String s = COLOR.matcher(raw).replaceAll("");
        // Apostrophes become spaces, so "Spider's Den" normalizes to "spider s den".
        s = s.replace('⏣', ' ')
                .replace('ф', ' ')
                .replace('⌂', ' ')
                .replace('\'', ' ')
                .replace('\u2019', ' ')
                .toLowerCase(Locale.ROOT);
        s = NON_ALNUM.matcher(s).replaceAll(" ");
        return SPACES.matcher(s).replaceAll(" ").trim();
    }

    private static String plain(Component component) {
        return component == null ? "" : component.getString();
    }

    public static int playerBlockY(LocalPlayer player) {
        return player.blockPosition().getY();
    }
}
