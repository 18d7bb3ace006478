package com.prilator.vec3tech.core.net;

import com.prilator.vec3tech.core.api.PollutionType;
import com.prilator.vec3tech.core.api.PollutionTypes;
import com.prilator.vec3tech.core.client.ClientPollutionHandler;
import com.prilator.vec3tech.core.storage.ChunkPollution;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client: a square region of pollution chunks around a player. Chunk offsets are encoded
 * relative to {@code center} (1 byte per axis), and empty chunks are not kept on decode.
 */
public record S2CPollutionRegion(ChunkPos center, int radius, Long2ObjectMap<ChunkPollution> chunks) {

    /**
     * Writes center x and z, the radius as one byte, the chunk count, and then for each chunk its
     * x and z offsets from center and its values. A chunk at x = 7 with center x = 10 is written
     * as offset −3. Each chunk's values are written as a one-byte entry count followed by id and
     * float pairs.
     */
    public static void encode(S2CPollutionRegion msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.center.f_45578_);
        buf.m_130130_(msg.center.f_45579_);
        buf.writeByte(msg.radius);
        buf.m_130130_(msg.chunks.size());
        for (var entry : msg.chunks.long2ObjectEntrySet()) {
            ChunkPos pos = new ChunkPos(entry.getLongKey());
            buf.writeByte(pos.f_45578_ - msg.center.f_45578_);
            buf.writeByte(pos.f_45579_ - msg.center.f_45579_);
            var values = entry.getValue().view();
            buf.writeByte(values.size());
            for (var val : values.entrySet()) {
                ResourceLocation id = val.getKey().id();
                // A null id is replaced by a fixed placeholder so every pair has an id and the
                // stream stays aligned for decode.
                buf.m_130085_(id == null ? new ResourceLocation("minecraft", "air") : id);
                buf.writeFloat(val.getValue());
            }
        }
    }

    public static S2CPollutionRegion decode(FriendlyByteBuf buf) {
        int cx = buf.m_130242_();
        int cz = buf.m_130242_();
        // Signed byte reads restore negative offsets: the −3 from encode is read back as −3,
        // giving 10 + (−3) = 7.
        int radius = buf.readByte();
        int count = buf.m_130242_();
        Long2ObjectMap<ChunkPollution> chunks = new Long2ObjectOpenHashMap<>(count);
        for (int i = 0; i < count; i++) {
            int x = cx + buf.readByte();
            int z = cz + buf.readByte();
            int entryCount = buf.readByte();
            ChunkPollution data = new ChunkPollution();
            for (int a = 0; a < entryCount; a++) {
                ResourceLocation id = buf.m_130281_();
                // The float is read even when the type is unknown, so the next entry starts at the
                // right byte.
                float value = buf.readFloat();
                PollutionType type = PollutionTypes.byId(id);
                if (type != null) {
                    data.set(type, value);
                }
            }
            // Chunks whose entries all failed to resolve are left out; the client cache still
            // clears the whole window, so such chunks end up absent.
            if (!data.isEmpty()) {
                chunks.put(ChunkPos.m_45589_(x, z), data);
            }
        }
        return new S2CPollutionRegion(new ChunkPos(cx, cz), radius, chunks);
    }

    /** Client-only handling is forwarded through {@code DistExecutor}. */
    public static void handle(S2CPollutionRegion msg, Supplier<NetworkEvent.Context> ctx) {
        // Work is queued onto the main thread, and the cache update is reached only on the
        // physical client.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientPollutionHandler.accept(msg)));
        ctx.get().setPacketHandled(true);
    }
}
