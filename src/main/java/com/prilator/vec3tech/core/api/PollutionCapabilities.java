package com.prilator.vec3tech.core.api;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

/** Capability tokens for Vec3Tech. */
public final class PollutionCapabilities {

    /** Per-dimension, per-chunk pollution storage, attached to every level. */
    public static final Capability<IPollutionLevel> POLLUTION_LEVEL =
        CapabilityManager.get(new CapabilityToken<>() { });

    /**
     * Constants only. The token is compared by identity in Vec3TechCore's capability provider.
     */
    private PollutionCapabilities() {
    }
}
