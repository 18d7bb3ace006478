// Stand-in for Minecraft 1.20.1's MobSpawnType: why a mob was spawned.
package net.minecraft.world.entity;

/**
 * Minecraft has more reasons, such as STRUCTURE, BREEDING, SPAWN_EGG and DISPENSER.
 */
public enum MobSpawnType { NATURAL, CHUNK_GENERATION, SPAWNER, PATROL, MOB_SUMMONED, COMMAND }
