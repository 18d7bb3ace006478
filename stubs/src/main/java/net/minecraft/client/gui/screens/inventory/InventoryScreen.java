// Stand-in for Minecraft 1.20.1's InventoryScreen: only its static entity drawing, which paints nothing here.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public final class InventoryScreen {
    private InventoryScreen() {}

    public static void renderEntityInInventoryFollowsAngle(GuiGraphics graphics, int x, int y, int scale,
            float angleX, float angleY, LivingEntity entity) {}
}
