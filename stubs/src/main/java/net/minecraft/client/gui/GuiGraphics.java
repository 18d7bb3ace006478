// Stand-in for Minecraft 1.20.1's GuiGraphics: paints fills, outlines, blits, items, text and tooltips into a
// BufferedImage and records every drawn string (an item as "[name xN]", an entity as "<name>") with its screen position.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    static { System.setProperty("java.awt.headless", "true"); }

    private final BufferedImage image;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    private final List<String> texts = new ArrayList<>();
    private final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);

    public GuiGraphics(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
    }

    // Host-only.
    public BufferedImage image() { return image; }
    public List<String> texts() { return texts; }

    public PoseStack m_280168_() { return pose; }

    private Graphics2D posed() { g.setTransform(pose.last()); return g; }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        posed().setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void m_280637_(int x, int y, int width, int height, int color) {
        m_280509_(x, y, x + width, y + 1, color);
        m_280509_(x, y + height - 1, x + width, y + height, color);
        m_280509_(x, y + 1, x + 1, y + height - 1, color);
        m_280509_(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    // Blit: a texture registered in the TextureManager is drawn from its image, anything else is a grey placeholder.
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        DynamicTexture dynamic = Minecraft.m_91087_().m_91097_().get(texture);
        // A texture that is not registered draws a grey box with a dark outline, whereas Minecraft
        // draws its missing-texture pattern.
        if (dynamic == null) {
            m_280509_(x, y, x + width, y + height, 0xFFC6C6C6);
            m_280637_(x, y, width, height, 0xFF555555);
            return;
        }
        BufferedImage src = dynamic.image();
        double sx = src.getWidth() / (double) textureWidth, sy = src.getHeight() / (double) textureHeight;
        posed().drawImage(src, x, y, x + width, y + height, (int) (u * sx), (int) (v * sy),
                (int) ((u + width) * sx), (int) ((v + height) * sy), null);
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
        g.setTransform(new AffineTransform());
        // Each call replaces the clip, whereas Minecraft keeps a stack of scissor rectangles, each
        // cut to the enclosing one. Disabling here drops all clipping at once.
        g.setClip(new Rectangle(x1, y1, x2 - x1, y2 - y1));
    }

    public void m_280618_() {
        g.setTransform(new AffineTransform());
        g.setClip(null);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return x;
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        record(x, y, text);
        posed().setColor(new Color(color, true));
        try {
            g.setFont(awtFont);
            // No shadow is painted, since the flag only adds one to the returned x. Minecraft
            // draws a darker copy one pixel down and right.
            g.drawString(text, x, y + 8);
        } catch (Throwable noFonts) {
            g.fillRect(x, y, font.m_92895_(text), 8);
        }
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280056_(font, text.getString(), x - font.m_92852_(text) / 2, y, color, true);
    }

    // An item is a coloured 16x16 square; its name and count are recorded.
    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) return;
        String name = stack.getHoverName().getString();
        m_280509_(x, y, x + 16, y + 16, 0xFF000000 | (name.hashCode() & 0x7F7F7F) + 0x404040);
        int count = stack.m_41613_();
        record(x, y, "[" + name + (count > 1 ? " x" + count : "") + "]");
    }

    /** Host-only: records a text at (x, y) as posed on screen. */
    public void record(int x, int y, String text) {
        Point2D at = pose.last().transform(new Point2D.Double(x, y), null);
        texts.add(Math.round(at.getX()) + "," + Math.round(at.getY()) + ": " + text);
    }

    // Tooltip box to the lower right of the mouse; lines containing newlines are split.
    public void m_280666_(Font font, List<Component> lines, int mouseX, int mouseY) {
        List<String> split = new ArrayList<>();
        for (Component line : lines) split.addAll(List.of(line.getString().split("\n", -1)));
        if (split.isEmpty()) return;
        int width = 0;
        for (String s : split) width = Math.max(width, font.m_92895_(s));
        int height = 8 + (split.size() - 1) * 10;
        // The box always sits to the lower right of the mouse, even past the screen edge.
        // Minecraft moves it left or up to keep it on screen and adds a small gap under the first
        // line.
        int x = mouseX + 12, y = mouseY - 12;
        m_280509_(x - 3, y - 3, x + width + 3, y + height + 3, 0xF0100010);
        m_280637_(x - 3, y - 3, width + 6, height + 6, 0x505000FF);
        for (String s : split) {
            m_280056_(font, s, x, y, 0xFFFFFFFF, true);
            y += 10;
        }
    }
}
