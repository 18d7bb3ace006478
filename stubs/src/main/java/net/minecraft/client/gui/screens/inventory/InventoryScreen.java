// Stand-in for Minecraft 1.20.1's InventoryScreen: only its static entity drawing, a plain box in place of the model.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public final class InventoryScreen {
    private InventoryScreen() {}

    /** A coloured box of the given scale with its bottom centre at (x, y); the entity's name is recorded there. */
    public static void renderEntityInInventoryFollowsAngle(GuiGraphics graphics, int x, int y, int scale,
            float angleX, float angleY, LivingEntity entity) {
        // Both angles are ignored, whereas Minecraft turns the rendered model by them.
        String name = entity.m_5446_().getString();
        graphics.m_280509_(x - scale / 2, y - scale, x - scale / 2 + scale, y, 0xFF000000 | (name.hashCode() & 0x7F7F7F) + 0x404040);
        graphics.record(x, y, "<" + name + ">");
    }
}
