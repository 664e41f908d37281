// Stand-in for Mojang's Brigadier (com.mojang.brigadier): a small working replacement.
package com.mojang.brigadier.exceptions;

/** A command that could not be parsed or run; the message says why. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
