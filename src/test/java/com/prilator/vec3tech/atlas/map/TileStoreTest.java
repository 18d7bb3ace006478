/*
 * Checks that TileStore keeps only a bounded set of region tiles in memory: adding a 33rd region
 * saves and drops the tile with the oldest timestamp. A later put into the dropped region reads
 * its PNG back first, so the earlier pixels survive beside the new ones.
 */
package com.prilator.vec3tech.atlas.map;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TileStoreTest {

    @Test
    void evictionSavesTheOldestTileBeforeDroppingIt(@TempDir Path dir) throws Exception {
        TileStore store = new TileStore(null, dir);
        // 33 regions, one chunk each; the timestamps must differ for the oldest to be known.
        for (int r = 0; r <= 32; r++) {
            // Chunk r * REGION_CHUNKS is the first chunk of region r, and the low byte of each
            // colour differs per region.
            store.put(r * RegionTile.REGION_CHUNKS, 0, RegionTileTest.chunk(0xFF000000 | r));
            Thread.sleep(3);
        }
        try (Stream<Path> files = Files.list(dir)) {
            // Only region 0 is on disk: the 33rd put evicted it, and the other 32 tiles are still
            // held in memory.
            assertEquals(List.of("r.0.0.png"), files.map(p -> p.getFileName().toString()).toList());
        }

        // Region 0 is read back from disk before the next chunk is drawn into it.
        store.put(1, 0, RegionTileTest.chunk(0xFF00FF00));
        store.flush();
        BufferedImage png = ImageIO.read(dir.resolve("r.0.0.png").toFile());
        assertEquals(0xFF000000, png.getRGB(0, 0));
        // Chunk 1 is drawn at x 16..31, beside region 0's original black pixel at x 0, which was
        // loaded from disk rather than lost.
        assertEquals(0xFF00FF00, png.getRGB(16, 0));
    }
}
