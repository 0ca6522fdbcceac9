/*
 * Draws and drives a centered window over the game that shows a built-in dashboard, a built-in
 * settings page or one registered guest section. Each frame it recomputes a canvas scale and
 * window origin and rebuilds the nav rows. It then paints the top bar, side list, body and footer,
 * refilling the lists of focusable widgets and guest click zones as it goes. Input handlers divide
 * screen coordinates by the same scale and reuse those lists, so clicks, hover, focus and tab
 * order follow what was last painted. The selected page is saved on every change, and together
 * with the body scroll on close; both are read back when the screen is built.
 */
package fr.syvara.panel.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.cursor.CursorTypes;

import fr.syvara.panel.api.ModuleRegistry;
import fr.syvara.panel.api.OriaAreas;
import fr.syvara.panel.api.OriaModule;
import fr.syvara.panel.api.OriaPanelHost;
import fr.syvara.panel.api.PanelInputContext;
import fr.syvara.panel.api.PanelRegistry;
import fr.syvara.panel.api.PanelSection;
import fr.syvara.panel.compat.McCompat;
import fr.syvara.panel.sync.SkyBlockDetector;
import fr.syvara.panel.ui.EnginePaint;
import fr.syvara.panel.ui.OriaEngineSection;
import fr.syvara.panel.ui.OriaImages;
import fr.syvara.panel.ui.OriaScale;
import fr.syvara.panel.ui.OriaText;
import fr.syvara.panel.ui.OriaTheme;
import fr.syvara.panel.ui.VanillaPaintContext;
import fr.syvara.panel.ui.draw.OriaDraw;
import fr.syvara.panel.ui.kit.UiChip;
import fr.syvara.panel.ui.kit.UiIconButton;
import fr.syvara.panel.ui.kit.UiKbd;
import fr.syvara.panel.ui.kit.UiNavItem;
import fr.syvara.panel.ui.kit.UiNode;
import fr.syvara.panel.ui.kit.UiScrollArea;
import fr.syvara.panel.ui.kit.UiTextField;
import fr.syvara.panel.updater.ModUpdater;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;

/**
 * Oria Panel — a 520 x 300 CSS px window centered on screen, composed of
 * themed zones that tile it exactly.
 *
 * <pre>
 *   +-----------------------------------------------------+
 *   | top (28 css)  crumb  ·  location pill  ·  search  ✕ |
 *   +------------+----------------------------------------+
 *   | side 106   | body                                   |
 *   | grouped    | dashboard / settings / guest section   |
 *   | nav + foot |                                        |
 *   +------------+----------------------------------------+
 *   | keyboard footer (18 css)                             |
 *   +-----------------------------------------------------+
 * </pre>
 *
 * <p>The whole window is painted in local CSS units through a uniform canvas
 * scale {@link #k}; screen coordinates are divided by {@code k} on input and
 * multiplied on output, so the layout code never sees real GUI pixels.
 *
 * <p>Guest sections implementing {@link OriaEngineSection} paint straight into
 * this canvas through their {@link EnginePaint}; other sections fall back to a
 * {@link VanillaPaintContext}.
 */
public class OriaPanelScreen extends Screen {

    /**
     * Built-in page ids. They never reach the registry lookup in selectSection, so a registered
     * section using one of them would never be shown as a guest.
     */
    private static final String DASHBOARD_ID = "oria.panel.dashboard";
    private static final String SETTINGS_ID = "oria.panel.settings";
    /** Account is merged into Settings — never open it even if persisted/pending. */
    private static final String ACCOUNT_ID = "oria.panel.account";

    /** Window size in CSS px (before canvas scale). */
    private static final float PW = 520f, PH = 300f;
    /**
     * Thickness of the top bar, side column and footer in CSS px. The body gets what remains: 520
     * - 106 wide and 300 - 28 - 18 = 254 tall before padding.
     */
    private static final float TOP = 28f, SIDE = 106f, FOOT = 18f;

    private final PanelConfig config;
    private final Screen parent;
    private final DashboardSection dashboard;

    /**
     * Enter in the field jumps to the first nav row matching its text. The placeholder set here is
     * replaced in the constructor and on each language switch.
     */
    private final UiTextField search = new UiTextField().icon("search").placeholder("").suffix("Ctrl K")
            .onEnter(this::openSearchMatch);
    private final UiIconButton closeBtn = new UiIconButton("close", this::onClose);
    private final UiScrollArea sideScroll = new UiScrollArea();
    private final UiScrollArea bodyScroll = new UiScrollArea();
    private final List<UiNavItem> nav = new ArrayList<>();
    private final List<UiChip> settingChips = new ArrayList<>();

    /** Everything focusable in the current frame, in tab order. Rebuilt each paint. */
    private final List<UiNode> focusables = new ArrayList<>();
    /** Clickable zones registered by the active guest section. Rebuilt each paint. */
    private final List<VanillaPaintContext.Hit> guestHits = new ArrayList<>();

    /**
     * Id of the page on screen. It is always one of the two built-in ids or the id of the current
     * guest.
     */
    private String pageId = DASHBOARD_ID;
    /**
     * Non-null only while a registered section is the page. Its onShow and onHide calls are paired
     * by selectSection and onClose.
     */
    private PanelSection guest;
    /**
     * Canvas scale for the current frame. Input handlers divide by it, so clicks use the scale of
     * the last painted frame.
     */
    private float k = 1f;
    /**
     * Top-left corner of the window in canvas units, recomputed each frame to keep it centered.
     */
    private float ox, oy;
    /**
     * Position in focusables of the focused widget, or -1. Because the list is rebuilt every
     * paint, this is a tab-order slot rather than a fixed widget.
     */
    private int focusIndex = -1;

    /**
     * Needs config and parent in place before restorePage, because selecting a section saves to
     * config and builds the settings chips.
     */
    public OriaPanelScreen(PanelConfig config, Screen parent) {
        super(Component.literal("Oria"));
        this.config = config;
        this.parent = parent;
        this.dashboard = new DashboardSection(this, config);
        this.search.placeholder(OriaLang.get("oria.search.placeholder"));
        restorePage();
    }

    /** Open a pending module page, or restore the saved tab. */
    private void restorePage() {
        // A pending id is consumed here, so it opens once and later openings fall back to the
        // saved tab.
        String pending = OriaPanelHost.consumePendingSectionId();
        String want = (pending != null && !pending.isBlank()) ? pending : config.panelTab;
        selectSection(want);
        // Must come after selectSection, which zeroes the body scroll; in the other order the
        // saved scroll would be lost.
        bodyScroll.scroll = Math.max(0, config.panelContentScroll);
    }

    // ==================================================================
    //  Page model
    // ==================================================================

    public void selectSection(String id) {
        // Null, blank and both account spellings map to the dashboard. "SETTINGS" is accepted in
        // any letter case as an alias of the settings id.
        if (id == null || id.isBlank() || ACCOUNT_ID.equals(id) || "ACCOUNT".equalsIgnoreCase(id)) {
            id = DASHBOARD_ID;
        }
        if ("SETTINGS".equalsIgnoreCase(id)) {
            id = SETTINGS_ID;
        }
        // The old guest is hidden whenever the target differs, even when the target turns out to
        // be unknown and falls back to the dashboard.
        if (guest != null && !id.equals(guest.id())) {
            guest.onHide();
        }
        if (SETTINGS_ID.equals(id) || DASHBOARD_ID.equals(id)) {
            guest = null;
            pageId = id;
        } else if (PanelRegistry.get(id) != null) {
            // Reselecting the guest already on screen skips onShow, so a section never gets two
            // onShow calls without an onHide between them.
            boolean shown = guest != null && id.equals(guest.id());
            guest = PanelRegistry.get(id);
            pageId = id;
            if (!shown) {
                guest.onShow();
            }
        } else {
            guest = null;
            pageId = DASHBOARD_ID;
        }
        // Every selection, including a reselect of the same page, resets the body to its top and
        // persists the tab right away.
        bodyScroll.scroll = 0;
        config.panelTab = pageId;
        config.save();
        rebuildSettings();
    }

    private void rebuildSettings() {
        // The chip list is built in a fixed order that paintSettings reads by index: 0 to 2 are
        // the 50, 75 and 100 percent sizes, 3 is French and 4 is English.
        settingChips.clear();
        int[] sizes = {50, 75, 100};
        String[] sizeKeys = {"oria.settings.size.small", "oria.settings.size.normal", "oria.settings.size.large"};
        for (int i = 0; i < sizes.length; i++) {
            // Copied into a final local so each lambda keeps its own percentage; clicking the
            // second chip stores 75.
            final int pct = sizes[i];
            settingChips.add(new UiChip(OriaLang.get(sizeKeys[i]), config.panelSizePercent == pct, () -> {
                config.panelSizePercent = pct;
                config.save();
                // Rebuilding from inside the callback recreates the chips so the selected flags
                // match the new config value.
                rebuildSettings();
            }));
        }
        String cur = OriaLang.current();
        settingChips.add(new UiChip(OriaLang.displayName("fr_fr"), "fr_fr".equals(cur), () -> {
            OriaLang.setLanguage("fr_fr");
            // The placeholder is not tied to the language, so it has to be refreshed by hand after
            // a switch.
            search.placeholder(OriaLang.get("oria.search.placeholder"));
            rebuildSettings();
        }));
        settingChips.add(new UiChip(OriaLang.displayName("en_us"), "en_us".equals(cur), () -> {
            OriaLang.setLanguage("en_us");
            search.placeholder(OriaLang.get("oria.search.placeholder"));
            rebuildSettings();
        }));
    }

    private void rebuildNav() {
        // Read before the list is cleared: focusables still holds last frame's rows, so the old
        // focused row can be found by id.
        UiNode was = focused();
        nav.clear();
        // Dashboard always comes first, with a badge equal to the number of mods that ModUpdater
        // reports as pending.
        nav.add(navItem(DASHBOARD_ID, "dashboard", OriaLang.get("oria.nav.dashboard"), ModUpdater.pendingMods().size()));
        String lastGroup = "ORIA";
        // Registry order sets the side order and the order in which search and arrow keys try
        // sections; the merged account section is dropped.
        for (PanelSection s : PanelRegistry.all()) {
            if (ACCOUNT_ID.equals(s.id())) {
                continue;
            }
            String group = s.group() == null ? "" : s.group();
            if (!group.isEmpty() && !group.equals(lastGroup)) {
                lastGroup = group;
            }
            String icon = iconName(s);
            nav.add(navItem(s.id(), icon, s.label(), 0));
        }
        // Settings is added last; paintSide pins the final entry and openSearchMatch tries it
        // after every other row.
        nav.add(navItem(SETTINGS_ID, "gear", OriaLang.get("oria.nav.settings"), 0));
        for (UiNavItem e : nav) {
            e.setActive(pageId.equals(e.id()));
            // The rows are new each frame: the focused one keeps its focus.
            e.setFocused(was instanceof UiNavItem old && old.isFocused() && old.id().equals(e.id()));
        }
    }

    /**
     * Nav row for a section, with the module status dot wired in. Sections with
     * no backing {@link OriaModule} (dashboard, settings) keep no dot at all.
     */
    private UiNavItem navItem(String id, String icon, String label, int badge) {
        // Clicking the row goes through selectSection, so it gets the same aliasing, show/hide and
        // saving as every other way of changing page.
        UiNavItem it = new UiNavItem(id, icon, label, () -> selectSection(id));
        it.setBadge(badge);
        it.setStatus(moduleDot(id));
        return it;
    }

    /** ARGB colour of a section's module — grey off, green active, yellow idle — or {@code 0} (no dot). */
    private static int moduleDot(String id) {
        // Dashboard and settings have no module behind them, so they return 0 here and their rows
        // draw no dot.
        OriaModule module = ModuleRegistry.bySection(id);
        if (module == null) {
            return 0;
        }
        if (!module.isEnabled()) {
            return OriaTheme.OFF;
        }
        return module.isActiveHere() ? OriaTheme.OK : OriaTheme.VALUE;
    }

    /** Map a section icon location to a registry name ("route" for panel/icon/route.png). */
    private static String iconName(PanelSection s) {
        // A section without an icon yields null, which is passed on to the nav row as is.
        Identifier id = s.icon();
        if (id == null) {
            return null;
        }
        String path = id.getPath();
        int slash = path.lastIndexOf('/');
        // Only the last path segment is kept and a trailing ".png" is cut off, so
        // "panel/icon/route.png" gives "route" and a bare "route" stays "route".
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        if (name.endsWith(".png")) {
            name = name.substring(0, name.length() - 4);
        }
        // A path such as "panel/icon/.png" would leave an empty name, which is returned as null
        // instead.
        return name.isEmpty() ? null : name;
    }

    public boolean isInGameUi() {
        // True only while a world is loaded, not on the title screen.
        return minecraft != null && minecraft.level != null;
    }

    // ==================================================================
    //  Render
    // ==================================================================

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
        // OriaText.beginFrame is called before any text is measured or drawn this frame.
        OriaText.beginFrame();
        int guiW = g.guiWidth(), guiH = g.guiHeight();

        // The fit scale is passed the user's size percentage from config. It is set as active so
        // that helpers painting inside the window use the same k.
        k = OriaScale.fit(guiW, guiH, OriaScale.user(config));
        OriaScale.setActive(k);
        // Window centered in canvas units. With a GUI 960 wide and k = 1.5 the canvas is 640 wide,
        // so ox = (640 - 520) / 2 = 60.
        ox = (guiW / k - PW) * 0.5f;
        oy = (guiH / k - PH) * 0.5f;

        // Mouse converted to canvas units once here, so every painter and hover test below works
        // in the same space as the layout.
        float mx = mouseX / k, my = mouseY / k;

        // One matrix push turns this ENTIRE window into a scaled canvas —
        // decorations, metrics, clip rectangles and atlas sampling included.
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        pose.scale(k, k);
        paint(g, mx, my);
        pose.popMatrix();

        // Reset before super draws the screen's own children, so they are sized at scale 1 rather
        // than k.
        OriaScale.setActive(1f);
        super.extractRenderState(g, mouseX, mouseY, partial);
    }

    private void paint(GuiGraphicsExtractor g, float mx, float my) {
        // Nav rows are rebuilt before painting so their active and focused flags reflect the
        // current pageId and the previous focus.
        rebuildNav();
        guestHits.clear();
        // Both lists are refilled by the zone painters during this frame; input events until the
        // next paint read them as left here.
        focusables.clear();

        // ---- Window frame + the zones that tile it exactly -----
        OriaDraw.fillRound(g, ox, oy, PW, PH, 7, OriaTheme.PANEL);
        // The four zones are painted in a fixed order that also sets tab order: search, close,
        // side rows, settings row, then body widgets.
        OriaDraw.strokeRound(g, ox, oy, PW, PH, 7, 1f, OriaTheme.PANEL_STROKE);

        paintTop(g, mx, my);
        paintSide(g, mx, my);
        paintBody(g, mx, my);
        paintFooter(g);

        // Hand only when hovering something clickable: widgets or guest hit zones.
        if (hoveringInteractive(mx, my)) {
            g.requestCursor(CursorTypes.POINTING_HAND);
        }
    }

    // ---- TOP -------------------------------------------------------

    private void paintTop(GuiGraphicsExtractor g, float mx, float my) {
        // The full-width rounded fill also rounds the bar's lower corners.
        OriaDraw.fillRound(g, ox, oy, PW, TOP, 7, OriaTheme.TOPBAR);
        // Square off the bottom so the zone rejoins the side/body below.
        OriaDraw.fillRound(g, ox, oy + TOP - 7, PW, 7, 0, OriaTheme.TOPBAR);
        // One-pixel divider sitting right under the 28 px bar.
        OriaDraw.fillRound(g, ox, oy + TOP, PW, 1f, 0, OriaTheme.DIVIDER);

        // Logo mark + wordmark.
        float lx = ox + 8, ly = oy + 7;
        OriaDraw.fillRound(g, lx, ly, 14, 14, 4, OriaTheme.ACCENT);
        OriaText.drawIn(g, "O", lx, ly, 14, 14, 7.5f, OriaText.OriaFont.EXTRABOLD, OriaTheme.ACCENT_INK, true);
        OriaText.drawIn(g, "Oria", lx + 17, ly, 40, 14, 8, OriaText.OriaFont.BOLD, OriaTheme.TEXT, false);

        // Breadcrumb: group › page.
        float bcx = ox + 8 + 93;
        String group = groupOf(pageId);
        String page = pageLabel();
        OriaText.draw(g, group, bcx, oy + 10.5f, 6.5f, OriaText.OriaFont.REGULAR, OriaTheme.TEXT_MUTED);
        float gw = OriaText.width(group, 6.5f, OriaText.OriaFont.REGULAR);
        OriaImages.draw(g, "panel/icon/chevron_r.png", bcx + gw + 3, oy + 10.5f, 7, 7, OriaTheme.TEXT_MUTED);
        OriaText.draw(g, page, bcx + gw + 13, oy + 10.5f, 6.5f, OriaText.OriaFont.SEMIBOLD, OriaTheme.TEXT);

        // Search + location pill + close button, right aligned.
        float cx = ox + PW - 6 - 17;
        float zoneW = 150, zoneH = 17;
        float zoneX = cx - 7 - zoneW;
        search.bounds(zoneX, oy + 5.5f, zoneW, zoneH);
        search.render(g, mx, my);
        // Search is added first, so Tab from no focus lands on the search field.
        focusables.add(search);

        paintZone(g, zoneX - 7);

        closeBtn.bounds(cx, oy + 5.5f, 17, 17);
        closeBtn.render(g, mx, my);
        focusables.add(closeBtn);
    }

    /**
     * The location pill: WHERE the player currently is. One status dot, one line —
     * green for a known zone or SkyBlock, grey otherwise. Fed by {@link OriaAreas}
     * + {@link SkyBlockDetector}.
     */
    private void paintZone(GuiGraphicsExtractor g, float right) {
        Minecraft mc = Minecraft.getInstance();
        // Three outcomes: a non-blank location line shows it title-cased with a green dot. Without
        // one, being in SkyBlock shows the unknown-zone text in green. Otherwise the off text is
        // shown with a grey dot.
        String raw = OriaAreas.locationLine(mc);
        boolean sky = OriaAreas.isSkyBlock(mc);

        String label;
        int dot;
        // A detector hit with no location line and no SkyBlock falls through to the inner else and
        // still ends up grey and off.
        if (sky || (raw != null && !raw.isBlank()) || (mc != null && SkyBlockDetector.isOnHypixel(mc))) {
            if (raw != null && !raw.isBlank()) {
                label = OriaLang.get("oria.zone.hypixel", titleCase(raw));
                dot = OriaTheme.OK;
            } else {
                label = sky ? OriaLang.get("oria.zone.hypixel_unknown") : OriaLang.get("oria.zone.off");
                dot = sky ? OriaTheme.OK : OriaTheme.OFF;
            }
        } else {
            label = OriaLang.get("oria.zone.off");
            dot = OriaTheme.OFF;
        }

        float tw = OriaText.width(label, 6f, OriaText.OriaFont.MEDIUM);
        // 16 px of chrome around the text: the 4 px dot inset by 5, text starting at 12 and 4 px
        // on the right.
        float w = tw + 16;
        float h = 14;
        float x = right - w;
        float y = oy + 7;
        // A radius of half the 14 px height makes the ends full semicircles.
        OriaDraw.fillRound(g, x, y, w, h, h / 2f, OriaTheme.TILE);
        OriaDraw.strokeRound(g, x, y, w, h, h / 2f, 1f, OriaTheme.TILE_STROKE);
        OriaDraw.fillRound(g, x + 5, y + 5, 4, 4, 2, dot);
        OriaText.drawIn(g, label, x + 12, y, w - 16, h, 6f, OriaText.OriaFont.MEDIUM, OriaTheme.TEXT_SOFT, false);
    }

    // ---- SIDE ------------------------------------------------------

    private void paintSide(GuiGraphicsExtractor g, float mx, float my) {
        // Column height is 300 - 28 - 18 = 254 CSS px.
        float x = ox, y = oy + TOP, h = PH - TOP - FOOT;
        OriaDraw.fillRound(g, x, y, SIDE, h, 0, OriaTheme.SIDEBAR);
        OriaDraw.fillRound(g, x + SIDE, y, 1, h, 0, OriaTheme.DIVIDER);

        // Grouped nav: a caption per group, then its items. Scrolls as one column.
        float pad = 5, listX = x + pad, listW = 98, listY = y + 3;
        // The list gets 226 px, and the settings row is pinned in the last 23 px below it.
        float listH = h - 28; // leave room for the pinned settings row
        sideScroll.bounds(listX, listY, listW, listH);
        float cy = 0;
        String lastGroup = "";
        sideScroll.begin(g);
        // Layout runs in unscrolled content units in cy: 12 px per group caption, 4 px extra
        // before every caption but the first, and 20 px per 18 px row.
        for (UiNavItem it : nav) {
            String group = groupOf(it.id());
            // A caption is drawn only when the group changes. Sections without a group report
            // "ORIA" like the dashboard, so they sit under the first caption without one of their
            // own.
            if (!group.equals(lastGroup) && !SETTINGS_ID.equals(it.id())) {
                if (cy > 0) {
                    cy += 4;
                }
                OriaText.draw(g, group, listX + 3, listY - sideScroll.scroll + cy + 2, 5.5f,
                        OriaText.OriaFont.BOLD, OriaTheme.GROUP);
                cy += 12;
                lastGroup = group;
            }
            // The settings row is skipped inside the scroll list; it is painted at a fixed spot
            // after the list.
            if (SETTINGS_ID.equals(it.id())) {
                continue; // pinned below
            }
            float ry = listY - sideScroll.scroll + cy;
            it.bounds(listX, ry, listW, 18);
            it.render(g, mx, my);
            // Clicks only on the part the clipped list shows: rows scrolled out take none.
            float top = Math.max(ry, listY), bottom = Math.min(ry + 18, listY + listH);
            // The row is drawn with its full bounds, then clipped to the visible list for hit
            // testing. A row at listY - 10 gets a top of listY and a height of 8; one fully
            // outside gets a height of 0.
            it.bounds(listX, top, listW, Math.max(0, bottom - top));
            focusables.add(it);
            cy += 20;
        }
        sideScroll.end(g);
        // The summed cy sets the scroll range for the next wheel event.
        sideScroll.setContentHeight(cy);

        // Pinned settings row.
        UiNavItem settings = nav.get(nav.size() - 1);
        // Sits 5 px above the column bottom and outside the scroll area, so it never moves with
        // the list.
        settings.bounds(listX, y + h - 23, listW, 18);
        settings.render(g, mx, my);
        focusables.add(settings);
    }

    // ---- BODY ------------------------------------------------------

    private void paintBody(GuiGraphicsExtractor g, float mx, float my) {
        float pad = 12;
        float x = ox + SIDE + pad, y = oy + TOP + 10;
        // Body area of 520 - 106 - 24 = 390 by 254 - 20 = 234 CSS px. input() reports the same
        // rectangle to guest sections.
        float w = PW - SIDE - pad * 2, h = PH - TOP - FOOT - 20;

        bodyScroll.bounds(x, y, w, h);
        bodyScroll.begin(g);
        float contentH;
        if (SETTINGS_ID.equals(pageId)) {
            // Settings and dashboard receive a top already shifted by the scroll. The guest gets
            // the unshifted top because paintGuest applies the scroll itself.
            contentH = paintSettings(g, mx, my, x, y - bodyScroll.scroll, w);
        } else if (guest != null) {
            contentH = paintGuest(g, mx, my, x, y, w, h);
        } else {
            contentH = dashboard.paint(g, mx, my, x, y - bodyScroll.scroll, w, focusables);
        }
        bodyScroll.end(g);
        // Each painter returns its total content height, which sets how far the body can scroll.
        bodyScroll.setContentHeight(contentH);
    }

    private float paintSettings(GuiGraphicsExtractor g, float mx, float my, float x, float y, float w) {
        OriaText.draw(g, OriaLang.get("oria.settings.title"), x, y, 11f, OriaText.OriaFont.BOLD, OriaTheme.TEXT);
        OriaText.draw(g, OriaLang.get("oria.settings.fil"), x, y + 16, 6.5f, OriaText.OriaFont.REGULAR, OriaTheme.TEXT_HELP);
        y += 36;

        OriaText.draw(g, OriaLang.get("oria.settings.size"), x, y, 7.5f, OriaText.OriaFont.SEMIBOLD, OriaTheme.TEXT);
        y += 14;
        // Three size chips share the width with two 5 px gaps: (390 - 10) / 3 ≈ 126.7 px each.
        float chipW = (w - 10) / 3f;
        for (int i = 0; i < 3; i++) {
            UiChip c = settingChips.get(i);
            // Selection is recomputed from config on every paint, so the chips stay correct even
            // if the size changes elsewhere.
            c.setSelected(config.panelSizePercent == (i == 0 ? 50 : i == 1 ? 75 : 100));
            c.bounds(x + i * (chipW + 5), y, chipW, 16);
            c.render(g, mx, my);
            focusables.add(c);
        }
        y += 26;

        OriaText.draw(g, OriaLang.get("oria.settings.language"), x, y, 7.5f, OriaText.OriaFont.SEMIBOLD, OriaTheme.TEXT);
        y += 14;
        // Two language chips with one 5 px gap: (390 - 5) / 2 = 192.5 px each.
        float langW = (w - 5) / 2f;
        String cur = OriaLang.current();
        settingChips.get(3).setSelected("fr_fr".equals(cur));
        settingChips.get(4).setSelected("en_us".equals(cur));
        settingChips.get(3).bounds(x, y, langW, 16);
        settingChips.get(4).bounds(x + langW + 5, y, langW, 16);
        settingChips.get(3).render(g, mx, my);
        settingChips.get(4).render(g, mx, my);
        focusables.add(settingChips.get(3));
        focusables.add(settingChips.get(4));
        y += 22;
        OriaText.draw(g, OriaLang.get("oria.settings.language_hint"), x, y, 6f, OriaText.OriaFont.REGULAR, OriaTheme.TEXT_MUTED);
        // Takes away the scrolled content top to turn the running y back into a height. The steps
        // 36 + 14 + 26 + 14 + 22 + 16 give 128 at any scroll.
        return y + 16 - (oy + TOP + 10 - bodyScroll.scroll);
    }

    /** Paint the active guest: Oria engine sections draw into the canvas; others fall back. */
    private float paintGuest(GuiGraphicsExtractor g, float mx, float my, float x, float y, float w, float h) {
        if (guest instanceof OriaEngineSection engine) {
            // Engine sections get a top already shifted by the scroll and share the focusables
            // list, so their widgets join tab order and hover.
            EnginePaint env = new EnginePaint(g, mx, my, x, y - bodyScroll.scroll, w, h, focusables);
            try {
                float h0 = engine.paintEngine(env);
                // Engine hit zones are copied into the shared guest hit list that hover and click
                // handling read. This happens only after a paint returns normally.
                for (EnginePaint.Hit hit : env.hits) {
                    guestHits.add(new VanillaPaintContext.Hit(hit.x(), hit.y(), hit.w(), hit.h(), hit.action()));
                }
                return h0;
            } catch (Throwable t) {
                OriaPanelClient.LOGGER.warn("Panel section paint failed: {}", t.toString());
                OriaText.draw(g, OriaLang.get("oria.panel.error"), x, y - bodyScroll.scroll, 7f, OriaText.OriaFont.MEDIUM, OriaTheme.ERR);
                // On failure the body reports a fixed 24 px height, enough for the error line.
                return 24f;
            }
        }
        // Fallback for sections registered against the API contract.
        VanillaPaintContext ctx = new VanillaPaintContext(g, x, y, w, h, bodyScroll.scroll, Math.round(mx), Math.round(my));
        try {
            guest.paint(ctx);
        } catch (Throwable t) {
            OriaPanelClient.LOGGER.warn("Panel section paint failed: {}", t.toString());
            OriaText.draw(g, OriaLang.get("oria.panel.error"), x, y - bodyScroll.scroll, 7f, OriaText.OriaFont.MEDIUM, OriaTheme.ERR);
        }
        // Hit zones and content height are read from the context even after a failed paint, so
        // whatever was registered before the throw still counts.
        guestHits.addAll(ctx.hits());
        return ctx.contentHeight();
    }

    // ---- FOOTER ----------------------------------------------------

    private void paintFooter(GuiGraphicsExtractor g) {
        float y = oy + PH - FOOT;
        OriaDraw.fillRound(g, ox, y, PW, FOOT, 0, OriaTheme.FOOTER);
        OriaDraw.fillRound(g, ox, y, PW, 1f, 0, OriaTheme.DIVIDER);

        // Hints are laid out left to right, each one advancing x by its own width plus a 9 px gap.
        float x = ox + 8;
        x += hint(g, x, y + 4.5f, "Échap", OriaLang.get("oria.footer.close")) + 9;
        x += hint(g, x, y + 4.5f, "Tab", OriaLang.get("oria.footer.next")) + 9;
        x += hint(g, x, y + 4.5f, "↑ ↓", OriaLang.get("oria.footer.sections")) + 9;
        hint(g, x, y + 4.5f, "Ctrl K", OriaLang.get("oria.footer.search"));

        String v = versionLine();
        float vw = OriaText.width(v, 5.5f, OriaText.OriaFont.MONO);
        // The version line is right aligned 8 px from the window edge, using its measured width.
        OriaText.drawIn(g, v, ox + PW - 8 - vw, y, vw, FOOT, 5.5f, OriaText.OriaFont.MONO, OriaTheme.TEXT_MUTED, false);
    }

    private static float hint(GuiGraphicsExtractor g, float x, float y, String key, String label) {
        // Returns the key cap width plus 3 px and the measured label width. The 80 px box only
        // bounds the drawing, not the advance.
        float kw = UiKbd.draw(g, key, x, y);
        OriaText.drawIn(g, label, x + kw + 3, y, 80, 9, 5.5f, OriaText.OriaFont.REGULAR, OriaTheme.TEXT_MUTED, false);
        return kw + 3 + OriaText.width(label, 5.5f, OriaText.OriaFont.REGULAR);
    }

    /** Live versions of the own mods, read from Fabric's mod registry. */
    private static String versionLine() {
        // Mods that are not loaded are skipped, so the line shows only installed ones and is empty
        // when none are.
        List<String> parts = new ArrayList<>();
        addVersion(parts, "oria-panel", "Panel");
        addVersion(parts, "oria-assist", "Assist");
        addVersion(parts, "oria-qol", "QoL");
        // Loaded mods are joined with a middle dot, for example "Panel <version> · QoL <version>".
        return String.join(" · ", parts);
    }

    private static void addVersion(List<String> parts, String modId, String name) {
        FabricLoader.getInstance().getModContainer(modId).ifPresent(
                c -> parts.add(name + " " + c.getMetadata().getVersion().getFriendlyString()));
    }

    // ==================================================================
    //  Model helpers
    // ==================================================================

    private String pageLabel() {
        if (DASHBOARD_ID.equals(pageId)) {
            return OriaLang.get("oria.nav.dashboard");
        }
        if (SETTINGS_ID.equals(pageId)) {
            return OriaLang.get("oria.nav.settings");
        }
        // If no guest is set despite a non-built-in pageId, the crumb falls back to the dashboard
        // label.
        return guest == null ? OriaLang.get("oria.nav.dashboard") : guest.label();
    }

    /**
     * Group used for breadcrumb and side captions. Built-in pages and sections with a null or
     * blank group get "ORIA"; any other group is upper-cased, so "Tools" becomes "TOOLS".
     */
    private String groupOf(String id) {
        if (DASHBOARD_ID.equals(id) || ACCOUNT_ID.equals(id)) {
            return "ORIA"; // accueil sans groupe dédié ; compte fusionné dans Réglages
        }
        if (SETTINGS_ID.equals(id)) {
            return "ORIA";
        }
        PanelSection s = PanelRegistry.get(id);
        if (s != null && s.group() != null && !s.group().isBlank()) {
            return s.group().toUpperCase(Locale.ROOT);
        }
        return "ORIA";
    }

    private static String titleCase(String raw) {
        // Lower-cases, splits on runs of whitespace and capitalises each word: "  CRYSTAL
        // hollows" becomes "Crystal Hollows". The empty piece from leading spaces is skipped.
        String[] parts = raw.toLowerCase(Locale.ROOT).split("\\s+");
        StringBuilder b = new StringBuilder();
        for (String p : parts) {
            if (p.isEmpty()) {
                continue;
            }
            if (!b.isEmpty()) {
                b.append(' ');
            }
            b.append(Character.toUpperCase(p.charAt(0))).append(p.substring(1));
        }
        return b.toString();
    }

    /** True if the cursor (canvas coords) is over anything clickable in this frame. */
    private boolean hoveringInteractive(float mx, float my) {
        // Checks widgets first, then guest zones. Clipped side rows that are scrolled out have
        // zero height and never match.
        for (UiNode n : focusables) {
            if (n.hovered(mx, my)) {
                return true;
            }
        }
        for (VanillaPaintContext.Hit h : guestHits) {
            if (h.contains(mx, my)) {
                return true;
            }
        }
        return false;
    }

    // ---- input mapping ---------------------------------------------

    private float localX(double sx) {
        // Inverse of the canvas scale applied in extractRenderState, using the k from the last
        // frame.
        return (float) (sx / k);
    }

    private float localY(double sy) {
        return (float) (sy / k);
    }

    private void setFocus(UiNode node) {
        // Clears the flag on every other node, so at most one node in the current list is marked
        // focused.
        for (UiNode n : focusables) {
            n.setFocused(n == node);
        }
        // indexOf gives -1 for a node not in this frame's list, which leaves nothing focused by
        // index.
        focusIndex = node == null ? -1 : focusables.indexOf(node);
    }

    private UiNode focused() {
        // Bounds-checked because the list is rebuilt each paint and may be shorter than when the
        // index was stored.
        return focusIndex >= 0 && focusIndex < focusables.size() ? focusables.get(focusIndex) : null;
    }

    private void cycleFocus(int dir) {
        if (focusables.isEmpty()) {
            return;
        }
        // With no focus, forward starts at index 0 and backward at the last entry. With 5
        // focusables and dir = -1: start 0, floorMod(-1, 5) = 4.
        int start = focusIndex < 0 ? (dir > 0 ? -1 : 0) : focusIndex;
        int next = Math.floorMod(start + dir, focusables.size());
        setFocus(focusables.get(next));
    }

    private void openSearchMatch() {
        // Trimmed and lower-cased; empty text does nothing.
        String q = search.text().trim().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) {
            return;
        }
        for (UiNavItem e : nav) {
            // Rows are tried in nav order and the first hit wins. The id is tested as is, the
            // label case-insensitively.
            if (e.id().contains(q) || pageLabelOf(e.id()).toLowerCase(Locale.ROOT).contains(q)) {
                selectSection(e.id());
                return;
            }
        }
    }

    private String pageLabelOf(String id) {
        if (DASHBOARD_ID.equals(id)) {
            return OriaLang.get("oria.nav.dashboard");
        }
        if (SETTINGS_ID.equals(id)) {
            return OriaLang.get("oria.nav.settings");
        }
        PanelSection s = PanelRegistry.get(id);
        return s == null ? "" : s.label();
    }

    /** Step the selection through the nav rows, wrapping around. */
    private void stepSection(int dir) {
        // With one row or none there is nowhere to step.
        if (nav.size() < 2) {
            return;
        }
        int idx = 0;
        // A page missing from nav leaves idx at 0, so stepping starts from the dashboard row.
        for (int i = 0; i < nav.size(); i++) {
            if (pageId.equals(nav.get(i).id())) {
                idx = i;
                break;
            }
        }
        // Wraps both ways: down from settings reaches the dashboard, up from the dashboard reaches
        // settings.
        selectSection(nav.get(Math.floorMod(idx + dir, nav.size())).id());
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean dbl) {
        // Click order: widgets, then dashboard on its own page, then guest hit zones, then the
        // guest's own handler, then the base screen.
        float lx = localX(event.x()), ly = localY(event.y());
        // Widgets under the cursor get focus and the click first, in registration order.
        for (UiNode n : focusables) {
            if (n.contains(lx, ly)) {
                // Focus moves before the widget handles the click; a non-focusable widget under
                // the cursor clears focus.
                setFocus(n.isFocusable() ? n : null);
                if (n.mouseClicked(lx, ly, event.button())) {
                    // A clicked side row keeps its place in the tab order but leaves the keys to its section.
                    n.setFocused(!(n instanceof UiNavItem) && n.isFocused());
                    return true;
                }
            }
        }
        // Dashboard click handling is tried only while the dashboard is the page.
        if (DASHBOARD_ID.equals(pageId) && dashboard.mouseClicked(lx, ly, event.button())) {
            return true;
        }
        // Then the hit zones registered by the guest section.
        for (VanillaPaintContext.Hit h : guestHits) {
            if (h.contains(lx, ly)) {
                h.action().run();
                return true;
            }
        }
        // event.x() / k is the same canvas x as lx, matching the coordinates promised to guests by
        // input().
        if (guest != null && guest.mouseClicked(input(), event.x() / k, event.y() / k, event.button())) {
            return true;
        }
        // A click that nobody consumed outside the search box drops its focus flag, while
        // focusIndex stays as it was.
        if (!search.contains(lx, ly)) {
            search.setFocused(false);
        }
        return super.mouseClicked(event, dbl);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        float lx = localX(event.x()), ly = localY(event.y());
        UiNode f = focused();
        // Drags go only to the focused widget, so a slider keeps following the mouse after the
        // pointer leaves its bounds.
        if (f != null && f.mouseDragged(lx, ly, event.button())) {
            return true;
        }
        if (guest != null && guest.mouseDragged(input(), event.x() / k, event.y() / k, event.button())) {
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        float lx = localX(event.x()), ly = localY(event.y());
        UiNode f = focused();
        // Release goes to the focused widget first, so a drag it started ends there too.
        if (f != null && f.mouseReleased(lx, ly, event.button())) {
            return true;
        }
        if (guest != null && guest.mouseReleased(input(), event.x() / k, event.y() / k, event.button())) {
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double hs, double vs) {
        float lx = localX(mx), ly = localY(my);
        // Guest first so its internal area (e.g. a module list) scrolls itself,
        // only then the generic body + side columns.
        if (guest != null && bodyScroll.contains(lx, ly)
                && guest.mouseScrolled(input(), mx / k, my / k, vs)) {
            return true;
        }
        if (sideScroll.mouseScrolled(lx, ly, vs)) {
            return true;
        }
        if (bodyScroll.mouseScrolled(lx, ly, vs)) {
            return true;
        }
        return super.mouseScrolled(mx, my, hs, vs);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        UiNode f = focused();
        // The focused widget sees typed characters first, always with modifiers 0, then the guest.
        if (f != null && f.charTyped((char) event.codepoint(), 0)) {
            return true;
        }
        if (guest != null && guest.charTyped(input(), (char) event.codepoint(), 0)) {
            return true;
        }
        return super.charTyped(event);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Ctrl K → search, before anything else sees the key.
        if (event.hasControlDown() && event.key() == InputConstants.KEY_K) {
            setFocus(search);
            return true;
        }
        UiNode f = focused();
        if (f != null && f.keyPressed(event.key(), event.scancode(), event.modifiers())) {
            return true;
        }
        if (guest != null && guest.keyPressed(input(), event.key(), event.scancode(), event.modifiers())) {
            return true;
        }
        // Tab only cycles focus after the focused widget and the guest decline the key. Shift
        // reverses the direction.
        if (event.isCycleFocus()) {
            cycleFocus(event.hasShiftDown() ? -1 : 1);
            return true;
        }
        if (event.isEscape()) {
            // With a text field focused, the first Escape only drops its focus and the second
            // closes the screen.
            if (f instanceof UiTextField && f.isFocused()) {
                setFocus(null);
                return true;
            }
            onClose();
            return true;
        }
        // A focused text field swallows every remaining key, so arrows do not change page while
        // typing.
        if (f instanceof UiTextField && f.isFocused()) {
            return true;
        }
        // Arrows step through the sections once the guest had its chance.
        if (event.isUp()) {
            stepSection(-1);
            return true;
        }
        if (event.isDown()) {
            stepSection(1);
            return true;
        }
        return super.keyPressed(event);
    }

    // ==================================================================
    //  Lifecycle
    // ==================================================================

    @Override
    public void onClose() {
        // The guest is hidden before leaving so its onShow and onHide stay paired.
        if (guest != null) {
            guest.onHide();
        }
        config.panelTab = pageId;
        // Tab and body scroll are saved here so restorePage can reopen the same spot.
        config.panelContentScroll = bodyScroll.scroll;
        config.save();
        McCompat.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the window is open.
        return false;
    }

    /** Host input context handed to guest sections (coords already in CSS px). */
    private PanelInputContext input() {
        // Each call builds a fresh context that reads ox, oy and the scroll live, so values are
        // current when a guest asks.
        return new PanelInputContext() {
            @Override
            public float contentX() {
                // Same content rectangle as paintBody: left edge at ox + 118, top at oy + 38, 390
                // by 234 CSS px.
                return ox + SIDE + 12;
            }

            @Override
            public float contentY() {
                return oy + TOP + 10;
            }

            @Override
            public float contentW() {
                return PW - SIDE - 24;
            }

            @Override
            public float contentH() {
                return PH - TOP - FOOT - 20;
            }

            @Override
            public float s(float cssPx) {
                // Halves the given CSS length.
                return cssPx / 2f;
            }

            @Override
            public float scroll() {
                return bodyScroll.scroll;
            }
        };
    }
}
