package fr.syvara.panel.client;

import fr.syvara.panel.compat.McCompat;
import fr.syvara.panel.ui.OriaImages;
import fr.syvara.panel.ui.OriaScale;
import fr.syvara.panel.ui.OriaSprites;
import fr.syvara.panel.ui.OriaText;
import fr.syvara.panel.ui.OriaTheme;
import fr.syvara.panel.ui.draw.OriaDraw;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.joml.Matrix3x2fStack;

/**
 * Font &amp; sprite test sheet — opened with /oriatest. Renders a sample card,
 * one line per {@link OriaText.OriaFont}, a rounded-rect corner radius sweep and
 * the full panel-icon set.
 *
 * <p>Everything is laid out in PANEL-PIXEL units — the same convention the panel
 * uses (see {@link fr.syvara.panel.ui.OriaScale}) — and honours the
 * {@code panelSizePercent} scale, so the sheet shrinks/grows along with the panel.
 */
public final class OriaFontTestScreen extends Screen {
    private static final OriaText.OriaFont[] FONTS = OriaText.OriaFont.values();

    private float scroll;

    public OriaFontTestScreen() {
        super(Component.literal(OriaLang.get("oria.test.title")));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        // Called before anything is drawn this frame.
        OriaText.beginFrame();
        super.extractRenderState(g, mouseX, mouseY, delta);
        int guiW = g.guiWidth();
        int guiH = g.guiHeight();
        OriaDraw.fillRound(g, 0, 0, guiW, guiH, 0, OriaTheme.BACKDROP);

        // Work in PANEL-PIXEL units, exactly like the panel: compose the panel's
        // fit scale with the panelSizePercent factor, expose it to OriaScale so
        // helpers stay consistent, and scale the pose once.
        float k = OriaScale.fit(guiW, guiH,
                OriaScale.user(OriaPanelClient.getConfig()));
        // Published so OriaScale-based helpers compute with the same factor. It is reset to 1 at
        // the end so other screens are not affected.
        OriaScale.setActive(k);
        // Visible height in panel pixels, e.g. guiH 360 at k 1.5 gives 240.
        float viewH = guiH / k;
        float contentH = contentHeight();
        float maxScroll = Math.max(0, contentH - viewH);
        // Re-clamped every frame because the window or scale can change between frames, while
        // mouseScrolled only clamps at 0.
        if (scroll > maxScroll) scroll = maxScroll;
        Matrix3x2fStack pose = g.pose();
        pose.pushMatrix();
        pose.scale(k, k);
        // An 8 panel-pixel margin, with the whole sheet shifted up by the scroll offset.
        pose.translate(8, 8 - scroll);

        float y = 0;
        // Header.
        String title = OriaLang.get("oria.test.title");
        OriaText.draw(g, title, 0, y, 11, OriaText.OriaFont.BOLD, OriaTheme.TEXT);
        y += OriaText.lineHeight(11);
        String meta = OriaLang.get("oria.test.scale",
                guiW, guiH, trim(k), trim(OriaScale.user(OriaPanelClient.getConfig())));
        OriaText.draw(g, meta, 0, y, 6.5f, OriaText.OriaFont.REGULAR, OriaTheme.TEXT_HELP);
        y += OriaText.lineHeight(6.5f) + 8;

        // Sample card: title, subtitle and a pill button.
        float cardW = 280;
        float cardH = 92;
        OriaDraw.shadow(g, 0, y, cardW, cardH, 7, 14);
        OriaDraw.fillRound(g, 0, y, cardW, cardH, 7, OriaTheme.PANEL);
        OriaDraw.strokeRound(g, 0, y, cardW, cardH, 7, 1, OriaTheme.PANEL_STROKE);
        float cy = y + 10;
        OriaText.draw(g, "Tableau de bord", 12, cy, 11, OriaText.OriaFont.BOLD, OriaTheme.TEXT);
        OriaText.draw(g, "Ton compte, la synchronisation et l'état de chaque module.", 12, cy + 16, 6.5f,
                OriaText.OriaFont.REGULAR, OriaTheme.TEXT_HELP);
        // A pill button sitting on the card.
        OriaDraw.fillRound(g, 12, cy + 38, 86, 28, 5, OriaTheme.CARD);
        OriaDraw.strokeRound(g, 12, cy + 38, 86, 28, 5, 1, OriaTheme.CARD_STROKE);
        OriaText.draw(g, "Compte", 20, cy + 46, 7.5f, OriaText.OriaFont.SEMIBOLD, OriaTheme.TEXT);
        y += cardH + 16;
        // One sample line per font.
        for (OriaText.OriaFont font : FONTS) {
            String sample = font.name() + "  " + OriaText.ellipsize(
                    "Tableau de bord — 0123456789", 280, 8, font);
            OriaText.draw(g, sample, 0, y, 8, font, OriaTheme.TEXT);
            y += OriaText.lineHeight(8);
        }
        y += 8;

        // Rounded-corner sweep radius — should get visibly rounder left to right.
        float[] radii = { 2, 3, 4, 5, 6, 7, 8, 10 };
        int cell = 28;
        int col = 0;
        for (float radius : radii) {
            float x = col * cell;
            OriaDraw.fillRound(g, x, y, 22, 22, radius, OriaTheme.ACCENT);
            col++;
        }
        y += cell;

        // Panel-icon sheet — 10 per row, tinted.
        col = 0;
        for (String name : OriaSprites.ICONS) {
            float x = col * cell;
            OriaImages.draw(g, "panel/icon/" + name + ".png", x, y, 18, 18, OriaTheme.TEXT);
            // Wraps after 10 icons. A final partial row does not advance y because nothing is
            // drawn below it.
            if (++col == 10) { col = 0; y += cell; }
        }

        pose.popMatrix();
        OriaScale.setActive(1f);
    }

    /** Content height in panel pixels, for scroll clamping. */
    private static float contentHeight() {
        // A fixed estimate of the header, card, font lines, sweep and icon rows. It has to be
        // updated together with the layout above, or the scroll limit no longer matches the
        // content.
        return 160 + FONTS.length * OriaText.lineHeight(8) + 112 + 24;
    }

    private static String trim(float v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // 14 panel pixels per wheel notch. Wheel up (positive scrollY) moves back toward the top.
        scroll = Math.max(0, scroll - (float) scrollY * 14);
        return true;
    }

    @Override
    public void onClose() {
        // Closing clears the screen outright rather than returning to the previous one.
        McCompat.setScreen(null);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the sheet is open.
        return false;
    }
}
