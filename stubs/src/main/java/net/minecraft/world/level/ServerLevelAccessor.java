// Stand-in for Minecraft 1.20.1's ServerLevelAccessor: a server-side world, as mob spawning receives it.
package net.minecraft.world.level;

public interface ServerLevelAccessor extends LevelAccessor {}
