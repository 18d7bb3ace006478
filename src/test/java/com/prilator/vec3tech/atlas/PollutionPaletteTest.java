/*
 * Pins down how PollutionPalette.bandOf maps a pollution value to a band index: -1 below the first
 * threshold, otherwise the highest threshold reached, capped at 4.
 */
package com.prilator.vec3tech.atlas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PollutionPaletteTest {

    @Test
    void bandOfKeepsTheLastThresholdReached() {
        assertEquals(-1, PollutionPalette.bandOf(49.9f));
        assertEquals(0, PollutionPalette.bandOf(50f));
        assertEquals(2, PollutionPalette.bandOf(700f));
        assertEquals(4, PollutionPalette.bandOf(3000f));
        assertEquals(4, PollutionPalette.bandOf(1e9f));
        // NaN compares false against every threshold, so no band is reached and the result matches
        // a value below 50.
        assertEquals(-1, PollutionPalette.bandOf(Float.NaN));
    }
}
