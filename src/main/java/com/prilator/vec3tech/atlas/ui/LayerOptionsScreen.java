/*
 * Shows one layer's settings as a centred column of cycle buttons: two rows for every layer, plus
 * the names and marker-style rows for entity layers. Each button callback writes straight into the
 * layer's live LayerSettings, so the tile and the minimap see changes immediately. Nothing is
 * saved per change; m_7379_, called by the Done button, saves all layers and then shows the parent
 * screen. The render method repeats the layout arithmetic so the title sits above the first row.
 */
package com.prilator.vec3tech.atlas.ui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Per-layer options for one layer: map and minimap visibility, and for entity layers the name toggle and the
 * marker style.
 *
 * <p>Reached by right-clicking a {@link LayerButton}. The settings are saved when the screen closes.
 */
public class LayerOptionsScreen extends Screen {

   /**
    * The vertical step between rows; buttons are 20 tall, which leaves a 4-pixel gap.
    */
   private static final int ROW = 24;
   private static final int WIDTH = 220;

   private final Screen parent;
   private final AtlasLayer layer;

   public LayerOptionsScreen(final Screen parent, final AtlasLayer layer) {
      super(layer.title());
      this.parent = parent;
      this.layer = layer;
   }

   @Override
   protected void m_7856_() {
      LayerSettings settings = layer.settings();

      // The extra row in (rows + 1) accounts for the Done button when centring vertically. For
      // example, with a height of 240 and an entity layer, the column starts at 120 - 5*24/2 = 60.
      int rows = layer.isEntityLayer() ? 4 : 2;
      int startY = f_96544_ / 2 - (rows + 1) * ROW / 2;
      int left = f_96543_ / 2 - WIDTH / 2;

      // Each lambda captures the shared settings object, so edits apply before anything is written
      // to disk.
      m_142416_(CycleButton.m_168916_(settings.onMap)
            .m_168936_(left, startY, WIDTH, 20, Component.m_237115_("gui.vec3tech.show_on_map"),
                  (b, v) -> settings.onMap = v));
      startY += ROW;

      m_142416_(CycleButton.m_168916_(settings.onMinimap)
            .m_168936_(left, startY, WIDTH, 20, Component.m_237115_("gui.vec3tech.show_on_minimap"),
                  (b, v) -> settings.onMinimap = v));
      startY += ROW;

      if (layer.isEntityLayer()) {
         m_142416_(CycleButton.m_168916_(settings.showNames)
               .m_168936_(left, startY, WIDTH, 20, Component.m_237115_("gui.vec3tech.show_names"),
                     (b, v) -> settings.showNames = v));
         startY += ROW;

         // The marker button cycles through every MarkerStyle value, starts at the current one and
         // labels each with its display() text.
         m_142416_(CycleButton.<LayerSettings.MarkerStyle>m_168894_(LayerSettings.MarkerStyle::display)
               .m_168961_(LayerSettings.MarkerStyle.values())
               .m_168948_(settings.marker)
               .m_168936_(left, startY, WIDTH, 20, Component.m_237115_("gui.vec3tech.marker_style"),
                     (b, v) -> settings.marker = v));
         startY += ROW;
      }

      // Small gap above the Done button.
      startY += 6;
      m_142416_(Button.m_253074_(Component.m_237115_("gui.vec3tech.done"), b -> m_7379_())
            .m_252987_(left, startY, WIDTH, 20)
            .m_253136_());
   }

   @Override
   public void m_7379_() {
      // The save runs even when f_96541_ is null; only the screen switch is skipped.
      LayerConfig.save();
      if (f_96541_ != null) {
         f_96541_.m_91152_(parent);
      }
   }

   @Override
   public boolean m_7043_() {
      return false;
   }

   @Override
   public void m_88315_(final GuiGraphics pGuiGraphics, final int pMouseX, final int pMouseY, final float pPartialTick) {
      // The full-screen tint is drawn before the superclass call so the widgets render over it.
      pGuiGraphics.m_280509_(0, 0, f_96543_, f_96544_, 0xB0101014);

      int rows = layer.isEntityLayer() ? 4 : 2;
      // This must match the startY formula in m_7856_, 20 pixels higher; change one and the title
      // drifts off the buttons. With a height of 240 and a non-entity layer, the title lands at
      // 120 - 36 - 20 = 64.
      int titleY = f_96544_ / 2 - (rows + 1) * ROW / 2 - 20;
      pGuiGraphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, titleY, 0xFFFFFFFF);

      super.m_88315_(pGuiGraphics, pMouseX, pMouseY, pPartialTick);
   }
}
