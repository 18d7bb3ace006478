// Stand-in for Minecraft 1.20.1's Item: stack size, crafting remainder, name, use and tooltip hooks.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public class Item {
    private final int maxStackSize;
    @Nullable
    private final Item craftingRemainingItem;

    public Item(Properties props) {
        this.maxStackSize = props.maxStackSize;
        this.craftingRemainingItem = props.craftRemainder;
    }

    public static class Properties {
        int maxStackSize = 64;
        Item craftRemainder;

        /** stacksTo */
        public Properties m_41487_(int size) {
            maxStackSize = size;
            return this;
        }

        /** craftRemainder */
        public Properties m_41495_(Item remainder) {
            craftRemainder = remainder;
            return this;
        }
    }

    public int getMaxStackSize() { return maxStackSize; }

    @Nullable
    public Item getCraftingRemainingItem() { return craftingRemainingItem; }

    public String getDescriptionId() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        // An unregistered item reads item.unknown here; Minecraft's item registry falls back to
        // air's key.
        return id == null ? "item.unknown" : "item." + id.m_135827_() + "." + id.m_135815_();
    }

    /** getName */
    public Component m_7626_(ItemStack stack) {
        // Minecraft's getName translates the stack's description id whatever the namespace, so
        // minecraft: items there use the language file rather than a name built from the id.
        return displayName(ForgeRegistries.ITEMS.getKey(this), getDescriptionId());
    }

    /** use */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return new InteractionResultHolder<>(InteractionResult.PASS, player.m_21120_(hand));
    }

    /** Plain: the held item's turn when the clicked block does not take the right-click. */
    public InteractionResultHolder<ItemStack> useOn(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return new InteractionResultHolder<>(InteractionResult.PASS, player.m_21120_(hand));
    }

    /** appendHoverText */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> lines, TooltipFlag flag) {}

    /** The stand-in carries no vanilla language file, so a minecraft: entry is named from its id
     *  ("rotten_flesh" reads "Rotten Flesh"); any other namespace is translated by its key. */
    public static Component displayName(@Nullable ResourceLocation id, String key) {
        if (id == null || !"minecraft".equals(id.m_135827_())) return Component.m_237115_(key);
        StringBuilder name = new StringBuilder();
        for (String word : id.m_135815_().split("_")) {
            if (word.isEmpty()) continue;
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.m_237113_(name.toString());
    }
}
