// Stand-in for Minecraft 1.20.1's Style: a text component's colour (the only styling the mod applies).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null);

    /**
     * Holds the colour only; Minecraft's style also keeps bold, italic and its other flags.
     */
    private final Integer color;

    private Style(Integer color) { this.color = color; }

    /** Plain: this style with a formatting's colour. */
    public Style applyFormat(ChatFormatting format) { return new Style(format.color()); }

    /** Plain: the RGB colour, or null when unset. */
    public Integer getColor() { return color; }
}
