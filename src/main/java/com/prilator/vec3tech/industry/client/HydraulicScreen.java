/*
 * Screen for the hydraulic motor menu. The background pass draws the texture and a bottom-up
 * energy bar, and the label pass draws only the title. The render pass then writes either a status
 * explaining why the structure is not formed or its live figures, and adds a tooltip when the
 * mouse is over the bar. Every value is read each frame from the menu and from the block entity
 * the menu exposes.
 */
package com.prilator.vec3tech.industry.client;

import com.prilator.vec3tech.industry.block.entity.HydraulicMotorBlockEntity;
import com.prilator.vec3tech.industry.hydraulic.WaterColumn;
import com.prilator.vec3tech.industry.menu.HydraulicMenu;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/** Hydraulic controller screen: live size/wet-count/fall/output + the shared energy bar. */
public class HydraulicScreen extends AbstractContainerScreen<HydraulicMenu> {
    /**
     * The background reuses the suppressor GUI texture.
     */
    private static final ResourceLocation TEXTURE = new ResourceLocation("vec3tech",
            "textures/gui/suppressor.png");

    private static final int TEXT_X = 26;
    private static final int BAR_X = 10;
    private static final int BAR_Y = 20;
    private static final int BAR_WIDTH = 10;
    private static final int BAR_HEIGHT = 52;
    private static final int ENERGY_COLOUR = 0xFF75FF89;

    public HydraulicScreen(HydraulicMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.m_280163_(TEXTURE, f_97735_, f_97736_, 0.0F, 0.0F, f_97726_, f_97727_, f_97726_, f_97727_);

        // The fill fraction is clamped to 1. For example, 10000 of 20000 FE gives round(52 × 0.5)
        // = 26 pixels.
        int filled = Math.round(BAR_HEIGHT * (Math.min(1F, (float) f_97732_.energy() / f_97732_.energyCapacity())));
        if (filled > 0) {
            // The rectangle grows upward from the bar's bottom edge at BAR_Y + BAR_HEIGHT.
            graphics.m_280509_(f_97735_ + BAR_X, f_97736_ + BAR_Y + BAR_HEIGHT - filled,
                    f_97735_ + BAR_X + BAR_WIDTH, f_97736_ + BAR_Y + BAR_HEIGHT, ENERGY_COLOUR);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // The title is drawn at TEXT_X so it clears the energy bar, which spans x 10 to 19.
        graphics.m_280614_(this.f_96547_, this.f_96539_, TEXT_X, 6, 0x404040, false);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);

        // This text is drawn after the inherited render, so it sits on top of the container
        // contents.
        HydraulicMotorBlockEntity machine = f_97732_.machine();
        int tx = f_97735_ + TEXT_X;
        // The status lines start 22 pixels down, below the title at y 6.
        int ty = f_97736_ + 22;
        if (!machine.isFormed()) {
            // Tell an overlap with a neighbouring structure apart from an incomplete one.
            Component status = machine.isBlockedByNeighbour()
                    ? Component.m_237115_("gui.vec3tech.hydraulic_overlap")
                    : Component.m_237115_("gui.vec3tech.hydraulic_incomplete");
            graphics.m_280614_(this.f_96547_, status, tx, ty, 0xFFB03028, false);
            graphics.m_280614_(this.f_96547_, Component.m_237115_("gui.vec3tech.hydraulic_hint"), tx, ty + 12,
                    0xFF707070, false);
        } else {
            // size is passed twice, as both footprint dimensions. The wet-column count below is
            // shown out of size × size, for example 5 of 9 for a size-3 structure.
            graphics.m_280614_(this.f_96547_, Component.m_237110_("gui.vec3tech.hydraulic_size",
                    machine.size(), machine.size()), tx, ty, 0xFF404040, false);
            graphics.m_280614_(this.f_96547_, Component.m_237110_("gui.vec3tech.hydraulic_columns",
                    machine.wetColumns(), machine.size() * machine.size()), tx, ty + 10, 0xFF404040, false);
            graphics.m_280614_(this.f_96547_, Component.m_237110_("gui.vec3tech.hydraulic_fall",
                    machine.totalHeight()), tx, ty + 20, 0xFF404040, false);
            // Output is drawn green when positive and grey when zero or less.
            int out = machine.output();
            graphics.m_280614_(this.f_96547_, Component.m_237110_("gui.vec3tech.energy_out", out),
                    tx, ty + 34, out > 0 ? 0xFF2E7D32 : 0xFF707070, false);
            // The dry hint appears only when no column holds water, and it is drawn below the
            // output line.
            if (machine.wetColumns() == 0) {
                graphics.m_280614_(this.f_96547_, Component.m_237115_("gui.vec3tech.hydraulic_dry"),
                        tx, ty + 44, 0xFF707070, false);
            }
        }

        // The energy tooltip also carries the WaterColumn.MAX_HEIGHT cap.
        if (isMouseOver(mouseX, mouseY, BAR_X, BAR_Y, BAR_WIDTH, BAR_HEIGHT)) {
            graphics.m_280666_(this.f_96547_,
                    List.of(Component.m_237110_("tooltip.vec3tech.energy", f_97732_.energy(),
                                    f_97732_.energyCapacity()),
                            Component.m_237110_("gui.vec3tech.hydraulic_cap", WaterColumn.MAX_HEIGHT)),
                    mouseX, mouseY);
        }
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // A left-button drag is offered first to the child returned by m_7222_. If that child
        // handles it, the event stops there; otherwise the default container handling runs.
        if (button == 0 && m_7282_() && m_7222_() != null
                && m_7222_().m_7979_(mouseX, mouseY, button, dragX, dragY)) {
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    private boolean isMouseOver(int mouseX, int mouseY, int x, int y, int width, int height) {
        // Coordinates are made relative to the GUI origin so they can be compared with the layout
        // constants. The ranges are half-open, so a width of 10 covers offsets 0 to 9.
        int relX = mouseX - f_97735_;
        int relY = mouseY - f_97736_;
        return relX >= x && relX < x + width && relY >= y && relY < y + height;
    }
}
