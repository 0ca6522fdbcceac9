/*
 * Design colour constants packed as 0xAARRGGBB ints, grouped into surfaces, text tiers and accent
 * or state colours. Every value is fully opaque (alpha 0xFF) except BACKDROP, whose alpha byte
 * 0x94 (148 of 255) lets content behind it show through.
 */
package fr.syvara.panel.ui;

/**
 * Oria design tokens (ARGB colours).
 */
public final class OriaTheme {

    /**
     * Private constructor: the class only carries constants and is never instantiated.
     */
    private OriaTheme() {}

    // --- surfaces ---
    public static final int BACKDROP = 0x94070A0F;
    public static final int PANEL = 0xFF0F131A;
    public static final int PANEL_STROKE = 0xFF2B3647;
    public static final int TOPBAR = 0xFF121821;
    public static final int SIDEBAR = 0xFF0C1016;
    public static final int FOOTER = 0xFF0C1016;
    public static final int DIVIDER = 0xFF212A37;
    public static final int CARD = 0xFF151B24;
    public static final int CARD_STROKE = 0xFF232D3B;
    public static final int TILE = 0xFF11161E;
    public static final int TILE_STROKE = 0xFF222C3A;
    public static final int FIELD = 0xFF0B0F15;
    public static final int FIELD_STROKE = 0xFF2A3444;
    public static final int BTN = 0xFF1A2230;
    public static final int BTN_STROKE = 0xFF2E3A4C;
    public static final int BTN_HOVER = 0xFF222C3B;

    // --- text ---
    public static final int TEXT = 0xFFE8ECF2;
    /**
     * Text tiers step down in brightness through the red channel: TEXT 0xE8, TEXT_SOFT 0xB7,
     * TEXT_HELP 0x98, TEXT_MUTED 0x8E, GROUP 0x7F.
     */
    public static final int TEXT_SOFT = 0xFFB7C0CC;
    public static final int TEXT_HELP = 0xFF98A3B2;
    public static final int TEXT_MUTED = 0xFF8E99A8;
    public static final int GROUP = 0xFF7F8A9A;

    // --- accent / states ---
    public static final int ACCENT = 0xFF5FD4EC;
    public static final int ACCENT_INK = 0xFF04222A;
    public static final int NAV_ACTIVE = 0xFF173039;
    public static final int NAV_ACTIVE_STROKE = 0xFF2C5865;
    public static final int VALUE = 0xFFF2B84B;
    public static final int OK = 0xFF5BD08A;
    /**
     * OK_BG, OK_STROKE and OK_TEXT are successively lighter greens, matching the surface, stroke
     * and text roles of the colours above.
     */
    public static final int OK_BG = 0xFF12261C;
    public static final int OK_STROKE = 0xFF24503A;
    public static final int OK_TEXT = 0xFF9EE3B7;
    public static final int WARN_TEXT = 0xFFE9C27A;
    public static final int WARN_BG = 0xFF2A2213;
    public static final int ERR = 0xFFF28B93;
    public static final int ERR_STROKE = 0xFF5A2A31;
    public static final int OFF = 0xFF475264;
    public static final int SWITCH_OFF = 0xFF2A3342;
    public static final int SWITCH_ON = 0xFF26A4BF;
    public static final int KNOB_OFF = 0xFFAEB8C5;
    public static final int FOCUS = 0xFFFFD25A;
}
