package com.prilator.vec3tech.atlas.ui;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.prilator.vec3tech.atlas.map.AtlasPaths;
import com.prilator.vec3tech.core.Vec3TechCore;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Persists the atlas's layer settings to {@code layers.json} under the atlas root.
 *
 * <p>Entries are matched to {@link AtlasLayer} by key, so a renamed layer simply resets to defaults rather
 * than carrying a stale flag across.
 */
public final class LayerConfig {

   private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

   private static final String FILE = "layers.json";

   private static boolean loaded;

   private LayerConfig() {}

   /** Apply any saved settings once; later calls do nothing. */
   public static void loadIfNeeded() {
      if (loaded) {
         return;
      }
      // Set before reading, so a missing or unreadable file is not retried on every call; the
      // defaults then stay for the session.
      loaded = true;

      Path file = AtlasPaths.root().resolve(FILE);
      if (!Files.isRegularFile(file)) {
         return;
      }

      try (Reader in = Files.newBufferedReader(file)) {
         Type type = new TypeToken<Map<String, LayerSettings>>() {
         }.getType();
         Map<String, LayerSettings> stored = GSON.fromJson(in, type);
         // Gson returns null for an empty file.
         if (stored == null) {
            return;
         }
         // Only the keys of current layers are read. Unknown entries are ignored and vanish on the
         // next save, which writes current layers only.
         for (AtlasLayer layer : AtlasLayer.values()) {
            LayerSettings found = stored.get(layer.key());
            if (found != null) {
               found.sanitise();
               // Copy into the existing settings object rather than replacing it.
               LayerSettings live = layer.settings();
               // Copied field by field because other code keeps a reference to the live object,
               // such as the option screen's button callbacks.
               live.onMap = found.onMap;
               live.onMinimap = found.onMinimap;
               live.showNames = found.showNames;
               live.marker = found.marker;
            }
         }
      } catch (Exception e) {
         Vec3TechCore.LOGGER.warn("[vec3tech] layer settings unreadable, using defaults", e);
      }
   }

   /** Write the current settings to disk. Failures are logged, never thrown. */
   public static void save() {
      Map<String, LayerSettings> out = new HashMap<>();
      for (AtlasLayer layer : AtlasLayer.values()) {
         out.put(layer.key(), layer.settings());
      }

      try {
         Path file = AtlasPaths.root().resolve(FILE);
         Files.createDirectories(file.getParent());
         try (Writer w = Files.newBufferedWriter(file)) {
            GSON.toJson(out, w);
         }
      } catch (Exception e) {
         Vec3TechCore.LOGGER.warn("[vec3tech] could not save layer settings", e);
      }
   }
}
