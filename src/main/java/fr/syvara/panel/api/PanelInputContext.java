package fr.syvara.panel.api;

/** Entrées + géométrie du contenu pour {@link PanelSection#mouseClicked} etc. */
public interface PanelInputContext {
    /**
     * The same geometry accessors as PanelPaintContext, without drawing or mouse position.
     */
    float contentX();

    float contentY();

    float contentW();

    float contentH();

    float s(float v);

    float scroll();
}
