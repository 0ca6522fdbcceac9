// Stand-in for Minecraft's Component, written from Oria Panel's calls: plain text.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /** The text without its formatting. */
    String getString();
}
