package com.prilator.vec3tech.core.api;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryBuilder;
import net.minecraftforge.registries.RegistryObject;

/**
 * Suite-wide {@link PollutionType}s, identified as {@code vec3tech:<name>}. Other mods can register
 * their own types with a plain {@code DeferredRegister} against {@link #REGISTRY_KEY}.
 */
public final class PollutionTypes {

    /** Resource key for the pollution type registry. */
    public static final ResourceKey<Registry<PollutionType>> REGISTRY_KEY =
        ResourceKey.m_135788_(new ResourceLocation("vec3tech", "pollution_type"));

    /**
     * makeRegistry creates the registry through this DeferredRegister, so REGISTRY.get() only
     * works once that registry exists during mod loading.
     */
    private static final DeferredRegister<PollutionType> TYPES =
        DeferredRegister.create(REGISTRY_KEY, "vec3tech");

    /** The backing Forge registry — query values/keys/ids here, or use {@link #byId}. */
    public static final Supplier<IForgeRegistry<PollutionType>> REGISTRY =
        TYPES.makeRegistry(RegistryBuilder::new);

    /** Default particulate pollution type. */
    public static final RegistryObject<PollutionType> PARTICULATE = TYPES.register("particulate",
        () -> PollutionType.builder()
            .decay(0.004f)
            .diffusion(0.06f)
            .maxPerChunk(10_000f)
            .color(0xFF6E6256)
            .build());

    /**
     * Holds registry constants only.
     */
    private PollutionTypes() {
    }

    /** Registers the DeferredRegister on the mod bus. */
    public static void register(IEventBus modBus) {
        // Must run before the registry events fire; Vec3TechCore.init calls it while the mod sets
        // up.
        TYPES.register(modBus);
    }

    /** The type registered under {@code id}, or null if none. */
    public static PollutionType byId(ResourceLocation id) {
        // Depends on REGISTRY.get(), so it is only usable after the registry has been created.
        return REGISTRY.get().getValue(id);
    }
}
