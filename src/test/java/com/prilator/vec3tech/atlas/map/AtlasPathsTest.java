package com.prilator.vec3tech.atlas.map;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AtlasPathsTest {

    @Test
    void sanitizeKeepsOnlySafeCharacters() {
        assertEquals("My_World_", AtlasPaths.sanitize("My World!"));
        assertEquals("a.b-c_1", AtlasPaths.sanitize("a.b-c_1"));
        assertEquals("minecraft_overworld", AtlasPaths.sanitize("minecraft:overworld"));
        assertEquals("Mundo__", AtlasPaths.sanitize("Mundo ñ"));
        assertEquals("__", AtlasPaths.sanitize("/\\"));
        assertEquals("unknown", AtlasPaths.sanitize(""));
    }
}
