/*
 * Tests that MinimapConfig.get reads vec3atlas/minimap.json, clamps numbers into their ranges,
 * keeps the default for an unknown enum name and ignores unknown keys. forget is shared with
 * AtlasJobsTest, which uses it to prove that settings reach the file.
 */
package com.prilator.vec3tech.atlas.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MinimapConfigTest {

    /** The config is read once and kept: forget it, so the next get() reads the file again. */
    static void forget() throws Exception {
        Field instance = MinimapConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static instance to null is the only way these tests make get() read the file
        // again.
        instance.set(null, null);
    }

    @AfterEach
    void tearDown() throws Exception {
        forget();
    }

    @Test
    void outOfRangeValuesAreClampedAndUnknownOnesIgnored(@TempDir Path game) throws Exception {
        forget();
        FMLPaths.setGameDir(game);
        Path file = game.resolve("vec3atlas/minimap.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, """
                {"enabled": false, "shape": "HEXAGON", "corner": "BOTTOM_LEFT", "size": 999,
                 "zoom": 0.01, "margin": -5, "opacity": 3}""");

        MinimapConfig config = MinimapConfig.get();
        assertFalse(config.enabled);
        // HEXAGON is no Shape, so the default SQUARE stays, while a valid corner in the same file
        // is still applied.
        assertEquals(MinimapConfig.Shape.SQUARE, config.shape);
        assertEquals(MinimapConfig.Corner.BOTTOM_LEFT, config.corner);
        // 999 is held at 256; in the same way zoom 0.01 rises to 0.25 and margin -5 rises to 0.
        assertEquals(256, config.size);
        assertEquals(0.25f, config.zoom);
        assertEquals(0, config.margin);
        // The unknown opacity key is ignored, and showCoords, missing from the file, keeps its
        // default true.
        assertTrue(config.showCoords);
    }
}
