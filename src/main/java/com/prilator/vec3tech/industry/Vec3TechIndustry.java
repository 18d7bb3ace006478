/*
 * Wires the industry content into mod startup. init, called with the mod event bus, registers
 * every deferred register and subscribes three handler classes to the game event bus. It also
 * queues network setup for common setup and, only on a physical client, adds a listener that binds
 * menu types to their screens.
 */
package com.prilator.vec3tech.industry;

import com.prilator.vec3tech.industry.client.HydraulicScreen;
import com.prilator.vec3tech.industry.client.MachineScreen;
import com.prilator.vec3tech.industry.client.MobFactoryScreen;
import com.prilator.vec3tech.industry.client.SuppressorScreen;
import com.prilator.vec3tech.industry.factory.ChamberGuard;
import com.prilator.vec3tech.industry.factory.KillTracker;
import com.prilator.vec3tech.industry.net.IndustryNetwork;
import com.prilator.vec3tech.industry.spawn.SpawnGuard;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;

public final class Vec3TechIndustry {

    private Vec3TechIndustry() {}

    public static void init(IEventBus modBus) {
        IndustryRegistry.register(modBus);

        // Registering a class rather than an instance subscribes its static handler methods.
        MinecraftForge.EVENT_BUS.register(SpawnGuard.class);
        MinecraftForge.EVENT_BUS.register(KillTracker.class);
        MinecraftForge.EVENT_BUS.register(ChamberGuard.class);

        // enqueueWork defers IndustryNetwork.register until after the parallel setup phase, so
        // that it runs on the main thread.
        modBus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(IndustryNetwork::register));

        // The nested supplier keeps client-only classes, such as the screens, from being loaded on
        // a dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> modBus.addListener(Vec3TechIndustry::onClientSetup));
    }

    private static void onClientSetup(final FMLClientSetupEvent event) {
        // Screen bindings and the render layer change are queued for the main thread. The menu
        // handles can be resolved here because registration has finished by client setup.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(IndustryRegistry.MACHINE_MENU.get(), MachineScreen::new);
            MenuScreens.m_96206_(IndustryRegistry.SUPPRESSOR_MENU.get(), SuppressorScreen::new);
            MenuScreens.m_96206_(IndustryRegistry.HYDRAULIC_MENU.get(), HydraulicScreen::new);
            MenuScreens.m_96206_(IndustryRegistry.MOB_FACTORY_MENU.get(), MobFactoryScreen::new);
            ItemBlockRenderTypes.setRenderLayer(IndustryRegistry.GRINDER_CASING.get(),
                    RenderType.m_110466_());
        });
    }
}
