// Stand-in for Minecraft's ClientLevel, written from Oria Panel's calls: the world the client is in,
// with the scoreboard the server sends.
package net.minecraft.client.multiplayer;

import net.minecraft.world.scores.Scoreboard;

public class ClientLevel {
    private final Scoreboard scoreboard = new Scoreboard();

    public Scoreboard getScoreboard() {
        return scoreboard;
    }
}
