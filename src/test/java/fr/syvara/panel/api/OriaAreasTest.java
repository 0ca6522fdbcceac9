/*
 * Checks how OriaAreas reads the player's place from the scoreboard sidebar. Each case sets a
 * sidebar title and lines, refreshes, then asks for the location line, the area predicates and
 * allowsZone. The refresh keeps state between calls: a zone outlives a sidebar that drops it for a
 * fixed number of refreshes, and a disconnect clears it.
 */
package fr.syvara.panel.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Where the player is, read from the Hypixel sidebar. */
class OriaAreasTest {
    /**
     * JUnit builds a new test instance for each method, so each test gets its own client and joins
     * the server before it runs.
     */
    private final Minecraft minecraft = new Minecraft("Steve");

    @BeforeEach
    void join() {
        minecraft.joinServer("mc.hypixel.net");
    }

    /**
     * Replaces the sidebar and refreshes at once, because the argument-free predicates answer from
     * what the last refresh saw.
     */
    private void sidebar(String title, String... lines) {
        minecraft.level.getScoreboard().showSidebar(title, List.of(lines));
        OriaAreas.refresh(minecraft);
    }

    @Test
    void theLocationLineIsFoundByMarkerIconOrKnownName() {
        // Colour codes and the ⏣ marker are stripped and the rest is lowercased, so " §7⏣
        // §bVillage" reads as "village", which counts as the hub.
        sidebar("SKYBLOCK", "§712/10/26", "Purse: §61,000", " §7⏣ §bVillage");
        assertEquals("village", OriaAreas.locationLine(minecraft));
        assertTrue(OriaAreas.isSkyBlock(minecraft));
        assertTrue(OriaAreas.isSkyBlockHub());

        // A line that starts with an icon character instead of ⏣ is also taken as the location.
        sidebar("SKYBLOCK", "Bits: 200", "\uE001 The Park");
        assertEquals("the park", OriaAreas.locationLine(minecraft));

        // With no marker at all, a known area name is still recognised.
        sidebar("SKYBLOCK", "Objective", "Dwarven Mines");
        assertEquals("dwarven mines", OriaAreas.locationLine(minecraft));
        assertTrue(OriaAreas.isDwarvenMines());

        sidebar("SKYBLOCK", "⏣ The Garden");
        assertTrue(OriaAreas.isGarden());
    }

    @Test
    void aZoneStaysFor80RefreshesOnceTheSidebarLosesIt() {
        sidebar("SKYBLOCK", "⏣ Village");
        // Eighty refreshes without a location line all keep "village"; the eighty-first, below,
        // clears it.
        for (int i = 0; i < 80; i++) {
            sidebar("SKYBLOCK", "Purse: 1,000");
            assertEquals("village", OriaAreas.locationLine(minecraft));
        }
        sidebar("SKYBLOCK", "Purse: 1,000");
        assertEquals("", OriaAreas.locationLine(minecraft));
        assertTrue(OriaAreas.isSkyBlock(minecraft), "the title still says SkyBlock");

        // A sidebar titled other than SkyBlock ends SkyBlock detection.
        sidebar("HYPIXEL", "Rank: MVP");
        assertFalse(OriaAreas.isSkyBlock(minecraft));
    }

    @Test
    void allowsZoneMatchesTheZoneDungeonsAndCrystalHollows() {
        sidebar("SKYBLOCK", "⏣ Village");
        assertTrue(OriaAreas.allowsZone(null, null, false));
        assertTrue(OriaAreas.allowsZone("local", "Anywhere", false));
        assertTrue(OriaAreas.allowsZone("hub", "Hub · farming", false));
        // In the hub, a zone that belongs to another area is held back.
        assertFalse(OriaAreas.allowsZone("combat_1", "Spider's Den", false));
        assertTrue(OriaAreas.allowsZone("fishing", "Fishing", false), "activity zones go anywhere on SkyBlock");
        // The f7 zone, with the last argument true, is refused outside the Catacombs and allowed
        // once the sidebar names the F7 floor.
        assertFalse(OriaAreas.allowsZone("f7", "Floor 7", true));

        sidebar("SKYBLOCK", "⏣ The Catacombs (F7)");
        assertTrue(OriaAreas.allowsZone("f7", "Floor 7", true));

        // Goblin Holdout counts as the Crystal Hollows, which allows the crystal_hollows zone and
        // refuses a Dwarven Mines one.
        sidebar("SKYBLOCK", "⏣ Goblin Holdout");
        assertTrue(OriaAreas.isCrystalHollows(minecraft));
        assertTrue(OriaAreas.allowsZone("crystal_hollows", "Crystal Hollows", false));
        assertFalse(OriaAreas.allowsZone("mining_3", "Dwarven Mines", false));

        sidebar("SKYBLOCK", "⏣ Jungle Island");
        assertFalse(OriaAreas.isCrystalHollows(minecraft), "the Park's Jungle Island is not the Hollows' jungle");

        // A disconnect followed by a refresh drops the remembered zone immediately, without the
        // 80-refresh hold.
        minecraft.disconnect();
        OriaAreas.refresh(minecraft);
        assertEquals("", OriaAreas.locationLine(minecraft));
        assertTrue(OriaAreas.allowsZone("combat_1", "Spider's Den", false), "no zone known: nothing is held back");
    }
}
