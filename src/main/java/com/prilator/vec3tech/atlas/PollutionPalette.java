package com.prilator.vec3tech.atlas;

/**
 * Contrato de color de la contaminación: escalera de bandas, con su umbral, su RGB y su
 * opacidad por banda.
 */
public final class PollutionPalette {

    /** Límite inferior de cada banda. */
    public static final float[] THRESHOLDS = {50f, 200f, 600f, 1500f, 3000f};

    /** RGB de cada banda en hex 0xRRGGBB (verde→amarillo→naranja→rojo→rojo oscuro). */
    public static final int[] COLORS = {
            0x7FE07F, 0xE8E060, 0xE8A040, 0xE05028, 0x8B1A10
    };

    /** Opacidad por banda (crece con la saturación). */
    public static final float[] OPACITY = {
            0.18f, 0.26f, 0.34f, 0.42f, 0.52f
    };

    /**
     * BANDS follows THRESHOLDS; COLORS and OPACITY are indexed by band and must hold the same
     * number of entries.
     */
    public static final int BANDS = THRESHOLDS.length;

    private PollutionPalette() {}

    /** Banda que corresponde a una concentración, o {@code -1} si está por debajo del primer umbral. */
    public static int bandOf(float concentration) {
        // THRESHOLDS must stay ascending, because the loop keeps the last one reached. For
        // example, 700 passes 50, 200 and 600 and gives band 2, while 49.9 gives -1. NaN also
        // gives -1, since every comparison with it is false.
        int band = -1;
        for (int i = 0; i < THRESHOLDS.length; i++) {
            if (concentration >= THRESHOLDS[i]) band = i;
        }
        return band;
    }
}
