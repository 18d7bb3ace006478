/*
 * Lays out a centred column of controls that edit the shared MinimapConfig instance in place, then
 * saves it and returns to the parent screen when closed. Cycle buttons and the two sliders write
 * straight into config fields as the user changes them. Nothing is persisted until m_7379_ runs,
 * through either the Done button or the screen's own close path.
 */
package com.prilator.vec3tech.atlas.ui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Settings page for the minimap HUD — toggle, shape, corner, size, zoom, coords. */
public class MinimapSettingsScreen extends Screen {

    /**
     * Vertical step between control rows in pixels, which leaves 4 px between the 20 px tall
     * widgets.
     */
    private static final int ROW = 24;
    private static final int WIDTH = 220;
    private final Screen parent;
    /**
     * Fetched once when the screen is built, so every control and the save in m_7379_ act on this
     * same object.
     */
    private final MinimapConfig config = MinimapConfig.get();

    public MinimapSettingsScreen(Screen parent) {
        super(Component.m_237115_("gui.vec3tech.minimap_settings"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        int x = this.f_96543_ / 2 - WIDTH / 2;
        // Starts three rows above the middle, so the rows sit at offsets -72, -48, -24, 0, 24 and
        // 48, and Done sits at 78 after its extra 6 px gap.
        int y = this.f_96544_ / 2 - ROW * 3;

        this.m_142416_(CycleButton.m_168916_(this.config.enabled)
            .m_168936_(x, y, WIDTH, 20, Component.m_237115_("gui.vec3tech.minimap"),
                (b, v) -> this.config.enabled = v));
        y += ROW;
        this.m_142416_(CycleButton.m_168894_(MinimapConfig.Shape::display)
            .m_168961_(MinimapConfig.Shape.values()).m_168948_(this.config.shape)
            .m_168936_(x, y, WIDTH, 20, Component.m_237115_("gui.vec3tech.shape"),
                (b, v) -> this.config.shape = v));
        y += ROW;
        this.m_142416_(CycleButton.m_168894_(MinimapConfig.Corner::display)
            .m_168961_(MinimapConfig.Corner.values()).m_168948_(this.config.corner)
            .m_168936_(x, y, WIDTH, 20, Component.m_237115_("gui.vec3tech.corner"),
                (b, v) -> this.config.corner = v));
        y += ROW;
        this.m_142416_(new SizeSlider(x, y, WIDTH, 20));
        y += ROW;
        this.m_142416_(new ZoomSlider(x, y, WIDTH, 20));
        y += ROW;
        this.m_142416_(CycleButton.m_168916_(this.config.showCoords)
            .m_168936_(x, y, WIDTH, 20, Component.m_237115_("gui.vec3tech.coordinates"),
                (b, v) -> this.config.showCoords = v));
        // The extra 6 px sets the Done button apart from the settings rows above it.
        y += ROW + 6;
        // Done routes through m_7379_ rather than switching screens directly, so the config is
        // saved on this path too.
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.vec3tech.done"), b -> this.m_7379_())
            .m_252987_(x, y, WIDTH, 20).m_253136_());
    }

    @Override
    public void m_7379_() {
        // Saves before leaving, so edits made with the sliders and toggles are persisted whichever
        // way the screen is closed.
        this.config.save();
        // Switching back to the parent is skipped when f_96541_ is null, but the config has
        // already been saved by then.
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(this.parent);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The translucent full-screen fill is drawn first so the widgets drawn by the super call
        // land on top of it.
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xA0101014);
        // The title is centred 20 px above the first control row, matching the -ROW * 3 start used
        // in m_7856_.
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, this.f_96544_ / 2 - ROW * 3 - 20, 0xFFFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private class SizeSlider extends AbstractSliderButton {
        SizeSlider(int x, int y, int w, int h) {
            // Maps the stored size onto the slider's 0..1 position. The double cast keeps the
            // division fractional, so with a range of 64 to 192 a size of 128 starts at 0.5.
            super(x, y, w, h, Component.m_237119_(), (MinimapConfig.get().size - MinimapConfig.MIN_SIZE)
                / (double) (MinimapConfig.MAX_SIZE - MinimapConfig.MIN_SIZE));
            // Sets the label right away so it shows the current size before any drag.
            this.m_5695_();
        }

        @Override
        protected void m_5695_() {
            this.m_93666_(Component.m_237110_("gui.vec3tech.size", MinimapSettingsScreen.this.config.size));
        }

        @Override
        protected void m_5697_() {
            // Inverse of the constructor mapping, rounded to a whole size. With a range of 64 to
            // 192, a slider value of 0.3 gives 102.4, which is stored as 102.
            MinimapSettingsScreen.this.config.size = (int) Math.round(
                MinimapConfig.MIN_SIZE + this.f_93577_ * (MinimapConfig.MAX_SIZE - MinimapConfig.MIN_SIZE));
        }
    }

    private class ZoomSlider extends AbstractSliderButton {
        ZoomSlider(int x, int y, int w, int h) {
            super(x, y, w, h, Component.m_237119_(), (MinimapConfig.get().zoom - MinimapConfig.MIN_ZOOM)
                / (MinimapConfig.MAX_ZOOM - MinimapConfig.MIN_ZOOM));
            this.m_5695_();
        }

        @Override
        protected void m_5695_() {
            // Shown with two decimals because zoom is fractional and is stored without rounding.
            this.m_93666_(Component.m_237110_("gui.vec3tech.zoom",
                String.format("%.2f", MinimapSettingsScreen.this.config.zoom)));
        }

        @Override
        protected void m_5697_() {
            // Maps the 0..1 slider value linearly onto the zoom range with no rounding.
            MinimapSettingsScreen.this.config.zoom = (float) (
                MinimapConfig.MIN_ZOOM + this.f_93577_ * (MinimapConfig.MAX_ZOOM - MinimapConfig.MIN_ZOOM));
        }
    }
}
