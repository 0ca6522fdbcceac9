// Stand-in for Brigadier's CommandSyntaxException, written from Oria Panel's calls.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * Brigadier's own constructors take an exception type and a Message rather than a plain
     * string.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
