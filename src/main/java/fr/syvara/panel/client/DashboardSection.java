/*
 * Paints the dashboard landing section each frame in immediate mode. paint lays out a header with
 * a sync button, a row of three status cards (account, sync, zone), then a modules grid beside an
 * updates card, and returns the total height it used. Every paint call repositions and re-renders
 * the long-lived kit controls, appends them to the caller's focusables list, and rebuilds
 * tileHits, so mouseClicked always acts on the layout of the most recent paint. Link, unlink and
 * auto-sync write the shared config directly. Linking runs the network claim off-thread and posts
 * every result back through the client's execute.
 */
package fr.syvara.panel.client;

import fr.syvara.panel.api.ModuleRegistry;
import fr.syvara.panel.api.OriaAreas;
import fr.syvara.panel.api.OriaModule;
import fr.syvara.panel.compat.McCompat;
import fr.syvara.panel.sync.AutoSync;
import fr.syvara.panel.ui.OriaImages;
import fr.syvara.panel.ui.OriaText;
import fr.syvara.panel.ui.OriaTheme;
import fr.syvara.panel.ui.draw.OriaDraw;
import fr.syvara.panel.ui.kit.UiBadge;
import fr.syvara.panel.ui.kit.UiButton;
import fr.syvara.panel.ui.kit.UiCard;
import fr.syvara.panel.ui.kit.UiChip;
import fr.syvara.panel.ui.kit.UiNode;
import fr.syvara.panel.ui.kit.UiSwitch;
import fr.syvara.panel.ui.kit.UiTextField;
import fr.syvara.panel.ui.kit.UiTile;
import fr.syvara.panel.updater.ModUpdater;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.network.chat.Component;

import static fr.syvara.panel.ui.OriaText.OriaFont.BOLD;
import static fr.syvara.panel.ui.OriaText.OriaFont.EXTRABOLD;
import static fr.syvara.panel.ui.OriaText.OriaFont.MEDIUM;
import static fr.syvara.panel.ui.OriaText.OriaFont.MONO;
import static fr.syvara.panel.ui.OriaText.OriaFont.REGULAR;
import static fr.syvara.panel.ui.OriaText.OriaFont.SEMIBOLD;

/**
 * The "Dashboard" section — the panel's landing page and an integration overview.
 * Status cards (account · sync · SkyBlock zone) above the registered-modules grid and
 * the mod-update list. Every clickable element is a {@code UiButton}/{@code UiSwitch}/
 * {@code UiTextField}, so it picks up the hover bar, press state and focus ring from the
 * kit automatically.
 * <p>
 * Layout: a 3-card status row, a 3-wide module grid and a two-column lower row.
 */
final class DashboardSection {

    /**
     * Target of the open-site button, handed to the link confirmation screen rather than opened
     * directly.
     */
    private static final String SITE = "https://panel.example";
    /**
     * Packed colour for the rounded square drawn behind the player's initial in the account card.
     */
    private static final int AVATAR = 0xFF2B3A4D;
    /**
     * Background of the pin pill in the zone card, also used for module icon pills that are not
     * idle.
     */
    private static final int PIN_BG = 0xFF18232D;
    /**
     * Chip background used by drawStatusChip for the negative (unlinked) state.
     */
    private static final int ERR_BG = 0xFF2A1518;

    /**
     * Owning screen: tile clicks switch its section, and both confirmation dialogs return to it.
     */
    private final OriaPanelScreen host;
    /**
     * Shared config: its session decides which account branch is drawn, and link, unlink and the
     * auto-sync switch write and save it directly.
     */
    private final PanelConfig config;

    // ── account / status controls ────────────────────────────────────────────────────
    private final UiButton syncBtn = new UiButton(UiButton.Variant.SECONDARY, "", this::syncNow).icon("refresh");
    /**
     * Buttons are built once with empty labels; paint sets their labels from OriaLang every frame,
     * so a language change shows on the next paint.
     */
    private final UiButton openSiteBtn = new UiButton(UiButton.Variant.SECONDARY, "", this::openSite);
    private final UiButton unlinkBtn = new UiButton(UiButton.Variant.DANGER, "", this::confirmUnlink);
    private final UiButton linkBtn = new UiButton(UiButton.Variant.PRIMARY, "", this::doLink);
    /**
     * The field caps input at ten characters and doLink requires exactly ten; Enter runs the same
     * doLink as the link button.
     */
    private final UiTextField codeField = new UiTextField().maxLength(10).alnumUpper().onEnter(this::doLink);
    /**
     * Built in the constructor because its callback needs the config passed in there.
     */
    private final UiSwitch autoSwitch;

    // ── update controls ──────────────────────────────────────────────────────────────
    private final UiButton downloadBtn = new UiButton(UiButton.Variant.PRIMARY, "", ModUpdater::startUpdate);
    /**
     * Only rendered when no mod update is pending; disabled while a check is already running.
     */
    private final UiButton checkBtn = new UiButton(UiButton.Variant.SECONDARY, "", ModUpdater::checkNow);

    // ── per-module toggles, kept in sync each frame ──────────────────────────────────
    private final Map<String, UiSwitch> moduleSwitches = new LinkedHashMap<>();
    /**
     * Click rectangles for module tiles, rebuilt on every paint and read by mouseClicked.
     */
    private final List<TileHit> tileHits = new ArrayList<>();

    /**
     * Message under the link field; a blank value draws nothing. Written only on the client
     * thread.
     */
    private String linkStatus = "";
    /**
     * True from the start of a claim until its result is posted back; while set, the code field
     * and link button are disabled.
     */
    private boolean linking;

    DashboardSection(OriaPanelScreen host, PanelConfig config) {
        this.host = host;
        this.config = config;
        // The switch starts in the saved state, and each toggle writes and saves the config at
        // once.
        this.autoSwitch = new UiSwitch(config.autoSyncEnabled, on -> {
            config.autoSyncEnabled = on;
            config.save();
        });
    }

    // ── layout ───────────────────────────────────────────────────────────────────────

    /** Paints the whole section at on-screen {@code (x, y)} (panel coords) with width {@code w}. Returns the height used. */
    float paint(GuiGraphicsExtractor g, float mx, float my, float x, float y, float w, List<UiNode> focusables) {
        // Cleared first so rectangles from an earlier layout, or from modules since removed, stop
        // catching clicks.
        tileHits.clear();

        // page header
        OriaText.draw(g, OriaLang.get("oria.dashboard.title"), x, y, 11f, BOLD, OriaTheme.TEXT);
        OriaText.draw(g, OriaLang.get("oria.dashboard.subtitle"), x, y + 14f, 6.5f, REGULAR, OriaTheme.TEXT_HELP);
        boolean linked = config.hasSession();
        syncBtn.setLabel(OriaLang.get("oria.dashboard.sync"));
        // Sync needs a session and is blocked while a sync is already in flight, so repeated
        // presses cannot stack requests.
        syncBtn.setDisabled(!linked || AutoSync.isInFlight());
        // Label width plus 28 for icon and padding, never under 64; a 50-wide label gives 78.
        float syncW = Math.max(64f, OriaText.width(syncBtnLabel(), 7f, SEMIBOLD) + 28f);
        syncBtn.bounds(x + w - syncW, y, syncW, 17f);
        syncBtn.render(g, mx, my);
        focusables.add(syncBtn);
        float headerH = 22f;

        // row 1 — status cards
        float colGap = 7f;
        // Three equal columns sharing two 7-unit gaps; w = 400 gives (400 − 14) / 3 ≈ 128.7 each.
        float colW = (w - colGap * 2f) / 3f;
        float row1Y = y + headerH + 6f;
        float row1H = 100f;
        paintAccount(g, mx, my, x, row1Y, colW, row1H, focusables);
        paintSync(g, mx, my, x + colW + colGap, row1Y, colW, row1H, focusables);
        paintZone(g, mx, my, x + (colW + colGap) * 2f, row1Y, colW, row1H, focusables);

        // row 2 — modules grid + updates
        float row2Y = row1Y + row1H + colGap;
        // The modules card spans two columns plus the gap between them, so the updates card lines
        // up under the zone card.
        float modW = colW * 2f + colGap;
        float modH = modulesHeight(modW);
        float updH = updatesHeight(colW);
        // Both lower cards get the taller of the two content heights, with a floor of 88, so the
        // row bottoms match.
        float row2H = Math.max(88f, Math.max(modH, updH));
        paintModules(g, mx, my, x, row2Y, modW, row2H, focusables);
        paintUpdates(g, mx, my, x + modW + colGap, row2Y, colW, row2H, focusables);

        // Height from the section top to the bottom of row 2, plus a 4-unit margin.
        return (row2Y + row2H) - y + 4f;
    }

    /** Left click on a module tile body opens that module's section. */
    boolean mouseClicked(float mx, float my, int button) {
        // Only the left button is handled; other buttons fall through to the caller.
        if (button != 0) return false;
        for (TileHit hit : tileHits) {
            // Half-open bounds, so a point on a tile's right or bottom edge misses it.
            if (mx >= hit.x && mx < hit.x + hit.w && my >= hit.y && my < hit.y + hit.h) {
                // A hit tile with no section still consumes the click; it just does not navigate.
                if (hit.sectionId != null && !hit.sectionId.isBlank()) {
                    host.selectSection(hit.sectionId);
                }
                return true;
            }
        }
        return false;
    }

    // ── cards ────────────────────────────────────────────────────────────────────────

    private void paintAccount(GuiGraphicsExtractor g, float mx, float my, float x, float y, float w, float h,
                              List<UiNode> focusables) {
        UiCard.draw(g, x, y, w, h);
        float pad = 8f;
        OriaText.draw(g, OriaLang.get("oria.dashboard.card.account"), x + pad, y + pad, 7.5f, SEMIBOLD, OriaTheme.TEXT);
        boolean linked = config.hasSession();
        if (linked) {
            var mc = Minecraft.getInstance();
            var user = mc == null ? null : mc.getUser();
            String name = user == null ? "" : user.getName();
            // One upper-cased letter for the avatar, or "?" when no user name is available.
            String initial = name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase(java.util.Locale.ROOT);
            float rowY = y + 26f;
            OriaDraw.fillRound(g, x + pad, rowY, 22f, 22f, 5f, AVATAR);
            OriaText.drawIn(g, initial, x + pad, rowY, 22f, 22f, 9f, EXTRABOLD, OriaTheme.TEXT, true);
            OriaText.draw(g, OriaText.ellipsize(name, w - pad * 2f - 28f, 7f, MEDIUM), x + pad + 26f, rowY + 1f,
                    7f, MEDIUM, OriaTheme.TEXT);
            // Shows the stored uuid from config in shortened form via middleUuid, not the live
            // session's id.
            OriaText.draw(g, middleUuid(config.uuid), x + pad + 26f, rowY + 12f, 6f, MONO, OriaTheme.TEXT_MUTED);
            drawStatusChip(g, mx, my, x + w - pad - 28f, y + pad, OriaLang.get("oria.dashboard.linked"), true);
            // The divider sits 33 above the card bottom, just above the buttons placed at 25 above
            // it.
            OriaDraw.fillRound(g, x + pad, y + h - 33f, w - pad * 2f, 1f, 0f, OriaTheme.DIVIDER);
            openSiteBtn.setLabel(OriaLang.get("oria.dashboard.open_site"));
            unlinkBtn.setLabel(OriaLang.get("oria.dashboard.unlink"));
            float btnY = y + h - 25f;
            // The unlink button is sized to its label (at least 36); the site button takes the
            // remaining width minus a 4-unit gap.
            float unlinkW = Math.max(36f, OriaText.width(OriaLang.get("oria.dashboard.unlink"), 7f, SEMIBOLD) + 12f);
            float siteW = w - pad * 2f - unlinkW - 4f;
            openSiteBtn.bounds(x + pad, btnY, siteW, 17f);
            unlinkBtn.bounds(x + pad + siteW + 4f, btnY, unlinkW, 17f);
            openSiteBtn.render(g, mx, my);
            unlinkBtn.render(g, mx, my);
            focusables.add(openSiteBtn);
            focusables.add(unlinkBtn);
        } else {
            drawStatusChip(g, mx, my, x + pad, y + 26f, OriaLang.get("oria.dashboard.unlinked"), false);
            codeField.placeholder(OriaLang.get("oria.account.code_hint"));
            codeField.setDisabled(linking);
            linkBtn.setLabel(OriaLang.get("oria.dashboard.link"));
            // Link stays disabled until the field holds ten characters, the same length doLink
            // checks after trimming.
            linkBtn.setDisabled(linking || codeField.text().length() < 10);
            float fieldY = y + 44f;
            float linkW = Math.max(36f, OriaText.width(OriaLang.get("oria.dashboard.link"), 7f, SEMIBOLD) + 12f);
            codeField.bounds(x + pad, fieldY, w - pad * 2f - linkW - 4f, 17f);
            linkBtn.bounds(x + w - pad - linkW, fieldY, linkW, 17f);
            codeField.render(g, mx, my);
            linkBtn.render(g, mx, my);
            focusables.add(codeField);
            focusables.add(linkBtn);
            OriaText.draw(g, OriaLang.get("oria.dashboard.link_hint"), x + pad, y + 64f, 6f, REGULAR, OriaTheme.TEXT_MUTED);
            // Status text appears only in the unlinked branch; after a successful link the card
            // switches to the linked layout.
            if (!linkStatus.isBlank()) {
                OriaText.draw(g, OriaText.ellipsize(linkStatus, w - pad * 2f, 6f, REGULAR),
                        x + pad, y + 78f, 6f, REGULAR, OriaTheme.VALUE);
            }
        }
    }

    private void paintSync(GuiGraphicsExtractor g, float mx, float my, float x, float y, float w, float h,
                           List<UiNode> focusables) {
        UiCard.draw(g, x, y, w, h);
        float pad = 8f;
        OriaText.draw(g, OriaLang.get("oria.dashboard.card.sync"), x + pad, y + pad, 7.5f, SEMIBOLD, OriaTheme.TEXT);

        // mode chip (top-right)
        boolean auto = config.autoSyncEnabled;
        String chipLabel = OriaLang.get(auto ? "oria.dashboard.auto" : "oria.dashboard.manual");
        UiChip mode = new UiChip(chipLabel, auto, null).dot(auto ? OriaTheme.OK : OriaTheme.OFF);
        // The chip width is capped so at least 50 units remain for the card title on its left.
        float chipW = Math.min(w - pad * 2f - 50f, mode.preferredWidth());
        mode.bounds(x + w - pad - chipW, y + pad, chipW, 12f);
        mode.render(g, mx, my);

        // big status
        int statusColor = OriaTheme.VALUE;
        String statusText;
        // Priority: in-flight, then last error, then never synced, then time since the last
        // success.
        if (AutoSync.isInFlight()) {
            statusText = OriaLang.get("oria.dashboard.sending");
            statusColor = OriaTheme.ACCENT;
        } else if (AutoSync.lastWasError()) {
            statusText = OriaLang.get("oria.dashboard.fail");
            statusColor = OriaTheme.ERR;
        } else if (AutoSync.lastSuccessAtMs() <= 0L) {
            statusText = OriaLang.get("oria.dashboard.never");
        } else {
            // Clamped at zero in case the clock moved backwards since the last success.
            long ago = Math.max(0L, System.currentTimeMillis() - AutoSync.lastSuccessAtMs());
            // 45,300 ms shows 45 s; 500 ms is floored up to 1 s; 150,000 ms shows 2 min.
            if (ago < 60_000L) {
                statusText = OriaLang.get("oria.dashboard.ago_s", Math.max(1L, ago / 1000L));
            } else {
                statusText = OriaLang.get("oria.dashboard.ago_min", Math.max(1L, ago / 60_000L));
            }
        }
        OriaText.draw(g, statusText, x + pad, y + 28f, 13f, MONO, statusColor);

        // help line
        String help;
        // Help priority: no session, then the concrete error text when one exists, then the
        // countdown when auto-sync is on, else the base text.
        if (!config.hasSession()) help = OriaLang.get("oria.dashboard.sync_need_link");
        else if (AutoSync.lastWasError() && !AutoSync.lastError().isBlank()) help = AutoSync.lastError();
        else if (config.autoSyncEnabled) help = OriaLang.get("oria.dashboard.sync_help",
                Math.max(1L, (AutoSync.nextDueInMs() + 999L) / 1000L));
        else help = OriaLang.get("oria.dashboard.sync_help_base");
        // Hint is drawn on a single line, cut to the inner card width.
        OriaText.draw(g, wrapHint(help, w - pad * 2f), x + pad, y + 48f, 6f, REGULAR, OriaTheme.TEXT_MUTED);

        // auto-sync toggle row (bottom)
        OriaText.drawIn(g, OriaLang.get("oria.dashboard.card.autosync"), x + pad, y + h - 22f,
                w - pad * 2f - 24f, 14f, 6f, REGULAR, OriaTheme.TEXT_SOFT, false);
        // Re-synced every frame because the config flag can change outside this switch.
        autoSwitch.setOn(config.autoSyncEnabled);
        autoSwitch.bounds(x + w - pad - 20f, y + h - 19f, 20f, 11f);
        autoSwitch.render(g, mx, my);
        focusables.add(autoSwitch);
    }

    private void paintZone(GuiGraphicsExtractor g, float mx, float my, float x, float y, float w, float h,
                           List<UiNode> focusables) {
        UiCard.draw(g, x, y, w, h);
        float pad = 8f;
        OriaText.draw(g, OriaLang.get("oria.dashboard.card.zone"), x + pad, y + pad, 7.5f, SEMIBOLD, OriaTheme.TEXT);

        var mc = Minecraft.getInstance();
        String zone = OriaAreas.locationLine(mc);
        // A null or blank location falls back to the unknown label; otherwise the line is
        // title-cased.
        String zoneLabel = (zone == null || zone.isBlank())
                ? OriaLang.get("oria.dashboard.zone.unknown") : titleCase(zone);
        boolean onSky = OriaAreas.isSkyBlock(mc);
        String sub = onSky ? OriaLang.get("oria.dashboard.zone.skyblock")
                : OriaLang.get("oria.dashboard.zone.off_skyblock");

        float rowY = y + 26f;
        OriaDraw.fillRound(g, x + pad, rowY, 16f, 16f, 4f, PIN_BG);
        OriaImages.draw(g, "panel/icon/pin.png", x + pad + 3.5f, rowY + 3.5f, 9f, 9f, OriaTheme.ACCENT);
        OriaText.draw(g, OriaText.ellipsize(zoneLabel, w - pad * 2f - 22f, 8f, SEMIBOLD),
                x + pad + 20f, rowY + 1f, 8f, SEMIBOLD, OriaTheme.TEXT);
        OriaText.draw(g, sub, x + pad + 20f, rowY + 11f, 6f, REGULAR, OriaTheme.TEXT_MUTED);

        // module presence chips
        float chipX = x + pad;
        float chipY = y + 50f;
        float maxX = x + w - pad;
        // Chips for enabled modules only, flowing left to right and wrapping onto 16-unit rows.
        for (OriaModule module : ModuleRegistry.all()) {
            if (!module.isEnabled()) continue;
            String label = module.isActiveHere() ? moduleLabel(module)
                    : OriaLang.get("oria.dashboard.idle_chip", moduleLabel(module));
            UiChip chip = new UiChip(label, false, null).dot(module.isActiveHere() ? OriaTheme.OK : OriaTheme.OFF);
            // Width capped at the card's inner width so a single long label cannot spill out.
            float chipW = Math.min(maxX - x - pad, chip.preferredWidth());
            // Wraps only when the chip is not already at the row start, so an overlong chip gets
            // its own row instead of looping.
            if (chipX + chipW > maxX && chipX > x + pad) { chipX = x + pad; chipY += 16f; }
            // Stops once a chip would cross 6 units above the bottom; with h = 100, rows at +50,
            // +66 and +82 fit (82 + 12 = 94) and +98 does not.
            if (chipY + 12f > y + h - 6f) break;
            chip.bounds(chipX, chipY, chipW, 12f);
            chip.render(g, mx, my);
            chipX += chipW + 4f;
        }
    }

    private void paintModules(GuiGraphicsExtractor g, float mx, float my, float x, float y, float w, float h,
                              List<UiNode> focusables) {
        UiCard.draw(g, x, y, w, h);
        float pad = 8f;
        OriaText.draw(g, OriaLang.get("oria.dashboard.card.modules"), x + pad, y + pad, 7.5f, SEMIBOLD, OriaTheme.TEXT);

        List<OriaModule> modules = ModuleRegistry.all();
        int on = 0;
        // Counts enabled modules for the "on of total" label; the grid itself shows every
        // registered module.
        for (OriaModule m : modules) if (m.isEnabled()) on++;
        String count = OriaLang.get("oria.dashboard.modules_count", on, modules.size());
        float countW = OriaText.width(count, 6f, REGULAR);
        OriaText.draw(g, count, x + w - pad - countW, y + pad + 1f, 6f, REGULAR, OriaTheme.TEXT_MUTED);

        // With no modules, only the empty texts are drawn and no tile hits or switches are added.
        if (modules.isEmpty()) {
            OriaText.draw(g, OriaLang.get("oria.dashboard.modules_empty"), x + pad, y + 32f, 7f, MEDIUM, OriaTheme.TEXT_SOFT);
            OriaText.draw(g, OriaLang.get("oria.dashboard.modules_empty_hint"), x + pad, y + 46f, 6f, REGULAR, OriaTheme.TEXT_MUTED);
            return;
        }

        float inner = w - pad * 2f;
        float tileGap = 5f;
        // Three columns sharing two 5-unit gaps inside the padded width.
        float tileW = (inner - tileGap * 2f) / 3f; // 3 columns
        float tileH = 30f;
        float tileY0 = y + 26f;

        int i = 0;
        // drop toggles for modules that no longer exist
        moduleSwitches.keySet().removeIf(id -> modules.stream().noneMatch(m -> m.id().equals(id)));
        for (OriaModule module : modules) {
            // Position i maps to the grid row-major; i = 4 is column 1, row 1.
            int col = i % 3;
            int row = i / 3;
            float tx = x + pad + col * (tileW + tileGap);
            float ty = tileY0 + row * (tileH + tileGap);
            // Idle means enabled but not active here; disabled modules are never shown as idle.
            boolean idle = module.isEnabled() && !module.isActiveHere();
            UiTile.draw(g, tx, ty, tileW, tileH);

            // icon pill
            int iconBg = idle ? OriaTheme.WARN_BG : PIN_BG;
            int iconColor = idle ? OriaTheme.WARN_TEXT : OriaTheme.ACCENT;
            OriaDraw.fillRound(g, tx + 6f, ty + 7f, 16f, 16f, 4f, iconBg);
            String icon = iconName(module);
            if (icon != null) OriaImages.draw(g, "panel/icon/" + icon + ".png", tx + 9.5f, ty + 10.5f, 9f, 9f, iconColor);

            // name
            String name = OriaText.ellipsize(moduleLabel(module), tileW - 50f, 7f, MEDIUM);
            OriaText.draw(g, name, tx + 26f, ty + 6f, 7f, MEDIUM, OriaTheme.TEXT);
            // status
            String status = moduleStatus(module);
            // Status text containing any digit is drawn in the mono font so numbers line up.
            boolean monoStatus = status.chars().anyMatch(Character::isDigit);
            OriaText.draw(g, OriaText.ellipsize(status, tileW - 50f, 6f, monoStatus ? MONO : REGULAR),
                    tx + 26f, ty + 16f, 6f, monoStatus ? MONO : REGULAR, idle ? OriaTheme.WARN_TEXT : OriaTheme.TEXT_MUTED);

            // toggle (right)
            UiSwitch sw = moduleSwitches.computeIfAbsent(module.id(), id -> new UiSwitch(module.isEnabled(),
                    v -> { if (module.setEnabled() != null) module.setEnabled().accept(v); }));
            sw.setOn(module.isEnabled()); // keep in sync if it was changed elsewhere
            // Switch pinned to the tile's right side; the hit rectangle added below stops 28 units
            // short of the right edge, so switch clicks do not open the section.
            sw.bounds(tx + tileW - 26f, ty + 9.5f, 20f, 11f);
            sw.render(g, mx, my);
            focusables.add(sw);

            // click on the tile body (not the switch) → open the module's section
            tileHits.add(new TileHit(tx, ty, tileW - 28f, tileH, module.sectionId()));
            // Incremented only here, so the grid position follows the registry order.
            i++;
        }
    }

    private void paintUpdates(GuiGraphicsExtractor g, float mx, float my, float x, float y, float w, float h,
                              List<UiNode> focusables) {
        UiCard.draw(g, x, y, w, h);
        float pad = 8f;
        OriaText.draw(g, OriaLang.get("oria.dashboard.card.updates"), x + pad, y + pad, 7.5f, SEMIBOLD, OriaTheme.TEXT);

        var pending = ModUpdater.pendingMods();
        if (!pending.isEmpty()) {
            // Badge shows the number of pending mods even when a state below replaces the list.
            UiBadge.draw(g, String.valueOf(pending.size()), x + w - pad - 12f, y + pad);
        }

        // Ready state wins over failure and the pending list; no action button is offered then.
        if (ModUpdater.needsRestart() || "done".equals(ModUpdater.status())) {
            OriaImages.draw(g, "panel/icon/check.png", x + pad, y + 32f, 9f, 9f, OriaTheme.OK);
            OriaText.draw(g, OriaLang.get("oria.dashboard.ready"), x + pad, y + 48f, 6f, REGULAR, OriaTheme.OK);
            return;
        }
        // Failure shows the last updater error, cut to one line, and again offers no button.
        if ("fail".equals(ModUpdater.status())) {
            OriaText.draw(g, OriaLang.get("oria.dashboard.fail"), x + pad, y + 30f, 7f, MEDIUM, OriaTheme.ERR);
            if (!ModUpdater.lastError().isBlank()) {
                OriaText.draw(g, OriaText.ellipsize(ModUpdater.lastError(), w - pad * 2f, 6f, REGULAR),
                        x + pad, y + 44f, 6f, REGULAR, OriaTheme.ERR);
            }
            return;
        }
        // Nothing pending: shows up-to-date plus the manual check button at the card bottom.
        if (pending.isEmpty()) {
            OriaImages.draw(g, "panel/icon/check.png", x + pad, y + 30f, 9f, 9f, OriaTheme.OK);
            OriaText.drawIn(g, OriaLang.get("oria.dashboard.up_to_date"), x + pad + 13f, y + 28f,
                    w - pad * 2f - 13f, 13f, 6.5f, MEDIUM, OriaTheme.OK_TEXT, false);
            checkBtn.setLabel(OriaLang.get("oria.dashboard.check"));
            checkBtn.setDisabled(ModUpdater.isChecking());
            checkBtn.bounds(x + pad, y + h - 25f, w - pad * 2f, 17f);
            checkBtn.render(g, mx, my);
            focusables.add(checkBtn);
            return;
        }
        // version rows
        float rowY = y + 26f;
        for (var mod : pending) {
            UiTile.draw(g, x + pad, rowY, w - pad * 2f, 22f);
            OriaText.drawIn(g, modLabel(mod.id), x + pad + 6f, rowY, 40f, 22f, 7f, MEDIUM, OriaTheme.TEXT, false);
            float vx = x + pad + 48f;
            // Current version and arrow are measured in mono so the new version starts right after
            // them.
            String v = mod.currentVersion + " → ";
            OriaText.drawIn(g, v, vx, rowY, OriaText.width(v, 6.5f, MONO), 22f, 6.5f, MONO, OriaTheme.TEXT_MUTED, false);
            OriaText.drawIn(g, mod.newVersion, vx + OriaText.width(v, 6.5f, MONO), rowY, 40f, 22f, 6.5f, MONO, OriaTheme.ACCENT, false);
            rowY += 26f;
            if (rowY > y + h - 30f) break; // bounded — keep the action button reachable
        }
        // While updating, the label shows the updater status passed through modLabel, and the
        // button stays disabled.
        if (ModUpdater.isUpdating()) {
            downloadBtn.setDisabled(true);
            downloadBtn.setLabel(OriaLang.get("oria.dashboard.downloading", modLabel(ModUpdater.status())));
        } else {
            downloadBtn.setDisabled(false);
            downloadBtn.setLabel(OriaLang.get("oria.dashboard.download"));
        }
        downloadBtn.bounds(x + pad, y + h - 25f, w - pad * 2f, 17f);
        downloadBtn.render(g, mx, my);
        focusables.add(downloadBtn);
    }

    // ── layout math ──────────────────────────────────────────────────────────────────

    private float modulesHeight(float w) {
        // Mirrors paintModules: 26 header, rows of a 30 tile plus 5 gap, 8 bottom; n = 4 gives 2
        // rows, so 26 + 70 + 8 = 104.
        int n = ModuleRegistry.all().size();
        // Empty registry reserves room for the two empty-state lines.
        if (n == 0) return 72f;
        // Ceiling division by three columns; n = 7 gives 3 rows.
        int rows = (n + 2) / 3;
        return 26f + rows * 35f + 8f;
    }

    private float updatesHeight(float w) {
        // Header 26, one 26-unit row per pending mod, 30 for the button; two mods give 108.
        int n = ModUpdater.pendingMods().size();
        // No pending mods needs room for the up-to-date line and the check button.
        if (n == 0) return 80f;
        return 26f + n * 26f + 30f;
    }

    private String syncBtnLabel() { return OriaLang.get("oria.dashboard.sync"); }

    // ── helpers ──────────────────────────────────────────────────────────────────────

    private void drawStatusChip(GuiGraphicsExtractor g, float mx, float my, float x, float y, String label, boolean ok) {
        // Green dot, fill, stroke and text for ok; otherwise the error colours on ERR_BG.
        UiChip chip = new UiChip(label, false, null)
                .dot(ok ? OriaTheme.OK : OriaTheme.ERR)
                .colors(ok ? OriaTheme.OK_BG : ERR_BG, ok ? OriaTheme.OK_STROKE : OriaTheme.ERR_STROKE, ok ? OriaTheme.OK_TEXT : OriaTheme.ERR);
        // Drawn at its preferred width, so long labels are not clipped here.
        chip.bounds(x, y, chip.preferredWidth(), 12f);
        chip.render(g, mx, my);
    }

    // ── actions ──────────────────────────────────────────────────────────────────────

    private void syncNow() { AutoSync.requestManual(); }

    private void openSite() {
        // Hands the address to the platform's link confirmation with host as the parent screen.
        ConfirmLinkScreen.confirmLinkNow(host, SITE, true);
    }

    private void confirmUnlink() {
        // On accept, clears the stored uuid and session token and saves; either answer returns to
        // host.
        McCompat.setScreen(new ConfirmScreen(accepted -> {
            if (accepted) {
                config.uuid = "";
                config.sessionToken = "";
                config.save();
            }
            McCompat.setScreen(host);
        },
                Component.literal(OriaLang.get("oria.dashboard.unlink_title")),
                Component.literal(OriaLang.get("oria.dashboard.unlink_body"))));
    }

    /** Claims the typed pair code against the site. */
    private void doLink() {
        // Trimmed and upper-cased before the length check, so pasted surrounding spaces do not
        // count.
        String code = codeField.text().trim().toUpperCase(java.util.Locale.ROOT);
        if (code.length() != 10) { linkStatus = OriaLang.get("oria.msg.invalid_code"); return; }
        var client = Minecraft.getInstance();
        // Without a client instance the attempt is dropped silently and the status is left
        // unchanged.
        if (client == null) return;
        var user = client.getUser();
        // Prefers the in-world player's id and name, falling back to the logged-in user's profile
        // on menus.
        String uuid = client.player != null
                ? client.player.getUUID().toString()
                : (user == null ? "" : user.getProfileId().toString());
        String name = client.player != null
                ? client.player.getGameProfile().name()
                : (user == null ? "" : user.getName());
        // An empty id aborts before any request, so linking never becomes true.
        if (uuid.isBlank()) { linkStatus = OriaLang.get("oria.msg.fail", "uuid"); return; }
        // Set before the async task starts so the next paint already disables the field and
        // button.
        linking = true;
        linkStatus = OriaLang.get("oria.msg.linking");
        // The claim runs on the common pool; each outcome resets linking through client.execute,
        // so UI fields are only touched on the client thread.
        CompletableFuture.runAsync(() -> {
            try {
                var res = OriaPanelClient.API.claimLink(code, uuid, name);
                // A missing, null or blank token is treated as a failed link, and the config is
                // left untouched.
                if (res == null || !res.has("sessionToken") || res.get("sessionToken").isJsonNull()) {
                    client.execute(() -> { linking = false; linkStatus = OriaLang.get("oria.dashboard.account.no_token"); });
                    return;
                }
                String token = res.get("sessionToken").getAsString();
                if (token == null || token.isBlank()) {
                    client.execute(() -> { linking = false; linkStatus = OriaLang.get("oria.dashboard.account.no_token"); });
                    return;
                }
                // Session fields are saved and the field cleared together on the client thread, so
                // the next paint draws the linked layout.
                client.execute(() -> {
                    config.uuid = uuid;
                    config.sessionToken = token;
                    config.save();
                    linking = false;
                    linkStatus = OriaLang.get("oria.msg.linked");
                    codeField.setText("");
                });
            } catch (Exception e) {
                // Any exception, including a malformed token value, ends linking and shows its
                // message.
                client.execute(() -> { linking = false; linkStatus = OriaLang.get("oria.msg.fail", e.getMessage()); });
            }
        });
    }

    // ── formatting helpers ───────────────────────────────────────────────────────────

    private static String moduleLabel(OriaModule module) { return OriaLang.get(module.labelKey()); }

    /** Status under a module name: custom note → off → on → idle. */
    private static String moduleStatus(OriaModule module) {
        // Priority: a non-blank custom status, then off, then on when active here, else idle.
        String status = module.statusText();
        if (!status.isBlank()) return status;
        if (!module.isEnabled()) return OriaLang.get("oria.dashboard.status.off");
        if (module.isActiveHere()) return OriaLang.get("oria.dashboard.status.on");
        return OriaLang.get("oria.dashboard.status.idle");
    }

    /** Icon name from the module's icon resource path (e.g. {@code .../mod/foo.png} → {@code foo}), or null. */
    private static String iconName(OriaModule module) {
        // Takes the last path segment and strips a trailing .png; an empty result returns null so
        // no icon is drawn.
        if (module.icon() == null) return null;
        String path = module.icon().getPath();
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        if (name.endsWith(".png")) name = name.substring(0, name.length() - 4);
        return name.isEmpty() ? null : name;
    }

    /** Translated label for a mod id, or the id itself when no translation exists. */
    private static String modLabel(String id) {
        // When OriaLang returns the key unchanged there is no translation, so the raw id is shown.
        String key = "oria.dashboard.mod." + id;
        String t = OriaLang.get(key);
        return key.equals(t) ? id : t;
    }

    private static String middleUuid(String raw) {
        if (raw == null || raw.isBlank()) return "";
        // A dashed 36-character UUID compacts to 32 characters and prints as the first 8, an
        // ellipsis and the last 4.
        String compact = raw.replace("-", "");
        // Ids of 12 characters or fewer are returned whole, without the ellipsis.
        if (compact.length() <= 12) return compact;
        return compact.substring(0, 8) + "…" + compact.substring(compact.length() - 4);
    }

    /** Crude hint wrap: ellipsize to the card's width {@code maxW}, as the hint is drawn on one line. */
    private static String wrapHint(String text, float maxW) {
        return OriaText.ellipsize(text, maxW, 6f, REGULAR);
    }

    /** Title-cases a whitespace-separated location line, e.g. {@code "dungeon hub"} → {@code "Dungeon Hub"}. */
    static String titleCase(String raw) {
        // Lower-cases, splits on whitespace runs and skips the empty leading part; "  THE  end"
        // becomes "The End".
        String[] parts = raw.toLowerCase(java.util.Locale.ROOT).split("\\s+");
        StringBuilder out = new StringBuilder();
        for (String p : parts) {
            if (p.isEmpty()) continue;
            if (!out.isEmpty()) out.append(' ');
            out.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1));
        }
        return out.toString();
    }

    /** A module tile captured during paint, to route a body click to its section. */
    private record TileHit(float x, float y, float w, float h, String sectionId) {}
}
