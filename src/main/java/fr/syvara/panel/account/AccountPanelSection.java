/*
 * Draws an account page showing whether a session exists, a code entry field and two buttons, and
 * handles typing into that field. A click on the field focuses it, and typed letters and digits
 * are upper-cased and appended, up to ten characters. Enter or the link button calls doLink, which
 * reads the player's identity on the client thread, claims the link on a worker and stores the
 * returned token in the shared config back on the client thread. The sync button hands off to
 * ClientStateCollector. The status string is the feedback shared between painting, input handlers
 * and async callbacks.
 */
package fr.syvara.panel.account;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.platform.InputConstants;

import fr.syvara.panel.api.PanelInputContext;
import fr.syvara.panel.api.PanelPaintContext;
import fr.syvara.panel.api.PanelSection;
import fr.syvara.panel.client.OriaLang;
import fr.syvara.panel.client.OriaPanelClient;
import fr.syvara.panel.client.nvg.DelAriaTheme;
import fr.syvara.panel.sync.ClientStateCollector;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;

/**
 * Built-in ORIA account section (link + sync).
 */
public final class AccountPanelSection implements PanelSection {

    /**
     * Code typed so far, holding only upper-cased letters and digits, at most ten; when empty the
     * field paints the placeholder hint instead.
     */
    private String linkText = "";
    /**
     * Set by a click on the field's hit area and cleared only by Escape; while false, charTyped
     * and keyPressed ignore all input.
     */
    private boolean linkFocused;
    /**
     * Last feedback message, painted below the fishing level only when not blank; written by
     * doLink, doSync and their client.execute callbacks.
     */
    private String status = "";

    @Override public String id() { return "oria.panel.account"; }

    @Override public String label() { return OriaLang.get("oria.nav.account"); }

    @Override public String group() { return "ORIA"; }

    @Override public int order() { return 10; }

    @Override
    public void paint(PanelPaintContext ctx) {
        // Content is inset 14 scaled units on each side, so width is capped at 420 or the content
        // width minus 28; if ctx.s returned its argument unchanged, a 300-wide area gives min(420,
        // 272) = 272.
        float x = ctx.contentX() + ctx.s(14);
        float y = ctx.contentY() + ctx.s(14);
        float w = Math.min(ctx.s(420), ctx.contentW() - ctx.s(28));

        ctx.text(OriaLang.get("oria.account.fil"), x, y, ctx.s(12), DelAriaTheme.CYAN);
        y += ctx.s(18);
        ctx.text(OriaLang.get("oria.account.title"), x, y, ctx.s(22), DelAriaTheme.TEXTE);
        y += ctx.s(32);

        boolean linked = OriaPanelClient.CONFIG.hasSession();
        ctx.fillRounded(x, y, w, ctx.s(52), ctx.s(8), DelAriaTheme.CARTE);
        ctx.strokeRounded(x, y, w, ctx.s(52), ctx.s(8), ctx.s(1), DelAriaTheme.BORDURE);
        ctx.text(OriaLang.get("oria.account.connection"), x + ctx.s(12), y + ctx.s(10), ctx.s(13), DelAriaTheme.TEXTE);
        ctx.text(OriaLang.get(linked ? "oria.account.linked" : "oria.account.not_linked"), x + ctx.s(12), y + ctx.s(30), ctx.s(12),
                linked ? DelAriaTheme.VERT : DelAriaTheme.ROUGE);
        // Advances past the 52-unit connection card plus a 14-unit gap.
        y += ctx.s(66);

        ctx.fillRounded(x, y, w, ctx.s(120), ctx.s(8), DelAriaTheme.CARTE);
        ctx.strokeRounded(x, y, w, ctx.s(120), ctx.s(8), ctx.s(1), DelAriaTheme.BORDURE);
        ctx.text(OriaLang.get("oria.account.link_title"), x + ctx.s(12), y + ctx.s(12), ctx.s(13), DelAriaTheme.TEXTE);
        ctx.text(OriaLang.get("oria.account.link_hint"), x + ctx.s(12), y + ctx.s(32), ctx.s(11), DelAriaTheme.TEXTE_ATT);

        // Inside the 120-unit link card the field spans 54 to 82 and the buttons 90 to 116, so
        // both rows stay within the card.
        float fieldY = y + ctx.s(54);
        float fieldH = ctx.s(28);
        float fieldW = ctx.s(200);
        ctx.fillRounded(x + ctx.s(12), fieldY, fieldW, fieldH, ctx.s(6), DelAriaTheme.CHAMP);
        ctx.strokeRounded(x + ctx.s(12), fieldY, fieldW, fieldH, ctx.s(6), ctx.s(1),
                linkFocused ? DelAriaTheme.CYAN : DelAriaTheme.BORDURE);
        String show = linkText.isEmpty() ? OriaLang.get("oria.account.code_hint") : linkText;
        ctx.text(show, x + ctx.s(20), fieldY + ctx.s(7), ctx.s(12), linkText.isEmpty() ? DelAriaTheme.TEXTE_MUTED : DelAriaTheme.TEXTE);
        ctx.hit(x + ctx.s(12), fieldY, fieldW, fieldH, () -> linkFocused = true);

        float btnY = y + ctx.s(90);
        // Two 84-unit buttons with a 10-unit gap cover 12 to 190, inside the 200-unit span of the
        // field above.
        drawBtn(ctx, x + ctx.s(12), btnY, ctx.s(84), ctx.s(26), OriaLang.get("oria.account.btn_link"), this::doLink);
        drawBtn(ctx, x + ctx.s(106), btnY, ctx.s(84), ctx.s(26), OriaLang.get("oria.account.btn_sync"), this::doSync);

        // Skips the 120-unit link card plus a 16-unit gap.
        y += ctx.s(136);
        ctx.text(OriaLang.get("oria.account.fishing_level", OriaPanelClient.CONFIG.lastFishingLevel),
                x, y, ctx.s(12), DelAriaTheme.TEXTE_ATT);
        y += ctx.s(20);
        if (status != null && !status.isBlank()) {
            ctx.text(status, x, y, ctx.s(11), DelAriaTheme.OR);
            y += ctx.s(16);
        }
        // Reports the painted bottom edge plus 12 units of padding back to the context.
        ctx.contentBottom(y + ctx.s(12));
    }

    private void drawBtn(PanelPaintContext ctx, float x, float y, float w, float h, String label, Runnable action) {
        // The button's y is shifted by ctx.scroll() before comparing with the mouse, so hover
        // follows scrolled content; x gets no scroll offset.
        boolean hover = ctx.mouseX() >= x && ctx.mouseX() < x + w
                && ctx.mouseY() >= y - ctx.scroll() && ctx.mouseY() < y - ctx.scroll() + h;
        ctx.fillRounded(x, y, w, h, ctx.s(6), hover ? DelAriaTheme.argb(1f, 22, 70, 82) : DelAriaTheme.CYAN_FOND);
        ctx.strokeRounded(x, y, w, h, ctx.s(6), ctx.s(1), DelAriaTheme.CYAN_BORD);
        float fs = ctx.s(11);
        float tw = ctx.textWidth(label, fs);
        // Centres the label: for w = 84 and a 40-unit label width, text starts 22 units in.
        ctx.text(label, x + (w - tw) / 2f, y + (h - fs) / 2f, fs, DelAriaTheme.CYAN);
        ctx.hit(x, y, w, h, action);
    }

    @Override
    public boolean charTyped(PanelInputContext ctx, char chr, int modifiers) {
        if (!linkFocused) return false;
        // Characters beyond the tenth or that are not letters or digits are refused and reported
        // as unhandled.
        if (linkText.length() < 10 && Character.isLetterOrDigit(chr)) {
            linkText += Character.toUpperCase(chr);
            return true;
        }
        return false;
    }

    @Override
    public boolean keyPressed(PanelInputContext ctx, int key, int scancode, int modifiers) {
        if (!linkFocused) return false;
        // Backspace on an empty field falls through and returns false.
        if (key == InputConstants.KEY_BACKSPACE && !linkText.isEmpty()) {
            linkText = linkText.substring(0, linkText.length() - 1);
            return true;
        }
        if (key == InputConstants.KEY_RETURN) {
            // Enter submits even a short code; doLink then only sets the invalid-code status.
            doLink();
            return true;
        }
        if (key == InputConstants.KEY_ESCAPE) {
            linkFocused = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseClicked(PanelInputContext ctx, double mx, double my, int button) {
        return false;
    }

    private void doLink() {
        // Codes under six characters never reach the network; only the status changes.
        String code = linkText.trim().toUpperCase(Locale.ROOT);
        if (code.length() < 6) {
            status = OriaLang.get("oria.msg.invalid_code");
            return;
        }
        Minecraft client = Minecraft.getInstance();
        // With no player in the world the method returns silently, leaving the status unchanged.
        if (client.player == null) return;
        // Read on the client thread: the worker must not touch the player nor the config.
        String uuid = client.player.getUUID().toString();
        String name = client.player.getGameProfile().name();
        status = OriaLang.get("oria.msg.linking");
        // If the response lacks sessionToken, res.get returns null and the call throws, so that
        // case lands in the catch and shows the failure message.
        CompletableFuture.runAsync(() -> {
            try {
                JsonObject res = OriaPanelClient.API.claimLink(code, uuid, name);
                String token = res.get("sessionToken").getAsString();
                // Config writes and the status update are posted back to the client thread,
                // matching the rule that the worker never touches the config.
                client.execute(() -> {
                    OriaPanelClient.CONFIG.uuid = uuid;
                    OriaPanelClient.CONFIG.sessionToken = token;
                    OriaPanelClient.CONFIG.save();
                    status = OriaLang.get("oria.msg.linked");
                });
            } catch (Exception e) {
                client.execute(() -> status = OriaLang.get("oria.msg.fail", e.getMessage()));
            }
        });
    }

    private void doSync() {
        Minecraft client = Minecraft.getInstance();
        // Without a stored session no sync request starts.
        if (!OriaPanelClient.CONFIG.hasSession()) {
            status = OriaLang.get("oria.msg.not_linked");
            return;
        }
        status = OriaLang.get("oria.msg.syncing");
        ClientStateCollector.syncAsync(client, OriaPanelClient.API, success -> {
            client.execute(() -> {
                // lastFishingLevel is read when this callback runs on the client thread.
                if (success) status = OriaLang.get("oria.msg.sync_ok", OriaPanelClient.CONFIG.lastFishingLevel);
                else status = OriaLang.get("oria.msg.sync_error");
            });
        });
    }
}
