// Stand-in for Brigadier's LiteralCommandNode, written from Oria Panel's calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

public class LiteralCommandNode<S> {
    private final String literal;
    private final Command<S> command;

    /**
     * Brigadier's also takes requirement, redirect, modifier, forks.
     */
    public LiteralCommandNode(String literal, Command<S> command) {
        this.literal = literal;
        this.command = command;
    }

    public String getLiteral() {
        return literal;
    }

    public Command<S> getCommand() {
        return command;
    }
}
