package com.prilator.vec3tech.atlas.map;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Dónde vive el atlas en disco: dentro de la carpeta del juego.
 * {@code <juego>/vec3atlas/<mundo>/<dimensión>/r.<rx>.<rz>.png}
 *
 * <p>El segmento de mundo lleva prefijo de origen ({@code sp/} en integrada, {@code mp/}
 * en servidor).
 */
public final class AtlasPaths {

    private static final String ROOT = "vec3atlas";

    private AtlasPaths() {}

    /** Raíz del atlas: {@code <juego>/vec3atlas}. */
    public static Path root() {
        return FMLPaths.GAMEDIR.get().resolve(ROOT);
    }

    /**
     * Carpeta del mundo + dimensión actuales, o {@code null} si no hay partida activa
     * (por ejemplo, en el menú principal).
     */
    public static Path dimensionDir(ResourceKey<Level> dimension) {
        // Null when there is neither an integrated server nor server data; callers skip mapping in
        // that case.
        String world = currentWorldId();
        if (world == null) return null;
        return root()
                .resolve(world)
                .resolve(sanitize(dimension.m_135782_().toString()));
    }

    /** Identificador seguro del mundo actual, con prefijo {@code sp/} o {@code mp/}, o null. */
    private static String currentWorldId() {
        Minecraft mc = Minecraft.m_91087_();

        // Mundo local: servidor integrado.
        IntegratedServer local = mc.m_91092_();
        if (local != null) {
            // The integrated server is checked first, so a local world is always filed under sp/. Its
            // save folder names it, since two worlds may share a display name.
            return "sp/" + sanitize(local.m_129843_(LevelResource.f_78182_).normalize().getFileName().toString());
        }

        ServerData remote = mc.m_91089_();
        if (remote != null) {
            return "mp/" + sanitize(remote.f_105363_);
        }
        return null;
    }

    /** Sustituye por {@code _} todo carácter fuera de {@code [a-zA-Z0-9._-]}; vacío pasa a "unknown". */
    public static String sanitize(String raw) {
        // Example: "My World!" becomes "My_World_".
        String clean = raw.replaceAll("[^a-zA-Z0-9._-]", "_");
        // An empty result becomes "unknown", so the path never gets an empty segment.
        return clean.isEmpty() ? "unknown" : clean;
    }

    /** Nombre del tile de una región. {@code r.<rx>.<rz>.png}. */
    public static String tileFileName(int regionX, int regionZ) {
        // Region coordinates can be negative, giving names such as r.-1.0.png.
        return "r." + regionX + "." + regionZ + ".png";
    }
}
