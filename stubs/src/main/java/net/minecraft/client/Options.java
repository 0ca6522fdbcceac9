// Stand-in for Minecraft's Options, written from Oria Panel's calls.
package net.minecraft.client;

public class Options {
    public String languageCode = "en_us";
    public boolean hideGui;
}
