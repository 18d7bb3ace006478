package com.prilator.vec3tech;

import com.mojang.logging.LogUtils;
import com.prilator.vec3tech.atlas.Vec3TechAtlas;
import com.prilator.vec3tech.core.Vec3TechCore;
import com.prilator.vec3tech.industry.Vec3TechIndustry;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Entry point único del meta-mod. Cada subsistema (core / industry / atlas) recibe el
 * bus del mod en su propio {@code init}.
 */
@Mod(Vec3Tech.MOD_ID)
public class Vec3Tech {
    public static final String MOD_ID = "vec3tech";
    public static final Logger LOGGER = LogUtils.getLogger();

    public Vec3Tech() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();

        // All three subsystems get the same mod event bus, so each adds its own mod-bus listeners
        // here, in the order core, industry, atlas.
        Vec3TechCore.init(bus);
        Vec3TechIndustry.init(bus);
        Vec3TechAtlas.init(bus);

        LOGGER.info("[vec3tech] core, industry and atlas started");
    }
}
