// Stand-in for Minecraft's MouseButtonInfo, written from Oria Panel's calls.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
