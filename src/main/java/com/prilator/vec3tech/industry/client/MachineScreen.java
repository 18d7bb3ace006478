/*
 * Shared container screen that draws each machine's state from its menu. The background pass draws
 * the texture, a progress arrow filled left to right, a bottom-up energy bar and the pollution
 * panel. The label pass adds the title, the inventory label and a signed energy-rate line. The
 * render pass adds tooltips over the bar and over the panel. Progress and energy are shown as
 * fractions clamped to 1, so values above the total draw a full shape.
 */
package com.prilator.vec3tech.industry.client;

import com.prilator.vec3tech.industry.menu.MachineMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Shared machine screen: a progress arrow, a vertical energy bar on the left and
 * a pollution panel showing the net pollution rate and the chunk's pollution
 * level, colour-coded red for emitting and green for removing. All geometry is
 * declared relative to the GUI origin.
 */
public class MachineScreen extends AbstractContainerScreen<MachineMenu> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("vec3tech",
            "textures/gui/machine.png");

    // Progress arrow.
    private static final int ARROW_X = 79;
    private static final int ARROW_Y = 38;
    private static final int ARROW_WIDTH = 22;
    private static final int ARROW_HEIGHT = 8;

    // Pollution panel.
    private static final int PANEL_X = 96;
    private static final int PANEL_Y = 55;
    private static final int PANEL_WIDTH = 72;
    private static final int PANEL_HEIGHT = 24;

    // Vertical energy bar.
    private static final int BAR_X = 10;
    private static final int BAR_Y = 20;
    private static final int BAR_WIDTH = 10;
    private static final int BAR_HEIGHT = 52;
    private static final int ENERGY_COLOUR = 0xFF75FF89;

    public MachineScreen(MachineMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        // Place the inventory label relative to the image height set above.
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(this.f_96547_, f_96539_, f_97728_, f_97729_, 0x404040, false);
        graphics.m_280614_(this.f_96547_, f_169604_, f_97730_, f_97731_, 0x404040, false);
        // At a rate of exactly zero, the header energy line is left out entirely.
        int rate = f_97732_.energyRate();
        if (rate == 0) {
            return;
        }
        // Positive rates count as generation and negative rates as consumption. The number is
        // shown without its sign because the key and the colour already carry the direction.
        Component line = Component.m_237110_(
                rate > 0 ? "gui.vec3tech.energy_out" : "gui.vec3tech.energy_in", Math.abs(rate));
        int colour = rate > 0 ? 0xFF2E7D32 : 0xFFB06010; // green generate / red consume
        // The line is right-aligned 8 pixels in from the image's right edge by subtracting its
        // rendered width.
        graphics.m_280614_(this.f_96547_, line, f_97726_ - 8 - this.f_96547_.m_92852_(line), f_97729_, colour, false);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.m_280163_(TEXTURE, f_97735_, f_97736_, 0.0F, 0.0F, f_97726_, f_97727_, f_97726_, f_97727_);

        // Progress arrow, filled left to right.
        int arrowFilled = Math.round(ARROW_WIDTH * progressFraction());
        // Example: a scrubber at progress 2000 of 4000 fills round(22 × 0.5) = 11 pixels. A
        // suppressor, with progressTotal 1, shows the arrow either empty or full.
        if (arrowFilled > 0) {
            graphics.m_280509_(f_97735_ + ARROW_X, f_97736_ + ARROW_Y,
                    f_97735_ + ARROW_X + arrowFilled, f_97736_ + ARROW_Y + ARROW_HEIGHT, 0xFF52A5E0);
        }

        // Energy fill, bottom-up.
        int energyFilled = Math.round(BAR_HEIGHT * energyFraction());
        // The energy bar is drawn bottom-up in the same way as on the hydraulic screen.
        if (energyFilled > 0) {
            graphics.m_280509_(f_97735_ + BAR_X, f_97736_ + BAR_Y + BAR_HEIGHT - energyFilled,
                    f_97735_ + BAR_X + BAR_WIDTH, f_97736_ + BAR_Y + BAR_HEIGHT, ENERGY_COLOUR);
        }

        renderPollutionPanel(graphics);
    }

    private void renderPollutionPanel(GuiGraphics graphics) {
        int x = f_97735_ + PANEL_X;
        int y = f_97736_ + PANEL_Y;
        // The grey fill is drawn first and the dark outline over it.
        graphics.m_280509_(x, y, x + PANEL_WIDTH, y + PANEL_HEIGHT, 0xFF8B8B8B);
        graphics.m_280637_(x, y, PANEL_WIDTH, PANEL_HEIGHT, 0xFF373737);

        float rate = f_97732_.pollutionRate();
        // Positive rates, meaning emitting, are red, negative rates, meaning removing, are green,
        // and zero is neutral grey.
        int rateColour = rate > 0 ? 0xFFB03028 : (rate < 0 ? 0xFF2E7D32 : 0xFF404040);
        String signPrefix = rate > 0 ? "+" : "";
        // Three decimals so small signed rates stay visible.
        String rateLine = String.format("%s%.3f/t", signPrefix, rate);
        // The translated text is flattened to a String because the panel draws plain strings.
        String levelLine = Component.m_237110_("gui.vec3tech.pollution_chunk",
                f_97732_.chunkPollution()).getString();

        graphics.m_280056_(this.f_96547_, rateLine, x + 4, y + 4, rateColour, false);
        graphics.m_280056_(this.f_96547_, levelLine, x + 4, y + 14, 0xFF404040, false);
    }

    private float progressFraction() {
        // Dividing as floats keeps partial progress. A progress above progressTotal is clamped to
        // a full arrow.
        return Math.min(1F, (float) f_97732_.progress() / f_97732_.progressTotal());
    }

    private float energyFraction() {
        return Math.min(1F, (float) f_97732_.energy() / f_97732_.energyCapacity());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);

        if (isMouseOver(mouseX, mouseY, BAR_X, BAR_Y, BAR_WIDTH, BAR_HEIGHT)) {
            // Unlike the header line, the tooltip uses the output key for zero as well, so an idle
            // machine still shows a rate line here.
            int rate = f_97732_.energyRate();
            Component status = Component.m_237110_(rate >= 0 ? "gui.vec3tech.energy_out" : "gui.vec3tech.energy_in",
                    Math.abs(rate));
            graphics.m_280666_(this.f_96547_,
                    List.of(Component.m_237110_("tooltip.vec3tech.energy", f_97732_.energy(),
                                    f_97732_.energyCapacity()),
                            status),
                    mouseX, mouseY);
        }

        // The panel tooltip holds only fixed explanatory text, not live values.
        if (isMouseOver(mouseX, mouseY, PANEL_X, PANEL_Y, PANEL_WIDTH, PANEL_HEIGHT)) {
            graphics.m_280666_(this.f_96547_,
                    List.of(Component.m_237115_("tooltip.vec3tech.pollution_rate"),
                            Component.m_237115_("tooltip.vec3tech.pollution_rate_hint")),
                    mouseX, mouseY);
        }
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // As on the hydraulic screen, a left-button drag goes to the child returned by m_7222_
        // before the default handling.
        if (button == 0 && m_7282_() && m_7222_() != null
                && m_7222_().m_7979_(mouseX, mouseY, button, dragX, dragY)) {
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    private boolean isMouseOver(int mouseX, int mouseY, int x, int y, int width, int height) {
        // Mouse coordinates are converted to GUI-relative values and tested against half-open
        // ranges, matching how the bar and the panel are laid out.
        int relX = mouseX - f_97735_;
        int relY = mouseY - f_97736_;
        return relX >= x && relX < x + width && relY >= y && relY < y + height;
    }
}
