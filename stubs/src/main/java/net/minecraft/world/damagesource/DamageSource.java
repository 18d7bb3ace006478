// Stand-in for Minecraft 1.20.1's DamageSource: who caused a hit.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public class DamageSource {
    @Nullable
    private final Entity attacker;

    public DamageSource(@Nullable Entity attacker) {
        this.attacker = attacker;
    }

    /** The entity credited with the hit. */
    @Nullable
    public Entity m_7639_() { return attacker; }
}
