// Stand-in for Minecraft's ItemLore, written from Oria Panel's calls.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.network.chat.Component;

public record ItemLore(List<Component> lines) {
}
