// The Oria Panel library's example addon: a plain section painted through PanelPaintContext. Typed
// characters go into the note being written, Enter keeps it, Backspace erases, "Clear" forgets all.
package fr.syvara.example;

import fr.syvara.panel.api.PanelInputContext;
import fr.syvara.panel.api.PanelPaintContext;
import fr.syvara.panel.api.PanelSection;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the finished notes and the draft being typed. paint reads both each frame, charTyped and
 * keyPressed change them, and the Clear hit area empties the list.
 */
public class NotesSection implements PanelSection {
    public static final String ID = "example.notes";

    private final List<String> notes = new ArrayList<>();
    private String draft = "";

    @Override public String id() { return ID; }
    @Override public String label() { return "Notes"; }
    @Override public String group() { return "Example"; }
    @Override public int order() { return 20; }

    /**
     * Returns the live list, so a caller's changes reach what paint shows.
     */
    public List<String> notes() {
        return notes;
    }

    public String draft() {
        return draft;
    }

    @Override
    public void paint(PanelPaintContext ctx) {
        // The draft field spans w - 60 and the Clear box takes the last 54, leaving a 6 unit gap:
        // with w = 200 the field is 140 wide and Clear starts at x + 146.
        float x = ctx.contentX(), y = ctx.contentY(), w = ctx.contentW();
        ctx.text("Notes", x, y, 11, 0xFFE8ECF2);
        ctx.fillRounded(x, y + 18, w - 60, 17, 4, 0xFF0B0F15);
        ctx.strokeRounded(x, y + 18, w - 60, 17, 4, 1, 0xFF2A3444);
        // An empty draft shows a greyed hint in its place.
        ctx.text(draft.isEmpty() ? "Type, then Enter" : draft, x + 5, y + 23, 6.5f, draft.isEmpty() ? 0xFF8E99A8 : 0xFFE8ECF2);
        ctx.fillRounded(x + w - 54, y + 18, 54, 17, 4, 0xFF1A2230);
        // The label is centred in the 54 wide box by adding half of the space that textWidth
        // leaves.
        ctx.text("Clear", x + w - 54 + (54 - ctx.textWidth("Clear", 7)) / 2, y + 22, 7, 0xFFF28B93);
        // Clear empties only the list; the draft stays as typed.
        ctx.hit(x + w - 54, y + 18, 54, 17, notes::clear);
        // Notes start 44 below the top, one 12 unit line each, so with three notes contentBottom
        // gets y + 80.
        float line = y + 44;
        for (String note : notes) {
            ctx.text("• " + note, x, line, 7, 0xFFB7C0CC);
            line += 12;
        }
        ctx.contentBottom(line);
    }

    @Override
    public boolean charTyped(PanelInputContext ctx, char chr, int modifiers) {
        // Every character is appended with no length limit, and returning true claims it.
        draft += chr;
        return true;
    }

    @Override
    public boolean keyPressed(PanelInputContext ctx, int key, int scancode, int modifiers) {
        // With an empty draft both keys fall through to return false, so Enter never stores an
        // empty note.
        if (key == 257 && !draft.isEmpty()) { // Enter
            notes.add(draft);
            draft = "";
            return true;
        }
        if (key == 259 && !draft.isEmpty()) { // Backspace
            // Drops the last char, which is one UTF-16 unit.
            draft = draft.substring(0, draft.length() - 1);
            return true;
        }
        return false;
    }
}
