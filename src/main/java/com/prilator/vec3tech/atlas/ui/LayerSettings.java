package com.prilator.vec3tech.atlas.ui;

import net.minecraft.network.chat.Component;

/**
 * Per-layer display settings, one instance per {@link AtlasLayer}.
 *
 * <p>Fields are public and mutable; {@code CycleButton} callbacks write them directly.
 */
public final class LayerSettings {

   /** How entity markers are drawn. */
   public enum MarkerStyle {
      /**
       * Gson stores these by constant name, so renaming a constant makes saved files fall back to
       * DOT. The key only forms the translation key.
       */
      DOT("dot"),
      ICON("icon");

      private final String key;

      MarkerStyle(final String key) {
         this.key = key;
      }

      public Component display() {
         return Component.m_237115_("gui.vec3tech.marker." + key);
      }
   }

   public boolean onMap = true;
   public boolean onMinimap = true;

   /** Only offered on entity layers. */
   public boolean showNames = false;

   public MarkerStyle marker = MarkerStyle.DOT;

   /** A loaded file may leave the marker null; fall back to the default style. */
   void sanitise() {
      // An explicit null or an unrecognised name in the file leaves this null, and the style
      // button needs a non-null start value.
      if (marker == null) {
         marker = MarkerStyle.DOT;
      }
   }
}
