/*
 * Checks the rules the core relies on. ChunkPollution caps values and drops tiny ones, and
 * PollutionTicker.step decays and spreads. PollutionApi.scrub takes from a square of chunks in
 * proportion, the region packet drops types it cannot resolve by id, and saved data keeps only
 * known, non-empty chunks. One game is booted for the whole class, so the tests share its level
 * and use separate chunks.
 */
package com.prilator.vec3tech.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilator.vec3tech.core.api.PollutionApi;
import com.prilator.vec3tech.core.api.PollutionType;
import com.prilator.vec3tech.core.api.PollutionTypes;
import com.prilator.vec3tech.core.net.S2CPollutionRegion;
import com.prilator.vec3tech.core.sim.PollutionTicker;
import com.prilator.vec3tech.core.storage.ChunkPollution;
import com.prilator.vec3tech.core.storage.PollutionSavedData;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** The rules the core jobs rest on. */
class PollutionRulesTest {

    /**
     * A type that is never registered, with decay 0.1, diffusion 0.2 and cap 50; the packet and
     * save tests rely on its id being unknown.
     */
    private static final PollutionType TYPE = PollutionType.builder().decay(0.1f).diffusion(0.2f).maxPerChunk(50f).build();
    @TempDir
    static Path dir;
    private static Host host;

    @BeforeAll
    static void boot() {
        host = Host.boot(dir);
    }

    @Test
    void chunkPollutionClampsToCapAndDropsBelowEpsilon() {
        ChunkPollution chunk = new ChunkPollution();
        chunk.set(TYPE, 80f);
        assertEquals(50f, chunk.get(TYPE));
        // A negative value empties the chunk rather than storing a negative amount.
        chunk.set(TYPE, -3f);
        assertTrue(chunk.isEmpty());
        chunk.set(TYPE, 0.01f);
        // 0.01 is kept, so the drop threshold lies below it; subtracting 0.005 leaves a value
        // under the threshold, which is removed.
        assertEquals(0.01f, chunk.get(TYPE));
        chunk.add(TYPE, -0.005f);
        assertTrue(chunk.isEmpty(), "0.005 is below EPSILON");
    }

    @Test
    void stepDecaysAndSpreadsHandWorked() {
        // No cap is given, so none of the worked numbers below is clipped.
        PollutionType big = PollutionType.builder().decay(0.1f).diffusion(0.2f).build();
        PollutionSavedData data = new PollutionSavedData();
        data.set(new ChunkPos(0, 0), big, 100f);
        data.set(new ChunkPos(1, 0), big, 50f);
        data.set(new ChunkPos(10, 10), big, 0.1f);
        PollutionTicker.step(data);
        // (0,0): 100 -> 90 decayed, 18 spread, 72 kept, +2.25 from (1,0); (1,0): 50 -> 36 kept, +4.5
        assertEquals(74.25f, data.get(new ChunkPos(0, 0), big), 1e-3f);
        assertEquals(40.5f, data.get(new ChunkPos(1, 0), big), 1e-3f);
        assertEquals(4.5f, data.get(new ChunkPos(-1, 0), big), 1e-3f);
        assertEquals(4.5f, data.get(new ChunkPos(0, -1), big), 1e-3f);
        assertEquals(2.25f, data.get(new ChunkPos(2, 0), big), 1e-3f);
        assertEquals(2.25f, data.get(new ChunkPos(1, 1), big), 1e-3f);
        // 0.1 keeps 0.072; its 0.0045 shares are below EPSILON and vanish
        assertEquals(0.072f, data.get(new ChunkPos(10, 10), big), 1e-4f);
        assertNull(data.peek(new ChunkPos(11, 10)));
        // Nine chunks: (0,0), (1,0), their six other neighbours (-1,0), (0,1), (0,-1), (2,0),
        // (1,1), (1,-1), and (10,10).
        assertEquals(9, data.trackedChunks());
    }

    @Test
    void scrubTakesProRataAndNeverBelowZero() {
        ServerLevel level = host.serverLevel();
        PollutionType p = PollutionTypes.PARTICULATE.get();
        ChunkPos a = new ChunkPos(20, 20), b = new ChunkPos(21, 21), out = new ChunkPos(22, 20);
        PollutionApi.set(level, a, p, 120f);
        PollutionApi.set(level, b, p, 80f);
        PollutionApi.set(level, out, p, 40f);
        // Radius 1 around 20, 20 reaches 21, 21 but not 22, 20. Taking 50 of the 200 in range
        // takes a quarter from each chunk: 30 from a and 20 from b.
        assertEquals(50f, PollutionApi.scrub(level, a, 1, p, 50f), 1e-3f);
        assertEquals(90f, PollutionApi.get(level, a, p), 1e-3f);
        assertEquals(60f, PollutionApi.get(level, b, p), 1e-3f);
        // Asking for 1000 takes only the 150 left and stops at zero, and both chunks end empty.
        assertEquals(150f, PollutionApi.scrub(level, a, 1, p, 1000f), 1e-3f);
        assertTrue(PollutionApi.getAll(level, a).isEmpty());
        assertTrue(PollutionApi.getAll(level, b).isEmpty());
        // 22, 20 is outside the radius and keeps its 40.
        assertEquals(40f, PollutionApi.get(level, out, p));
    }

    @Test
    void regionPacketRoundTripDropsUnknownIds() {
        PollutionType p = PollutionTypes.PARTICULATE.get();
        var chunks = new Long2ObjectOpenHashMap<ChunkPollution>();
        ChunkPollution known = new ChunkPollution(), unknown = new ChunkPollution();
        known.set(p, 42.5f);
        known.set(TYPE, 7f);
        unknown.set(TYPE, 9f);
        chunks.put(ChunkPos.m_45589_(-7, 9), known);
        chunks.put(ChunkPos.m_45589_(5, -3), unknown);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        // The packet is built with centre 5, -3 and radius 12, and both come back as given.
        S2CPollutionRegion.encode(new S2CPollutionRegion(new ChunkPos(5, -3), 12, chunks), buf);
        S2CPollutionRegion back = S2CPollutionRegion.decode(new FriendlyByteBuf(buf.toBytes()));
        assertEquals(new ChunkPos(5, -3), back.center());
        assertEquals(12, back.radius());
        // The chunk holding only TYPE decodes to nothing and is left out, and the known chunk
        // keeps only particulate.
        assertEquals(1, back.chunks().size());
        ChunkPollution got = back.chunks().get(ChunkPos.m_45589_(-7, 9));
        assertEquals(42.5f, got.get(p));
        assertEquals(1, got.view().size());
    }

    @Test
    void savedDataSavesAndLoadsOnlyKnownNonEmptyChunks() {
        PollutionType p = PollutionTypes.PARTICULATE.get();
        PollutionSavedData data = new PollutionSavedData();
        data.set(new ChunkPos(-30, 4), p, 12.5f);
        data.set(new ChunkPos(3, -2), TYPE, 5f);
        CompoundTag tag = data.m_7176_(new CompoundTag());
        ListTag list = tag.m_128437_("chunks", 10);
        // Both chunks are written, so the unknown type is filtered when the data is loaded, not
        // when it is saved.
        assertEquals(2, list.size());
        PollutionSavedData back = PollutionSavedData.load(tag);
        assertEquals(12.5f, back.get(new ChunkPos(-30, 4), p));
        // The TYPE-only chunk does not survive the load, because TYPE is not registered.
        assertEquals(1, back.trackedChunks());
    }
}
