/*
 * Applies a decoded pollution region to the client world by finding the pollution capability on
 * the current client level and passing the packet's window to it.
 */
package com.prilator.vec3tech.core.client;

import com.prilator.vec3tech.core.api.IPollutionLevel;
import com.prilator.vec3tech.core.api.PollutionCapabilities;
import com.prilator.vec3tech.core.net.S2CPollutionRegion;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public final class ClientPollutionHandler {

    private ClientPollutionHandler() {}

    /**
     * Applies a received pollution region to the client level's cache, if one is attached.
     */
    public static void accept(S2CPollutionRegion msg) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            return;
        }
        IPollutionLevel cap = level.getCapability(PollutionCapabilities.POLLUTION_LEVEL).orElse(null);
        // Any other implementation, or no capability at all, means the packet is silently dropped.
        if (cap instanceof ClientPollutionCache cache) {
            cache.acceptRegion(msg.center(), msg.radius(), msg.chunks());
        }
    }
}
