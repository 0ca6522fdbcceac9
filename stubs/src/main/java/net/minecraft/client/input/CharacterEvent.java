// Stand-in for Minecraft's CharacterEvent, written from Oria Panel's calls.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
}
