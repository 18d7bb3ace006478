// Stand-in for Minecraft 1.20.1's ServerLevel: the server's dimension, with saved data, players and effects.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final DamageSources damageSources = new DamageSources();

    public ServerLevel(ResourceKey<Level> dimension) { super(dimension, false); }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    /** The players in this level (the host adds them as entities). */
    public List<ServerPlayer> m_6907_() {
        return allEntities().stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    /** Particles are not drawn: recorded; returns how many would be sent. */
    public int m_8767_(ParticleOptions particle, double x, double y, double z, int count,
                       double dx, double dy, double dz, double speed) {
        record("particles " + particle + " x" + count + " at " + x + "," + y + "," + z);
        // Minecraft returns how many players the particles went to; this returns the requested
        // count whether or not any players are present.
        return count;
    }

    /**
     * The position is ignored here, unlike Minecraft, where it matters.
     */
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(); }

    public DamageSources m_269111_() { return damageSources; }
}
