/*
 * Names the panel's GUI sprites: twelve shape constants, gathered in SHAPES, and the icon names
 * listed in ICONS. All of them resolve through sprite into the oria-panel namespace under a panel/
 * prefix. icon builds ids on demand, and blit draws any of them through the textured GUI pipeline.
 */
package fr.syvara.panel.ui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/**
 * Identifiants de sprites GUI du panel : formes (remplissages, contours, ombre,
 * cercle) et icônes.
 */
public final class OriaSprites {

    /**
     * Fill and stroke sprites come in pairs numbered 3 to 7, and each is built once during class
     * initialization.
     */
    public static final Identifier FILL_R3 = sprite("fill_r3");
    public static final Identifier STROKE_R3 = sprite("stroke_r3");
    public static final Identifier FILL_R4 = sprite("fill_r4");
    public static final Identifier STROKE_R4 = sprite("stroke_r4");
    public static final Identifier FILL_R5 = sprite("fill_r5");
    public static final Identifier STROKE_R5 = sprite("stroke_r5");
    public static final Identifier FILL_R6 = sprite("fill_r6");
    public static final Identifier STROKE_R6 = sprite("stroke_r6");
    public static final Identifier FILL_R7 = sprite("fill_r7");
    public static final Identifier STROKE_R7 = sprite("stroke_r7");
    public static final Identifier SHADOW = sprite("shadow");
    public static final Identifier CIRCLE = sprite("circle");

    /** Toutes les formes. */
    public static final Identifier[] SHAPES = {
            FILL_R3, STROKE_R3, FILL_R4, STROKE_R4, FILL_R5, STROKE_R5,
            FILL_R6, STROKE_R6, FILL_R7, STROKE_R7, SHADOW, CIRCLE,
    };

    /** Noms des icônes (sous {@code icon/}). */
    public static final String[] ICONS = {
            "dashboard", "download", "autoclick", "sword", "music", "gem",
            "sprout", "ghost", "gear", "search", "close", "chevron_r",
            "pin", "refresh", "check", "alert",
    };

    private OriaSprites() {
    }

    /**
     * Example: icon("gear") gives oria-panel:panel/icon/gear; the name is not checked against
     * ICONS.
     */
    public static Identifier icon(String name) {
        return sprite("icon/" + name);
    }

    /** Blit d'un sprite dans le rectangle donné, teinté ARGB. */
    public static void blit(GuiGraphicsExtractor g, Identifier sprite, int x, int y, int w, int h, int argb) {
        // The ARGB value is passed to blitSprite as the tint; the rectangle takes whole-pixel
        // coordinates, so fractional positions must be converted before the call.
        g.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, x, y, w, h, argb);
    }

    private static Identifier sprite(String path) {
        return Identifier.fromNamespaceAndPath("oria-panel", "panel/" + path);
    }
}
