// Stand-in for Minecraft 1.20.1's Blocks: the vanilla blocks of the flat stand-in world, registered by name.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Unlike vanilla Blocks, which registers every block, this stub registers only air, stone, grass
 * block, dirt and water.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.m_284310_().air()));
    public static final Block STONE = register("stone", new Block(Properties.m_284310_().m_284180_(MapColor.STONE).m_60978_(1.5f)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.m_284310_().m_284180_(MapColor.GRASS).m_60978_(0.6f)));
    public static final Block DIRT = register("dirt", new Block(Properties.m_284310_().m_284180_(MapColor.DIRT).m_60978_(0.5f)));
    public static final Block WATER = register("water", new LiquidBlock(() -> Fluids.f_76193_,
            Properties.m_284310_().m_284180_(MapColor.WATER).m_280170_().m_60910_().m_60978_(100f).m_222994_()));

    private Blocks() {}

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", name), block);
        return block;
    }
}
