package fr.syvara.panel.ui;

/**
 * Section du panel dessinée par le moteur oria-ui : l'écran délègue le corps à
 * la section via un {@link EnginePaint}.
 */
public interface OriaEngineSection {

    /**
     * Dessine le contenu de la section à partir de {@code p.y}.
     *
     * @return hauteur du contenu
     */
    float paintEngine(EnginePaint p);
}
