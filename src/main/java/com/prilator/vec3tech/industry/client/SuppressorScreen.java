/*
 * Keeps a local copy of the suppressor's radius and two block flags, seeded from the block entity
 * when the controls are built. Each control callback writes its field and then sends all three
 * values to the server in one packet, keyed by the machine's block position. The drawing code
 * reads that local copy for the cost and idle text. It reads the menu's synced energy for the
 * gauge and the block entity's active flag for the powered or unpowered status. The nested slider
 * writes the outer radius field directly.
 */
package com.prilator.vec3tech.industry.client;

import com.prilator.vec3tech.industry.block.entity.SpawnSuppressorBlockEntity;
import com.prilator.vec3tech.industry.menu.SuppressorMenu;
import com.prilator.vec3tech.industry.net.C2SConfigureSuppressor;
import com.prilator.vec3tech.industry.net.IndustryNetwork;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * The suppressor's GUI — toggles for blocking hostiles and animals, a radius slider and a one-bar
 * buffer gauge. Every change is pushed to the server as soon as it is made.
 */
public class SuppressorScreen extends AbstractContainerScreen<SuppressorMenu> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("vec3tech", "textures/gui/suppressor.png");

    /**
     * Rows are 16 high with a 2-pixel gap, so the three controls sit at y 18, 36 and 54 on the
     * panel; the slider ends at 70, just above the status line at 72.
     */
    private static final int ROW_HEIGHT = 16;
    private static final int ROW_GAP = 2;
    private static final int FIRST_ROW_Y = 18;
    private static final int CONTROL_X = 26;
    private static final int CONTROL_WIDTH = 142;
    private static final int STATUS_Y = 72;  // on the textured panel, just under the rows

    /**
     * The gauge covers panel x 10 to 20 and y 20 to 72, and the same rectangle is the tooltip hot
     * zone.
     */
    private static final int BAR_X = 10;
    private static final int BAR_Y = 20;
    private static final int BAR_WIDTH = 10;
    private static final int BAR_HEIGHT = 52;
    private static final int ENERGY_COLOUR = 0xFF75FF89;

    /** Local mirror of the synced data — the screen becomes the source of truth while it's open. */
    private int radius;
    /**
     * Each change sends all three fields, so the server always receives the complete setting
     * rather than a single changed value.
     */
    private boolean hostiles;
    private boolean animals;

    public SuppressorScreen(SuppressorMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The panel is 176 by 166, the same size the background texture is drawn at.
        f_97726_ = 176;
        f_97727_ = 166;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Settings are read before any widget is created, because the slider's constructor takes
        // its starting position from the radius field.
        SpawnSuppressorBlockEntity suppressor = f_97732_.machine();
        this.radius = suppressor.radius();
        this.hostiles = suppressor.blockHostiles();
        this.animals = suppressor.blockAnimals();

        // Absolute screen coordinates: the panel origin plus the panel-relative layout constants.
        int x = f_97735_ + CONTROL_X;
        int y = f_97736_ + FIRST_ROW_Y;
        int step = ROW_HEIGHT + ROW_GAP;

        // Each toggle starts from the copied flag; its callback stores the new value before
        // sending, so the packet carries it.
        m_142416_(CycleButton.m_168916_(hostiles)
                .m_168936_(x, y, CONTROL_WIDTH, ROW_HEIGHT, Component.m_237115_("gui.vec3tech.block_hostiles"),
                        (button, value) -> {
                            this.hostiles = value;
                            push();
                        }));
        m_142416_(CycleButton.m_168916_(animals)
                .m_168936_(x, y + step, CONTROL_WIDTH, ROW_HEIGHT, Component.m_237115_("gui.vec3tech.block_animals"),
                        (button, value) -> {
                            this.animals = value;
                            push();
                        }));
        // Third row; this must stay after the field reads above or the slider would start from a
        // stale radius.
        m_142416_(new RadiusSlider(x, y + step * 2, CONTROL_WIDTH, ROW_HEIGHT));
    }

    private void push() {
        IndustryNetwork.sendToServer(new C2SConfigureSuppressor(
                f_97732_.machine().m_58899_(), radius, hostiles, animals));
    }

    /**
     * Animals weigh 1 and hostiles 2, giving 0 to 3; for example, hostiles alone gives 2.
     */
    private int multiplier() {
        return (animals ? 1 : 0) + (hostiles ? 2 : 0);
    }

    /** Energy drawn per tick at the current settings. */
    private int energyPerTick() {
        // Radius 10 with both toggles on costs 2 × 10 × 3 = 60 per tick; with both off it is 0.
        return 2 * radius * multiplier();
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.m_280163_(TEXTURE, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_, f_97726_, f_97727_);

        // Buffer bar — scaled to the synced energy, drawn bottom-up like a gauge.
        float fill = Math.min(1.0f, (float) f_97732_.energy() / f_97732_.energyCapacity());
        // At 5000 of 10000 energy, fill is 0.5 and 26 of the 52 pixels are filled. Zero energy
        // over zero capacity gives NaN, which rounds to 0, so nothing is drawn.
        int filled = Math.round(BAR_HEIGHT * fill);
        if (filled > 0) {
            // The top edge moves up as filled grows while the bottom stays fixed, so the bar rises
            // from the base.
            graphics.m_280509_(f_97735_ + BAR_X, f_97736_ + BAR_Y + BAR_HEIGHT - filled,
                    f_97735_ + BAR_X + BAR_WIDTH, f_97736_ + BAR_Y + BAR_HEIGHT, ENERGY_COLOUR);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // These coordinates are panel-relative, unlike the status text in the full render pass,
        // which adds the panel origin itself.
        graphics.m_280614_(f_96547_, f_96539_, CONTROL_X, 6, 0x404040, false);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);

        SpawnSuppressorBlockEntity suppressor = f_97732_.machine();

        Component status;
        int statusColour;
        // Both toggles off reads as idle whatever the power state. Otherwise the block entity's
        // active flag chooses green for active or red for no power.
        if (multiplier() == 0) {
            status = Component.m_237115_("gui.vec3tech.suppressor_idle");
            statusColour = 0xFF707070;
        } else if (suppressor.isActive()) {
            status = Component.m_237115_("gui.vec3tech.suppressor_active");
            statusColour = 0xFF2E7D32;
        } else {
            status = Component.m_237115_("gui.vec3tech.suppressor_no_power");
            statusColour = 0xFFB03028;
        }
        // The cost comes from the local settings, so it updates as soon as a control changes,
        // before the server confirms.
        Component cost = Component.m_237110_("gui.vec3tech.suppressor_cost", energyPerTick());
        graphics.m_280614_(f_96547_, cost, f_97735_ + CONTROL_X, f_97736_ + STATUS_Y, statusColour, false);
        // Right-aligned: the text ends at the right edge of the control column, sharing a line
        // with the cost text on the left.
        graphics.m_280614_(f_96547_, status, f_97735_ + CONTROL_X + CONTROL_WIDTH - f_96547_.m_92852_(status), f_97736_ + STATUS_Y, statusColour, false);

        // The rectangle is given in panel coordinates; isOver converts the mouse position.
        if (isOver(mouseX, mouseY, BAR_X, BAR_Y, BAR_WIDTH, BAR_HEIGHT)) {
            graphics.m_280666_(f_96547_, List.of(
                    Component.m_237110_("tooltip.vec3tech.energy", f_97732_.energy(), f_97732_.energyCapacity()),
                    Component.m_237110_("gui.vec3tech.energy_in", energyPerTick())), mouseX, mouseY);
        }
    }

    /** Hand a left-button drag to the focused widget first, so the slider keeps tracking it. */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // The drag goes to the focused widget only for the left button, while the screen's drag
        // flag is set and that widget accepts it; anything else goes to the default handling.
        if (button == 0 && m_7282_() && m_7222_() != null
                && m_7222_().m_7979_(mouseX, mouseY, button, dragX, dragY)) {
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    private boolean isOver(int mouseX, int mouseY, int x, int y, int width, int height) {
        int relX = mouseX - f_97735_;
        int relY = mouseY - f_97736_;
        // Half-open bounds: a bar at x 10 with width 10 matches relative x 10 to 19.
        return relX >= x && relX < x + width && relY >= y && relY < y + height;
    }

    /** Radius slider over the 3..32 range. */
    private class RadiusSlider extends AbstractSliderButton {
        RadiusSlider(int x, int y, int width, int height) {
            // The starting position is derived from the outer screen's radius, which was read from
            // the block entity just before.
            super(x, y, width, height, Component.m_237119_(), fraction(radius));
            // Sets the label at once; otherwise the slider would show the empty component until
            // its first update.
            m_5695_();
        }

        /**
         * With a 3 to 32 range, radius 10 gives 7 / 29 ≈ 0.24.
         */
        private static double fraction(int radius) {
            return (radius - SpawnSuppressorBlockEntity.MIN_RADIUS)
                    / (double) (SpawnSuppressorBlockEntity.MAX_RADIUS - SpawnSuppressorBlockEntity.MIN_RADIUS);
        }

        @Override
        protected void m_5695_() {
            m_93666_(Component.m_237110_("gui.vec3tech.suppressor_radius", radius));
        }

        @Override
        protected void m_5697_() {
            int span = SpawnSuppressorBlockEntity.MAX_RADIUS - SpawnSuppressorBlockEntity.MIN_RADIUS;
            // Rounds to the nearest whole radius; with a 3 to 32 range, a position of 0.5 gives 3
            // + round(14.5) = 18.
            int next = SpawnSuppressorBlockEntity.MIN_RADIUS + (int) Math.round(f_93577_ * span);
            // Dragging within one radius step changes nothing, so no packet is sent.
            if (next == radius) {
                return;
            }
            radius = next;
            push();
        }
    }
}
