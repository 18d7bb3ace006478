/*
 * Renders chunk 0, 0 of a ClientLevel into a 16 by 16 ARGB array and checks the colours
 * ChunkRenderer picks. Each column takes its top block's map colour, shaded by comparing its
 * height with the column to its north. A column with no block stays transparent, and water is
 * blended over the block under it by depth.
 */
package com.prilator.vec3tech.atlas.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;

import org.junit.jupiter.api.Test;

/** Flat ground: grass at y 63 over stone. Colours are the map colours shaded low/normal/high. */
class ChunkRendererTest {

    private final ClientLevel level = new ClientLevel(ResourceKey.create(
            ResourceKey.<Level>m_135788_(new ResourceLocation("dimension")), new ResourceLocation("overworld")));

    private int[] render() {
        // PIXELS is the length of one chunk's output; a pixel is found at z * 16 + x, as every
        // index below uses.
        int[] out = new int[ChunkRenderer.PIXELS];
        // render must report true here; otherwise each test fails before any colour is compared.
        assertTrue(ChunkRenderer.render(level, new LevelChunk(level, new ChunkPos(0, 0)), out));
        return out;
    }

    private void set(int x, int y, int z, Block block) {
        level.m_7731_(new BlockPos(x, y, z), block.m_49966_(), 18);
    }

    @Test
    void groundIsShadedByTheNorthNeighbourAndEmptyColumnsAreTransparent() {
        set(4, 64, 5, Blocks.STONE);                   // one block up
        // Clearing x 15, z 15 from -64 up to 63 leaves that column with no block at all, which
        // must give a transparent 0 rather than a colour.
        for (int y = -64; y <= 63; y++) set(15, y, 15, Blocks.AIR);
        int[] px = render();

        assertEquals(0xFF6D9930, px[0]);               // grass, level: normal
        assertEquals(0xFF6D9930, px[3 * 16 + 9]);
        // Stone at y 64 has grass at y 63 to its north (z 4), so it stands higher and gets the
        // high shade.
        assertEquals(0xFF707070, px[5 * 16 + 4]);      // stone, higher than its north: high
        // At z 6 the north neighbour is the stone column, one block higher, so this grass gets the
        // low shade.
        assertEquals(0xFF597D27, px[6 * 16 + 4]);      // grass below the stone's south side: low
        assertEquals(0, px[15 * 16 + 15]);             // nothing down to the bottom
    }

    @Test
    void waterBlendsOverItsFloorByDepth() {
        // The water replaces the grass and the block below it, so the floor seen through it is one
        // block lower than the surrounding ground; that drop is why the floor gets the low shade.
        for (int y = 62; y <= 63; y++) set(2, y, 2, Blocks.WATER);  // 2 deep
        for (int y = 52; y <= 63; y++) set(9, y, 9, Blocks.WATER);  // 12 deep
        int[] px = render();

        // Stone floor (low) mixed with water: high and 44% water when shallow, low and 90% when deep.
        assertEquals(0xFF48489C, px[2 * 16 + 2]);
        // The deeper column lets less of the floor through and takes a darker shade, so the same
        // floor comes out bluer.
        assertEquals(0xFF3030A9, px[9 * 16 + 9]);
    }
}
