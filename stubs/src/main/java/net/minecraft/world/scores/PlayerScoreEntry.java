// Stand-in for Minecraft's PlayerScoreEntry, written from Oria Panel's calls.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

/** One line of an objective: its owner and optional display text. */
public record PlayerScoreEntry(String owner, Component display) {
    /** Owners starting with '#' are not shown. */
    public boolean isHidden() {
        return owner.startsWith("#");
    }
}
