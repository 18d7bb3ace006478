/*
 * Tests how LayerConfig reads vec3atlas/layers.json under the game folder. A known layer key
 * applies only the fields it names, while unknown fields, unknown keys and unknown marker styles
 * are dropped. save writes every known layer back, so a layer missing from the file still appears
 * once saved. reset is shared with AtlasJobsTest to clear the static state between games.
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

class LayerConfigTest {

    /** LayerConfig reads its file once a session and the layers' settings are shared: start and end afresh. */
    static void reset() throws Exception {
        Field loaded = LayerConfig.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        // With loaded false, the next loadIfNeeded reads the file again instead of keeping what it
        // has.
        loaded.setBoolean(null, false);
        for (AtlasLayer layer : AtlasLayer.values()) {
            // A fresh LayerSettings supplies the defaults. Its four fields are copied into each
            // layer's own settings object, because callers already hold that object.
            LayerSettings s = layer.settings(), d = new LayerSettings();
            s.onMap = d.onMap;
            s.onMinimap = d.onMinimap;
            s.showNames = d.showNames;
            s.marker = d.marker;
        }
    }

    @AfterEach
    void tearDown() throws Exception {
        reset();
    }

    @Test
    void unknownKeysAndStylesAreDroppedAndTheRestApplied(@TempDir Path game) throws Exception {
        // Called first as well as after the test, so settings left by another test class cannot
        // pass for values read from the file.
        reset();
        // Points the game folder at the temp folder, so the file written below is the one
        // LayerConfig finds.
        FMLPaths.setGameDir(game);
        Path file = game.resolve("vec3atlas/layers.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, """
                {"grid": {"onMap": false, "marker": "SQUARE", "colour": 7},
                 "hostiles": {"showNames": true, "marker": "ICON"},
                 "radar": {"onMap": false}}""");

        LayerConfig.loadIfNeeded();
        assertFalse(AtlasLayer.GRID.onMap());
        assertTrue(AtlasLayer.GRID.onMinimap());
        // SQUARE is no marker style, so GRID keeps the default DOT while its onMap false is still
        // applied; the unknown colour field is dropped.
        assertEquals(LayerSettings.MarkerStyle.DOT, AtlasLayer.GRID.settings().marker);
        assertTrue(AtlasLayer.HOSTILES.onMap());
        assertTrue(AtlasLayer.HOSTILES.settings().showNames);
        assertEquals(LayerSettings.MarkerStyle.ICON, AtlasLayer.HOSTILES.settings().marker);
        // ZONES is not in the file and keeps its default.
        assertTrue(AtlasLayer.ZONES.onMap());

        LayerConfig.save();
        String saved = Files.readString(file);
        // radar is no layer, so it is not written back; villagers was never in the file, but save
        // writes every layer.
        assertFalse(saved.contains("radar"));
        assertTrue(saved.contains("\"villagers\""));
    }
}
