/*
 * Holds the inventory panel's shared palette as packed ARGB ints, with alpha in the top byte, and
 * its corner radii in GUI pixels. Also packs a colour from a float alpha and byte channels.
 */
package fr.syvara.panel.client.nvg;

/**
 * Palette de couleurs et rayons du panel inventaire.
 */
public final class DelAriaTheme {

    // Fonds
    public static final int FOND      = 0xFF0F131A;
    public static final int SIDE      = 0xFF0C1016;
    public static final int HEADER    = 0xFF121821;
    public static final int CARTE     = 0xFF151B24;
    public static final int CARTE_HOVER = 0xFF222C3B;
    public static final int BORDURE   = 0xFF232D3B;

    // Cyan
    public static final int CYAN        = 0xFF5FD4EC; // accent clair / actif
    public static final int CYAN_ACTIF  = 0xFF5FD4EC;
    public static final int CYAN_FOND   = 0xFF173039;
    public static final int CYAN_BORD   = 0xFF2C5865;
    public static final int CYAN_SHELL  = 0xFF2B3647;

    // Or
    public static final int OR       = 0xFFF2B84B;
    public static final int OR_CLAIR = 0xFFF2B84B;

    // Texte
    public static final int TEXTE       = 0xFFE8ECF2;
    public static final int TEXTE_ATT   = 0xFF98A3B2;
    public static final int TEXTE_MUTED = 0xFF8E99A8;

    // États
    public static final int VERT = 0xFF5BD08A;
    public static final int ROUGE = 0xFFF28B93;

    public static final int CHAMP = 0xFF0B0F15;

    public static final int TRACK = 0xFF2A3342;

    // Voile semi-transparent
    public static final int DIM = 0x94070A0F;

    // Rayons (px GUI)
    public static final float RADIUS_CARD = 10f;
    public static final float RADIUS_BTN  = 6f;
    public static final float RADIUS_CHIP = 5f;
    public static final float RADIUS_PILL = 999f;

    private DelAriaTheme() {}

    /**
     * Alpha 0..1 is scaled to 0..255 and rounded, so 0.5 gives round(127.5)=128, 0x80. Each value
     * is masked to 8 bits, so out-of-range input wraps instead of clamping (alpha 1.2 gives 306 &
     * 0xFF = 50). Example: argb(1f, 95, 212, 236) yields 0xFF5FD4EC, the same value as CYAN.
     */
    public static int argb(float alpha, int r, int g, int b) {
        int a = Math.round(alpha * 255f) & 0xFF;
        return (a << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }
}
