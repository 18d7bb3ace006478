package com.prilator.vec3tech.industry.factory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Marks mobs bred in a factory chamber with their controller's position and keeps them from
 * ender-teleporting out of it.
 */
public final class ChamberGuard {
    /** Persisted next to every mob bred in a chamber — the controller's position. */
    public static final String TAG_CHAMBER = "vec3tech:chamber";

    private ChamberGuard() {}

    /** Record {@code controller} as the chamber {@code entity} was bred in. */
    public static void mark(Entity entity, BlockPos controller) {
        // The position is stored as one long; chamberOf turns it back into a BlockPos.
        entity.getPersistentData().m_128356_(TAG_CHAMBER, controller.m_121878_());
    }

    public static boolean isBred(Entity entity) {
        // Presence of the key alone marks a mob as bred; its value is not checked here.
        return entity.getPersistentData().m_128441_(TAG_CHAMBER);
    }

    public static BlockPos chamberOf(Entity entity) {
        // Call only after isBred has returned true.
        return BlockPos.m_122022_(entity.getPersistentData().m_128454_(TAG_CHAMBER));
    }

    /** Ender teleports of bred mobs are refused, so they cannot leave the chamber that way. */
    @SubscribeEvent
    public static void onEnderTeleport(EntityTeleportEvent.EnderEntity event) {
        if (isBred(event.getEntity())) {
            // Applies wherever the mob is, even if it has already left its chamber.
            event.setCanceled(true);
        }
    }
}
