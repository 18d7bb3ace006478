// Stand-in for Minecraft 1.20.1's DamageSources: makes the damage sources the mod asks for.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /** A player's attack. */
    public DamageSource m_269075_(Player player) {
        return new DamageSource(player);
    }
}
