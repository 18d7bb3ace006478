/*
 * Tests RegionTile, which gathers chunk pixel arrays into one PNG per region of 32 by 32 chunks.
 * regionOf floors chunk coordinates, so negative chunks fall into the region before zero. blit
 * places a chunk in its cell. save writes r.<x>.<z>.png only after something was blitted, and then
 * clears the dirty flag. load reads the earlier file back, so new chunks are added to it rather
 * than replacing it.
 */
package com.prilator.vec3tech.atlas.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RegionTileTest {

    /**
     * Fills one chunk's worth of pixels with a single colour; TileStoreTest uses it too.
     */
    static int[] chunk(int argb) {
        int[] pixels = new int[ChunkRenderer.PIXELS];
        Arrays.fill(pixels, argb);
        return pixels;
    }

    @Test
    void regionOfFloorsNegativeChunks() {
        assertEquals(0, RegionTile.regionOf(0));
        assertEquals(0, RegionTile.regionOf(31));
        assertEquals(1, RegionTile.regionOf(32));
        assertEquals(-1, RegionTile.regionOf(-1));
        assertEquals(-1, RegionTile.regionOf(-32));
        // -33 / 32 is -1.03, floored to -2; plain integer division would give -1 and file the
        // chunk in the wrong region.
        assertEquals(-2, RegionTile.regionOf(-33));
    }

    @Test
    void savedTileLoadsBackUnderNewChunks(@TempDir Path dir) throws Exception {
        RegionTile tile = new RegionTile(-1, 0);
        tile.save(dir); // nothing blitted: nothing written
        assertFalse(Files.exists(dir.resolve("r.-1.0.png")));

        int[] red = chunk(0xFFFF0000);
        red[1] = 0xFF0000FF; // x 1, z 0
        // The cell is chunk minus region start: -1 - (-32) = 31, so the chunk's pixels begin at x
        // 31 * 16 = 496.
        tile.blit(-1, 0, red); // cell 31, 0: pixels x 496..511, z 0..15
        tile.save(dir);
        assertFalse(tile.isDirty());

        RegionTile again = new RegionTile(-1, 0);
        again.load(dir);
        // Chunk -32 is cell 0 and chunk z 1 is row 1, so green covers x 0..15 and z 16..31 on top
        // of the loaded red cell.
        again.blit(-32, 1, chunk(0xFF00FF00)); // cell 0, 1
        again.save(dir);

        BufferedImage png = ImageIO.read(dir.resolve("r.-1.0.png").toFile());
        assertEquals(RegionTile.SIZE_PX, png.getWidth());
        assertEquals(RegionTile.SIZE_PX, png.getHeight());
        assertEquals(0xFFFF0000, png.getRGB(496, 0));
        assertEquals(0xFF0000FF, png.getRGB(497, 0));
        assertEquals(0xFFFF0000, png.getRGB(496, 1));
        assertEquals(0xFFFF0000, png.getRGB(511, 15));
        assertEquals(0xFF00FF00, png.getRGB(0, 16));
        // Pixels never blitted stay fully transparent, just left of the red cell and just below
        // it.
        assertEquals(0, png.getRGB(495, 0) >>> 24);
        assertEquals(0, png.getRGB(496, 16) >>> 24);
    }
}
