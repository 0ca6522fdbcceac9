package fr.syvara.panel.ui;

import fr.syvara.panel.ui.draw.OriaDraw;
import fr.syvara.panel.ui.kit.UiButton;
import fr.syvara.panel.ui.kit.UiSlider;
import fr.syvara.panel.ui.kit.UiSwitch;

import java.util.Map;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Briques de page d'une section du panel : rendu immédiat + widgets-objets
 * persistants mis en cache par clé, lignes pleine largeur, groupes labellisés,
 * texte OriaText.
 *
 * <p>Convention de placement : l'appelant garde un curseur {@code y} local
 * depuis {@code p.y}, renvoyé par chaque brique pour la suivante.</p>
 */
public final class OriaSection {

    private OriaSection() {
    }

    /** En-tête de page : titre + sous-titre gris, sur deux lignes. */
    public static void heading(GuiGraphicsExtractor g, String title, String subtitle,
                               float x, float y, float w) {
        OriaText.drawIn(g, title, x, y, w, 13f, 11f, OriaText.OriaFont.BOLD, OriaTheme.TEXT, false);
        OriaText.drawIn(g, subtitle, x, y + 14f, w, 10f, 6.5f, OriaText.OriaFont.REGULAR, OriaTheme.TEXT_HELP, false);
    }

    /** Label de groupe ; retourne l'y suivant. */
    public static float group(GuiGraphicsExtractor g, String label, float x, float y, float w) {
        OriaText.drawIn(g, label, x, y, w, 12f, 7.5f, OriaText.OriaFont.SEMIBOLD, OriaTheme.GROUP, false);
        return y + 14f;
    }

    /** Texte d'aide gris ; retourne l'y suivant. */
    public static float hint(GuiGraphicsExtractor g, String text, float x, float y, float w) {
        OriaText.drawIn(g, text, x, y, w, 12f, 6f, OriaText.OriaFont.REGULAR, OriaTheme.TEXT_MUTED, false);
        return y + 12f;
    }

    /** Toggle persistant ligne pleine (texte à gauche, switch à droite). Retourne l'y suivant (18px). */
    public static float toggle(EnginePaint p, Map<String, UiSwitch> cache, String key, float y,
                               String label, boolean on, Consumer<Boolean> change) {
        // The label stops 28 px before the right edge: a 20 px switch plus an 8 px gap.
        OriaText.drawIn(p.g, label, p.x, y, p.w - 28f, 16f, 7f, OriaText.OriaFont.MEDIUM, OriaTheme.TEXT, false);
        // Cached per key so the widget keeps its state across frames. Constructor arguments count
        // only on creation; the setters below refresh them every frame.
        UiSwitch sw = cache.computeIfAbsent(key, id -> new UiSwitch(on, change));
        sw.setOn(on);
        sw.setOnChange(change);
        sw.bounds(p.x + p.w - 20f, y + 2.5f, 20f, 11f);
        p.add(sw);
        return y + 18f;
    }

    /** Slider persistant ligne pleine, valeur en MONO à droite du label. Retourne l'y suivant (28px). */
    public static float slider(EnginePaint p, Map<String, UiSlider> cache, String key, float y,
                               String label, int value, int min, int max, IntConsumer change) {
        String shown = String.valueOf(value);
        // Reserves at least 12 px for the value so short numbers don't shift the label width.
        float tw = Math.max(12f, OriaText.width(shown, 6.5f, OriaText.OriaFont.MONO));
        // The label width is clamped at 0 when the value is wider than the row.
        OriaText.drawIn(p.g, label, p.x, y, Math.max(0f, p.w - tw - 8f), 10f,
                6.5f, OriaText.OriaFont.REGULAR, OriaTheme.TEXT_HELP, false);
        OriaText.drawIn(p.g, shown, p.x + p.w - tw, y, tw, 10f, 6.5f, OriaText.OriaFont.MONO, OriaTheme.VALUE, false);
        UiSlider slider = cache.computeIfAbsent(key, id -> new UiSlider(min, max, value, change));
        slider.setRange(min, max);
        slider.setValue(value);
        slider.setOnChange(change);
        slider.bounds(p.x + 1f, y + 11f, Math.max(8f, p.w - 2f), 11f);
        p.add(slider);
        return y + 28f;
    }

    /** Bouton persistant pleine largeur de hauteur {@code h}. Retourne l'y suivant. */
    public static float button(EnginePaint p, Map<String, UiButton> cache, String key, float y, float h,
                               UiButton.Variant variant, String label, Runnable action) {
        // The variant is used only on creation; a new variant for an existing key has no effect.
        UiButton btn = cache.computeIfAbsent(key, id -> new UiButton(variant, label, action));
        btn.setLabel(label);
        btn.setAction(action);
        btn.bounds(p.x, y, p.w, h);
        p.add(btn);
        // Adds a 6 px gap below the button.
        return y + h + 6f;
    }

    /** Pastille de couleur (swatch) arrondie avec contour, rendue via {@link OriaDraw}. */
    public static void swatch(GuiGraphicsExtractor g, float x, float y, float s, int rgb) {
        // Forces the alpha to opaque. For example, 0x3366CC becomes 0xFF3366CC.
        int argb = 0xff000000 | (rgb & 0x00FFFFFF);
        OriaDraw.fillRound(g, x, y, s, s, 4f, argb);
        OriaDraw.strokeRound(g, x, y, s, s, 4f, 1f, OriaTheme.CARD_STROKE);
    }
}
