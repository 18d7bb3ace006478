// Stand-in for Minecraft 1.20.1's MenuScreens: screen factories by menu type, used to open a menu's screen.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> FACTORIES = new HashMap<>();

    private MenuScreens() {}

    public static <M extends AbstractContainerMenu, U extends AbstractContainerScreen<M>> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        // A second registration for the same type silently replaces the first, whereas Minecraft
        // throws IllegalStateException on a duplicate.
        FACTORIES.put(type, factory);
    }

    // Host-only: builds the registered screen for a client menu and shows it; false when none is registered.
    @SuppressWarnings("unchecked")
    public static boolean open(AbstractContainerMenu menu, Component title) {
        ScreenConstructor<AbstractContainerMenu, ?> factory =
                (ScreenConstructor<AbstractContainerMenu, ?>) FACTORIES.get(menu.menuType());
        if (factory == null) return false;
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(factory.create(menu, mc.f_91074_.m_150109_(), title));
        return true;
    }

    public interface ScreenConstructor<M extends AbstractContainerMenu, U extends AbstractContainerScreen<M>> {
        U create(M menu, Inventory inventory, Component title);
    }
}
