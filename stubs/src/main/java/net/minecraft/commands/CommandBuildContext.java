// Stand-in for Minecraft's CommandBuildContext, written from Oria Panel's calls.
package net.minecraft.commands;

/** The registries commands are built against; the panel's literal commands need none. */
public interface CommandBuildContext {
}
