// Stand-in for Minecraft 1.20.1's Font: a fixed 6 px per character and a 9 px line.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public final int f_92710_ = 9;

    /**
     * Width is a fixed 6 px per character, whereas Minecraft adds up each glyph's own advance.
     */
    public int m_92895_(String text) { return text == null ? 0 : 6 * text.length(); }

    public int m_92852_(Component text) { return m_92895_(text.getString()); }
}
