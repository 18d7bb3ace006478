// Stand-in for Brigadier's StringReader: a cursor over the typed line that argument types read from.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }

    /** Reads up to the next space. */
    public String readUnquotedString() {
        // Stops only at a space, unlike Brigadier, which stops at the first character that is not
        // a letter, digit or one of _ - . +.
        int start = cursor;
        while (canRead() && peek() != ' ') cursor++;
        return string.substring(start, cursor);
    }

    /** Reads the run of characters found in {@code allowed}. */
    public String readWhile(String allowed) {
        int start = cursor;
        while (canRead() && allowed.indexOf(peek()) >= 0) cursor++;
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        return (int) readNumber("integer", false);
    }

    public double readDouble() throws CommandSyntaxException {
        return readNumber("double", true);
    }

    public float readFloat() throws CommandSyntaxException {
        return (float) readNumber("float", true);
    }

    private double readNumber(String kind, boolean decimal) throws CommandSyntaxException {
        int start = cursor;
        String text = readWhile("0123456789.-");
        if (text.isEmpty()) throw error("Expected " + kind);
        try {
            return decimal ? Double.parseDouble(text) : Integer.parseInt(text);
        } catch (NumberFormatException e) {
            cursor = start;
            throw error("Invalid " + kind + " '" + text + "'");
        }
    }

    /** An error pointing at the current cursor. */
    public CommandSyntaxException error(String text) {
        return new CommandSyntaxException(() -> text, string, cursor);
    }
}
