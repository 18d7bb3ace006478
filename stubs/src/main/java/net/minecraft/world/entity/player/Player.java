// Stand-in for Minecraft 1.20.1's Player: a named living entity with an inventory, experience points,
// the messages shown to it and the menu it has open.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final List<Component> messages = new ArrayList<>();
    /** Total experience points. */
    public int experience;
    /** The open menu, or null. */
    @Nullable
    public AbstractContainerMenu containerMenu;

    public Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public String name() { return name; }

    public List<Component> messages() { return messages; }

    public Inventory m_150109_() { return inventory; }

    /** The selected hotbar stack; the stand-in has no off-hand slot. */
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : ItemStack.f_41583_;
    }

    /** drop: the stack as an item entity at the player's feet. */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrower) {
        // Spawned at the feet with no motion, and includeThrower is ignored; Minecraft drops from
        // just below eye height, sets a pickup delay and records the thrower when asked.
        if (stack.m_41619_()) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack);
        m_9236_().m_7967_(item);
        return item;
    }

    /** giveExperiencePoints */
    public void m_6756_(int points) { experience = Math.max(0, experience + points); }

    /** displayClientMessage: recorded. */
    public void m_5661_(Component message, boolean actionBar) { messages.add(message); }

    @Override
    public Component m_5446_() { return Component.m_237113_(name); }
}
