// Stand-in for Minecraft 1.20.1's LevelResource: a named place inside a world's save folder.
package net.minecraft.world.level.storage;

public final class LevelResource {
    /** The save folder itself. */
    public static final LevelResource f_78182_ = new LevelResource(".");

    public final String id;

    private LevelResource(String id) { this.id = id; }
}
