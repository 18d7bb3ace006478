package com.prilator.vec3tech.atlas.map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;

/**
 * Rasteriza un chunk de 16×16 columnas en un búfer ARGB: por cada columna la superficie
 * es el primer bloque con color de mapa bajando desde el heightmap {@code MOTION_BLOCKING}.
 * Si sobre esa superficie hay fluido, el color del fluido se mezcla con el del fondo según
 * la profundidad. En seco, el color se matiza por desnivel respecto al vecino del norte.
 * Las columnas sin nada que pintar salen transparentes. Solo lee del propio chunk.
 */
public final class ChunkRenderer {

    public static final int CHUNK_PX = 16;
    /**
     * 16×16 = 256 ints per chunk.
     */
    public static final int PIXELS = CHUNK_PX * CHUNK_PX;

    /** Profundidad de fluido a partir de la cual el sombreado ya no cambia. */
    private static final int MAX_WATER_DEPTH = 12;

    private ChunkRenderer() {}

    /**
     * @param out búfer ARGB de {@link #PIXELS} enteros; se rellena por filas
     *            (índice = z * 16 + x), alpha 255 donde hay algo y 0 en columnas vacías.
     * @return {@code false} si el chunk no pintó nada; el llamador entonces no lo guarda.
     */
    public static boolean render(BlockGetter level, ChunkAccess chunk, int[] out) {
        // Larger buffers are accepted, but only the first 256 entries are written.
        if (out.length < PIXELS) {
            throw new IllegalArgumentException(
                    "buffer de " + out.length + ", se esperaban " + PIXELS);
        }

        int baseX = chunk.m_7697_().m_45604_(); // x mínima del chunk
        int baseZ = chunk.m_7697_().m_45605_(); // z mínima del chunk
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        // Norte para el sombreado: Y de superficie de la fila z - 1 en cada x.
        int[] northHeights = new int[CHUNK_PX];
        boolean anything = false;

        for (int z = 0; z < CHUNK_PX; z++) {
            for (int x = 0; x < CHUNK_PX; x++) {
                int wx = baseX + x;
                int wz = baseZ + z;
                Column column = topColumn(level, chunk, cursor, wx, wz);
                if (column == null) {
                    out[z * CHUNK_PX + x] = 0; // nada que pintar: transparente
                    continue;
                }
                anything = true;

                // Row 0 has no north neighbour inside this chunk, so it compares with itself and
                // gets only the checkerboard term.
                int northY = z == 0 ? column.surfaceY : northHeights[x];
                int rgb = shade(column, northY, wx, wz);
                out[z * CHUNK_PX + x] = 0xFF000000 | rgb;
                // Only painted columns update this, so a transparent column leaves the older
                // height for the next row.
                northHeights[x] = column.surfaceY;
            }
        }
        return anything;
    }

    private static Column topColumn(BlockGetter level, ChunkAccess chunk,
                                    BlockPos.MutableBlockPos cursor, int wx, int wz) {
        int top = chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING, wx, wz);
        int minY = chunk.m_141937_();
        int waterDepth = 0;
        MapColor waterColor = null;

        // Scans from the heightmap value down to the minimum Y, inclusive.
        for (int y = top; y >= minY; y--) {
            cursor.m_122178_(wx, y, wz);
            BlockState state = chunk.m_8055_(cursor);
            if (state.m_60795_()) continue; // aire: nada que pintar

            FluidState fluid = state.m_60819_();
            if (!fluid.m_76178_()) {
                // Superficie líquida: se guarda su color y se cuenta la profundidad.
                if (waterColor == null) {
                    // Only the topmost fluid's colour is kept; deeper fluid blocks still add to
                    // the depth.
                    waterColor = fluid.m_76188_().m_284242_(level, cursor);
                }
                waterDepth++;
                continue;
            }

            MapColor color = state.m_284242_(level, cursor);
            // Blocks with this colour are skipped like air and do not count toward depth.
            if (color == MapColor.f_283808_) {
                continue; // sin color de mapa: se sigue bajando
            }
            return new Column(color, y, waterDepth, waterColor);
        }

        // Sin sólido con color: si hubo fluido, solo fluido; si no, columna vacía.
        return waterColor == null ? null
                : new Column(waterColor, top, waterDepth, waterColor);
    }

    private static int shade(Column c, int northY, int wx, int wz) {
        if (c.waterDepth > 0 && c.waterColor != null) {
            // Agua: color del fluido oscurecido con la profundidad sobre el color del fondo.
            float t = Math.min(c.waterDepth, MAX_WATER_DEPTH) / (float) MAX_WATER_DEPTH;
            MapColor.Brightness brightness = t > 0.66f ? MapColor.Brightness.LOW
                    : t > 0.33f ? MapColor.Brightness.NORMAL : MapColor.Brightness.HIGH;
            int water = toRgb(c.waterColor, brightness);
            int floor = toRgb(c.color, MapColor.Brightness.LOW);
            // blend gives weight t to its second argument, so the water share runs from 0.35 to
            // 0.9 and the floor always shows through.
            return blend(floor, water, 0.35f + 0.55f * t);
        }

        // Pendiente hacia el norte + ajedrezado fino de 1 px para leer el relieve.
        double slope = (c.surfaceY - northY) * 0.8 + (((wx + wz) & 1) - 0.5) * 0.4;
        MapColor.Brightness brightness = slope > 0.6 ? MapColor.Brightness.HIGH
                : slope < -0.6 ? MapColor.Brightness.LOW : MapColor.Brightness.NORMAL;
        return toRgb(c.color, brightness);
    }

    /** {@code MapColor.m_284280_} empaqueta ABGR; se desempaqueta a RGB. */
    private static int toRgb(MapColor color, MapColor.Brightness brightness) {
        // The result carries no alpha; render ORs in 0xFF000000.
        int abgr = color.m_284280_(brightness);
        int r = abgr & 0xFF;
        int g = (abgr >> 8) & 0xFF;
        int b = (abgr >> 16) & 0xFF;
        return (r << 16) | (g << 8) | b;
    }

    /**
     * t = 0 returns a and t = 1 returns b. For t in [0, 1] each channel stays within 0–255. The
     * output has no alpha.
     */
    private static int blend(int a, int b, float t) {
        float inv = 1f - t;
        int r = (int) (((a >> 16) & 0xFF) * inv + ((b >> 16) & 0xFF) * t);
        int g = (int) (((a >> 8) & 0xFF) * inv + ((b >> 8) & 0xFF) * t);
        int bl = (int) ((a & 0xFF) * inv + (b & 0xFF) * t);
        return (r << 16) | (g << 8) | bl;
    }

    /**
     * @param color    color del bloque de la superficie (o fondo bajo el agua)
     * @param surfaceY Y de la superficie
     * @param waterDepth bloques de fluido sobre el fondo (0 = tierra seca)
     * @param waterColor color del fluido superior, null si en seco
     */
    private record Column(MapColor color, int surfaceY, int waterDepth, MapColor waterColor) {}
}
