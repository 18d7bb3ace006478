package com.prilator.vec3tech.atlas;

import com.prilator.vec3tech.atlas.map.Cartographer;
import com.prilator.vec3tech.atlas.ui.AtlasKeys;
import com.prilator.vec3tech.atlas.ui.AtlasTextures;
import com.prilator.vec3tech.atlas.ui.MinimapOverlay;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;

/**
 * PROYECTO ATLAS · el minimapa. Subsistema de vec3tech que registra solo sus listeners.
 *
 * <ul>
 *   <li>{@link Cartographer} — vigila los chunks que carga el cliente y escribe el
 *       terreno observado en tiles PNG dentro de la carpeta del juego.</li>
 *   <li>{@link com.prilator.vec3tech.atlas.ui.MinimapOverlay} — el minimapa en pantalla.</li>
 * </ul>
 *
 * Todo lo cliente vive bajo {@code DistExecutor#unsafeRunWhenOn(CLIENT, …)}: en el
 * dedicado no se tocan clases de cliente.
 */
public final class Vec3TechAtlas {

    private Vec3TechAtlas() {}

    /**
     * This is only added to the mod bus on the client; "minimap" is the id of the layer.
     */
    private static void registerOverlays(RegisterGuiOverlaysEvent event) {
        // Por encima de todas las capas del HUD.
        event.registerAboveAll("minimap", MinimapOverlay.INSTANCE);
    }

    public static void init(IEventBus modBus) {
        // The outer supplier only runs on the client, so Cartographer, AtlasKeys, AtlasTextures
        // and MinimapOverlay are never loaded on a dedicated server. The classes with static
        // handlers go on the game bus; key mappings and overlays go on the mod bus.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            MinecraftForge.EVENT_BUS.register(Cartographer.class);
            MinecraftForge.EVENT_BUS.register(AtlasKeys.class);
            MinecraftForge.EVENT_BUS.register(AtlasTextures.class);
            modBus.addListener(AtlasKeys::register);
            modBus.addListener(Vec3TechAtlas::registerOverlays);
        });
    }
}
