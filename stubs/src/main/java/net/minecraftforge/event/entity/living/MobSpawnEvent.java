// Stand-in for Forge's MobSpawnEvent: a mob about to spawn at a position.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.eventbus.api.Event;

/**
 * Extends Event directly, unlike Forge's LivingEvent subclass; FinalizeSpawn holds only mob,
 * level, position and spawn type, without Forge's difficulty, spawn data and spawner.
 */
public class MobSpawnEvent extends Event {
    private final Mob mob;
    private final LevelAccessor level;
    private final double x, y, z;

    public MobSpawnEvent(Mob mob, LevelAccessor level, double x, double y, double z) {
        this.mob = mob;
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Mob getEntity() { return mob; }
    public LevelAccessor getLevel() { return level; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    /** Posted before a mob's spawn is finalized; setSpawnCancelled(true) keeps it from spawning. */
    public static class FinalizeSpawn extends MobSpawnEvent {
        private final MobSpawnType spawnType;
        private boolean spawnCancelled;

        public FinalizeSpawn(Mob mob, LevelAccessor level, double x, double y, double z, MobSpawnType spawnType) {
            super(mob, level, x, y, z);
            this.spawnType = spawnType;
        }

        public MobSpawnType getSpawnType() { return spawnType; }
        public void setSpawnCancelled(boolean cancel) { spawnCancelled = cancel; }
        public boolean isSpawnCancelled() { return spawnCancelled; }
    }
}
