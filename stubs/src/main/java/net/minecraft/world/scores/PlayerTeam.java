// Stand-in for Minecraft's PlayerTeam, written from Oria Panel's calls.
package net.minecraft.world.scores;

import net.minecraft.network.chat.Component;

/** A team: the prefix and suffix shown around its players' names. */
public class PlayerTeam {
    private final Component prefix;
    private final Component suffix;

    public PlayerTeam(Component prefix, Component suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public Component getPlayerPrefix() {
        return prefix;
    }

    public Component getPlayerSuffix() {
        return suffix;
    }
}
