// Stand-in for Minecraft 1.20.1's ExperienceOrb: an entity holding experience points.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    private final int value;

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        super(EntityType.EXPERIENCE_ORB, level);
        // Minecraft also gives a new orb a random spin and motion.
        setPos(x, y, z);
        this.value = value;
    }

    public int m_20801_() { return value; }
}
