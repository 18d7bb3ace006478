// Stand-in for Minecraft 1.20.1's AbstractSliderButton: a 0..1 value set from the mouse on click and drag.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * The click sound plays on press, whereas Minecraft keeps the slider silent until release. There
 * is no key handling, so arrow keys do not move the value as they do in Minecraft.
 */
public abstract class AbstractSliderButton extends AbstractWidget {
    protected double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.f_93577_ = value;
    }

    protected abstract void m_5695_();

    protected abstract void m_5697_();

    // Host-only: the handle is 8 px wide, so the value spans the width less 8.
    private void setValueFromMouse(double mouseX) {
        double old = f_93577_;
        f_93577_ = Math.max(0.0, Math.min(1.0, (mouseX - (m_252754_() + 4)) / (f_93618_ - 8)));
        if (old != f_93577_) m_5697_();
        m_5695_();
    }

    @Override
    protected void onClick(double mouseX, double mouseY) { setValueFromMouse(mouseX); }

    @Override
    protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) { setValueFromMouse(mouseX); }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_();
        graphics.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF2F2F2F);
        int handle = x + (int) (f_93577_ * (f_93618_ - 8));
        graphics.m_280509_(handle, y, handle + 8, y + f_93619_, m_274382_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.m_280653_(Minecraft.m_91087_().f_91062_, message(), x + f_93618_ / 2, y + (f_93619_ - 8) / 2,
                0xFFFFFFFF);
    }
}
