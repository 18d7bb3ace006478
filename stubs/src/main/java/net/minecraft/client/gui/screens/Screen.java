// Stand-in for Minecraft 1.20.1's Screen: size, widgets, focus and dragging, mouse and key input, close.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public abstract class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;
    private boolean dragging;

    protected Screen(Component title) { this.f_96539_ = title; }

    // Host-only: what setScreen does, builds the widgets for this size.
    public void init(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        children.clear();
        focused = null;
        dragging = false;
        m_7856_();
    }

    protected void m_7856_() {}

    // Host-only.
    public void tick() {}
    public List<AbstractWidget> children() { return children; }
    public Component title() { return f_96539_; }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    public boolean m_7043_() { return true; }

    public void m_7379_() { f_96541_.m_91152_(null); }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : List.copyOf(children)) widget.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    // Host-only: render, then the tooltip of the hovered widget on top, as the game defers it.
    public void renderWithTooltip(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_88315_(graphics, mouseX, mouseY, partialTick);
        for (AbstractWidget widget : children) {
            if (widget.f_93624_ && widget.tooltip() != null && widget.m_5953_(mouseX, mouseY)) {
                graphics.m_280666_(f_96547_, List.of(widget.tooltip().message()), mouseX, mouseY);
                return;
            }
        }
    }

    public void m_280273_(GuiGraphics graphics) {
        // A flat fill, whereas Minecraft draws a gradient in a world and a tiled background
        // outside one.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    public static List<Component> m_280152_(Minecraft minecraft, ItemStack stack) {
        return stack.tooltipLines(minecraft.f_91073_);
    }

    public boolean m_7282_() { return dragging; }

    public AbstractWidget m_7222_() { return focused; }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(children)) {
            if (widget.m_6375_(mouseX, mouseY, button)) {
                if (focused != null) focused.focused = false;
                focused = widget;
                widget.focused = true;
                if (button == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    // Host-only: the mouse button goes up.
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // The release is not passed on to the widget under the mouse, as it is in Minecraft, so no
        // widget ever sees a release.
        if (button == 0) dragging = false;
        return false;
    }

    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return focused != null && dragging && button == 0 && focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (AbstractWidget widget : children) {
            if (widget.m_5953_(mouseX, mouseY) && widget.m_6050_(mouseX, mouseY, delta)) return true;
        }
        return false;
    }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape always closes the screen here, with m_7043_ never checked, whereas Minecraft
        // closes only when it returns true.
        if (keyCode == InputConstants.KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }
}
