/*
 * Builds and reads mob DNA stacks. `of` writes an entity type's registry id into the stack's tag,
 * and `entityOf` reads it back through the entity registry. The display name and tooltip both
 * branch on `entityOf`, so they agree on whether a stack counts as blank.
 */
package com.prilator.vec3tech.industry.item;

import com.prilator.vec3tech.industry.IndustryRegistry;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * A strand of DNA tied to one mob type, stored by registry id under {@link #TAG_ENTITY}.
 * DNA without that tag is blank.
 */
public class MobDnaItem extends Item {

    public static final String TAG_ENTITY = "Entity";

    public MobDnaItem(Properties props) {
        super(props);
    }

    /** DNA for {@code type}. */
    public static ItemStack of(EntityType<?> type) {
        ItemStack stack = new ItemStack(IndustryRegistry.MOB_DNA.get());
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        // A type with no registry key gets no tag written, so the stack comes out as blank DNA.
        if (id != null) stack.m_41784_().m_128359_(TAG_ENTITY, id.toString());
        return stack;
    }

    /** The mob this DNA belongs to, or {@code null} for blank DNA. */
    @Nullable
    public static EntityType<?> entityOf(ItemStack stack) {
        // A stack with no tag at all is blank, and is answered before the tag is touched.
        if (!stack.m_41782_()) return null;
        String id = stack.m_41784_().m_128461_(TAG_ENTITY);
        // A missing key reads as an empty string, which means no mob is stored.
        return id.isEmpty() ? null : ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id));
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        EntityType<?> type = entityOf(stack);
        // Blank DNA keeps the item's default name; otherwise the mob's description fills the
        // translated name.
        return type == null ? super.m_7626_(stack)
                : Component.m_237110_("item.vec3tech.mob_dna.named", type.m_20676_());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> lines, TooltipFlag flag) {
        if (entityOf(stack) == null) {
            lines.add(Component.m_237115_("tooltip.vec3tech.dna_blank").m_130940_(ChatFormatting.RED));
        } else {
            lines.add(Component.m_237115_("tooltip.vec3tech.dna_use").m_130940_(ChatFormatting.GRAY));
        }
    }
}
