package fr.syvara.panel.client;

import fr.syvara.panel.api.OriaAreas;
import fr.syvara.panel.api.PanelRegistry;
import fr.syvara.panel.api.PanelSectionEntrypoint;
import fr.syvara.panel.compat.McCompat;
import fr.syvara.panel.network.ApiClient;
import fr.syvara.panel.sync.AutoSync;
import fr.syvara.panel.updater.ModUpdater;
import fr.syvara.panel.updater.UpdateNoticeScreen;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OriaPanelClient implements ClientModInitializer {
    public static final String MOD_ID = "oria-panel";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    public static PanelConfig CONFIG;
    public static ApiClient API;

    /** Config du panel ; chargée depuis le disque si pas encore initialisée. */
    public static PanelConfig getConfig() {
        // Before init, each call reads the file again and returns a new instance that is not
        // stored in CONFIG. load() also rewrites the file.
        return CONFIG != null ? CONFIG : PanelConfig.load();
    }

    @Override
    public void onInitializeClient() {
        // Must run before PanelConfig.load(), which creates oria-panel.json, and that file's
        // existence disables the migration.
        ConfigMigration.run();
        ModUpdater.purgeStaleJars();
        CONFIG = PanelConfig.load();
        // The ApiClient receives the same PanelConfig instance held in CONFIG.
        API = new ApiClient(CONFIG);
        // Charge les traductions tôt.
        OriaLang.reload();
        // Sync auto vers l'API.
        AutoSync.register();
        loadGuestSections();
        // /o, /oria and /oriatest commands.
        registerPanelCommands();

        ClientTickEvents.START_CLIENT_TICK.register(minecraft -> {
            OriaAreas.refresh(minecraft);
            AutoSync.onClientTick(minecraft);
            // Update checker, then — once, on the title screen or in a world
            // (not on top of another screen) — the update notice.
            ModUpdater.tick(minecraft);
            maybeOpenUpdateNotice(minecraft);
        });
        LOGGER.info("Oria Panel loaded");
    }

    /** Opens the update notice once a candidate is ready and the user is on the
     *  title screen or in a world — without interrupting another menu/panel. */
    private static void maybeOpenUpdateNotice(Minecraft minecraft) {
        // Only runs while no overlay is shown and the updater has a notice pending.
        if (McCompat.hasOverlay() || !ModUpdater.shouldOpenNotice()) return;
        Screen current = McCompat.screen();
        if (current instanceof UpdateNoticeScreen) return; // already showing
        boolean onTitle = current instanceof TitleScreen;
        boolean inWorld = current == null && minecraft.level != null;
        if (!onTitle && !inWorld) return; // other menu / panel: wait for title or world
        // Marked before the screen opens so the next tick does not offer it again.
        ModUpdater.markOffered();
        McCompat.setScreen(new UpdateNoticeScreen(current));
    }

    private void loadGuestSections() {
        List<PanelSectionEntrypoint> entrypoints = FabricLoader.getInstance()
                .getEntrypoints(MOD_ID, PanelSectionEntrypoint.class);
        for (PanelSectionEntrypoint ep : entrypoints) {
            try {
                ep.registerSections();
            } catch (Throwable t) {
                LOGGER.warn("Failed to load panel sections from {}: {}", ep.getClass().getName(), t.toString());
            }
        }
        LOGGER.info("Oria panel sections registered: {}", PanelRegistry.all().size());
    }

    private void registerPanelCommands() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // /o and /oria toggle the panel.
            dispatcher.register(ClientCommands.literal("o").executes(ctx -> togglePanel()));
            dispatcher.register(ClientCommands.literal("oria").executes(ctx -> togglePanel()));
            // Font test sheet.
            dispatcher.register(ClientCommands.literal("oriatest").executes(ctx -> openFontTest()));
        });
    }

    private static int openFontTest() {
        // Deferred to the client thread's task queue so the screen is set after command handling
        // returns.
        Minecraft.getInstance().execute(() -> McCompat.setScreen(new OriaFontTestScreen()));
        // Brigadier success result.
        return 1;
    }

    private static int togglePanel() {
        Minecraft client = Minecraft.getInstance();
        client.execute(() -> {
            if (McCompat.screen() instanceof OriaPanelScreen) {
                McCompat.setScreen(null);
            } else {
                // The current screen is handed to the panel along with the config.
                McCompat.setScreen(new OriaPanelScreen(getConfig(), McCompat.screen()));
            }
        });
        return 1;
    }
}
