// Stand-in for Minecraft 1.20.1's Mob: a living entity that stands still (no AI).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

/**
 * Extends Mob directly here; Minecraft's Mob sits on LivingEntity too, but most mob kinds come
 * through PathfinderMob.
 */
public abstract class Mob extends LivingEntity {
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** finalizeSpawn: no equipment or variants to roll in the stand-in. */
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
            @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        // Minecraft's finalizeSpawn also adds a random follow-range bonus and may make the mob
        // left-handed before returning the data.
        return data;
    }

    /** setPersistenceRequired */
    public void m_21530_() { persistenceRequired = true; }

    public boolean isPersistenceRequired() { return persistenceRequired; }
}
