// Stand-in for Minecraft's ConfirmLinkScreen, written from Oria Panel's calls. The stand-in has no
// browser: a confirmed link is printed to standard output.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class ConfirmLinkScreen extends ConfirmScreen {
    public ConfirmLinkScreen(BooleanConsumer callback, String url, boolean trusted) {
        super(callback, Component.literal(trusted ? "Open this link?" : "Open this untrusted link?"),
                Component.literal(url));
    }

    /** Asks to confirm {@code url}, opens it on Yes, and goes back to {@code lastScreen}. */
    public static void confirmLinkNow(Screen lastScreen, String url, boolean trusted) {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(new ConfirmLinkScreen(accepted -> {
            if (accepted) {
                System.out.println("Opening link " + url);
            }
            minecraft.setScreen(lastScreen);
        }, url, trusted));
    }
}
