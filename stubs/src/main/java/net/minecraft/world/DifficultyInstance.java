// Stand-in for Minecraft 1.20.1's DifficultyInstance: the local difficulty, which nothing here reads.
package net.minecraft.world;

public class DifficultyInstance {
}
