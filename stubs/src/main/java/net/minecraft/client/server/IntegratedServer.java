// Stand-in for Minecraft 1.20.1's IntegratedServer: the single-player server, only its world folder.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.world.level.storage.LevelResource;

public class IntegratedServer {
    private final Path worldDir;

    public IntegratedServer(Path worldDir) { this.worldDir = worldDir; }

    /** A path inside the world's save folder. */
    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.id); }
}
