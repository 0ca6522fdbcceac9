/*
 * Snapshots the player's items and zone into a JSON body on the calling thread, then posts it on a
 * background task. After the post it switches to the client thread to store any fishing level
 * returned, report the outcome to AutoSync.noteFinished and run the optional callback. Building
 * the body before going async means the background task touches only the finished JSON, not game
 * objects.
 */
package fr.syvara.panel.sync;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fr.syvara.panel.client.OriaPanelClient;
import fr.syvara.panel.network.ApiClient;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Collecte l'état du joueur (inventaire, armure, zone) et l'envoie à l'API
 * de façon asynchrone.
 */
public final class ClientStateCollector {

    private ClientStateCollector() {}

    /** Sync async sans callback. */
    public static void syncAsync(Minecraft client, ApiClient api) {
        syncAsync(client, api, null);
    }

    /**
     * Sync async avec callback exécuté sur le thread client.
     */
    public static void syncAsync(Minecraft client, ApiClient api, Consumer<Boolean> onDone) {
        // With no player the callback gets false at once, on the calling thread, and noteFinished
        // is not called.
        if (client.player == null) {
            if (onDone != null) onDone.accept(false);
            return;
        }

        final JsonArray inventory = new JsonArray();
        final JsonArray armor = new JsonArray();

        Inventory inv = client.player.getInventory();
        // Main slots only, less the held one: armour, off hand and main hand are added below.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack stack = inv.getItem(i);
            // The selected slot is skipped because the main-hand item is added below as equipped,
            // which would otherwise list it twice.
            if (!stack.isEmpty() && i != inv.getSelectedSlot()) {
                inventory.add(itemJson(stack, false));
            }
        }
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = client.player.getItemBySlot(slot);
            if (!stack.isEmpty()) {
                armor.add(itemJson(stack, true));
            }
        }
        // Main-hand and off-hand items go into the inventory array but are flagged as equipped.
        ItemStack main = client.player.getMainHandItem();
        if (!main.isEmpty()) {
            inventory.add(itemJson(main, true));
        }
        ItemStack off = client.player.getOffhandItem();
        if (!off.isEmpty()) {
            inventory.add(itemJson(off, true));
        }

        JsonObject body = new JsonObject();
        body.addProperty("username", client.player.getGameProfile().name());
        // Sends the stored level; the response may replace it below.
        body.addProperty("fishingLevel", OriaPanelClient.CONFIG.lastFishingLevel);
        body.addProperty("zone", SkyBlockDetector.zoneLabel(client));
        body.addProperty("onSkyBlock", SkyBlockDetector.isOnSkyBlock(client));
        body.add("inventory", inventory);
        body.add("armor", armor);

        CompletableFuture.runAsync(() -> {
            boolean ok = false;
            String error = "";
            Integer fishingFromApi = null;
            try {
                JsonObject stateRes = api.postClientState(body.toString());
                // Only a present, non-null, positive level is taken; 0 or a negative value keeps
                // the stored one.
                if (stateRes.has("fishingLevel") && !stateRes.get("fishingLevel").isJsonNull()) {
                    int level = stateRes.get("fishingLevel").getAsInt();
                    if (level > 0) {
                        fishingFromApi = level;
                    }
                }
                ok = true;
            } catch (Exception e) {
                OriaPanelClient.LOGGER.warn("Sync failed: {}", e.toString());
                // Any failure, including a response that cannot be read, becomes the error text,
                // falling back to toString when the message is null.
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            final boolean success = ok;
            final String err = error;
            final Integer level = fishingFromApi;
            // Config writes, AutoSync status and the callback all run through client.execute, so
            // they happen on the client thread.
            client.execute(() -> {
                if (level != null) {
                    OriaPanelClient.CONFIG.lastFishingLevel = level;
                    OriaPanelClient.CONFIG.save();
                }
                AutoSync.noteFinished(success, err);
                if (onDone != null) onDone.accept(success);
            });
        });
    }

    /**
     * Head-to-feet order, which sets the order of the armor array.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };

    private static JsonObject itemJson(ItemStack stack, boolean equipped) {
        JsonObject obj = new JsonObject();
        obj.addProperty("id", SkyBlockItems.resolveId(stack));
        obj.addProperty("name", SkyBlockItems.displayName(stack));
        obj.addProperty("count", stack.getCount());
        obj.addProperty("equipped", equipped);
        return obj;
    }
}
