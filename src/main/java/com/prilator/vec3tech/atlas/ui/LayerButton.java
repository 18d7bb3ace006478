/*
 * A square toggle tile for one atlas layer. Right-click plays a sound and replaces the current
 * screen with a LayerOptionsScreen that returns to the given parent; any other button is handed to
 * the superclass's click handling. The press action flips the layer's on-map flag and saves every
 * layer through LayerConfig. Drawing reads the layer's flags each frame, so changes made on the
 * options screen show as soon as the tile is drawn again.
 */
package com.prilator.vec3tech.atlas.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

/** One toggle tile for an atlas layer. Left click flips the on-map flag; right click opens per-layer options. */
public class LayerButton extends AbstractButton {

   /**
    * Used for both width and height. The icon is drawn 2 pixels in from the top-left corner.
    */
   public static final int SIZE = 20;

   private final AtlasLayer layer;
   private final Screen parent;

   public LayerButton(final int pX, final int pY, final AtlasLayer layer, final Screen parent) {
      super(pX, pY, SIZE, SIZE, layer.title());
      this.layer = layer;
      this.parent = parent;
      refreshTooltip();
   }

   private void refreshTooltip() {
      // The tooltip joins the layer title with a fixed hint line. It is built only here, at
      // construction.
      m_257544_(Tooltip.m_257550_(CommonComponents.m_178396_(layer.title(), Component.m_237115_("gui.vec3tech.layer.hint"))));
   }

   @Override
   public void m_5691_() {
      // Each press rewrites the whole layer file, not just this layer's entry.
      layer.settings().onMap = !layer.settings().onMap;
      LayerConfig.save();
   }

   @Override
   public boolean m_6375_(final double pMouseX, final double pMouseY, final int pButton) {
      // The active flag, the visible flag and the bounds test must all pass; otherwise false is
      // returned so the click stays unclaimed.
      if (f_93623_ && f_93624_ && m_5953_(pMouseX, pMouseY)) {
         // A right-click skips the superclass entirely, so the click sound is played here by hand
         // before switching screens.
         if (pButton == 1) {
            Minecraft minecraft = Minecraft.m_91087_();
            m_7435_(minecraft.m_91106_());
            // The stored parent, not this tile's own screen, becomes the screen to return to when
            // the options close.
            minecraft.m_91152_(new LayerOptionsScreen(parent, layer));
            return true;
         }
         return super.m_6375_(pMouseX, pMouseY, pButton);
      }
      return false;
   }

   @Override
   public void m_7435_(final SoundManager pHandler) {
      pHandler.m_120367_(SimpleSoundInstance.m_263171_(SoundEvents.f_12490_, 1.0F));
   }

   @Override
   protected void m_87963_(final GuiGraphics pGuiGraphics, final int pMouseX, final int pMouseY, final float pPartialTick) {
      // Draw order matters: fill, border and icon first, then the darkening overlay over the icon,
      // then the minimap dot on top. The border colour switches to the override colour whenever
      // m_274382_() is true, regardless of the on-map state.
      boolean onMap = layer.onMap();
      int fill = onMap ? 0xE0325C82 : 0xC02A2A32;
      int edge = m_274382_() ? 0xFFFFFFFF : (onMap ? 0xFF6FA8D8 : 0xFF555560);
      pGuiGraphics.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, fill);
      pGuiGraphics.m_280637_(m_252754_(), m_252907_(), f_93618_, f_93619_, edge);
      pGuiGraphics.m_280480_(layer.icon(), m_252754_() + 2, m_252907_() + 2);
      if (!onMap) {
         // The overlay is inset by 1 pixel so the border stays visible around a dimmed tile.
         pGuiGraphics.m_280509_(m_252754_() + 1, m_252907_() + 1, m_252754_() + f_93618_ - 1, m_252907_() + f_93619_ - 1, 0xA0101014);
      }
      if (layer.onMinimap()) {
         // A 3×3 dot inside the top-right of the border; with a 20-pixel tile it covers x+16..x+19
         // and y+1..y+4.
         pGuiGraphics.m_280509_(m_252754_() + f_93618_ - 4, m_252907_() + 1, m_252754_() + f_93618_ - 1, m_252907_() + 4, 0xFF7FD060);
      }
   }

   @Override
   protected void m_168797_(final NarrationElementOutput pNarrationElementOutput) {
      m_168802_(pNarrationElementOutput);
   }
}
