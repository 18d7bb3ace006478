/*
 * Wires pollution support into both event buses. init registers the pollution type registry and
 * the capability type, and defers network setup to common setup. It also subscribes the static
 * handlers of this class, PollutionTicker and the command registration to the Forge bus. Each
 * Level that is constructed gets a provider wrapping a pollution store: a ServerPollutionLevel on
 * the server and a ClientPollutionCache otherwise. init must run while the mod bus is still
 * accepting listeners.
 */
package com.prilator.vec3tech.core;

import com.mojang.logging.LogUtils;
import com.prilator.vec3tech.core.api.IPollutionLevel;
import com.prilator.vec3tech.core.api.PollutionCapabilities;
import com.prilator.vec3tech.core.api.PollutionTypes;
import com.prilator.vec3tech.core.client.ClientPollutionCache;
import com.prilator.vec3tech.core.command.PollutionCommand;
import com.prilator.vec3tech.core.net.CoreNetwork;
import com.prilator.vec3tech.core.sim.PollutionTicker;
import com.prilator.vec3tech.core.storage.ServerPollutionLevel;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Core of the Vec3Tech suite: the pollution type registry, the per-level pollution capability,
 * the pollution command and the core networking.
 */
public final class Vec3TechCore {

    public static final String MOD_ID = "vec3tech";
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Key under which the provider is attached to each level. It must be unique among the
     * capabilities attached to the same object.
     */
    public static final ResourceLocation POLLUTION_CAP_ID = new ResourceLocation(MOD_ID, "pollution");

    private Vec3TechCore() {
    }

    /** Hooks the pollution registry, capability and event listeners onto the buses. */
    public static void init(IEventBus modBus) {
        // The DeferredRegister must be hooked to the mod bus, or the pollution type registry and
        // its entries are never created.
        PollutionTypes.register(modBus);
        modBus.addListener(Vec3TechCore::onRegisterCapabilities);
        modBus.addListener(Vec3TechCore::onCommonSetup);

        // Registering the class object subscribes its static @SubscribeEvent methods, which is how
        // onAttachLevelCapabilities is reached.
        MinecraftForge.EVENT_BUS.register(Vec3TechCore.class);
        MinecraftForge.EVENT_BUS.register(PollutionTicker.class);
        MinecraftForge.EVENT_BUS.addListener(PollutionCommand::onRegisterCommands);
    }

    private static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        event.register(IPollutionLevel.class);
    }

    private static void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs network registration on the main thread after the parallel setup phase,
        // rather than on a setup worker thread.
        event.enqueueWork(CoreNetwork::register);
    }

    @SubscribeEvent
    public static void onAttachLevelCapabilities(AttachCapabilitiesEvent<Level> event) {
        Level level = event.getObject();
        // A ServerLevel gets the writable store; any other level, such as the client's, gets a
        // cache instead.
        IPollutionLevel impl = (level instanceof ServerLevel server)
            ? new ServerPollutionLevel(server)
            : new ClientPollutionCache();
        // Each level gets its own store instance, so pollution is kept per dimension.
        event.addCapability(POLLUTION_CAP_ID, new PollutionLevelProvider(impl));
    }

    /** Exposes the per-dimension pollution capability on the dimension level itself. */
    private record PollutionLevelProvider(IPollutionLevel impl) implements ICapabilityProvider {
        @Override
        public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
            // Only the pollution capability is answered and the side argument is ignored; the cast
            // relies on POLLUTION_LEVEL being typed to IPollutionLevel.
            return cap == PollutionCapabilities.POLLUTION_LEVEL
                ? LazyOptional.of(() -> impl).cast()
                : LazyOptional.empty();
        }
    }
}
