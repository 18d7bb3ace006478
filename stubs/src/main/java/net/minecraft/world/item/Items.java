// Stand-in for Minecraft 1.20.1's Items: the vanilla items the mod names (under their field names,
// since the mod's code does not say which item each is, except coal, charcoal and the bucket), plus
// the plain ones the console and the mobs' loot use. Registered as minecraft:<name> when loaded.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    private Items() {}

    /**
     * A plain Item here; Minecraft's air item is a BlockItem of the air block.
     */
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item f_42413_ = register("coal", new Item.Properties());
    public static final Item f_42414_ = register("charcoal", new Item.Properties());
    public static final Item f_42446_ = register("bucket", new Item.Properties().m_41487_(16));
    // Atlas layer icons.
    public static final Item f_42403_ = register("f_42403_", new Item.Properties());
    public static final Item f_42025_ = register("f_42025_", new Item.Properties());
    public static final Item f_41978_ = register("f_41978_", new Item.Properties());
    public static final Item f_42680_ = register("f_42680_", new Item.Properties());
    public static final Item f_42681_ = register("f_42681_", new Item.Properties());
    public static final Item f_42405_ = register("f_42405_", new Item.Properties());
    public static final Item f_42616_ = register("f_42616_", new Item.Properties());
    public static final Item DIRT = register("dirt", new Item.Properties());
    // Mob loot.
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item.Properties());
    public static final Item BONE = register("bone", new Item.Properties());
    public static final Item GUNPOWDER = register("gunpowder", new Item.Properties());
    public static final Item BEEF = register("beef", new Item.Properties());
    public static final Item PORKCHOP = register("porkchop", new Item.Properties());
    public static final Item WHITE_WOOL = register("white_wool", new Item.Properties());
    public static final Item FEATHER = register("feather", new Item.Properties());
    public static final Item INK_SAC = register("ink_sac", new Item.Properties());
    public static final Item IRON_INGOT = register("iron_ingot", new Item.Properties());

    private static Item register(String name, Item.Properties props) {
        Item item = new Item(props);
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
