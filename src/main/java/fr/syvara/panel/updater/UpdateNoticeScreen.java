/*
 * Shows the pending mod updates with Update and Ignore buttons, then download progress, any
 * failure and a restart button, all by polling ModUpdater's static state. tick compares
 * isUpdating, needsRestart and status with the values captured at the last rebuild and rebuilds
 * the buttons only when one of them changes. Rendering reads the same state every frame. Ignore,
 * Escape and closing all call ModUpdater.ignore and go back to the parent screen.
 */
package fr.syvara.panel.updater;

import com.mojang.blaze3d.platform.InputConstants;

import fr.syvara.panel.client.OriaLang;
import fr.syvara.panel.compat.McCompat;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class UpdateNoticeScreen extends Screen {

    private static final int COL_TITLE = 0xFFE8ECF2;
    private static final int COL_SUB = 0xFF7D8695;
    private static final int COL_MOD = 0xFF5FD4EC;
    private static final int COL_OK = 0xFF77C68F;
    private static final int COL_ERR = 0xFFD97B7B;
    private static final int COL_DL = 0xFFE8C468;

    private final Screen parent;
    private boolean lastUpdating;
    private boolean lastRestart;
    private String lastStatus = "";

    public UpdateNoticeScreen() {
        this(McCompat.screen());
    }

    public UpdateNoticeScreen(Screen parent) {
        super(Component.literal(OriaLang.get("oria.updater.title")));
        // A parent that is itself a notice screen is dropped, so dismissing goes to no screen
        // rather than to another notice.
        this.parent = parent instanceof UpdateNoticeScreen ? null : parent;
    }

    @Override
    protected void init() {
        rebuildButtons();
    }

    @Override
    public void tick() {
        boolean updating = ModUpdater.isUpdating();
        boolean restart = ModUpdater.needsRestart();
        String status = ModUpdater.status();
        if (updating != lastUpdating || restart != lastRestart || !status.equals(lastStatus)) {
            rebuildButtons();
        }
    }

    /**
     * Has three layouts: a lone restart button after a finished batch, no buttons during a
     * download, and otherwise Update and Ignore side by side. The captured values let tick detect
     * the next change.
     */
    private void rebuildButtons() {
        clearWidgets();
        lastUpdating = ModUpdater.isUpdating();
        lastRestart = ModUpdater.needsRestart();
        lastStatus = ModUpdater.status();
        int btnW = 140;
        int btnH = 20;
        int y = height / 2 + 48;
        int cx = width / 2;

        if (ModUpdater.needsRestart()) {
            // Stops the client so that the game can be started again with the newly written jars.
            addRenderableWidget(Button.builder(Component.literal(OriaLang.get("oria.updater.restart")),
                            b -> { if (minecraft != null) minecraft.stop(); })
                    .bounds(cx - btnW / 2, y, btnW, btnH).build());
            return;
        }

        if (ModUpdater.isUpdating()) {
            return;
        }

        // startUpdate sets updateInFlight before its task starts, so rebuilding right away already
        // hides both buttons.
        addRenderableWidget(Button.builder(Component.literal(OriaLang.get("oria.updater.update")),
                        b -> { ModUpdater.startUpdate(); rebuildButtons(); })
                .bounds(cx - btnW - 4, y, btnW, btnH).build());

        addRenderableWidget(Button.builder(Component.literal(OriaLang.get("oria.updater.ignore")),
                        b -> dismiss())
                .bounds(cx + 4, y, btnW, btnH).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        if (font == null) return;

        int cx = width / 2;
        int y = height / 2 - 70;
        drawCentered(g, OriaLang.get("oria.updater.title"), cx, y, COL_TITLE);
        y += 14;
        drawCentered(g, OriaLang.get("oria.updater.subtitle"), cx, y, COL_SUB);
        y += 18;

        List<ModUpdater.PendingMod> mods = ModUpdater.pendingMods();
        for (ModUpdater.PendingMod m : mods) {
            String line = m.id + "  " + m.currentVersion + " → " + m.newVersion;
            drawCentered(g, line, cx, y, COL_MOD);
            y += 12;
        }

        y += 8;
        if (ModUpdater.isUpdating()) {
            String dl = OriaLang.get("oria.updater.downloading");
            String st = ModUpdater.status();
            // During a download, status holds the current mod id; the "done" and "fail" markers
            // are not appended to the text.
            if (!st.isBlank() && !"done".equals(st) && !"fail".equals(st)) {
                dl = dl + " " + st;
            }
            drawCentered(g, dl, cx, y, COL_DL);
            y += 14;
        }
        if ("fail".equals(ModUpdater.status()) && !ModUpdater.lastError().isBlank()) {
            drawCentered(g, OriaLang.get("oria.updater.fail", ModUpdater.lastError()), cx, y, COL_ERR);
            y += 14;
        }
        // The success line also appears when status is "done" but the restart flag is not visible
        // yet.
        if (ModUpdater.needsRestart() || "done".equals(ModUpdater.status())) {
            drawCentered(g, OriaLang.get("oria.updater.done"), cx, y, COL_OK);
        }
    }

    private void drawCentered(GuiGraphicsExtractor g, String text, int cx, int y, int color) {
        int w = font.width(text);
        g.text(font, text, cx - w / 2, y, color, true);
    }

    private void dismiss() {
        ModUpdater.ignore();
        McCompat.setScreen(parent);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape acts exactly like the Ignore button rather than the default close.
        if (event.key() == InputConstants.KEY_ESCAPE) {
            dismiss();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() { ModUpdater.ignore(); McCompat.setScreen(parent); }

    /**
     * Returning false keeps the game running while the notice is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
