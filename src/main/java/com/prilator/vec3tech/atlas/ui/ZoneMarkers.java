package com.prilator.vec3tech.atlas.ui;

import com.prilator.vec3tech.core.api.MapZone;
import com.prilator.vec3tech.core.api.MapZones;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Draws the client's circular map zones as translucent filled circles with a brighter edge.
 */
public final class ZoneMarkers {

    private ZoneMarkers() {
    }

    /** Projects a world (X,Z) to a screen pixel for a given map view. */
    public interface Projector {
        int screenX(double worldX);

        int screenY(double worldZ);
    }

    public static void draw(GuiGraphics graphics, Projector projector, float zoom) {
        for (MapZone zone : MapZones.client()) {
            // The +0.5 centres the circle on the block, matching MapZone.contains.
            int cx = projector.screenX(zone.owner().m_123341_() + 0.5);
            int cy = projector.screenY(zone.owner().m_123343_() + 0.5);
            // Never below 1 pixel, so small zones still show when zoomed out; radius 8 at zoom
            // 0.25 gives 2.
            int r = Math.max(1, Math.round(zone.radius() * zoom));
            // fill at low alpha + brighter ring, via horizontal scanlines of a filled circle
            int fill = (zone.argb() & 0x00FFFFFF) | 0x30000000;
            // The zone's own alpha is discarded; only its RGB is kept for both fill and edge.
            int edge = (zone.argb() & 0x00FFFFFF) | 0xC0000000;
            for (int dy = -r; dy <= r; dy++) {
                // Half the chord width at row dy; with r = 5 and dy = 4 this is sqrt(25 - 16) = 3.
                double span = Math.sqrt((double) r * r - (double) dy * dy);
                int half = (int) Math.round(span);
                // Rows whose half-width rounds to 0 are skipped, which trims the topmost and
                // bottommost rows.
                if (half <= 0) {
                    continue;
                }
                int y = cy + dy;
                graphics.m_280509_(cx - half, y, cx + half, y + 1, fill);
                // Edge pixels are painted over the fill at both row ends, so the outline is only
                // one pixel wide per row.
                graphics.m_280509_(cx - half, y, cx - half + 1, y + 1, edge);
                graphics.m_280509_(cx + half - 1, y, cx + half, y + 1, edge);
            }
        }
    }
}
