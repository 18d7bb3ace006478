package com.prilator.vec3tech.atlas.map;

import com.prilator.vec3tech.core.Vec3TechCore;

import it.unimi.dsi.fastutil.longs.LongLinkedOpenHashSet;

import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * El cartógrafo del minimapa. Todo lo cliente — bajo {@code DistExecutor#unsafeRunWhenOn(CLIENT, …)}
 * en {@link com.prilator.vec3tech.atlas.Vec3TechAtlas}, para que el dedicado no toque
 * clases de cliente.
 *
 * <p>Cómo funciona:
 * <ol>
 *   <li>Cada chunk que el cliente carga entra en una cola.</li>
 *   <li>Un barrido cadencioso (pocos chunks por tick) rasteriza cada chunk a un
 *       búfer ARGB y lo entrega a un hilo secundario {@code daemon} — la E/S del PNG jamás
 *       pisa un frame.</li>
 *   <li>Cada ~10 s, los chunks cercanos se releen, así el mapa sigue lo que se construye
 *       cerca del jugador.</li>
 *   <li>Cada ~30 s y al cerrar la partida, se vacían los tiles sucios a disco.</li>
 * </ol>
 *
 * El mapa vive por mundo y por dimensión. Al cambiar de dimensión se guarda y se cierra el
 * almacén anterior y se abre el nuevo en el mismo tick.
 */
public final class Cartographer {

    /** Techo de carga: chunks rasterizados por tick del cliente. */
    private static final int CHUNKS_PER_TICK = 4;
    /** Cada cuánto se releen los alrededores para seguir la construcción (~10 s). */
    private static final int RESWEEP_TICKS = 200;
    /** Radio (en chunks) de la región que se vigila para reconstrucción. 9×9 = 81 chunks. */
    private static final int RESWEEP_RADIUS = 4;
    /** Cada cuánto se vacían los tiles sucios a disco (~30 s). */
    private static final int FLUSH_TICKS = 600;

    /**
     * A linked set, so a chunk queued twice is held once and keeps its first position, and the
     * oldest entry is drained first. Every access holds the set's own lock.
     */
    private static final LongLinkedOpenHashSet pending = new LongLinkedOpenHashSet();

    /**
     * worker, store and activeDimension are set together in switchDimension and cleared together
     * in shutdown. The worker has a single thread, so its tasks run in the order they were
     * submitted.
     */
    private static ExecutorService worker;
    private static TileStore store;
    private static ResourceKey<Level> activeDimension;
    /**
     * Not reset by shutdown, so the resweep and flush cadence carries on across worlds and
     * dimensions.
     */
    private static int tickCounter;

    private Cartographer() {}

    /** Carpeta de la dimensión actual, o null. */
    public static Path currentDir() {
        TileStore current = store;
        return current == null ? null : current.dir();
    }

    /** Fuerza el volcado a disco. Bloquea hasta dos segundos. */
    public static void flushNow() {
        // Both fields are read once and those values are used for the whole call.
        ExecutorService current = worker;
        TileStore currentStore = store;
        if (current == null || currentStore == null) return;
        // On timeout only the wait is abandoned; the flush keeps running on the worker.
        try {
            // Encolado DESPUÉS de los puts pendientes → en estricto FIFO, los ve.
            current.submit(currentStore::flush).get(2L, TimeUnit.SECONDS);
        } catch (Exception e) {
            Vec3TechCore.LOGGER.debug(
                    "[vec3tech] tile flush did not finish in time", e);
        }
    }

    // ---- Escucha ----

    /** Encola el chunk recién cargado en el nivel del cliente. */
    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        // Server levels fire the same event, for example on the integrated server; only the
        // client's own chunks are mapped.
        if (!(event.getLevel() instanceof ClientLevel)) return;
        synchronized (pending) {
            pending.add(event.getChunk().m_7697_().m_45588_());
        }
    }

    /** Reloj del mapa: cola → rasterizado, resweep periódico y volcado a disco. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Runs once per tick, in the END phase.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null || mc.f_91074_ == null) {
            // Se cerró la partida (disconnect o vuelta al menú): cerrar todo ordenado.
            shutdown();
            synchronized (pending) {
                pending.clear();
            }
            return;
        }

        // activeDimension is null after shutdown, so the first tick in a world always opens a
        // store.
        if (!level.m_46472_().equals(activeDimension)) {
            switchDimension(level.m_46472_());
        }
        // While no world folder can be resolved, store stays null and chunks loaded meanwhile stay
        // queued.
        if (store == null) return;

        tickCounter++;
        // At 20 ticks per second, 200 ticks is about 10 s and 600 is about 30 s. Every third
        // resweep coincides with a flush.
        if (tickCounter % RESWEEP_TICKS == 0) {
            resweepAround(mc.f_91074_.m_146902_());
        }
        if (tickCounter % FLUSH_TICKS == 0) {
            worker.execute(store::flush);
        }

        // Runs after the resweep, so re-queued chunks can start draining this same tick. At 4 per
        // tick, the 81 resweep chunks need at least 21 ticks.
        drainQueue(level);
    }

    // ---- Cola y rasterizado ----

    private static void drainQueue(ClientLevel level) {
        for (int i = 0; i < CHUNKS_PER_TICK; i++) {
            long key;
            synchronized (pending) {
                if (pending.isEmpty()) return;
                // The lock is held only to take the key; rendering happens outside it.
                key = pending.removeFirstLong();
            }
            ChunkPos pos = new ChunkPos(key);
            LevelChunk chunk = level.m_7726_().m_7131_(pos.f_45578_, pos.f_45579_);
            if (chunk == null || chunk.m_6430_()) {
                // Chunk no disponible o vacío: se descarta.
                continue;
            }

            // A new array for each chunk, because the worker reads it later and it must not be
            // overwritten by the next iteration.
            int[] pixels = new int[ChunkRenderer.PIXELS];
            if (ChunkRenderer.render(level, chunk, pixels)) {
                TileStore current = store;
                // put runs on the worker, as do flush and close, so TileStore is only used from
                // that one thread. The store is captured when the task is queued.
                worker.execute(() -> current.put(pos.f_45578_, pos.f_45579_, pixels));
            }
        }
    }

    /** Reencola los chunks vecinos del jugador para reflejar lo construido. */
    private static void resweepAround(ChunkPos center) {
        // Adds 9×9 = 81 keys; keys already queued keep their place.
        synchronized (pending) {
            for (int dx = -RESWEEP_RADIUS; dx <= RESWEEP_RADIUS; dx++) {
                for (int dz = -RESWEEP_RADIUS; dz <= RESWEEP_RADIUS; dz++) {
                    pending.add(ChunkPos.m_45589_(center.f_45578_ + dx, center.f_45579_ + dz));
                }
            }
        }
    }

    // ---- Ciclo de vida del almacén ----

    private static void switchDimension(ResourceKey<Level> dimension) {
        // The old store is written and closed before the new one opens. The queue is kept: the new
        // level's chunks may have loaded before this tick, and keys are looked up in that level only.
        shutdown();
        Path dir = AtlasPaths.dimensionDir(dimension);
        // activeDimension stays null, so the next tick tries again.
        if (dir == null) return; // sin partida activa: el mapa espera su hora
        activeDimension = dimension;
        store = new TileStore(dimension, dir);
        // A daemon thread never keeps the JVM alive. A single thread keeps puts, flushes and close
        // in FIFO order.
        worker = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "vec3tech-atlas");
            t.setDaemon(true);
            t.setPriority(Thread.MIN_PRIORITY);
            return t;
        });
        Vec3TechCore.LOGGER.info(
                "[vec3tech] atlas mapping {} into {}", dimension.m_135782_(), dir);
    }

    /**
     * Vacía el búfer restante a disco por el propio hilo secundario (después de los puts
     * encolados, en FIFO) y lo cierra ordenadamente. Cinco segundos máximo de espera.
     */
    private static void shutdown() {
        // With no store open this returns at once and leaves the queue untouched.
        if (worker == null) return;
        TileStore closing = store;
        // close is queued behind every pending put, so the last chunks reach disk before the tiles
        // are dropped.
        worker.execute(closing::close);
        worker.shutdown();
        try {
            // On timeout the fields are cleared anyway, and the worker thread may go on writing.
            if (!worker.awaitTermination(5, TimeUnit.SECONDS)) {
                Vec3TechCore.LOGGER.warn(
                        "[vec3tech] atlas: tile save did not finish in time");
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller.
            Thread.currentThread().interrupt();
        }
        worker = null;
        store = null;
        activeDimension = null;
    }
}
