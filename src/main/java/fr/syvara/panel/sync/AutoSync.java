/*
 * Uploads the player's state to the panel API in the background while the client looks to be on
 * Hypixel or SkyBlock. Connection events reset the shared static state and arm a join countdown.
 * Each onClientTick call turns several triggers into requestApiSync calls: the countdown ending,
 * becoming active, closing a screen, a changed fingerprint every 20 ticks, and a periodic timer.
 * requestApiSync limits non-forced requests to one in flight with a minimum gap. Its callback
 * recomputes the dirty flag, and noteFinished records the status the getters expose.
 */
package fr.syvara.panel.sync;

import fr.syvara.panel.client.OriaPanelClient;
import fr.syvara.panel.compat.McCompat;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Sync API en arrière-plan sur SkyBlock/Hypixel.
 */
public final class AutoSync {

    /**
     * 300 ticks; at 50 ms per tick that is 15000 ms, the same figure used for nextDueAtMs.
     */
    private static final int API_PERIODIC_TICKS = 300; 
    /**
     * Minimum milliseconds between the starts of two non-forced requests.
     */
    private static final long MIN_API_GAP_MS = 2500;
    /**
     * Ticks to wait after joining before the forced first sync; 40 ticks is 2 s at 50 ms per tick.
     */
    private static final int JOIN_DELAY_TICKS = 40;

    /**
     * Previous tick's shouldAutoSync result, kept to detect the switch from inactive to active.
     */
    private static boolean wasActive;
    /**
     * Set whenever state may differ from the last upload; the tick loop keeps retrying while it is
     * set and nothing is in flight.
     */
    private static boolean apiDirty;
    private static String lastApiFingerprint = "";
    private static long lastApiSyncAt;
    private static volatile boolean apiInFlight;
    private static volatile long lastSuccessAtMs;
    /**
     * Set only when a request finishes, to 15 s after that moment; stays 0 until then.
     */
    private static volatile long nextDueAtMs;
    private static volatile String lastError = "";
    private static volatile boolean lastWasError;
    /**
     * Counts only ticks with a player and connection; drives the every-20 and every-300 checks.
     */
    private static int tick;
    /**
     * -1 means no countdown is pending.
     */
    private static int joinCountdown = -1;
    /**
     * Whether a screen was open last tick, used to spot the moment a screen closes.
     */
    private static boolean hadScreen;

    private AutoSync() {}

    public static void register() {
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            joinCountdown = JOIN_DELAY_TICKS;
            apiDirty = true;
            lastApiFingerprint = "";
            wasActive = false;

            OriaPanelClient.LOGGER.info("Joined server — scheduled API sync");
        });

        // Clearing apiInFlight here keeps a request from the old session from blocking throttled
        // requests in the next one.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            wasActive = false;
            apiDirty = false;
            lastApiFingerprint = "";
            joinCountdown = -1;
            apiInFlight = false;
        });
    }

    public static void onClientTick(Minecraft client) {
        // Resetting wasActive means the next session's first active tick counts as becoming active
        // and forces a sync.
        if (client.player == null || client.getConnection() == null) {
            wasActive = false;
            return;
        }

        tick++;

        if (!OriaPanelClient.CONFIG.hasSession()) {
            return;
        }

        // Still tracks wasActive while disabled, so turning auto-sync on while already active does
        // not fire the becoming-active sync. The join countdown does not advance meanwhile.
        if (!OriaPanelClient.CONFIG.autoSyncEnabled) {
            wasActive = SkyBlockDetector.shouldAutoSync(client);
            return;
        }

        // This runs before the activity check, so the join sync is forced even on servers that
        // never count as active.
        if (joinCountdown > 0) {
            joinCountdown--;
            if (joinCountdown == 0) {
                apiDirty = true;
                requestApiSync(client, true);
            }
        }

        boolean active = SkyBlockDetector.shouldAutoSync(client);
        if (active && !wasActive) {
            OriaPanelClient.LOGGER.info("SkyBlock/Hypixel — background API sync");
            apiDirty = true;
            requestApiSync(client, true);
        }
        wasActive = active;
        if (!active) return;

        boolean hasScreen = McCompat.screen() != null;
        // Closing a screen, such as the inventory, marks state dirty because items may have moved.
        if (hadScreen && !hasScreen) {
            apiDirty = true;
            requestApiSync(client, false);
        }
        hadScreen = hasScreen;

        // The fingerprint is rebuilt only once per 20 counted ticks to limit the work.
        if (tick % 20 == 0) {
            String fp = apiFingerprint(client);
            if (!fp.equals(lastApiFingerprint)) {
                apiDirty = true;
                requestApiSync(client, false);
            }
        }

        if (tick % API_PERIODIC_TICKS == 0) {
            apiDirty = true;
            requestApiSync(client, false);
        }

        // Retry path: a dirty flag left after a failure or a throttled call is resent here once
        // the 2500 ms gap has passed.
        if (apiDirty && !apiInFlight) {
            requestApiSync(client, false);
        }
    }

    /**
     * Non-forced calls return while a request is in flight or less than 2500 ms after the last
     * start (last at 10000, now 11000: 1000 < 2500, skipped). Forced calls bypass both checks.
     */
    private static void requestApiSync(Minecraft client, boolean force) {
        long now = System.currentTimeMillis();
        if (!force && (apiInFlight || now - lastApiSyncAt < MIN_API_GAP_MS)) {
            return;
        }
        if (client.player == null) return;

        apiInFlight = true;
        lastApiSyncAt = now;
        // Captured before the upload so the callback can tell whether items changed while it ran.
        String fpAtStart = apiFingerprint(client);

        // On success the captured fingerprint becomes the baseline, and the state stays dirty only
        // if the live fingerprint differs from it. On failure it stays dirty so the tick loop
        // retries.
        ClientStateCollector.syncAsync(client, OriaPanelClient.API, success -> {
            apiInFlight = false;
            nextDueAtMs = System.currentTimeMillis() + API_PERIODIC_TICKS * 50L;
            if (success) {
                lastApiFingerprint = fpAtStart;
                String nowFp = apiFingerprint(Minecraft.getInstance());
                apiDirty = !nowFp.equals(fpAtStart);
            } else {
                apiDirty = true;
            }
        });
    }

    /**
     * Unlike the forced tick triggers, a manual request is refused while another is in flight or
     * without a session.
     */
    public static void requestManual() {
        Minecraft client = Minecraft.getInstance();
        if (client == null || !OriaPanelClient.CONFIG.hasSession() || apiInFlight) return;
        requestApiSync(client, true);
    }

    /**
     * A failure keeps the previous lastSuccessAtMs; a null error message is stored as empty.
     */
    public static void noteFinished(boolean success, String error) {
        if (success) {
            lastSuccessAtMs = System.currentTimeMillis();
            lastError = "";
            lastWasError = false;
        } else {
            lastError = error == null ? "" : error;
            lastWasError = true;
        }
    }

    public static long lastSuccessAtMs() { return lastSuccessAtMs; }
    public static String lastError() { return lastError == null ? "" : lastError; }
    public static boolean lastWasError() { return lastWasError; }
    public static boolean isInFlight() { return apiInFlight; }

    /**
     * Clamped at 0, so it reads 0 before any request has finished and once the due time has
     * passed.
     */
    public static long nextDueInMs() {
        return Math.max(0L, nextDueAtMs - System.currentTimeMillis());
    }

    /**
     * Builds a string used only for equality. It joins kind, item id and count for each non-empty
     * stack, in slot order, then the sidebar zone label, so a zone change also counts as a change.
     */
    private static String apiFingerprint(Minecraft client) {
        if (client.player == null) return "";
        StringBuilder sb = new StringBuilder(768);
        Inventory inv = client.player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            appendStack(sb, inv.getItem(i) , 'I');
        }
        for (EquipmentSlot slot : new EquipmentSlot[] {
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
        }) {
            appendStack(sb, client.player.getItemBySlot(slot), 'A');
        }
        appendStack(sb, client.player.getMainHandItem(), 'M');
        appendStack(sb, client.player.getOffhandItem(), 'O');
        sb.append("|z:").append(SkyBlockDetector.zoneLabel(client));
        return sb.toString();
    }

    private static void appendStack(StringBuilder sb, ItemStack stack, char kind) {
        // Empty stacks add nothing and no slot index is written. Moving one item into an empty
        // slot leaves the string unchanged, while swapping two different items changes the order
        // and so the string.
        if (stack.isEmpty()) return;
        sb.append(kind).append(':').append(SkyBlockItems.resolveId(stack))
                .append('x').append(stack.getCount()).append(';');
    }
}
