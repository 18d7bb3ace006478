// Stand-in for Minecraft 1.20.1's InputConstants: key codes (GLFW numbering) and the key type.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_SPACE = 32;
    public static final int KEY_E = 69;
    public static final int KEY_M = 77;
    public static final int KEY_ESCAPE = 256;

    private InputConstants() {}

    /**
     * Only KEYSYM exists here; the real enum also has SCANCODE and MOUSE.
     */
    public enum Type { KEYSYM }

    // Host-only: the code of a key name (A-Z, 0-9, SPACE, ESCAPE, ENTER, TAB, BACKSPACE, arrows), or -1.
    public static int keyCode(String name) {
        String n = name.toUpperCase();
        char c = n.isEmpty() ? ' ' : n.charAt(0);
        if (n.length() == 1 && (c >= 'A' && c <= 'Z' || c >= '0' && c <= '9')) return c;
        return switch (n) {
            case "SPACE" -> KEY_SPACE;
            case "ESCAPE", "ESC" -> KEY_ESCAPE;
            case "ENTER" -> 257;
            case "TAB" -> 258;
            case "BACKSPACE" -> 259;
            case "RIGHT" -> 262;
            case "LEFT" -> 263;
            case "DOWN" -> 264;
            case "UP" -> 265;
            default -> -1;
        };
    }
}
