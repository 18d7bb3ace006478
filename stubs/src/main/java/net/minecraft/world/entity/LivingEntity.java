// Stand-in for Minecraft 1.20.1's LivingEntity: health, hits and death. Death posts LivingDeathEvent,
// drops the type's one loot stack and, after a player's hit, an experience orb, then removes it.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

import org.jetbrains.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    private float health;
    @Nullable
    private Player lastHurtByPlayer;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = type.maxHealth;
    }

    public float getHealth() { return health; }

    public float getMaxHealth() { return m_6095_().maxHealth; }

    @Override
    public boolean m_6084_() { return super.m_6084_() && health > 0; }

    /** setLastHurtByPlayer: the kill then counts as a player's. */
    public void m_6598_(@Nullable Player player) { lastHurtByPlayer = player; }

    /** hurt */
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_() || m_9236_().f_46443_) return false;
        if (source.m_7639_() instanceof Player player) lastHurtByPlayer = player;
        // Damage is taken in full here, with no armour, effects, invulnerability time or hurt
        // events, unlike Minecraft.
        health = Math.max(0, health - amount);
        if (health <= 0) die(source);
        return true;
    }

    protected void die(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        Level level = m_9236_();
        EntityType<?> type = m_6095_();
        if (type.loot != null && type.lootCount > 0) {
            level.m_7967_(new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(),
                    new ItemStack(type.loot, type.lootCount)));
        }
        if (lastHurtByPlayer != null && type.experience > 0) {
            level.m_7967_(new ExperienceOrb(level, m_20185_(), m_20186_(), m_20189_(), type.experience));
        }
        // The entity is removed at once here, while Minecraft keeps the body through a short death
        // animation and drops experience only then.
        m_146870_();
    }

    /** An ender teleport attempt: refused when the posted EntityTeleportEvent.EnderEntity is cancelled. */
    public boolean enderTeleport(double x, double y, double z) {
        if (MinecraftForge.EVENT_BUS.post(new EntityTeleportEvent.EnderEntity(this, x, y, z))) return false;
        m_6021_(x, y, z);
        return true;
    }
}
