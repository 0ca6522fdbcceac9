// Stand-in for Minecraft's DataComponentType, written from Oria Panel's calls.
package net.minecraft.core.component;

/** The key of one kind of data an item stack carries. */
public interface DataComponentType<T> {
}
