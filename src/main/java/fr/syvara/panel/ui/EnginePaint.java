/*
 * Carries one section's render context: the graphics target, the mouse position and the content
 * rectangle. add records a node in the shared list and renders it at once. hit stores plain
 * rectangles with actions, which the caller can test against a click through Hit.contains.
 */
package fr.syvara.panel.ui;

import fr.syvara.panel.ui.kit.UiNode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Contexte de rendu d'une section : dessine des {@link UiNode} et collecte les
 * zones cliquables sans composant. */
public final class EnginePaint {

    public record Hit(float x, float y, float w, float h, Runnable action) {
        public boolean contains(float mx, float my) {
            // The bounds are half-open, so a point on the right or bottom edge counts as outside
            // and two adjacent zones never both match.
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    public final GuiGraphicsExtractor g;
    public final float mx, my;
    public final float x, y, w, h;
    public final List<UiNode> nodes;
    public final List<Hit> hits = new ArrayList<>();

    public EnginePaint(GuiGraphicsExtractor g, float mx, float my,
                       float x, float y, float w, float h, List<UiNode> nodes) {
        this.g = g;
        this.mx = mx;
        this.my = my;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.nodes = nodes;
    }

    public void add(UiNode node) {
        nodes.add(node);
        node.render(g, mx, my);
    }

    public void hit(float x, float y, float w, float h, Runnable action) {
        hits.add(new Hit(x, y, w, h, action));
    }
}
