/*
 * Tests the path helpers that decide where map tiles are filed. sanitize turns every character
 * other than ASCII letters, digits, dot, dash and underscore into one underscore each, and returns
 * unknown for an empty name. dimensionDir builds vec3atlas/sp/<save folder>/<dimension> under the
 * game directory, with both names sanitized.
 */
package com.prilator.vec3tech.atlas.map;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

class AtlasPathsTest {

    @Test
    void sanitizeKeepsOnlySafeCharacters() {
        assertEquals("My_World_", AtlasPaths.sanitize("My World!"));
        assertEquals("a.b-c_1", AtlasPaths.sanitize("a.b-c_1"));
        assertEquals("minecraft_overworld", AtlasPaths.sanitize("minecraft:overworld"));
        // The space and ñ each become one underscore, since ñ is outside ASCII.
        assertEquals("Mundo__", AtlasPaths.sanitize("Mundo ñ"));
        assertEquals("__", AtlasPaths.sanitize("/\\"));
        assertEquals("unknown", AtlasPaths.sanitize(""));
    }

    @Test
    void aLocalWorldIsFiledUnderItsSaveFolder(@TempDir Path game) {
        Host.boot(game);
        // The save folder is named New World (1); the space and both brackets each become an
        // underscore, giving New_World__1_, and the dimension id minecraft:overworld becomes
        // minecraft_overworld.
        Minecraft.m_91087_().integratedServer = new IntegratedServer(game.resolve("saves/New World (1)"));
        assertEquals(game.resolve("vec3atlas/sp/New_World__1_/minecraft_overworld"), AtlasPaths.dimensionDir(Host.OVERWORLD));
    }
}
