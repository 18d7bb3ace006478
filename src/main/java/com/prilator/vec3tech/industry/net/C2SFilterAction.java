/*
 * Carries a single filter edit for the mob factory, chosen by Op, from the client to the server.
 * The three factory methods decide which fields matter: TOGGLE_ITEM uses only the stack, while
 * TOGGLE_DATA and REMOVE use only the index and carry ItemStack.f_41583_. All four fields are
 * always written and read in the same order. handle runs the edit on the main thread after the
 * sender and reach checks.
 */
package com.prilator.vec3tech.industry.net;

import com.prilator.vec3tech.industry.block.entity.MobFactoryBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

/**
 * One edit to the mob factory's filter: toggle an item, toggle a data
 * entry, or remove an entry. Validated server-side against reach.
 */
public record C2SFilterAction(BlockPos pos, Op op, int index,
        ItemStack stack) {

    public enum Op { TOGGLE_ITEM, TOGGLE_DATA, REMOVE }

    /**
     * The index is set to 0 because the TOGGLE_ITEM branch in handle never reads it.
     */
    public static C2SFilterAction toggleItem(BlockPos pos, ItemStack stack) {
        return new C2SFilterAction(pos, Op.TOGGLE_ITEM, 0, stack);
    }

    public static C2SFilterAction toggleData(BlockPos pos, int index) {
        return new C2SFilterAction(pos, Op.TOGGLE_DATA, index, ItemStack.f_41583_);
    }

    public static C2SFilterAction remove(BlockPos pos, int index) {
        return new C2SFilterAction(pos, Op.REMOVE, index, ItemStack.f_41583_);
    }

    public static void encode(C2SFilterAction msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.m_130068_(msg.op);
        buf.m_130130_(msg.index);
        buf.m_130055_(msg.stack);
    }

    public static C2SFilterAction decode(FriendlyByteBuf buf) {
        return new C2SFilterAction(buf.m_130135_(), buf.m_130066_(Op.class),
                buf.m_130242_(), buf.m_130267_());
    }

    public static void handle(C2SFilterAction msg,
            Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (player.m_20275_(msg.pos.m_123341_() + 0.5,
                    msg.pos.m_123342_() + 0.5, msg.pos.m_123343_() + 0.5) > 64.0D) return;

            BlockEntity be = player.m_9236_().m_7702_(msg.pos);
            // Unlike the other handlers, this one returns early when the block entity is missing
            // or of another type, before it reaches the switch.
            if (!(be instanceof MobFactoryBlockEntity factory)) return;

            // This is a switch statement with no default, so an Op constant added later without
            // its own case here compiles but does nothing.
            switch (msg.op) {
                case TOGGLE_ITEM -> factory.toggleFilter(msg.stack);
                case TOGGLE_DATA -> factory.toggleFilterData(msg.index);
                case REMOVE -> factory.removeFilter(msg.index);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
