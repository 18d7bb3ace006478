package com.prilator.vec3tech.atlas.map;

import com.prilator.vec3tech.core.Vec3TechCore;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

/**
 * Un tile: región de {@value #REGION_CHUNKS}×{@value #REGION_CHUNKS} chunks = 512×512 px en
 * un único PNG por región.
 *
 * <p>Mantiene el búfer ARGB en memoria. {@link #dirty} marca cambios pendientes
 * de guardar; {@link #lastTouched} permite expulsar de memoria los tiles menos usados.
 */
public final class RegionTile {

    /** Chunks por lado de la región. */
    public static final int REGION_CHUNKS = 32;
    /** Lado del PNG en píxeles. */
    public static final int SIZE_PX = REGION_CHUNKS * ChunkRenderer.CHUNK_PX;

    private final int regionX;
    private final int regionZ;
    /**
     * 512×512 = 262,144 ints, which is about 1 MiB per tile.
     */
    private final int[] pixels = new int[SIZE_PX * SIZE_PX];
    private boolean dirty;
    /**
     * Starts at creation time, so a tile that was just loaded counts as recently used for
     * eviction.
     */
    private long lastTouched = System.currentTimeMillis();

    public RegionTile(int regionX, int regionZ) {
        this.regionX = regionX;
        this.regionZ = regionZ;
    }

    public int regionX() { return regionX; }

    public int regionZ() { return regionZ; }

    public boolean isDirty() { return dirty; }

    public long lastTouched() { return lastTouched; }

    /** ¿En qué región cae un chunk? Con flooring, correcto también con coordenadas negativas. */
    public static int regionOf(int chunkCoord) {
        // Examples: chunk -1 gives region -1, chunk 31 gives 0, and chunk 32 gives 1. Plain
        // division would put -1 in region 0.
        return Math.floorDiv(chunkCoord, REGION_CHUNKS);
    }

    /**
     * Vuelca los 256 píxeles de un chunk en su celda de la región y marca el
     * tile como sucio para el próximo guardado.
     */
    public void blit(int chunkX, int chunkZ, int[] chunkPixels) {
        // floorMod keeps the cell in 0..31. Chunk -1 lands in cell 31, which is pixel x 496.
        int cellX = Math.floorMod(chunkX, REGION_CHUNKS) * ChunkRenderer.CHUNK_PX;
        int cellZ = Math.floorMod(chunkZ, REGION_CHUNKS) * ChunkRenderer.CHUNK_PX;
        for (int row = 0; row < ChunkRenderer.CHUNK_PX; row++) {
            // The source rows use z * 16 + x, as ChunkRenderer writes them; each copy moves 16
            // pixels into tile row cellZ + row.
            System.arraycopy(
                    chunkPixels, row * ChunkRenderer.CHUNK_PX,
                    pixels, (cellZ + row) * SIZE_PX + cellX,
                    ChunkRenderer.CHUNK_PX);
        }
        // Set even when the pixels did not change, so the tile is rewritten on the next flush.
        dirty = true;
        lastTouched = System.currentTimeMillis();
    }

    /**
     * Carga el PNG de la región si existe. Sin archivo (primera visita al terreno) el tile
     * queda transparente. Se invoca desde el hilo secundario.
     */
    public void load(Path dir) {
        Path file = dir.resolve(AtlasPaths.tileFileName(regionX, regionZ));
        // With no file, the buffer stays all zeros, which is fully transparent.
        if (!Files.isRegularFile(file)) return;
        try {
            BufferedImage image = ImageIO.read(file.toFile());
            // The tile stays blank and clean; once a chunk is blitted, the next save replaces that
            // file.
            if (image == null || image.getWidth() != SIZE_PX || image.getHeight() != SIZE_PX) {
                return; // PNG ajeno o corrupto: se ignora
            }
            image.getRGB(0, 0, SIZE_PX, SIZE_PX, pixels, 0, SIZE_PX);
            // TileStore calls this before any blit, so no pending change is discarded here.
            dirty = false; // recién leído = idéntico a disco
        } catch (IOException e) {
            Vec3TechCore.LOGGER.warn("[vec3tech] could not read tile {}", file, e);
        }
    }

    /** Guarda el tile si tiene cambios. Hilo secundario exclusivamente. */
    public void save(Path dir) {
        if (!dirty) return;
        try {
            Files.createDirectories(dir);
            BufferedImage image = new BufferedImage(SIZE_PX, SIZE_PX, BufferedImage.TYPE_INT_ARGB);
            image.setRGB(0, 0, SIZE_PX, SIZE_PX, pixels, 0, SIZE_PX);

            // Escritura atómica: a un .tmp y luego se mueve encima, para que un cierre del
            // juego a mitad de escritura no deje un PNG a medias.
            Path target = dir.resolve(AtlasPaths.tileFileName(regionX, regionZ));
            Path temp = dir.resolve(AtlasPaths.tileFileName(regionX, regionZ) + ".tmp");
            ImageIO.write(image, "PNG", temp.toFile());
            // If writing or moving fails, dirty stays true and the next flush tries again.
            Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
            dirty = false;
        } catch (IOException e) {
            Vec3TechCore.LOGGER.warn("[vec3tech] could not save tile r.{}.{}",
                    regionX, regionZ, e);
        }
    }
}
