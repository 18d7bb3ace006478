// Stand-in for Minecraft 1.20.1's MenuProvider: builds a menu and names it.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.jetbrains.annotations.Nullable;

public interface MenuProvider {
    @Nullable
    AbstractContainerMenu m_7208_(int id, Inventory inventory, Player player);

    Component m_5446_();
}
