// Stand-in for Brigadier's CommandContext, written from Oria Panel's calls: the panel's commands
// read nothing of it.
package com.mojang.brigadier.context;

public class CommandContext<S> {
}
