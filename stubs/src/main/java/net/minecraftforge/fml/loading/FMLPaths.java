// Stand-in for Forge's FMLPaths: the game folder, set by the host at start (default run/).
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    /**
     * Forge's CONFIGDIR, MODSDIR and other entries are absent.
     */
    GAMEDIR;

    private static Path gameDir = Path.of("run").toAbsolutePath();

    public Path get() {
        return gameDir;
    }

    /** Plain (host): sets the game folder. */
    public static void setGameDir(Path dir) {
        gameDir = dir.toAbsolutePath();
    }
}
