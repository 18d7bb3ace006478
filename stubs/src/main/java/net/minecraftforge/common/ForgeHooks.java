// Stand-in for Forge's ForgeHooks: the furnace fuel value of a stack, in ticks.
package net.minecraftforge.common;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

public final class ForgeHooks {
    private ForgeHooks() {}

    /** Burn ticks of one item of the stack; 0 when it is no fuel. The recipe type is unused here. */
    public static int getBurnTime(ItemStack stack, @Nullable Object recipeType) {
        if (stack.m_41619_()) return 0;
        // Only these two items burn here; Forge knows every vanilla fuel.
        if (stack.m_150930_(Items.f_42413_) || stack.m_150930_(Items.f_42414_)) return 1600;
        return 0;
    }
}
