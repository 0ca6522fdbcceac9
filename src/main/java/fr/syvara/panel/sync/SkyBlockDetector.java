/*
 * Guesses from the server address and the sidebar scoreboard whether the client is on Hypixel or
 * SkyBlock. zoneLabel exposes the sidebar title, with formatting stripped, for payloads and
 * fingerprints. Every check tolerates a missing level or sidebar and falls back to false or
 * "unknown".
 */
package fr.syvara.panel.sync;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

public final class SkyBlockDetector {

    private SkyBlockDetector() {}

    /**
     * Checks the current server address, then the connection's server data, for "hypixel" in any
     * case. If neither matches, a SkyBlock-like sidebar also counts, whatever the server.
     */
    public static boolean isOnHypixel(Minecraft client) {
        ServerData server = client.getCurrentServer();
        if (server != null && server.ip != null
                && server.ip.toLowerCase().contains("hypixel")) {
            return true;
        }
        // Errors while reading connection data are ignored and the check falls through to the
        // sidebar.
        try {
            ClientPacketListener connection = client.getConnection();
            if (connection != null && connection.getServerData() != null) {
                String ip = connection.getServerData().ip;
                if (ip != null && ip.toLowerCase().contains("hypixel")) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return sidebarLooksLikeSkyBlock(client);
    }

    public static boolean isOnSkyBlock(Minecraft client) {
        // Needs both a player and a level; without them it is false before any scoreboard lookup.
        if (client.player == null || client.level == null) return false;
        if (sidebarLooksLikeSkyBlock(client)) return true;
        String zone = zoneLabel(client).toLowerCase();
        if (zone.contains("skyblock") || zone.contains("sky block")) return true;
        return isOnHypixel(client) && sidebarLooksLikeSkyBlock(client);
    }

    /**
     * True on any server that counts as Hypixel, not only in SkyBlock.
     */
    public static boolean shouldAutoSync(Minecraft client) {
        return isOnSkyBlock(client) || isOnHypixel(client);
    }

    /**
     * Matches first on the sidebar title, then on the title joined with the prefixes and suffixes
     * of every team on the board. Formatting is stripped and case is ignored, so a keyword such as
     * "heat" or "cold" found inside any team text is enough.
     */
    private static boolean sidebarLooksLikeSkyBlock(Minecraft client) {
        if (client.level == null) return false;
        try {
            Scoreboard board = client.level.getScoreboard();
            Objective sidebar = board.getDisplayObjective(DisplaySlot.SIDEBAR);
            if (sidebar == null) return false;

            String title = SkyBlockItems.stripFormatting(sidebar.getDisplayName().getString())
                    .toLowerCase();
            if (title.contains("skyblock") || title.contains("sky block")) {
                return true;
            }

            StringBuilder all = new StringBuilder(title);
            for (PlayerTeam team : board.getPlayerTeams()) {
                all.append(' ').append(SkyBlockItems.stripFormatting(team.getPlayerPrefix().getString()))
                        .append(SkyBlockItems.stripFormatting(team.getPlayerSuffix().getString()));
            }
            String text = all.toString().toLowerCase();
            return text.contains("purse")
                    || text.contains("piggy")
                    || text.contains("bits")
                    || text.contains("motes")
                    || text.contains("skyblock")
                    || text.contains("☘")
                    || text.contains("cold")
                    || text.contains("heat");
        } catch (Exception ignored) {
            // Any scoreboard error counts as not SkyBlock.
            return false;
        }
    }

    public static String zoneLabel(Minecraft client) {
        // "unknown" covers no level, no sidebar objective and any error while reading it.
        if (client.level == null) return "unknown";
        try {
            Scoreboard board = client.level.getScoreboard();
            Objective sidebar = board.getDisplayObjective(DisplaySlot.SIDEBAR);
            if (sidebar == null) return "unknown";
            return SkyBlockItems.stripFormatting(sidebar.getDisplayName().getString());
        } catch (Exception ignored) {
            return "unknown";
        }
    }
}
