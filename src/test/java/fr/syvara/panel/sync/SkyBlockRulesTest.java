/*
 * Checks SkyBlockDetector and SkyBlockItems on a bare client. Hypixel is told by the server host,
 * SkyBlock by the sidebar, and auto-sync by Hypixel alone. Item ids come from custom data, then
 * pet info, then lore, then the shown name.
 */
package fr.syvara.panel.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemLore;

import org.junit.jupiter.api.Test;

class SkyBlockRulesTest {
    @Test
    void hypixelAndSkyBlockAreToldFromTheServerAndTheSidebar() {
        Minecraft minecraft = new Minecraft("Steve");
        minecraft.joinServer("play.example.org");
        // Off Hypixel and with no sidebar, sync is off and the zone reads unknown.
        assertFalse(SkyBlockDetector.shouldAutoSync(minecraft));
        assertEquals("unknown", SkyBlockDetector.zoneLabel(minecraft));

        minecraft.level.getScoreboard().showSidebar("§e§lBED WARS", List.of("Map: Lighthouse"));
        assertFalse(SkyBlockDetector.isOnHypixel(minecraft));
        // The zone label is the sidebar title with its § formatting codes removed.
        assertEquals("BED WARS", SkyBlockDetector.zoneLabel(minecraft));

        minecraft.level.getScoreboard().showSidebar("§e§lCOOP", List.of("§6Purse: 120"));
        // The purse line counts even though the server is not Hypixel, so isOnSkyBlock goes by the
        // sidebar only.
        assertTrue(SkyBlockDetector.isOnSkyBlock(minecraft), "a purse line is SkyBlock's");

        minecraft.joinServer("mc.Hypixel.net");
        // The host match ignores case.
        assertTrue(SkyBlockDetector.isOnHypixel(minecraft));
        assertFalse(SkyBlockDetector.isOnSkyBlock(minecraft), "no sidebar yet");
        // shouldAutoSync needs Hypixel only: it is true here with no SkyBlock sidebar.
        assertTrue(SkyBlockDetector.shouldAutoSync(minecraft));
    }

    @Test
    void resolveIdReadsExtraAttributesThenThePetThenTheLoreThenTheName() {
        assertEquals("HYPERION", SkyBlockItems.resolveId(item(extra("HYPERION", null), null, "§dHeroic Hyperion")));
        // A PET id takes its type from petInfo and gains _PET. A type already ending in pet is
        // upper-cased but not suffixed again, and an empty petInfo leaves plain PET.
        assertEquals("ENDER_DRAGON_PET", SkyBlockItems.resolveId(item(extra("PET", "{\"type\":\"ENDER_DRAGON\"}"), null, "Pet")));
        assertEquals("BEE_PET", SkyBlockItems.resolveId(item(extra("PET", "{\"type\": \"bee_pet\"}"), null, "Pet")));
        assertEquals("PET", SkyBlockItems.resolveId(item(extra("PET", "{}"), null, "Pet")));
        // With no custom data, an ID line in the lore is used, upper-cased with dashes turned to
        // underscores. With neither, the name without its colour code is used, even though the
        // stack underneath is stone.
        assertEquals("DARK_CLAYMORE", SkyBlockItems.resolveId(item(null, "§8ID: dark-claymore", "Claymore")));
        assertEquals("GOLDEN_APPLE", SkyBlockItems.resolveId(item(null, null, "§6Golden Apple")));
        // A plain stack with no custom data, lore or custom name still resolves to DIAMOND_SWORD.
        assertEquals("DIAMOND_SWORD", SkyBlockItems.resolveId(new ItemStack(new Item("minecraft:diamond_sword"), 1)));
    }

    private static CompoundTag extra(String id, String petInfo) {
        CompoundTag extra = new CompoundTag();
        extra.putString("id", id);
        if (petInfo != null) {
            extra.putString("petInfo", petInfo);
        }
        CompoundTag tag = new CompoundTag();
        tag.put("ExtraAttributes", extra);
        return tag;
    }

    /**
     * The base is stone, so a STONE result would mean every other source was skipped. The lore's
     * ID line comes second, which shows it need not be the first line.
     */
    private static ItemStack item(CompoundTag tag, String loreLine, String name) {
        ItemStack stack = new ItemStack(new Item("minecraft:stone"), 1);
        if (tag != null) {
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
        if (loreLine != null) {
            stack.set(DataComponents.LORE, new ItemLore(List.of(Component.literal("§7Damage: +10"), Component.literal(loreLine))));
        }
        stack.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        return stack;
    }
}
