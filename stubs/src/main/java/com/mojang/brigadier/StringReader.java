// Stand-in for Mojang's Brigadier (com.mojang.brigadier): a small working replacement.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public char read() {
        return string.charAt(cursor++);
    }

    public void skip() {
        cursor++;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    /** Reads characters from [A-Za-z0-9_-.+:]; may return an empty string. */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isUnquoted(peek())) cursor++;
        return string.substring(start, cursor);
    }

    /** A double-quoted string (escapes: \" and \\), else an unquoted one. */
    public String readString() throws CommandSyntaxException {
        // Only a double quote opens a quoted string here; Brigadier also accepts a single quote.
        if (!canRead() || peek() != '"') return readUnquotedString();
        int start = cursor++;
        StringBuilder out = new StringBuilder();
        while (canRead()) {
            char c = read();
            if (c == '"') return out.toString();
            if (c == '\\') {
                if (!canRead() || peek() != '"' && peek() != '\\') {
                    throw new CommandSyntaxException("Invalid escape sequence at position " + (cursor - 1));
                }
                c = read();
            }
            out.append(c);
        }
        throw new CommandSyntaxException("Unclosed quoted string at position " + start);
    }

    private static boolean isUnquoted(char c) {
        // ':' counts as unquoted here, unlike in Brigadier, so a:b reads as one word.
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+' || c == ':';
    }
}
