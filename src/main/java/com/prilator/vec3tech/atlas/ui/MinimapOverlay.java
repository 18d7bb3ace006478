/*
 * Draws the minimap HUD each frame from MinimapConfig: a square of the configured size is placed
 * in a screen corner, and world X/Z positions around the player are mapped into it by screen().
 * Map tiles, then pollution, zones and entities, are drawn between the m_280588_ call bounded by
 * the square and m_280618_, each layer subject to its onMinimap flag. After that the corners are
 * painted over for a circle, and the frame, a centred player marker and optional coordinates are
 * drawn. Every layer uses the same screen() mapping, so the player's own position always lands at
 * the square's centre.
 */
package com.prilator.vec3tech.atlas.ui;

import com.prilator.vec3tech.atlas.PollutionPalette;
import com.prilator.vec3tech.atlas.map.RegionTile;
import com.prilator.vec3tech.core.api.IPollutionLevel;
import com.prilator.vec3tech.core.api.PollutionCapabilities;
import com.prilator.vec3tech.core.api.PollutionType;
import com.prilator.vec3tech.core.api.PollutionTypes;
import com.prilator.vec3tech.core.client.ClientPollutionCache;
import com.prilator.vec3tech.core.storage.ChunkPollution;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * The in-game minimap HUD element.
 *
 * <p>Reuses the atlas pieces: {@link AtlasTextures} for the map tiles, {@link PollutionPalette} for pollution,
 * {@link ZoneMarkers} for the zone edges and {@link EntityMarkers} for entities. The only code unique to the
 * minimap is the shape mask, the corner placement and the frame.
 *
 * <h2>Shape masking</h2>
 *
 * There is no stencil buffer work: a circle is produced by scanline-filling the square's corners with the
 * background colour.
 */
public final class MinimapOverlay implements IGuiOverlay {

   /**
    * The single shared instance; the constructor is private.
    */
   public static final MinimapOverlay INSTANCE = new MinimapOverlay();

   private static final int BACKGROUND = 0xFF14141A;
   private static final int BORDER = 0xFF3C3C46;

   private MinimapOverlay() {}

   @Override
   public void render(final ForgeGui gui, final GuiGraphics graphics, final float partialTick, final int screenWidth, final int screenHeight) {
      MinimapConfig config = MinimapConfig.get();
      if (!config.enabled) {
         return;
      }

      Minecraft mc = Minecraft.m_91087_();
      // Without both a player and a level there is nothing to centre on or read from.
      if (mc.f_91074_ == null || mc.f_91073_ == null) {
         return;
      }

      // Not drawn while the HUD is hidden or any screen is open.
      if (mc.f_91066_.f_92062_ || mc.f_91080_ != null) {
         return;
      }

      int size = config.size;
      // Example: screen width 854, size 128, margin 8 and TOP_RIGHT give x = 854 - 128 - 8 = 718
      // and y = 8.
      int x = switch (config.corner) {
         case TOP_LEFT, BOTTOM_LEFT -> config.margin;
         case TOP_RIGHT, BOTTOM_RIGHT -> screenWidth - size - config.margin;
      };
      int y = switch (config.corner) {
         case TOP_LEFT, TOP_RIGHT -> config.margin;
         case BOTTOM_LEFT, BOTTOM_RIGHT -> screenHeight - size - config.margin;
      };

      // Centre on the player.
      double centerX = mc.f_91074_.m_20185_();
      double centerZ = mc.f_91074_.m_20189_();
      float zoom = config.zoom;

      // The background is filled first so regions with no texture, or no pollution or markers,
      // show as background.
      graphics.m_280509_(x, y, x + size, y + size, BACKGROUND);
      graphics.m_280588_(x, y, x + size, y + size);

      renderTiles(graphics, x, y, size, centerX, centerZ, zoom);

      // This makes sure saved layer flags are applied before the first onMinimap check; after the
      // first call it returns at once.
      LayerConfig.loadIfNeeded();
      if (AtlasLayer.POLLUTION.onMinimap()) {
         renderPollution(graphics, mc, x, y, size, centerX, centerZ, zoom);
      }
      if (AtlasLayer.ZONES.onMinimap()) {
         // Adapts screen() per axis for ZoneMarkers. The results are truncated to int, as for the
         // other layers.
         ZoneMarkers.draw(graphics, new ZoneMarkers.Projector() {
            @Override
            public int screenX(final double worldX) {
               return (int) MinimapOverlay.screen(worldX, centerX, zoom, x, size);
            }

            @Override
            public int screenY(final double worldZ) {
               return (int) MinimapOverlay.screen(worldZ, centerZ, zoom, y, size);
            }
         }, zoom);
      }
      renderEntities(graphics, mc, x, y, size, centerX, centerZ, zoom);

      // The bounded region ends here so the circle mask and frame below can draw over the square's
      // edges.
      graphics.m_280618_();

      // The mask is painted after all map content so it overwrites whatever was drawn in the
      // corners.
      if (config.shape == MinimapConfig.Shape.CIRCLE) {
         maskToCircle(graphics, x, y, size);
      }
      drawFrame(graphics, x, y, size, config.shape);

      // Player marker at the centre of the map.
      int playerX = x + size / 2;
      int playerY = y + size / 2;
      // A 6×6 black square under a 4×4 white one leaves a 1-pixel dark outline around the marker.
      graphics.m_280509_(playerX - 3, playerY - 3, playerX + 3, playerY + 3, 0xFF000000);
      graphics.m_280509_(playerX - 2, playerY - 2, playerX + 2, playerY + 2, 0xFFFFFFFF);

      if (config.showCoords) {
         // The int casts truncate toward zero, so X = -3.7 shows as -3 rather than -4.
         String text = String.format("%d, %d, %d", (int) centerX, (int) mc.f_91074_.m_20186_(), (int) centerZ);
         int textWidth = mc.f_91062_.m_92895_(text);
         // Below the map, or above it in a bottom corner, where below would fall off the screen.
         int textY = switch (config.corner) {
            case TOP_LEFT, TOP_RIGHT -> y + size + 3;
            // In bottom corners the text is raised above the map by the font's f_92710_ value plus
            // 3 pixels.
            case BOTTOM_LEFT, BOTTOM_RIGHT -> y - mc.f_91062_.f_92710_ - 3;
         };
         // The text is centred horizontally on the map and drawn with the shadow flag set.
         graphics.m_280056_(mc.f_91062_, text, x + size / 2 - textWidth / 2, textY, 0xFFD0D0D0, true);
      }
   }

   private void renderTiles(final GuiGraphics graphics, final int x, final int y, final int size,
         final double centerX, final double centerZ, final float zoom) {

      // The world distance in blocks from the centre to each edge; a size of 128 at zoom 2 gives
      // 32 blocks.
      double half = size / 2.0 / zoom;

      // Each region tile covers 512 blocks on a side.
      int minRegionX = Math.floorDiv((int) Math.floor(centerX - half), RegionTile.SIZE_PX);
      int maxRegionX = Math.floorDiv((int) Math.floor(centerX + half), RegionTile.SIZE_PX);
      int minRegionZ = Math.floorDiv((int) Math.floor(centerZ - half), RegionTile.SIZE_PX);
      int maxRegionZ = Math.floorDiv((int) Math.floor(centerZ + half), RegionTile.SIZE_PX);

      for (int rx = minRegionX; rx <= maxRegionX; rx++) {
         for (int rz = minRegionZ; rz <= maxRegionZ; rz++) {
            // A null texture leaves that region showing the background fill.
            ResourceLocation texture = AtlasTextures.get(rx, rz);
            if (texture == null) {
               continue;
            }

            // Each tile is translated to its projected origin, then scaled by zoom so its
            // SIZE_PX-wide texture spans SIZE_PX * zoom pixels, the same scale screen() uses. The
            // push and pop must stay paired, or later drawing inherits this transform.
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_85837_(
                  screen(rx * (double) RegionTile.SIZE_PX, centerX, zoom, x, size),
                  screen(rz * (double) RegionTile.SIZE_PX, centerZ, zoom, y, size),
                  0.0);
            graphics.m_280168_().m_85841_(zoom, zoom, 1f);

            graphics.m_280163_(texture, 0, 0, 0.0F, 0.0F,
                  RegionTile.SIZE_PX, RegionTile.SIZE_PX,
                  RegionTile.SIZE_PX, RegionTile.SIZE_PX);

            graphics.m_280168_().m_85849_();
         }
      }
   }

   private void renderPollution(final GuiGraphics graphics, final Minecraft mc, final int x, final int y, final int size,
         final double centerX, final double centerZ, final float zoom) {

      // Only the client cache implementation is drawn; any other capability value, or none, skips
      // the layer.
      IPollutionLevel cap = mc.f_91073_.getCapability(PollutionCapabilities.POLLUTION_LEVEL).orElse(null);
      if (!(cap instanceof ClientPollutionCache cache)) {
         return;
      }

      // Only the particulate type is shown on the minimap.
      PollutionType type = PollutionTypes.PARTICULATE.get();
      // A chunk is 16 blocks wide, so a cell is 16 * zoom pixels with a minimum of 1: zoom 1.3
      // gives round(20.8) = 21.
      int cell = Math.max(1, Math.round(16.0F * zoom));

      for (Long2ObjectMap.Entry<ChunkPollution> entry : cache.raw().long2ObjectEntrySet()) {
         // A negative band means no colour is drawn for that level.
         int band = PollutionPalette.bandOf(entry.getValue().get(type));
         if (band < 0) {
            continue;
         }

         ChunkPos pos = new ChunkPos(entry.getLongKey());
         int sx = (int) screen(pos.m_45604_(), centerX, zoom, x, size);
         int sy = (int) screen(pos.m_45605_(), centerZ, zoom, y, size);

         // Only cells lying entirely outside the square are skipped; cells overlapping an edge are
         // drawn and left to the bounded region.
         if (sx + cell < x || sy + cell < y || sx > x + size || sy > y + size) {
            continue;
         }

         // Opacity is scaled to 0..255 and moved into the top byte, then ORed with the band
         // colour; an opacity of 0.5 gives 127 << 24 = 0x7F000000.
         int alpha = (int) (PollutionPalette.OPACITY[band] * 255.0f) << 24;
         graphics.m_280509_(sx, sy, sx + cell, sy + cell, alpha | PollutionPalette.COLORS[band]);
      }
   }

   private void renderEntities(final GuiGraphics graphics, final Minecraft mc, final int x, final int y, final int size,
         final double centerX, final double centerZ, final float zoom) {

      // Called once per frame before any entity marker is drawn.
      EntityMarkers.beginFrame();

      for (Entity entity : mc.f_91073_.m_104735_()) {
         // The local player is skipped because the centre marker already stands for it.
         if (entity == mc.f_91074_ || !EntityMarkers.withinVerticalRange(entity, mc.f_91074_)) {
            continue;
         }
         AtlasLayer layer = EntityMarkers.layerOf(entity);
         if (layer == null || !layer.onMinimap()) {
            continue;
         }

         int sx = (int) screen(entity.m_20185_(), centerX, zoom, x, size);
         int sy = (int) screen(entity.m_20189_(), centerZ, zoom, y, size);
         // The cull tests only the entity's projected centre point, so a marker near the edge can
         // still overhang the square.
         if (sx < x || sy < y || sx > x + size || sy > y + size) {
            continue;
         }

         EntityMarkers.draw(graphics, mc.f_91062_, entity, layer, sx, sy, 0.5f);
      }
   }

   /**
    * Mask everything outside the circle to the background colour. One scanline per row, so it is a fixed,
    * small amount of work regardless of zoom.
    */
   private void maskToCircle(final GuiGraphics graphics, final int x, final int y, final int size) {
      // Each row is tested at its pixel centre. The inset is the radius minus the half-chord, and
      // everything left and right of the chord is painted over. With a size of 128, row 0 gives dy
      // = -63.5, span = 63.75, sqrt ≈ 7.98, so the inset is round(56.02) = 56 on each side.
      double radius = size / 2.0;
      double cx = x + radius;
      double cy = y + radius;

      for (int row = 0; row < size; row++) {
         double dy = (y + row + 0.5) - cy;
         double span = radius * radius - dy * dy;
         // A row the circle does not reach is filled across its full width.
         if (span <= 0) {
            graphics.m_280509_(x, y + row, x + size, y + row + 1, BACKGROUND);
            continue;
         }

         int inset = (int) Math.round(radius - Math.sqrt(span));
         if (inset > 0) {
            graphics.m_280509_(x, y + row, x + inset, y + row + 1, BACKGROUND);
            graphics.m_280509_(x + size - inset, y + row, x + size, y + row + 1, BACKGROUND);
         }
      }
   }

   private void drawFrame(final GuiGraphics graphics, final int x, final int y, final int size,
         final MinimapConfig.Shape shape) {

      // A square gets a plain outline; the per-row arithmetic is only for circles.
      if (shape == MinimapConfig.Shape.SQUARE) {
         graphics.m_280637_(x, y, size, size, BORDER);
         return;
      }

      // Circle outline: one border pixel just outside the circle on each side of every row.
      double radius = size / 2.0;
      double cx = x + radius;
      double cy = y + radius;

      for (int row = 0; row < size; row++) {
         double dy = (y + row + 0.5) - cy;
         double span = radius * radius - dy * dy;
         if (span <= 0) {
            continue;
         }
         // This uses the same inset formula as maskToCircle, so the border pixels sit just outside
         // the masked-out area; the two must change together. For size 128, row 0 puts them at
         // x+55 and x+72.
         int inset = (int) Math.round(radius - Math.sqrt(span));
         graphics.m_280509_(x + inset - 1, y + row, x + inset, y + row + 1, BORDER);
         graphics.m_280509_(x + size - inset, y + row, x + size - inset + 1, y + row + 1, BORDER);
      }
   }

   /**
    * Maps a world coordinate on one axis to a screen coordinate: the offset from the player times
    * zoom, plus the square's centre. For example, world 110, centre 100, zoom 2, origin 718 and
    * length 128 give 20 + 718 + 64 = 802.
    */
   private static double screen(final double world, final double center, final float zoom, final int origin, final int length) {
      return (world - center) * zoom + origin + length / 2.0;
   }
}
