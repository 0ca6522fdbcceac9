// Stand-in for Minecraft's Scoreboard, written from Oria Panel's calls and the stand-in launcher's.
package net.minecraft.world.scores;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;

public class Scoreboard {
    private final Map<DisplaySlot, Objective> displayed = new EnumMap<>(DisplaySlot.class);
    private final Map<Objective, List<PlayerScoreEntry>> scores = new HashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    /**
     * The sidebar as Hypixel sends it: an objective titled {@code title}, and per line an invisible
     * owner ("§0", "§1", …) whose team prefix is the line's text, from the top down.
     * It replaces the previous sidebar with its teams.
     */
    public void showSidebar(String title, List<String> lines) {
        Objective objective = new Objective(Component.literal(title));
        List<PlayerScoreEntry> entries = new ArrayList<>();
        teamsByPlayer.clear();
        for (int i = 0; i < lines.size(); i++) {
            String owner = "\u00a7" + Integer.toHexString(i);
            teamsByPlayer.put(owner, new PlayerTeam(Component.literal(lines.get(i)), Component.literal("")));
            entries.add(new PlayerScoreEntry(owner, null));
        }
        scores.clear();
        scores.put(objective, entries);
        displayed.put(DisplaySlot.SIDEBAR, objective);
    }

    public Objective getDisplayObjective(DisplaySlot slot) {
        return displayed.get(slot);
    }

    public Collection<PlayerScoreEntry> listPlayerScores(Objective objective) {
        return scores.getOrDefault(objective, List.of());
    }

    public PlayerTeam getPlayersTeam(String player) {
        return teamsByPlayer.get(player);
    }

    public Collection<PlayerTeam> getPlayerTeams() {
        return teamsByPlayer.values();
    }
}
