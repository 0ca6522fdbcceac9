// Stand-in for Brigadier's CommandDispatcher, written from Oria Panel's calls: literal commands
// without arguments.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, LiteralCommandNode<S>> literals = new HashMap<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        literals.put(node.getLiteral(), node);
        return node;
    }

    /** Runs a typed line (without its slash). */
    public int execute(String input, S source) throws CommandSyntaxException {
        // The whole trimmed line must equal a registered literal; Brigadier instead parses
        // arguments and subcommands.
        LiteralCommandNode<S> node = literals.get(input.trim());
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>());
    }
}
