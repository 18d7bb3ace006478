// Stand-in for Minecraft 1.20.1's BlockState: one state of a block, with its property values.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) { super(block, values); }

    public Block m_60734_() { return owner; }
    public boolean m_60713_(Block block) { return owner == block; }
    public boolean m_60795_() { return owner.properties().air; }
    public boolean m_247087_() { return owner.properties().replaceable; }
    public FluidState m_60819_() { return owner.m_5888_(this); }
    public MapColor m_284242_(BlockGetter level, BlockPos pos) { return owner.properties().mapColor; }

    /** Plain: blocks motion for the heightmap (has collision or holds a fluid). */
    public boolean blocksMotion() {
        return !m_60795_() && (owner.properties().hasCollision || !m_60819_().m_76178_());
    }

    @Override public String toString() { return describe(String.valueOf(ForgeRegistries.BLOCKS.getKey(owner))); }
}
