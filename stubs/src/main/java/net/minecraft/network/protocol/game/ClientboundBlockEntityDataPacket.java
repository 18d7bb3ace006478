// Stand-in for Minecraft 1.20.1's ClientboundBlockEntityDataPacket: a block entity's position and update tag for the client.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) {
        this.pos = pos;
        this.tag = tag;
    }

    /** Carries the block entity's update tag. */
    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity be) {
        // Only the position and tag are kept; Minecraft's packet also carries the block entity's
        // type.
        return new ClientboundBlockEntityDataPacket(be.m_58899_(), be.m_5995_());
    }

    /** Plain. */
    public BlockPos getPos() { return pos; }

    /** Plain. */
    public CompoundTag getTag() { return tag; }
}
