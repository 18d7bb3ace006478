/*
 * Keeps all minimap settings in one lazily created object that Gson reads from and writes to
 * minimap.json under the atlas root. get() loads the file on first call and then keeps returning
 * the same instance, so callers edit its public fields in place and call save(). Both load and
 * save pass the values through clamp(), which pulls size, zoom and margin into range and replaces
 * null enums, so a hand-edited or partial file can't push bad values into the overlay. Read
 * failures fall back to defaults and write failures are only logged.
 */
package com.prilator.vec3tech.atlas.ui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prilator.vec3tech.atlas.map.AtlasPaths;
import com.prilator.vec3tech.core.Vec3TechCore;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.network.chat.Component;
import net.minecraft.util.StringRepresentable;

/**
 * All minimap state: position, size and display options, saved to {@code minimap.json}.
 *
 * <p>The position is relative to a screen corner rather than absolute.
 */
public final class MinimapConfig {

   private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
   private static final String FILE = "minimap.json";

   /**
    * m_7912_ and the display translation key both use the lowercase name given to each constant.
    */
   public enum Shape implements StringRepresentable {
      SQUARE("square"), CIRCLE("circle");

      private final String name;

      Shape(final String name) {
         this.name = name;
      }

      @Override
      public String m_7912_() {
         return name;
      }

      public Component display() {
         return Component.m_237115_("gui.vec3tech.shape." + name);
      }
   }

   public enum Corner {
      TOP_LEFT("top_left"),
      TOP_RIGHT("top_right"),
      BOTTOM_LEFT("bottom_left"),
      BOTTOM_RIGHT("bottom_right");

      private final String key;

      Corner(final String key) {
         this.key = key;
      }

      public Component display() {
         return Component.m_237115_("gui.vec3tech.corner." + key);
      }
   }

   /**
    * The minimap's side length in screen pixels; clamp() enforces this range.
    */
   public static final int MIN_SIZE = 64;
   public static final int MAX_SIZE = 256;

   /**
    * Zoom is screen pixels per block, because the overlay multiplies world offsets by it; 4.0
    * draws each block 4 pixels wide.
    */
   public static final float MIN_ZOOM = 0.25f;
   public static final float MAX_ZOOM = 4.0f;

   public boolean enabled = true;
   public Shape shape = Shape.SQUARE;
   public Corner corner = Corner.TOP_RIGHT;
   public int size = 128;
   public float zoom = 1.0f;

   /** Pixels from the screen edge. */
   public int margin = 8;

   /** Print the player's X/Y/Z under the map. */
   public boolean showCoords = true;

   /**
    * Set once by get() and never cleared here, so later edits to the file are not re-read while
    * this instance exists.
    */
   private static MinimapConfig instance;

   public static MinimapConfig get() {
      if (instance == null) {
         instance = load();
      }
      return instance;
   }

   private static Path file() {
      return AtlasPaths.root().resolve(FILE);
   }

   private static MinimapConfig load() {
      Path file = file();
      if (Files.isRegularFile(file)) {
         try (Reader in = Files.newBufferedReader(file)) {
            // Fields missing from the JSON keep the initialiser defaults, because Gson builds the
            // object through the no-argument constructor.
            MinimapConfig config = GSON.fromJson(in, MinimapConfig.class);
            // Gson returns null for an empty file; that case falls through to fresh defaults.
            if (config != null) {
               config.clamp();
               return config;
            }
         } catch (Exception e) {
            Vec3TechCore.LOGGER.warn("[vec3tech] minimap settings unreadable, using defaults", e);
         }
      }
      // Reached when the file is absent, empty or fails to parse.
      return new MinimapConfig();
   }

   /** Write to disk. Failures are logged, never thrown. */
   public void save() {
      // Clamping first means both the live instance and the written file hold the corrected
      // values.
      clamp();
      try {
         Path file = file();
         Files.createDirectories(file.getParent());
         try (Writer out = Files.newBufferedWriter(file)) {
            GSON.toJson(this, out);
         }
      } catch (Exception e) {
         Vec3TechCore.LOGGER.warn("[vec3tech] could not save minimap settings", e);
      }
   }

   /** Keep loaded or edited values within the supported ranges and replace missing enums with defaults. */
   private void clamp() {
      // For example, a stored size of 300 becomes 256 and 10 becomes 64.
      size = Math.max(MIN_SIZE, Math.min(MAX_SIZE, size));
      zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
      // The margin bounds are fixed at 0..64 pixels in this method rather than kept as constants.
      margin = Math.max(0, Math.min(64, margin));
      if (shape == null) {
         shape = Shape.SQUARE;
      }
      if (corner == null) {
         corner = Corner.TOP_RIGHT;
      }
   }
}
