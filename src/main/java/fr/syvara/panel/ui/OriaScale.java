package fr.syvara.panel.ui;

import fr.syvara.panel.client.PanelConfig;

/**
 * Échelle globale adaptative du panel : l'échelle demandée par l'utilisateur
 * ({@link #user}), réduite pour tenir dans la fenêtre ({@link #fit}).
 */
public final class OriaScale {

    /** Taille de référence du panel en px LOGIQUES (à échelle 1). */
    public static final float PANEL_W = 520;
    public static final float PANEL_H = 300;

    /** Échelle active, posée par l'écran. */
    private static float active = 1f;

    private OriaScale() {
    }

    public static void setActive(float k) {
        // Values at or below 0.05, and NaN, fall back to 1 so the panel never collapses to
        // nothing.
        active = k > 0.05f ? k : 1f;
    }

    /** Échelle active (1 par défaut). */
    public static float active() {
        return active;
    }

    /**
     * Échelle demandée par l'utilisateur (réglage panel {@code panelSizePercent}).
     * ≤50→0.85 · ≥100→1.2 · sinon 1.0.
     */
    public static float user(PanelConfig config) {
        // No config counts as 75 %, which gives 1.0.
        int percent = config == null ? 75 : config.panelSizePercent;
        if (percent <= 50) return 0.85f;
        if (percent >= 100) return 1.2f;
        return 1f;
    }

    /**
     * Échelle réellement appliquée : celle de l'utilisateur, réduite si le panel
     * (marge de 8 px de chaque côté) ne tient pas dans la fenêtre. Plancher à 0.2.
     */
    public static float fit(int guiW, int guiH, float user) {
        // For example, a 400x250 GUI gives min(384/520, 234/300) = 0.738. With a user scale of
        // 1.2, the result is 0.738.
        float kFit = Math.min((guiW - 16) / PANEL_W, (guiH - 16) / PANEL_H);
        // Below this floor the panel is no longer shrunk and may overflow very small windows.
        if (kFit < 0.2f) kFit = 0.2f;
        return Math.min(user, kFit);
    }
}
