/*
 * Declares what a section's paint method receives: content bounds, the mouse position, the scroll
 * offset and drawing calls, with float coordinates and int colors.
 */
package fr.syvara.panel.api;

/** Primitives de dessin disponibles pour les sections panel. */
public interface PanelPaintContext {
    float contentX();

    float contentY();

    float contentW();

    float contentH();

    float s(float v);

    int mouseX();

    int mouseY();

    float scroll();

    /**
     * Takes a rectangle and a Runnable to link with it; the implementation decides when the action
     * runs.
     */
    void hit(float x, float y, float w, float h, Runnable action);

    void text(String text, float x, float y, float size, int color);

    float textWidth(String text, float size);

    void fillRounded(float x, float y, float w, float h, float radius, int color);

    void strokeRounded(float x, float y, float w, float h, float radius, float thickness, int color);

    void fillRect(float x, float y, float w, float h, int color);

    void fillCircle(float cx, float cy, float r, int color);

    void strokeCircle(float cx, float cy, float r, float thickness, int color);

    void strokeLine(float x1, float y1, float x2, float y2, float thickness, int color);

    /**
     * Takes the texture as an int handle, not an Identifier.
     */
    void image(int texture, float x, float y, float w, float h);

    void save();

    void restore();

    /** Zone de rognage. */
    void scissor(float x, float y, float w, float h);

    void resetScissor();

    /** Enregistre le bas du contenu. */
    void contentBottom(float bottomY);
}
