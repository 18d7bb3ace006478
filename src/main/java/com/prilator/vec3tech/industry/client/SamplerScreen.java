/*
 * Shows a read-only readout of the kill progress stored on a sampler item stack, opened through
 * the static open method. The progress list is read from DnaSamplerItem once, in m_7856_, and each
 * render draws a dimmed backdrop and a centred panel whose height follows the number of entries.
 * Up to 12 mob types get a name, a bar and a count; any further types are summed into one final
 * line.
 */
package com.prilator.vec3tech.industry.client;

import com.prilator.vec3tech.industry.item.DnaSamplerItem;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * The Handheld DNA Sampler's readout: one progress bar per gathered mob type. Read-only.
 */
public class SamplerScreen extends Screen {

    private static final int ROW_HEIGHT = 14;
    private static final int BAR_WIDTH = 120;
    private static final int PANEL_WIDTH = 220;
    private static final int MAX_ROWS = 12;

    private final ItemStack stack;
    /**
     * The list starts empty, so a render before m_7856_ shows the empty message instead of
     * failing.
     */
    private List<DnaSamplerItem.Progress> progress = List.of();

    /**
     * The constructor is private, so open is the only way to create this screen.
     */
    private SamplerScreen(ItemStack stack) {
        super(Component.m_237115_("gui.vec3tech.sampler"));
        this.stack = stack;
    }

    public static void open(ItemStack stack) {
        Minecraft.m_91087_().m_91152_(new SamplerScreen(stack));
    }

    @Override
    protected void m_7856_() {
        // Snapshot taken when the screen initialises, not a live meter.
        progress = DnaSamplerItem.progress(stack);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101014);

        int rows = Math.min(progress.size(), MAX_ROWS);
        // 26 px header plus 8 px margin, and at least one row so the empty message fits, plus a
        // row for the overflow line. Three types give 34 + 42 = 76; 15 types give 34 + 182 = 216.
        int panelHeight = 34 + Math.max(1, rows) * ROW_HEIGHT + (progress.size() > MAX_ROWS ? ROW_HEIGHT : 0);
        // Integer division centres the panel. With a screen 400 wide, x = 200 - 110 = 90.
        int x = f_96543_ / 2 - PANEL_WIDTH / 2;
        int y = f_96544_ / 2 - panelHeight / 2;
        graphics.m_280509_(x, y, x + PANEL_WIDTH, y + panelHeight, 0xE01A1A22);
        graphics.m_280637_(x, y, PANEL_WIDTH, panelHeight, 0xFF3C3C46);

        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, y + 8, 0xFFFFFFFF);

        // The message at y + 28 sits in the single row reserved by Math.max(1, rows).
        if (progress.isEmpty()) {
            graphics.m_280653_(f_96547_, Component.m_237115_("gui.vec3tech.sampler_none"),
                    f_96543_ / 2, y + 28, 0xFF909090);
            super.m_88315_(graphics, mouseX, mouseY, partialTick);
            return;
        }

        int rowY = y + 26;
        for (int i = 0; i < rows; i++) {
            DnaSamplerItem.Progress entry = progress.get(i);
            // With 32 kills where KILLS_PER_SAMPLE is 64, fraction is 0.5 and the filled bar is
            // round(120 * 0.5) = 60 px.
            float fraction = entry.kills() / (float) DnaSamplerItem.KILLS_PER_SAMPLE;

            graphics.m_280614_(f_96547_, entry.type().m_20676_(), x + 8, rowY + 2, 0xFFD0D0D0, false);

            // The bar's right end is 8 px inside the panel's right edge: x + 220 - 120 - 8 = x +
            // 92.
            int barX = x + PANEL_WIDTH - BAR_WIDTH - 8;
            graphics.m_280509_(barX, rowY, barX + BAR_WIDTH, rowY + 10, 0xFF2A2A32);
            graphics.m_280509_(barX, rowY, barX + Math.round(BAR_WIDTH * fraction), rowY + 10, 0xFF4CAF50);
            graphics.m_280637_(barX, rowY, BAR_WIDTH, 10, 0xFF3C3C46);

            String count = entry.kills() + " / " + DnaSamplerItem.KILLS_PER_SAMPLE;
            // The count text is centred on the bar by subtracting half its rendered width from the
            // bar's midpoint.
            graphics.m_280056_(f_96547_, count, barX + BAR_WIDTH / 2 - f_96547_.m_92895_(count) / 2, rowY + 1,
                    0xFFFFFFFF, false);
            rowY += ROW_HEIGHT;
        }
        // With 15 types, the twelfth row ends at y + 194, and this line is drawn at y + 196 with
        // argument 3.
        if (progress.size() > MAX_ROWS) {
            graphics.m_280653_(f_96547_,
                    Component.m_237110_("gui.vec3tech.sampler_more", progress.size() - MAX_ROWS),
                    f_96543_ / 2, rowY + 2, 0xFF808080);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
